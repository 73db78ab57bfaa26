package com.jalvolio.cwf.util

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's logger, injected into the screens that log.
 */
@Singleton
class Logger @Inject constructor()
