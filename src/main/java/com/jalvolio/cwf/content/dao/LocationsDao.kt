/*
 * Stores the wash locations and returns them filtered by a text search and ordered by name or by
 * nearness to a point. Nearness is ranked in SQL by an ORDER BY that takes the point and a
 * longitude scale as bound arguments after those of the search. LocationData rows come from
 * CarwashTransformers.toLocationData.
 */
package com.jalvolio.cwf.content.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.jalvolio.cwf.content.data.LocationData
import kotlin.math.cos

/**
 * The client's wash locations, keyed by locationId. Lists come sorted by distance from the given
 * coordinates, or by name when there are none.
 */
class LocationsDao(context: Context) : BaseDao<LocationData>(context, TABLE) {

    /**
     * Every stored location, sorted by name.
     */
    val all: List<LocationData>
        get() = query(null, emptyList(), "name")

    fun getAll(latitude: Double?, longitude: Double?): List<LocationData> = find(null, latitude, longitude)

    fun find(search: String?): List<LocationData> = find(search, null, null)

    /**
     * Locations whose name or address contains search (all of them for null or ""), nearest
     * first.
     */
    fun find(search: String?, latitude: Double?, longitude: Double?): List<LocationData> {
        // LIKE is case-insensitive for ASCII letters in SQLite, and the same pattern is matched
        // against both name and address.
        val where = if (search.isNullOrEmpty()) null else "name LIKE ? OR address LIKE ?"
        val args = if (search.isNullOrEmpty()) ArrayList() else arrayListOf("%$search%", "%$search%")
        if (latitude == null || longitude == null) {
            // Without both coordinates, the list is sorted by name, so one missing value drops the
            // distance order.
            return query(where, args, "name")
        }
        // Squared flat-earth distance: a degree of longitude shrinks by cos(latitude), which is
        // enough to rank washes around the user.
        val lngScale = cos(Math.toRadians(latitude)).let { it * it }
        // The order arguments come after the search arguments because placeholders bind in the
        // order they appear in the statement, WHERE before ORDER BY.
        args += listOf(latitude, latitude, longitude, longitude, lngScale).map { it.toString() }
        return query(where, args, DISTANCE_ORDER)
    }

    /**
     * locationId is the primary key, so at most one row matches.
     */
    fun findLocationById(locationId: String): LocationData? =
        query("locationId = ?", listOf(locationId)).firstOrNull()

    /**
     * A location whose id is already stored keeps its stored row.
     */
    fun insert(data: LocationData) = add(data)

    fun insertOrUpdate(data: LocationData) = replace(data)

    fun delete(data: LocationData) = delete(data.locationId)

    /**
     * Returns the number of rows deleted.
     */
    fun delete(locationId: String) = deleteWhere("locationId = ?", listOf(locationId))

    override fun read(cursor: Cursor) = LocationData(
        cursor.string("locationId"), cursor.long("timeStamp"), cursor.string("name"),
        cursor.string("address"), cursor.double("lat"), cursor.double("lng"),
        cursor.stringOrNull("locationJson"), cursor.string("locationDataSubscriptionJson")
    )

    override fun values(item: LocationData) = ContentValues().apply {
        put("locationId", item.locationId)
        put("timeStamp", item.timeStamp)
        put("name", item.name)
        put("address", item.address)
        put("lat", item.lat)
        put("lng", item.lng)
        put("locationJson", item.locationJson)
        put("locationDataSubscriptionJson", item.locationDataSubscriptionJson)
    }

    companion object {
        private const val TABLE = "locations"
        const val CREATE_TABLE = "CREATE TABLE $TABLE (locationId TEXT PRIMARY KEY, timeStamp INTEGER, " +
            "name TEXT, address TEXT, lat REAL, lng REAL, locationJson TEXT, locationDataSubscriptionJson TEXT)"
        /**
         * The arguments arrive as text, so CAST turns them into numbers for the arithmetic; the
         * sum is the squared distance without a square root, which ranks the same way.
         */
        private const val DISTANCE_ORDER = "(lat - CAST(? AS REAL)) * (lat - CAST(? AS REAL)) + " +
            "(lng - CAST(? AS REAL)) * (lng - CAST(? AS REAL)) * CAST(? AS REAL)"
    }
}
