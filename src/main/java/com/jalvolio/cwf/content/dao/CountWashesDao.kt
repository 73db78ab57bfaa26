/*
 * Stores one row per user plan, with its remaining washes, limits and sharing data, in the
 * user_washes table, and reads the rows back by user, by plan and user, or all at once. Rows are
 * written whole through replace, so the id column decides which row an update overwrites. The
 * column names in read, values and CREATE_TABLE must stay identical, since BaseDao looks columns
 * up by name.
 */
package com.jalvolio.cwf.content.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.jalvolio.cwf.content.data.UserWashesData

/** What is left of each plan of each user, keyed by id. */
class CountWashesDao(context: Context) : BaseDao<UserWashesData>(context, TABLE) {

    val all: List<UserWashesData>
        get() = query(null, emptyList())

    /**
     * The id is the INTEGER PRIMARY KEY, so a row with an id already stored replaces that row.
     */
    fun insertOrUpdate(data: UserWashesData) = replace(data)

    fun delete(data: UserWashesData) = deleteWhere("id = ?", listOf(data.id.toString()))

    /**
     * The arguments are packageId first, then userId, while deleteSubscription takes them the
     * other way round.
     */
    fun getUserSubscriptions(packageId: String, userId: String): List<UserWashesData> =
        query("packageId = ? AND userId = ?", listOf(packageId, userId))

    /**
     * With no ORDER BY, the row returned is whichever row SQLite yields first when several match.
     */
    fun getUserWash(packageId: String, userId: String): UserWashesData? =
        getUserSubscriptions(packageId, userId).firstOrNull()

    fun getUserSubscriptions(userId: String): List<UserWashesData> = query("userId = ?", listOf(userId))

    /**
     * Returns the count of deleted rows, 0 when the user holds no such plan.
     */
    fun deleteSubscription(userId: String, packageId: String): Int =
        deleteWhere("userId = ? AND packageId = ?", listOf(userId, packageId))

    /**
     * Deletes all of one user's plans.
     */
    fun deleteAllSubscription(userId: String): Int = deleteWhere("userId = ?", listOf(userId))

    /**
     * The constructor arguments follow the column order of UserWashesData, and a NULL text column
     * becomes "".
     */
    override fun read(cursor: Cursor) = UserWashesData(
        cursor.int("id"), cursor.string("packageId"), cursor.string("userId"),
        cursor.int("day"), cursor.int("week"), cursor.int("month"), cursor.boolean("unlimited"),
        cursor.string("location"), cursor.long("gmtOffset"), cursor.string("sharing"), cursor.boolean("isCancelled"),
        cursor.string("productId"), cursor.string("saleId"),
        cursor.int("dayQty"), cursor.int("weekQty"), cursor.int("monthQty"), cursor.int("historyCount"),
        cursor.int("dayLimit"), cursor.int("weekLimit"), cursor.int("monthLimit"),
        cursor.int("isUnlimitedDay"), cursor.int("isUnlimitedWeek"), cursor.int("isUnlimitedMonth"),
        cursor.string("website"), cursor.string("renews")
    )

    override fun values(item: UserWashesData) = ContentValues().apply {
        put("id", item.id)
        put("packageId", item.packageId)
        put("userId", item.userId)
        put("day", item.day)
        put("week", item.week)
        put("month", item.month)
        // Boolean fields go in as 1 or 0 and are read back through cursor.boolean.
        put("unlimited", item.unlimited)
        put("location", item.location)
        put("gmtOffset", item.gmtOffset)
        put("sharing", item.sharing)
        put("isCancelled", item.isCancelled)
        put("productId", item.productId)
        put("saleId", item.saleId)
        put("dayQty", item.dayQty)
        put("weekQty", item.weekQty)
        put("monthQty", item.monthQty)
        put("historyCount", item.historyCount)
        put("dayLimit", item.dayLimit)
        put("weekLimit", item.weekLimit)
        put("monthLimit", item.monthLimit)
        put("isUnlimitedDay", item.isUnlimitedDay)
        put("isUnlimitedWeek", item.isUnlimitedWeek)
        put("isUnlimitedMonth", item.isUnlimitedMonth)
        put("website", item.website)
        put("renews", item.renews)
    }

    companion object {
        private const val TABLE = "user_washes"
        /**
         * Run by DatabaseHelper.onCreate; id INTEGER PRIMARY KEY is what lets replace overwrite a
         * row by its id.
         */
        const val CREATE_TABLE = "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY, packageId TEXT, userId TEXT, " +
            "day INTEGER, week INTEGER, month INTEGER, unlimited INTEGER, location TEXT, gmtOffset INTEGER, " +
            "sharing TEXT, isCancelled INTEGER, productId TEXT, saleId TEXT, dayQty INTEGER, weekQty INTEGER, " +
            "monthQty INTEGER, historyCount INTEGER, dayLimit INTEGER, weekLimit INTEGER, monthLimit INTEGER, " +
            "isUnlimitedDay INTEGER, isUnlimitedWeek INTEGER, isUnlimitedMonth INTEGER, website TEXT, renews TEXT)"
    }
}
