package com.jalvolio.cwf.models.network_models

/** Body of customData/getUserData. */
class UserDataBody(val clientId: String, val userId: String)
