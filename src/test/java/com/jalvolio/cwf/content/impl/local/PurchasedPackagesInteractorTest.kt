/*
 * Checks that purchased wash codes are fetched, stored for the user and listed for the wash
 * nearest the user. The list opens with that wash's display mode, followed by the codes. An
 * emptied code list on the backend clears both the listing and the stored codes.
 */
package com.jalvolio.cwf.content.impl.local

import android.location.Location
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.jalvolio.cwf.BackendTest
import com.jalvolio.cwf.enums.LocationDisplayEnum
import com.jalvolio.cwf.mappers.CodeResponseToUserCodesMapper
import com.jalvolio.cwf.models.network_models.PurchasedPackageModel
import com.jalvolio.cwf.util.App
import com.jalvolio.cwf.util.events.GetNearestWash
import com.jalvolio.cwf.util.trackers.LocationTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PurchasedPackagesInteractorTest : BackendTest() {

    @Test
    fun codesAreStoredAndListedAroundTheNearestWash() {
        loadSandbox()
        val codes = backend.state().getAsJsonArray("codes")
        // Adds a copy of the first seeded code with a new value, whose location list holds only
        // Downtown.
        codes.add(codes[0].deepCopy().asJsonObject.apply {
            addProperty("code", "771100")
            add("locations", JsonParser.parseString("[\"loc-downtown\"]"))
        })
        // the user stands at Riverside, which takes the seeded code 482913 and shows codes as QR
        val here = Location("").apply { latitude = 39.7601; longitude = -89.6795 }
        val tracker = LocationTracker(App.getApp(), here)
        val nearest = GetNearestWash()
        // The same GetNearestWash instance is passed to the interactor twice and also to its
        // NearestWashInteractor, so they all share it.
        val interactor = PurchasedPackagesInteractor(tracker, here, nearest, repo, prefs, bus,
            NearestWashInteractor(tracker, repo, nearest), nearest, CodeResponseToUserCodesMapper())

        val listed = interactor.getCodes().blockingFirst()
        // The first element is the display mode of the nearest wash, not a code.
        assertEquals(LocationDisplayEnum.QR, listed[0])
        // The Downtown-only code is listed too, after the seeded one.
        assertEquals(listOf("482913", "771100"), listed.drop(1).map { (it as PurchasedPackageModel).code })
        assertEquals(setOf("482913", "771100"), repo.getUserCodes("user-1").map { it.code }.toSet())

        backend.state().add("codes", JsonArray())
        assertTrue(interactor.getCodes().blockingFirst().isEmpty())
        // The stored codes for user-1 are cleared as well.
        assertTrue(repo.getUserCodes("user-1").isEmpty())
    }
}
