package com.jalvolio.cwf.ui.activities

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalvolio.cwf.BackendTest
import com.jalvolio.cwf.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class WashDetailActivityTest : BackendTest() {

    /** Runs the main looper until [done] holds; the presenter works on the io threads. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun open(intent: Intent? = null): WashDetailActivity {
        val activity = Robolectric.buildActivity(WashDetailActivity::class.java, intent).setup().get()
        waitFor { activity.mToolbarWashName.text.isNotEmpty() || activity.isFinishing }
        return activity
    }

    @Test
    fun firstStartLoadsSandboxAndUserThenShowsNearestWash() {
        assertTrue(repo.allLocations().isEmpty())
        val activity = open()

        assertEquals(3, repo.allLocations().size)
        assertEquals("user-1", prefs.getUserId())
        // no device location yet: the first stored wash
        assertEquals(repo.getAll(null).first().name, activity.mToolbarWashName.text.toString())
        assertEquals(listOf("Packages", "Plans"), (0 until activity.mTabLayout.tabCount).map { activity.mTabLayout.getTabAt(it)!!.text })
        assertEquals(View.INVISIBLE, activity.mProgressBarContainer.visibility)
        assertEquals(View.VISIBLE, activity.mViewPager.visibility)
        assertTrue(texts(activity.mViewPager).containsAll(listOf("Basic", "Deluxe")))
    }

    @Test
    fun startWithLocationIdOpensThatWash() {
        val first = open()
        WashDetailActivity.start(first, "loc-hilltop")
        val activity = open(shadowOf(first).nextStartedActivity)

        assertEquals("Sparkle Wash Hilltop", activity.mToolbarWashName.text.toString())
        activity.mViewPager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(activity.mViewPager).contains(activity.getString(R.string.text_wash_no_plans)))
    }

    @Test
    fun backFromTheScreenOpensWashActivity() {
        val activity = open()
        activity.findViewById<View>(R.id.wash_details_toolbar_btn_back).performClick()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WashActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun packageDetailsOpenInTheSheetAndBackClosesOnlyTheSheet() {
        val activity = open()
        activity.findViewById<View>(R.id.wash_page_item_details).performClick()
        assertTrue(activity.mBottomSheet.isSheetShowing)

        activity.mBottomSheet.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.mBottomSheet.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(activity.mBottomSheet.isSheetShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun userThatCannotBeLoadedClosesTheScreen() {
        backend.respondOnce("/users/getUser", "{\"data\": [")
        val activity = open()

        assertTrue(activity.isFinishing)
        assertTrue(repo.allLocations().isEmpty())
    }
}
