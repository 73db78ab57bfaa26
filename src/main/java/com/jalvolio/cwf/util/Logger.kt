package com.jalvolio.cwf.util

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's logger, injected into the screens that log. The wash detail screen holds one but
 * writes through android.util.Log itself, so nothing more is needed of it yet.
 */
@Singleton
class Logger @Inject constructor()
