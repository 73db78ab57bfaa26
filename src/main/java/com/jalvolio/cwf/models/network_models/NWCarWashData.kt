package com.jalvolio.cwf.models.network_models

/** A wash location's own data. gmtOffset is in seconds from GMT. */
class NWCarWashData(
    val name: String? = null,
    val address: String? = null,
    val country: String? = null,
    val phone: String? = null,
    val website: String = "",
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val gmtOffset: Long = 0,
    val hoursOfOperation: NWHoursOfOperation = NWHoursOfOperation()
)
