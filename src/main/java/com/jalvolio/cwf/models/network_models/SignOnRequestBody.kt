package com.jalvolio.cwf.models.network_models

/** Body of users/register. deviceId is set by DataRepository.registerUser. */
class SignOnRequestBody(
    val clientId: String,
    val email: String,
    val password: String,
    val firstName: String,
    val lastName: String
) {
    var deviceId: String = ""
}
