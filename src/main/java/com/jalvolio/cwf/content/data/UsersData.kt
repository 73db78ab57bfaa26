package com.jalvolio.cwf.content.data

/**
 * A user and the card stored for it: the card's id (sent when the card is deleted) and userCard,
 * the masked number shown at checkout. Both are "" when no card is stored.
 */
data class UsersData(
    val id: Int,
    val userId: String,
    val cardId: String,
    val userCard: String
)
