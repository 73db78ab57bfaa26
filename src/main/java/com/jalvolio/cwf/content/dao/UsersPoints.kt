/*
 * Stores each user's points balance per loyalty program in user_points, keyed by the integer id,
 * and finds balances by user or by user and program name. Balances are written whole through
 * replace, so a changed balance needs the id of the stored row to overwrite it.
 */
package com.jalvolio.cwf.content.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.jalvolio.cwf.content.data.UserPoints

/** The users' loyalty points, keyed by id. */
class UsersPoints(context: Context) : BaseDao<UserPoints>(context, TABLE) {

    /**
     * A row with a stored id is replaced; a new id adds a row even when the user and program
     * already have one.
     */
    fun insertOrUpdate(points: UserPoints) = replace(points)

    fun findByUserId(userId: String): List<UserPoints> = query("userId = ?", listOf(userId))

    /**
     * With no ORDER BY, the first matching row as SQLite returns it is taken when several match.
     */
    fun findByLoyaltyAndUserId(userId: String, loyaltyProgramName: String): UserPoints? =
        query("userId = ? AND loyaltyProgramName = ?", listOf(userId, loyaltyProgramName)).firstOrNull()

    /**
     * A NULL userPoints column reads as 0 through getInt.
     */
    override fun read(cursor: Cursor) = UserPoints(
        cursor.int("id"), cursor.string("userId"), cursor.string("loyaltyProgramName"), cursor.int("userPoints")
    )

    override fun values(item: UserPoints) = ContentValues().apply {
        put("id", item.id)
        put("userId", item.userId)
        put("loyaltyProgramName", item.loyaltyProgramName)
        put("userPoints", item.userPoints)
    }

    companion object {
        private const val TABLE = "user_points"
        const val CREATE_TABLE = "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY, userId TEXT, " +
            "loyaltyProgramName TEXT, userPoints INTEGER)"
    }
}
