package com.jalvolio.cwf.models.network_models

import javax.inject.Inject
import javax.inject.Singleton

/** The user's pending purchase, shared through injection. */
@Singleton
class UserPurchasePackage @Inject constructor()
