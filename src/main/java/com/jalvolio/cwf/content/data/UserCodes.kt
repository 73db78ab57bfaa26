package com.jalvolio.cwf.content.data

/**
 * A stored wash code of the user. expire and usedOn are epoch milliseconds; locationListJson is
 * the JSON array of the location ids that accept the code.
 */
data class UserCodes(
    val userId: String,
    val code: String,
    val productId: String,
    val transactionId: String,
    val expire: Long,
    val used: Boolean,
    val usedOn: Long,
    val locationListJson: String
)
