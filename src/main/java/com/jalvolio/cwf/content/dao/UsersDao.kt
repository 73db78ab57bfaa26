/*
 * Stores users and the card kept for each in the users table, keyed by the integer id, and lists
 * the rows of one userId. insert keeps a stored row with the same id, while insertOrUpdate
 * replaces it.
 */
package com.jalvolio.cwf.content.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.jalvolio.cwf.content.data.UsersData

/** Users and their stored cards, keyed by id. */
class UsersDao(context: Context) : BaseDao<UsersData>(context, TABLE) {

    /**
     * A row whose id is already stored is left as it is.
     */
    fun insert(data: UsersData) = add(data)

    /**
     * Replaces the row with the same id, card fields included.
     */
    fun insertOrUpdate(data: UsersData) = replace(data)

    /** The rows of one user; none for a null id. */
    fun getUserSubscriptions(userId: String?): List<UsersData> =
        if (userId == null) emptyList() else query("userId = ?", listOf(userId))

    /**
     * A NULL cardId or userCard reads as "".
     */
    override fun read(cursor: Cursor) =
        UsersData(cursor.int("id"), cursor.string("userId"), cursor.string("cardId"), cursor.string("userCard"))

    override fun values(item: UsersData) = ContentValues().apply {
        put("id", item.id)
        put("userId", item.userId)
        put("cardId", item.cardId)
        put("userCard", item.userCard)
    }

    companion object {
        private const val TABLE = "users"
        /**
         * Only id is a key, so several rows can hold the same userId.
         */
        const val CREATE_TABLE = "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY, userId TEXT, cardId TEXT, userCard TEXT)"
    }
}
