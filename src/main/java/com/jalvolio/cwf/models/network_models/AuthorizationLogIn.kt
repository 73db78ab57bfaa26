package com.jalvolio.cwf.models.network_models

/**
 * Reply of users/login and users/respondToAuthChallenge: the tokens, or a challenge to answer
 * (challengeName with its session).
 */
class AuthorizationLogIn(
    val userId: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val challengeName: String? = null,
    val session: String? = null,
    val notices: List<String>? = null
)
