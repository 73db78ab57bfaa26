/*
 * Checks how the sandbox payload is loaded into local storage, which covers locations, products,
 * loyalty programs, per-location code display, the payload time stamp and the client id. Also
 * checks later updates that insert, delete and rename locations, failure on a broken payload, and
 * the queue of server notices.
 */
package com.jalvolio.cwf.content.impl.local

import com.google.gson.JsonParser
import com.jalvolio.cwf.BackendTest
import com.jalvolio.cwf.models.network_models.GetUsersModel
import com.jalvolio.cwf.util.custom_exceptions.SandboxException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SandboxTest : BackendTest() {

    private fun storedIds() = repo.allLocations().map { it.locationId }.toSet()

    @Test
    fun fullLoadFillsLocationsProductsLoyaltyAndDisplays() {
        loadSandbox()

        // The three seeded locations are stored.
        assertEquals(setOf("loc-downtown", "loc-riverside", "loc-hilltop"), storedIds())
        assertEquals(setOf("prod-basic", "prod-deluxe"), repo.getAllProducts().map { it.productId }.toSet())
        assertEquals("Wash Points", repo.getAllLoyaltiesData().single().name)
        // The display mode is looked up by client id and then by location id.
        assertEquals("qr", repo.findAvaliableCodesWashes("4k1sy1jopwazz4")["loc-riverside"])
        assertEquals(1718000000L, prefs.getTimeStamp())
        assertEquals("4k1sy1jopwazz4", prefs.getClientId())
    }

    @Test
    fun updateAppliesInsertedDeletedAndUpdatedLocations() {
        loadSandbox()
        // Removes Hilltop, adds North, and renames Riverside with a newer time stamp.
        changeWashes("loc-downtown", "loc-riverside", "Riverside Express")

        // true means the update found and applied changes.
        assertTrue(repo.updateSandBox(repo.mApi).blockingGet())
        assertEquals(setOf("loc-downtown", "loc-riverside", "loc-north"), storedIds())
        assertEquals("Riverside Express", repo.findByLocationId("loc-riverside")!!.name)
        // nothing changed since: up to date
        assertFalse(repo.updateSandBox(repo.mApi).blockingGet())
    }

    @Test
    fun unparsablePayloadIsASandboxException() {
        // respondOnce serves the truncated JSON to a single request only, so it is set again
        // before the second call.
        backend.respondOnce("/sandbox/get", "{\"data\": [")
        repo.fetchSandBox(GetUsersModel(), repo.mApi).test().assertError(SandboxException::class.java)
        backend.respondOnce("/sandbox/get", "{\"data\": [")
        repo.updateSandBox(repo.mApi).test().assertError(SandboxException::class.java)
        // Neither failed load stores any locations.
        assertTrue(storedIds().isEmpty())
    }

    @Test
    fun newestServerNoticeIsQueued() {
        backend.state().add("notices", JsonParser.parseString("[\"Old notice\", \"Closed for repairs\"]"))
        val changes = repo.noticeMessagesChanges.test()

        loadSandbox()
        // The sandbox is loaded twice, yet the notice comes back from getMessage only once before
        // null.
        loadSandbox()
        assertEquals("Closed for repairs", repo.getNextMessage())
        repo.removeLastMessage()
        assertEquals("Closed for repairs", repo.getMessage())
        assertNull(repo.getMessage())
        assertEquals("", repo.getNextMessage())
        // Over the whole run the changes stream emits true once and then false once.
        changes.assertValues(true, false)
    }
}
