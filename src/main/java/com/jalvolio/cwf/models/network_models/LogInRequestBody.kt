package com.jalvolio.cwf.models.network_models

/** Body of users/login. */
class LogInRequestBody(val clientId: String, val email: String, val password: String)
