package com.jalvolio.cwf.models.network_models

/** Opening hours: day name to hours text ("08:00-20:00"), and the order to list the days in. */
class NWHoursOfOperation(
    val days: Map<String, String>? = null,
    val order: List<String> = emptyList()
)
