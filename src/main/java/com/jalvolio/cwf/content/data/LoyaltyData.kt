package com.jalvolio.cwf.content.data

/**
 * A stored loyalty program of the client and how its points are labelled: for type "custom"
 * the prefix and suffix whose show flag is 1.
 */
data class LoyaltyData(
    val loyaltyId: String,
    val name: String,
    val type: String,
    val showPrefix: Int,
    val prefix: String,
    val showSuffix: Int,
    val suffix: String
)
