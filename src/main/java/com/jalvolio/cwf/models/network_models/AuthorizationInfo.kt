package com.jalvolio.cwf.models.network_models

/** Reply of users/register: the new user and its tokens, or errors. */
class AuthorizationInfo(
    val userId: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val errors: List<String>? = null,
    val notices: List<String>? = null
)
