/*
 * Checks the bottom sheet of the wash detail screen: the wash info opened from the toolbar menu
 * with its call, website and hours actions, a plan description that back closes, and the plan buy
 * sheet, whose pay button waits for the terms checkbox. Each test opens the Riverside location
 * fresh, and clickInItem always works on page 1 of the pager, where the plans are.
 */
package com.jalvolio.cwf.ui.factory

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.jalvolio.cwf.BackendTest
import com.jalvolio.cwf.R
import com.jalvolio.cwf.ui.activities.WashDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The bottom-sheet views of the wash detail screen, opened at the Riverside wash of the stand-in. */
class WashDetailsActivityBinderTest : BackendTest() {

    private lateinit var activity: WashDetailActivity

    private fun open() {
        val intent = Intent().putExtra(WashDetailActivity.PUT_LOCATION_ID, "loc-riverside")
        activity = Robolectric.buildActivity(WashDetailActivity::class.java, intent).setup().get()
        // Polls until the toolbar name is filled, so the location has loaded before any tap.
        waitFor { activity.mToolbarWashName.text.isNotEmpty() }
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * isShown checks the whole parent chain, so text on hidden layers of the sheet is left out.
     */
    private fun texts(view: View): List<String> = views(view).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /** Clicks [id] inside the plans-page item named [name]. */
    private fun clickInItem(name: String, id: Int) {
        activity.mViewPager.currentItem = 1
        idle()
        // first fails the test if no plan item carries that title; the button is looked up in the
        // title's parent.
        val title = views(activity.mViewPager).first { it.id == R.id.wash_page_item_name && (it as TextView).text == name }
        (title.parent as View).findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun menuOpensWashDetailsWhosePhoneDialsAndWebsiteBrowses() {
        open()
        click(R.id.wash_details_toolbar_menu)
        assertTrue(activity.mBottomSheet.isSheetShowing)
        assertTrue(texts(activity.mBottomSheet).containsAll(listOf("Sparkle Wash Riverside", "400 River Rd, Springfield")))

        click(R.id.view_call_dialog_new_call_btn)
        // Each action starts an activity; nextStartedActivity pops that intent, so the website
        // check sees only its own intent.
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+1 555 0102", dial.data.toString())

        click(R.id.view_call_dialog_new_website)
        val browse = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://riverside.wash.example", browse.data.toString())
    }

    @Test
    fun hoursOfTheWashDetailsOpenTheSchedule() {
        open()
        click(R.id.wash_details_toolbar_menu)
        click(R.id.view_call_dialog_new_hours_btn)

        // The schedule list shows a single row, and the sheet stays open.
        assertEquals(listOf("Mon-Sun   06:00-22:00"), texts(activity.findViewById(R.id.view_hours_operations_list)))
        assertTrue(activity.mBottomSheet.isSheetShowing)
    }

    @Test
    fun planDescriptionOpensInTheSheetAndBackClosesIt() {
        open()
        clickInItem("Basic Monthly", R.id.wash_page_item_details)
        assertTrue(texts(activity.mBottomSheet).containsAll(listOf("Basic Monthly", "Wash and dry")))

        // Down and then up are dispatched, as in a full back press; the sheet closes and the
        // activity does not finish.
        activity.mBottomSheet.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.mBottomSheet.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(activity.mBottomSheet.isSheetShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun planIsPaidOnlyOnceItsTermsAreAccepted() {
        open()
        clickInItem("Basic Monthly", R.id.wash_page_item_action)
        val pay = activity.findViewById<View>(com.coolwave.cwc.R.id.buyPackagePopUpConfirmPayment)
        assertTrue(texts(activity.mBottomSheet).containsAll(listOf("Basic Monthly", "$14.99")))
        // The pay button stays disabled until the terms checkbox is ticked.
        assertFalse(pay.isEnabled)

        activity.findViewById<CheckBox>(com.coolwave.cwc.R.id.buyPackagePopUpCheckbox).performClick()
        assertTrue(pay.isEnabled)
    }
}
