/*
 * Checks how the locations DAO orders stored washes by distance from a position, narrows them with
 * a text search, and orders them when no position is given.
 */
package com.jalvolio.cwf.content.dao

import org.robolectric.RuntimeEnvironment
import com.jalvolio.cwf.content.data.LocationData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationsDaoTest {

    @Test
    fun listsNearestFirst() {
        val dao = LocationsDao(RuntimeEnvironment.getApplication())
        dao.insertOrUpdate(LocationData("1", 0, "Alpha Wash", "Main St", 40.80, -74.00, "{}", "{}"))
        dao.insertOrUpdate(LocationData("2", 0, "Beta Wash", "Oak St", 40.71, -74.01, "{}", "{}"))
        dao.insertOrUpdate(LocationData("3", 0, "Gamma Lube", "Main St", 40.75, -73.99, "{}", "{}"))
        // The user is about 0.01° from Beta, 0.05° from Gamma and 0.10° from Alpha, so nearest
        // first gives 2, 3, 1.
        val user = Pair(40.70, -74.00)

        assertEquals(listOf("2", "3", "1"), dao.getAll(user.first, user.second).map { it.locationId })
        // Only Alpha and Gamma are on Main St, and the search keeps distance order, so Gamma comes
        // first.
        assertEquals(listOf("3", "1"), dao.find("Main", user.first, user.second).map { it.locationId })
        // Without a position the rows come back as 1, 2, 3, matching both their ids and their
        // insertion order.
        assertEquals(listOf("1", "2", "3"), dao.getAll(null, null).map { it.locationId })
    }
}
