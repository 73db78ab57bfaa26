/*
 * Tests the subscribed-plans list hosted by WashActivity against the test backend: listing and
 * pull-to-refresh, the card shown when location is denied or off, cancelling a plan or reaching
 * support, a failed cancel, and the plan description dialog. Tests edit the backend's user plans
 * JSON directly, then pull or reopen so the list reloads. Location is set through shadow
 * permissions and the secure location mode before open(), which builds the activity and takes the
 * fragment from its container. cancel() walks the whole flow: the dialog, the confirm activity
 * started for a result, and that result fed back to the host.
 */
package com.jalvolio.cwf.ui.fragments

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonParser
import com.jalvolio.cwf.BackendTest
import com.jalvolio.cwf.R
import com.jalvolio.cwf.databinding.FragmentWashDetailsServicesListBinding
import com.jalvolio.cwf.dialogs.CancelSubscriptionDialog
import com.jalvolio.cwf.ui.activities.CancelSubscriptionActivity
import com.jalvolio.cwf.ui.activities.WashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SubscribedPlansFragmentTest : BackendTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: WashActivity
    private lateinit var fragment: SubscribedPlansFragment

    /**
     * Grants fine location, or denies both fine and coarse, then sets the device location mode,
     * which defaults to high accuracy.
     */
    private fun location(granted: Boolean, mode: Int = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
        if (granted) shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        else shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, mode)
    }

    private fun open(): FragmentWashDetailsServicesListBinding {
        activity = Robolectric.buildActivity(WashActivity::class.java).setup().get()
        idle()
        // The cast fails the test unless the container holds a SubscribedPlansFragment.
        fragment = activity.supportFragmentManager.findFragmentById(R.id.wash_activity_container) as SubscribedPlansFragment
        return fragment.binding
    }

    private fun userPlans() = backend.state().getAsJsonObject("user").getAsJsonObject("data").getAsJsonObject("subscriptionSales")

    /**
     * Adds a second plan, for the Riverside wash, under the key pkg-basic with sale id sale-basic.
     */
    private fun addBasicPlan() = userPlans().add("pkg-basic", JsonParser.parseString(
        """{"renewsTime": 1893456000000, "saleId": "sale-basic", "productid": "prod-basic", "locationId": "loc-riverside"}"""))

    /** The plans screen once the user's one plan is listed. */
    private fun openWithOnePlan(): FragmentWashDetailsServicesListBinding {
        // The sandbox and location are both set before open(), so the first load already sees
        // them.
        loadSandbox()
        location(granted = true)
        val binding = open()
        // Polls until exactly one row is on screen.
        waitFor { binding.washServicesRecycler.childCount == 1 }
        return binding
    }

    private fun FragmentWashDetailsServicesListBinding.names() = (0 until washServicesRecycler.childCount)
        .map { washServicesRecycler.getChildAt(it).findViewById<TextView>(R.id.plan_item_name).text.toString() }

    private fun RecyclerView.click(position: Int, id: Int) {
        getChildAt(position).findViewById<View>(id).performClick()
        idle()
    }

    /** A pull on the list: SwipeRefreshLayout calls its listener only from a touch drag. */
    private fun SwipeRefreshLayout.pull() {
        // Sets the spinner as a drag would, then reads the private mListener field and calls
        // onRefresh directly; the test later checks that the spinner is turned off again.
        isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun cancelDialogButton(which: Int) {
        // The cancel dialog belongs to the plans fragment, so it is looked up in the fragment's
        // child manager.
        val dialog = fragment.childFragmentManager.findFragmentByTag(CancelSubscriptionDialog.TAG) as DialogFragment
        (dialog.dialog as AlertDialog).getButton(which).performClick()
        idle()
    }

    /** Cancel of the plan at [position], confirmed in CancelSubscriptionActivity. */
    private fun cancel(position: Int) {
        fragment.binding.washServicesRecycler.click(position, R.id.plan_item_action)
        cancelDialogButton(AlertDialog.BUTTON_POSITIVE)
        // The cancel screen has to be started for a result, with request code 1020.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1020, started.requestCode)
        val confirm = Robolectric.buildActivity(CancelSubscriptionActivity::class.java, started.intent).setup().get()
        confirm.findViewById<View>(R.id.cancel_subscription_confirm).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).resultCode)
        // The confirm screen's own result intent is handed back to the host, as happens when that
        // screen finishes.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(confirm).resultIntent)
    }

    @Test
    fun listsPlansRefreshesAndShowsNoPlansAsError() {
        val binding = openWithOnePlan()
        assertEquals(listOf("Unlimited Deluxe"), binding.names())

        // The added plan shows only after the pull; names come in screen order, with Basic Monthly
        // first.
        addBasicPlan()
        binding.washRefreshLayout.pull()
        waitFor { binding.washServicesRecycler.childCount == 2 }
        assertEquals(listOf("Basic Monthly", "Unlimited Deluxe"), binding.names())
        assertEquals(app.getString(R.string.text_data_updated), ShadowToast.getTextOfLatestToast())
        assertEquals(false, binding.washRefreshLayout.isRefreshing)

        // Removing every plan makes the next refresh show the no-plans text in the error color.
        userPlans().keySet().toList().forEach { userPlans().remove(it) }
        binding.washRefreshLayout.pull()
        waitFor { binding.syncNoDataText.text == app.getString(R.string.text_wash_no_plans) }
        assertEquals(View.VISIBLE, binding.syncNoDataText.visibility)
        assertEquals(ContextCompat.getColor(app, R.color.colorError), binding.syncNoDataText.currentTextColor)
    }

    @Test
    fun withoutLocationTheForbiddenCardOpensLocationSettings() {
        // Three cases lead to the same forbidden card: permission denied, location off, and
        // sensors-only mode; each case opens a fresh activity.
        for ((granted, mode) in listOf(
            false to Settings.Secure.LOCATION_MODE_HIGH_ACCURACY,
            true to Settings.Secure.LOCATION_MODE_OFF,
            true to Settings.Secure.LOCATION_MODE_SENSORS_ONLY
        )) {
            location(granted, mode)
            val binding = open()
            // The forbidden card is the list's only row, and the no-data text stays gone.
            assertEquals(1, binding.washServicesRecycler.childCount)
            assertEquals(View.GONE, binding.syncNoDataText.visibility)
            binding.washServicesRecycler.click(0, R.id.location_forbidden_settings)
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        }
    }

    @Test
    fun cancelsAPlanThroughTheBackendOrOpensSupport() {
        // Clearing the Riverside website leaves the support button with nothing to open for that
        // wash.
        backend.state().getAsJsonObject("locations").getAsJsonObject("loc-riverside")
            .getAsJsonObject("carWashData").addProperty("website", "")
        addBasicPlan()
        loadSandbox()
        location(granted = true)
        val binding = open()
        val list = binding.washServicesRecycler
        waitFor { list.childCount == 2 }

        // support of a wash without a website: nothing opens
        list.click(0, R.id.plan_item_action)
        // The dialog's neutral button is support; row 0 is the Riverside plan, so no activity
        // starts.
        cancelDialogButton(AlertDialog.BUTTON_NEUTRAL)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Row 1 belongs to another wash, and that wash's website opens.
        list.click(1, R.id.plan_item_action)
        cancelDialogButton(AlertDialog.BUTTON_NEUTRAL)
        assertEquals("https://downtown.wash.example", shadowOf(activity).nextStartedActivity.dataString)

        cancel(1)
        // the progress is bound at the list's next layout, before the backend's answer is read
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        // Row 1 is the plan being cancelled, and its progress view must be visible right after the
        // forced layout.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById<View>(R.id.plan_item_progress).visibility)

        waitFor { list.childCount == 1 }
        assertEquals(listOf("Basic Monthly"), binding.names())
        // The backend marks pkg-unlimited as cancelled, and its row leaves the list.
        assertTrue(userPlans().getAsJsonObject("pkg-unlimited").get("cancelled").asBoolean)
    }

    @Test
    fun aFailedCancelShowsWhyAndCancellingTheLastPlanEmptiesTheList() {
        val binding = openWithOnePlan()
        // Only the next cancel call fails with a 500; the error text in the body becomes the
        // toast.
        backend.respondOnce("/users/cancelSubscription", 500, "{\"errors\": [\"Plan is locked\"]}")
        cancel(0)
        waitFor { ShadowToast.getTextOfLatestToast() == "Plan is locked" }

        // The second cancel succeeds, and since that was the only plan, the list empties.
        cancel(0)
        waitFor { binding.syncNoDataText.text == app.getString(R.string.text_wash_no_plans) }
        assertEquals(0, binding.washServicesRecycler.childCount)
    }

    @Test
    fun planDescriptionShowsOnTheHost() {
        val list = openWithOnePlan().washServicesRecycler

        list.click(0, R.id.plan_item_details)
        // The description opens as an AlertDialog whose message is the plan's text.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Wash, wax and tyre shine", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
