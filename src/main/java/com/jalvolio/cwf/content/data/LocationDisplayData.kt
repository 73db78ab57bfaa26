package com.jalvolio.cwf.content.data

/**
 * How a client's washes show codes: codesDisplayData is the JSON object of location id to
 * display type (LocationDisplayEnum.displayType).
 */
data class LocationDisplayData(val clientId: String, val codesDisplayData: String)
