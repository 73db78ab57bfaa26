package com.jalvolio.cwf.models.network_models

/** One entry of the remote API configuration: where the backend is and which app version it serves. */
class APIConfigurationNetwork(val baseUrl: String? = null, val version: String? = null)
