package com.jalvolio.cwf.models.network_models

/** Washes allowed in one period, or unlimited. */
class NWFrequencyLimit(val unlimited: Boolean? = null, val qty: Int? = null)
