package com.jalvolio.cwf.models.internal_models

import com.jalvolio.cwf.models.network_models.NWHoursOfOperation

/**
 * Everything the wash detail screen shows: the location, its contact data, opening hours and
 * position, the packages it sells and its plans.
 */
class WashDetailsDataInternal(
    val locationId: String,
    val name: String?,
    val address: String?,
    val country: String?,
    val phone: String?,
    val website: String?,
    val lat: Double,
    val lng: Double,
    val hoursOfOperation: NWHoursOfOperation,
    val packages: List<WashDetailsPackageInfoInternal>?,
    val plans: List<PlansBundle>?
)
