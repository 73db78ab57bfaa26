package com.jalvolio.cwf.models.network_models

/** Reply of customData/getConfig: the client's settings by name. */
class AdditionalInfo(val config: Map<String, String>? = null)
