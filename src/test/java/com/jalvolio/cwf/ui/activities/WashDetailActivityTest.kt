/*
 * Tests WashDetailActivity's loading and navigation against the backend and repository from
 * BackendTest. It covers first and later starts that sync washes and the user, and starts by
 * location id, search bundle or tab. It also covers back navigation, the bottom sheet, a failed
 * user load, the nearest-wash dialog, buying a plan from the plans list, and how errors and
 * notices pop up. The open helper builds the screen and waits until the toolbar shows a wash name
 * or the screen is finishing, since loading happens off the main thread. Assertions read shown
 * texts, the repository, prefs and the intents the screen starts.
 */
package com.jalvolio.cwf.ui.activities

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalvolio.cwf.BackendTest
import com.jalvolio.cwf.R
import com.jalvolio.cwf.dialogs.NearestWashDialog
import com.jalvolio.cwf.models.internal_models.PlansBundle
import com.jalvolio.cwf.models.internal_models.SearchWashBundle
import com.jalvolio.cwf.models.internal_models.WashDetailSubscription
import com.jalvolio.cwf.ui.fragments.SubscribedPlansFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class WashDetailActivityTest : BackendTest() {

    /**
     * Collects texts depth-first from shown TextViews; other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun open(intent: Intent? = null): WashDetailActivity {
        val activity = Robolectric.buildActivity(WashDetailActivity::class.java, intent).setup().get()
        // Waiting on isFinishing as well lets the failed-load test return at once instead of
        // waiting for a wash name that never comes.
        waitFor { activity.mToolbarWashName.text.isNotEmpty() || activity.isFinishing }
        return activity
    }

    @Test
    fun firstStartLoadsSandboxAndUserThenShowsNearestWash() {
        // The repository starts empty, so this run takes the first-load path that stores the three
        // seeded washes and the user.
        assertTrue(repo.allLocations().isEmpty())
        val activity = open()

        assertEquals(3, repo.allLocations().size)
        assertEquals("user-1", prefs.getUserId())
        // no device location yet: the first stored wash
        assertEquals(repo.getAll(null).first().name, activity.mToolbarWashName.text.toString())
        // Tab titles and the package names on the first page come from the loaded wash. Once
        // loading is done, the progress container is INVISIBLE rather than GONE.
        assertEquals(listOf("Packages", "Plans"), (0 until activity.mTabLayout.tabCount).map { activity.mTabLayout.getTabAt(it)!!.text })
        assertEquals(View.INVISIBLE, activity.mProgressBarContainer.visibility)
        assertEquals(View.VISIBLE, activity.mViewPager.visibility)
        assertTrue(texts(activity.mViewPager).containsAll(listOf("Basic", "Deluxe")))
    }

    @Test
    fun laterStartPicksUpChangedWashesAndTheUsersNewPlans() {
        open()
        // Changes the washes the backend serves before the second start. The copied plan gives the
        // user a second subscription.
        changeWashes("loc-riverside", "loc-downtown", "Downtown Express")
        val plans = backend.state().getAsJsonObject("user").getAsJsonObject("data").getAsJsonObject("subscriptionSales")
        plans.add("pkg-second", plans["pkg-unlimited"].deepCopy())

        val activity = open()
        // Waits until a refresh has brought in both the new name and the second plan; the stored
        // location set then matches the changed washes.
        waitFor { activity.mToolbarWashName.text.toString() == "Downtown Express" && repo.getAllSubscribes("user-1").size == 2 }
        assertEquals(setOf("loc-downtown", "loc-riverside", "loc-north"), repo.allLocations().map { it.locationId }.toSet())
    }

    @Test
    fun startWithLocationIdOpensThatWash() {
        val first = open()
        // start() only queues an intent, which is then built into a new screen through
        // nextStartedActivity.
        WashDetailActivity.start(first, "loc-hilltop")
        val activity = open(shadowOf(first).nextStartedActivity)

        assertEquals("Sparkle Wash Hilltop", activity.mToolbarWashName.text.toString())
        // Hilltop has no plans, so the plans page shows the no-plans text.
        activity.mViewPager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(activity.mViewPager).contains(activity.getString(R.string.text_wash_no_plans)))
    }

    @Test
    fun backFromTheScreenOpensWashActivity() {
        val activity = open()
        activity.findViewById<View>(R.id.wash_details_toolbar_btn_back).performClick()

        // Back starts WashActivity and finishes this screen.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WashActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun destroyedScreenLeavesTheEventBus() {
        val screen = Robolectric.buildActivity(WashDetailActivity::class.java).setup()
        waitFor { screen.get().mToolbarWashName.text.isNotEmpty() }
        // Destroying the screen must unregister it from the event bus; otherwise the bus would
        // still hold and notify the destroyed activity.
        screen.pause().stop().destroy()
        assertFalse(screen.get().mEventBus.isRegistered(screen.get()))
    }

    @Test
    fun packageDetailsOpenInTheSheetAndBackClosesOnlyTheSheet() {
        val activity = open()
        // Opens the first package's details in the sheet. Back, sent as both a down and an up
        // event, closes only the sheet, and the screen keeps running.
        activity.findViewById<View>(R.id.wash_page_item_details).performClick()
        assertTrue(activity.mBottomSheet.isSheetShowing)

        activity.mBottomSheet.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.mBottomSheet.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(activity.mBottomSheet.isSheetShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun userThatCannotBeLoadedClosesTheScreen() {
        // Truncated JSON for the user makes the load fail. The screen finishes and no washes are
        // stored.
        backend.respondOnce("/users/getUser", "{\"data\": [")
        val activity = open()

        assertTrue(activity.isFinishing)
        assertTrue(repo.allLocations().isEmpty())
    }

    @Test
    fun startsWithASearchBundleOrOnATabAndKeepsTheTabWhenLeft() {
        val first = open()
        // A search bundle with a location id opens that wash, and a tab index opens on that tab. A
        // tab picked later survives a stop and restart instead of going back to the tab it started
        // on.
        WashDetailActivity.start(first, SearchWashBundle().apply { locationId = "loc-hilltop" })
        assertEquals("Sparkle Wash Hilltop", open(shadowOf(first).nextStartedActivity).mToolbarWashName.text.toString())

        WashDetailActivity.start(first, 1)
        val screen = Robolectric.buildActivity(WashDetailActivity::class.java, shadowOf(first).nextStartedActivity).setup()
        val activity = screen.get()
        waitFor { activity.mToolbarWashName.text.isNotEmpty() }
        assertEquals(1, activity.mViewPager.currentItem)
        activity.mViewPager.currentItem = 0
        screen.pause().stop().restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, activity.mViewPager.currentItem)
    }

    /**
     * Null while the sheet holds no code text view.
     */
    private fun code(activity: WashDetailActivity) =
        activity.mBottomSheet.findViewById<TextView>(R.id.view_text_qr_code_code)?.text?.toString()

    private fun nearestWashDialog(activity: WashDetailActivity): View {
        // The dialog appears after loading, so this waits for its fragment view to exist.
        waitFor { activity.supportFragmentManager.findFragmentByTag(NearestWashDialog.TAG)?.view != null }
        return activity.supportFragmentManager.findFragmentByTag(NearestWashDialog.TAG)!!.requireView()
    }

    @Test
    fun nearestWashDialogOffersTheCodesTheWashAndThePlan() {
        // the nearest wash while the device location is unknown: Downtown, taking codes as digits
        backend.state().getAsJsonArray("codes")[0].asJsonObject.getAsJsonArray("locations").add("loc-downtown")
        backend.state().getAsJsonObject("displays").addProperty("loc-downtown", "digits")
        // Hilltop is opened while downtown is the nearest wash, so the dialog offers downtown's
        // code and the plan. Tapping the first code row shows it as digits and stores downtown as
        // the current wash id.
        val shown = Intent().putExtra(WashDetailActivity.PUT_LOCATION_ID, "loc-hilltop")
        var activity = open(shown)
        var dialog = nearestWashDialog(activity)
        assertTrue(texts(dialog).containsAll(listOf("Sparkle Wash Downtown", "Use my plan: Unlimited Deluxe")))
        dialog.findViewById<ViewGroup>(R.id.view_nearest_wash_dialog_codes).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("482913", code(activity))
        assertEquals("loc-downtown", prefs.getWashId())

        activity = open(shown)
        // The details button starts the wash screen for the nearest wash, not for the wash being
        // shown.
        nearestWashDialog(activity).findViewById<View>(R.id.view_nearest_wash_dialog_details_btn).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WashDetailActivity::class.java.name, next.component!!.className)
        assertEquals("loc-downtown", next.getStringExtra(WashDetailActivity.PUT_LOCATION_ID))

        // the plan needs the device location
        Settings.Secure.putInt(activity.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        activity = open(shown)
        // With location mode on and the device close to downtown, the plan button fetches a plan
        // code, which differs from the seeded one.
        activity.mUserLocation.apply { latitude = 39.7810; longitude = -89.6510 }
        nearestWashDialog(activity).findViewById<View>(R.id.view_nearest_wash_dialog_plan_btn).performClick()
        waitFor { code(activity) != null }
        assertTrue(code(activity)!!.isNotEmpty() && code(activity) != "482913")
    }

    @Test
    fun afterAReturnToTheScreenMovingToAWashWithACodeOffersIt() {
        val app = RuntimeEnvironment.getApplication()
        // The fine location grant and location mode let the screen receive fixes from
        // LocationManager. After a return to the screen, a simulated fix near Riverside makes the
        // dialog offer that wash.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        val screen = Robolectric.buildActivity(WashDetailActivity::class.java, Intent().putExtra(WashDetailActivity.PUT_LOCATION_ID, "loc-hilltop")).setup()
        nearestWashDialog(screen.get()) // Downtown, with the plan
        screen.pause().stop().restart().resume()

        val riverside = Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.7601; longitude = -89.6795 }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(riverside)
        waitFor { texts(nearestWashDialog(screen.get())).contains("Sparkle Wash Riverside") }
    }

    @Test
    fun buyingAPlanOnThePlansScreenOpensItsWash() {
        val host = Robolectric.buildActivity(WashActivity::class.java).setup().get()
        // WashActivity hosts the plans fragment. The plan's action opens the wash screen for the
        // plan's location id.
        val plans = host.supportFragmentManager.findFragmentById(R.id.wash_activity_container) as SubscribedPlansFragment
        // a plan the user has not bought (no renew date) offers buying
        plans.showSubscriptions(listOf(PlansBundle(WashDetailSubscription("pkg-basic", "Basic Monthly", null, ""), locationId = "loc-hilltop")))
        waitFor { plans.binding.washServicesRecycler.childCount == 1 }
        plans.binding.washServicesRecycler.getChildAt(0).findViewById<View>(R.id.plan_item_action).performClick()

        val activity = open(shadowOf(host).nextStartedActivity)
        assertEquals("Sparkle Wash Hilltop", activity.mToolbarWashName.text.toString())
    }

    /**
     * The last child of the content frame, if it is a TextView, is the pop-up message; null when
     * none is showing.
     */
    private fun popUp(activity: WashDetailActivity) = activity.findViewById<ViewGroup>(android.R.id.content)
        .let { it.getChildAt(it.childCount - 1) as? TextView }?.text?.toString()

    @Test
    fun networkErrorsShowTheirTextOthersTheParseErrorAndNoticesComeOneAfterAnother() {
        // A 500 reply with an errors list shows that error's text. A body that does not parse
        // shows the generic parse error.
        backend.respondOnce("/transactions/getCodes", 500, "{\"errors\": [\"Codes are down\"]}")
        var activity = open()
        waitFor { popUp(activity) == "Codes are down" }

        backend.respondOnce("/transactions/getCodes", "{\"data\": [")
        activity = open()
        waitFor { popUp(activity) == activity.getString(R.string.text_not_parse_error) }

        // Two notices fetched through the repository are queued. The next screen shows the first
        // one, and each touch dismisses the current notice and shows the next until none are left.
        for (notice in listOf("First notice", "Second notice")) {
            backend.respondOnce("/transactions/getCodes", "{\"data\": {}, \"notices\": [\"$notice\"]}")
            repo.getCodes().blockingGet()
        }
        activity = open()
        waitFor { popUp(activity) == "First notice" }
        val touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)
        activity.dispatchTouchEvent(touch)
        assertEquals("Second notice", popUp(activity))
        activity.dispatchTouchEvent(touch)
        assertNull(popUp(activity))
    }
}
