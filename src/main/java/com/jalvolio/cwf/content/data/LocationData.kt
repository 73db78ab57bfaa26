package com.jalvolio.cwf.content.data

/**
 * A stored wash location: its id and change time, name, address and position for search and
 * distance ordering, the raw carwash JSON (NWCarwashModel) and the JSON of the plans it sells
 * (NWDetails). A location without carwash JSON is empty: it is not stored, and an update that
 * turns a location empty deletes it.
 */
data class LocationData(
    val locationId: String,
    val timeStamp: Long,
    val name: String,
    val address: String,
    val lat: Double,
    val lng: Double,
    val locationJson: String?,
    val locationDataSubscriptionJson: String
) {
    companion object {
        @JvmStatic
        fun isLocationNotEmpty(data: LocationData?): Boolean =
            data != null && !data.locationJson.isNullOrEmpty()
    }
}
