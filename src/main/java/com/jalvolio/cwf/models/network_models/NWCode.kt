package com.jalvolio.cwf.models.network_models

/**
 * One purchased wash code of the user. expire and usedOn are epoch milliseconds; locations are
 * the ids of the washes that accept it.
 */
class NWCode(
    val userId: String = "",
    val code: String = "",
    val productId: String = "",
    val transactionId: String = "",
    val expire: Long = 0,
    val used: Boolean = false,
    val usedOn: Long = 0,
    val locations: List<String> = emptyList()
)
