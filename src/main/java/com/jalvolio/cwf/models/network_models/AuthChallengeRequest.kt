package com.jalvolio.cwf.models.network_models

/** Body of users/respondToAuthChallenge: answers the challenge of a login reply with its session. */
class AuthChallengeRequest(
    val clientId: String,
    val email: String,
    val session: String,
    val newPassword: String
)
