package com.jalvolio.cwf.util

import com.jalvolio.cwf.content.data.LocationData
import com.jalvolio.cwf.enums.LocationDisplayEnum
import com.jalvolio.cwf.models.network_models.PurchasedPackageModel
import com.jalvolio.cwf.util.validators.ValidateDates

object PackageSorting {

    /**
     * The purchased codes listed around the nearest wash (locationId). When that wash accepts any
     * code, the list starts with its display type (how codes are used there) followed by those
     * codes; then come the other codes by their nearest accepting wash (locations are nearest
     * first), and last the codes no stored wash accepts. Within a group unused codes come before
     * used ones, then the soonest-expiring first. Expired codes (expire 0 never expires) and codes
     * used before today on the wash's clock (gmtOffset seconds from GMT) are left out.
     */
    fun packageSort(
        locationId: String,
        purchases: List<PurchasedPackageModel?>?,
        displayType: LocationDisplayEnum,
        locations: List<LocationData>,
        gmtOffset: Long
    ): List<Any> {
        val now = System.currentTimeMillis()
        val rankOfLocation = HashMap<String, Int>()
        locations.forEachIndexed { index, location -> rankOfLocation.putIfAbsent(location.locationId, index + 1) }
        rankOfLocation[locationId] = 0

        val shown = purchases.orEmpty().filterNotNull()
            .filter { it.expire <= 0 || it.expire > now }
            .filter { !it.used || ValidateDates.isToday(it.usedOn, gmtOffset) }
        val rank = shown.associateWith { code -> code.locationIds.mapNotNull { rankOfLocation[it] }.minOrNull() ?: Int.MAX_VALUE }
        val sorted = shown.sortedWith(compareBy({ rank[it] }, { it.used }, { it.expire }))

        val result = ArrayList<Any>()
        if (sorted.isNotEmpty() && rank[sorted[0]] == 0) {
            result.add(displayType)
        }
        result.addAll(sorted)
        return result
    }
}
