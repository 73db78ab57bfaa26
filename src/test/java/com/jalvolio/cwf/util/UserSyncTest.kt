/*
 * Loads the sandbox and fetches the user, then checks that the fetch stored the names and wash
 * history in prefs. It then runs two subscription updaters through the same checks:
 * UpdateSubscriptions and the injected UpdateSubscriptionsDeprecated. Each updater must turn the
 * one plan into one row and keep one row on a repeat update. An empty or null sales map must clear
 * the rows.
 */
package com.jalvolio.cwf.util

import com.jalvolio.cwf.BackendTest
import com.jalvolio.cwf.models.network_models.AccountData
import com.jalvolio.cwf.models.network_models.Data
import com.jalvolio.cwf.models.network_models.GetUsersModel
import com.jalvolio.cwf.models.network_models.NWSubscriptionData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class UserSyncTest : BackendTest() {

    /**
     * Builds a "user-1" account with the given sales map. An empty map and null are the two
     * no-plan cases tested below.
     */
    private fun userWith(sales: HashMap<String, NWSubscriptionData>?) =
        GetUsersModel(Data().apply { userId = "user-1"; data = AccountData(sales) })

    @Test
    fun userSyncStoresNamesHistoryAndSubscriptions() {
        loadSandbox()
        // the plan (one wash a day, unlimited per week and month) was used today at Downtown
        backend.state().getAsJsonObject("user").getAsJsonObject("data").getAsJsonObject("subscriptionSales")
            .getAsJsonObject("pkg-unlimited").getAsJsonArray("history")[0].asJsonObject
            .addProperty("timeStamp", System.currentTimeMillis())

        val user = repo.getUser(repo.mApi).blockingGet()
        assertEquals("Dana", prefs.getFirstName())
        assertEquals("Reyes", prefs.getLastName())
        // one entry per location the plan is shared with
        assertEquals("pkg-unlimited:1,1,1- pkg-unlimited:1,1,1- ", prefs.getHistoryWashes())

        // The deprecated updater is injected through the application component before use.
        // UpdateSubscriptions is used as constructed.
        val deprecated = UpdateSubscriptionsDeprecated().also { App.getApp().applicationComponent.inject(it) }
        val updaters = listOf<(GetUsersModel) -> Unit>(UpdateSubscriptions()::updateSubscriptionData, deprecated::updateSubscriptionData)
        for (update in updaters) {
            // A fresh TestObserver is created for each updater. The five update calls in one round
            // must therefore publish exactly five true values.
            val published = bus.publishSubject.test()
            update(user)
            val row = repo.getAllSubscribes("user-1").single()!!
            assertEquals("pkg-unlimited", row.packageId)
            assertEquals("loc-downtown", row.location)
            assertEquals(0, row.day)
            assertEquals(listOf(1, -1, -1), listOf(row.isUnlimitedDay, row.isUnlimitedWeek, row.isUnlimitedMonth))
            update(user)
            assertEquals(1, repo.getAllSubscribes("user-1").size)

            update(userWith(HashMap()))
            assertTrue(repo.getAllSubscribes("user-1").isEmpty())
            // Restores the row first, so that the null map is shown to clear an existing row, not
            // an already empty table.
            update(user)
            update(userWith(null))
            assertTrue(repo.getAllSubscribes("user-1").isEmpty())
            published.assertValues(true, true, true, true, true)
        }
    }
}
