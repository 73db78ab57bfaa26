package com.jalvolio.cwf.models.network_models

/** Reply of users/getUser. */
data class GetUsersModel(
    val data: Data? = null,
    val notices: List<String>? = null
)
