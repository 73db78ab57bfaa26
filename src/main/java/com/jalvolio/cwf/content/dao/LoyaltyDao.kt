/*
 * Stores the client's loyalty programs in the loyalty table, one row per loyaltyId, and returns
 * them all at once. insertOrUpdate replaces a program whole, and read and values use the same
 * column names as CREATE_TABLE.
 */
package com.jalvolio.cwf.content.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.jalvolio.cwf.content.data.LoyaltyData

/** The client's loyalty programs, keyed by loyaltyId. */
class LoyaltyDao(context: Context) : BaseDao<LoyaltyData>(context, TABLE) {

    /**
     * No ORDER BY is given, so the order is whatever SQLite returns.
     */
    val all: List<LoyaltyData>
        get() = query(null, emptyList())

    /**
     * A program with a loyaltyId already stored replaces every column of that row.
     */
    fun insertOrUpdate(data: LoyaltyData) = replace(data)

    /**
     * The show flags are read as plain ints, so the values written are returned unchanged; NULL
     * text reads as "".
     */
    override fun read(cursor: Cursor) = LoyaltyData(
        cursor.string("loyaltyId"), cursor.string("name"), cursor.string("type"), cursor.int("showPrefix"),
        cursor.string("prefix"), cursor.int("showSuffix"), cursor.string("suffix")
    )

    override fun values(item: LoyaltyData) = ContentValues().apply {
        put("loyaltyId", item.loyaltyId)
        put("name", item.name)
        put("type", item.type)
        put("showPrefix", item.showPrefix)
        put("prefix", item.prefix)
        put("showSuffix", item.showSuffix)
        put("suffix", item.suffix)
    }

    companion object {
        private const val TABLE = "loyalty"
        /**
         * loyaltyId is the primary key, which is what makes insertOrUpdate replace rather than
         * add.
         */
        const val CREATE_TABLE = "CREATE TABLE $TABLE (loyaltyId TEXT PRIMARY KEY, name TEXT, type TEXT, " +
            "showPrefix INTEGER, prefix TEXT, showSuffix INTEGER, suffix TEXT)"
    }
}
