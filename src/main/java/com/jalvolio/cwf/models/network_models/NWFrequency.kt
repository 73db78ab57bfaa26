package com.jalvolio.cwf.models.network_models

/** Usage limits of a plan per day, week and month. */
class NWFrequency(
    val day: NWFrequencyLimit? = null,
    val week: NWFrequencyLimit? = null,
    val month: NWFrequencyLimit? = null
)
