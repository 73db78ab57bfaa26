/*
 * Stores the wash codes bought by users in user_codes, with code as the primary key, and lists one
 * user's codes with the soonest expire first. Codes are only added, never replaced, and they are
 * removed one at a time or by the transaction that bought them.
 */
package com.jalvolio.cwf.content.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.jalvolio.cwf.content.data.UserCodes

/** The users' purchased wash codes, keyed by code; listed soonest-expiring first. */
class UsersCodesDao(context: Context) : BaseDao<UserCodes>(context, TABLE) {

    /**
     * A code that is already stored keeps its row, so its used flag and usedOn are not
     * overwritten.
     */
    fun insert(code: UserCodes) = add(code)

    /**
     * expire is epoch milliseconds, so ascending order puts the soonest expiry first.
     */
    fun findByUserId(userId: String): List<UserCodes> = query("userId = ?", listOf(userId), "expire")

    /**
     * A null code deletes nothing and returns 0; otherwise returns the rows deleted, at most 1.
     */
    fun deleteCode(code: String?): Int = if (code == null) 0 else deleteWhere("code = ?", listOf(code))

    /**
     * Removes every code bought in one transaction and returns how many.
     */
    fun deleteByTransactionId(transactionId: String): Int = deleteWhere("transactionId = ?", listOf(transactionId))

    override fun read(cursor: Cursor) = UserCodes(
        cursor.string("userId"), cursor.string("code"), cursor.string("productId"), cursor.string("transactionId"),
        cursor.long("expire"), cursor.boolean("used"), cursor.long("usedOn"), cursor.string("locationListJson")
    )

    override fun values(item: UserCodes) = ContentValues().apply {
        put("userId", item.userId)
        put("code", item.code)
        put("productId", item.productId)
        put("transactionId", item.transactionId)
        put("expire", item.expire)
        put("used", item.used)
        put("usedOn", item.usedOn)
        put("locationListJson", item.locationListJson)
    }

    companion object {
        private const val TABLE = "user_codes"
        const val CREATE_TABLE = "CREATE TABLE $TABLE (code TEXT PRIMARY KEY, userId TEXT, productId TEXT, " +
            "transactionId TEXT, expire INTEGER, used INTEGER, usedOn INTEGER, locationListJson TEXT)"
    }
}
