package com.jalvolio.cwf.content.data

/** The user's points balance in one loyalty program. */
data class UserPoints(
    val id: Int,
    val userId: String,
    val loyaltyProgramName: String,
    val userPoints: Int
)
