package com.jalvolio.cwf.models.network_models

/** The sharing of a user's plan: the location ids it is used at. */
class NWSubscriptionSharing(val snapShots: List<String> = emptyList()) : NWSharing()
