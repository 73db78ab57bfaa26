package com.jalvolio.cwf.models.internal_models

/** Washes a plan allows per day, week and month, and whether any period is unlimited. */
class SubscriptionWashesAmount(val day: Int, val week: Int, val month: Int, val unlimited: Boolean)
