package com.jalvolio.cwf.models.network_models

/** One entry of the user's custom data. */
class UserData(val name: String, val value: String)
