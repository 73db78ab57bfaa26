/*
 * Keeps one row per client in location_display, holding that client's JSON map of location display
 * types, and always answers find with a value. The clientId is the primary key, so insertOrUpdate
 * leaves a single row per client.
 */
package com.jalvolio.cwf.content.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.jalvolio.cwf.content.data.LocationDisplayData

/** How each client's washes show codes, keyed by clientId. */
class LocationDisplayDao(context: Context) : BaseDao<LocationDisplayData>(context, TABLE) {

    /**
     * A row with the same clientId is replaced, so the stored map is swapped whole, not merged.
     */
    fun insertOrUpdate(data: LocationDisplayData) = replace(data)

    /** A client with nothing stored gets an empty display map ("{}"). */
    fun find(clientId: String): LocationDisplayData =
        query("clientId = ?", listOf(clientId)).firstOrNull() ?: LocationDisplayData(clientId, "{}")

    /**
     * Returns the number of rows deleted: 0 or 1, since clientId is the primary key.
     */
    fun delete(clientId: String) = deleteWhere("clientId = ?", listOf(clientId))

    /**
     * A NULL codesDisplayData reads as "", not as "{}".
     */
    override fun read(cursor: Cursor) = LocationDisplayData(cursor.string("clientId"), cursor.string("codesDisplayData"))

    override fun values(item: LocationDisplayData) = ContentValues().apply {
        put("clientId", item.clientId)
        put("codesDisplayData", item.codesDisplayData)
    }

    companion object {
        private const val TABLE = "location_display"
        const val CREATE_TABLE = "CREATE TABLE $TABLE (clientId TEXT PRIMARY KEY, codesDisplayData TEXT)"
    }
}
