package com.jalvolio.cwf.ui.activities

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalvolio.cwf.BackendTest
import com.jalvolio.cwf.R
import com.jalvolio.cwf.dialogs.InfoProgressTaskDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The purchase flows of the wash detail screen against the backend stand-in, at the Riverside wash. */
class WashDetailBuyTest : BackendTest() {

    private lateinit var activity: WashDetailActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(10)
        }
        idle()
    }

    private fun open(locationId: String = "loc-riverside") {
        val intent = Intent().putExtra(WashDetailActivity.PUT_LOCATION_ID, locationId)
        activity = Robolectric.buildActivity(WashDetailActivity::class.java, intent).setup().get()
        waitFor { activity.mToolbarWashName.text.isNotEmpty() }
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(view: View) = views(view).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** Clicks [id] in the item named [name] of [page]. */
    private fun clickInItem(page: Int, name: String, id: Int) {
        activity.mViewPager.currentItem = page
        idle()
        val title = views(activity.mViewPager).first { it.id == R.id.wash_page_item_name && (it as TextView).text == name }
        (title.parent as View).findViewById<View>(id).performClick()
        idle()
    }

    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun singleWashIsDeclinedThenPaid() {
        open()
        clickInItem(0, "Basic", R.id.wash_page_item_action)
        println("SHEET " + texts(activity.mBottomSheet))
        click(com.coolwave.cwc.R.id.buyPackagePopUpConfirmPayment)
        println("back enabled? pressing back")
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idle()
        println("DIALOG " + activity.supportFragmentManager.fragments.map { it.javaClass.simpleName })
        waitFor { activity.mBottomSheet.isSheetShowing && activity.mProgressBarContainer.visibility != View.VISIBLE && activity.findViewById<View>(com.coolwave.cwc.R.id.buyPackagePopUpConfirmPayment).isEnabled }
        println("AFTER DECLINE " + texts(activity.window.decorView))
        backend.setBillingPaid(true)
        click(com.coolwave.cwc.R.id.buyPackagePopUpConfirmPayment)
        var next: Intent? = null
        waitFor { next = started(); next != null }
        println("NEXT " + next + " " + next!!.extras?.keySet()?.map { it + "=" + next!!.extras!!.get(it) })
        val ty = Robolectric.buildActivity(ThankYouScreenActivity::class.java, next).setup().get()
        println("TY " + texts(ty.window.decorView))
    }
}
