package com.jalvolio.cwf.models.network_models

/** Reply of the card calls: the user with its cards, or errors when data is null. */
class NWUserResponse(
    val data: Data? = null,
    val errors: List<String> = emptyList(),
    val notices: List<String>? = null
)
