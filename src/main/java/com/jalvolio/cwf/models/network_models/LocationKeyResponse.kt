package com.jalvolio.cwf.models.network_models

/** Reply of the weather service's location search: the key its forecast is asked for. */
class LocationKeyResponse(val key: String? = null)
