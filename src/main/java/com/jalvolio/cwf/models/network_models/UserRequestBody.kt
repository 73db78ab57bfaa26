package com.jalvolio.cwf.models.network_models

/** Body of users/getUser. */
class UserRequestBody(val device: DeviceData)
