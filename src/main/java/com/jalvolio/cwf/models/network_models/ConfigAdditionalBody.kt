package com.jalvolio.cwf.models.network_models

/** Body of customData/getConfig. */
class ConfigAdditionalBody(val clientId: String)
