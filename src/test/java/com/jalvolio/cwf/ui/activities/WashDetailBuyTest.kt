/*
 * Tests the wash detail screen's buy flows end to end under Robolectric against the test backend:
 * single washes paid by card, packages paid with points, plans bought after a card is added, promo
 * codes, and card changes. Each test first seeds backend state or the local repo, then calls
 * open(), so the screen is built from that data. Actions go through click and clickInItem, which
 * idle the main looper so a tap's results are in place before the assertions. Results are read
 * back from the shown texts, the next started activity, the thank-you screen built from that
 * intent, and the requests the backend recorded, through posted().
 */
package com.jalvolio.cwf.ui.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolio.cwf.BackendTest
import com.jalvolio.cwf.R
import com.jalvolio.cwf.content.data.UserPoints
import com.jalvolio.cwf.dialogs.InfoProgressTaskDialog
import com.jalvolio.cwf.dialogs.PromoCodeApplyDialog
import com.jalvolio.cwf.dialogs.YesNoDialog
import com.jalvolio.cwf.ui.PaymentTestSupport
import com.jalvolio.cwf.util.events.RequestPurchasePackage
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.concurrent.TimeUnit
import com.coolwave.cwc.R.id as checkout

/** Buying on the wash detail screen (the Riverside wash) against the backend stand-in. */
class WashDetailBuyTest : BackendTest() {

    /**
     * Set by open(); each test calls open() before using it, because lateinit throws if it is read
     * unset.
     */
    private lateinit var activity: WashDetailActivity

    private fun open() {
        val intent = Intent().putExtra(WashDetailActivity.PUT_LOCATION_ID, "loc-riverside")
        activity = Robolectric.buildActivity(WashDetailActivity::class.java, intent).setup().get()
        // setup() drives the activity to resumed, then this polls until the toolbar name is
        // non-empty before any test step runs.
        waitFor { activity.mToolbarWashName.text.isNotEmpty() }
    }

    /**
     * Collects the text of each shown TextView under view, the whole window by default; isShown
     * checks the whole parent chain, so text on hidden layers is skipped.
     */
    private fun texts(view: View = activity.window.decorView) =
        views(view).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** Clicks [id] in the item named [name] of the pager's [page]. */
    private fun clickInItem(page: Int, name: String, id: Int) {
        // Selects the page first so its items get laid out, then finds the item by its title text
        // and looks the button up among that title's siblings.
        activity.mViewPager.currentItem = page
        idle()
        // first throws when no item carries that name, which fails the test.
        val title = views(activity.mViewPager).first { it.id == R.id.wash_page_item_name && (it as TextView).text == name }
        (title.parent as View).findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Pops the next started intent, so each call returns a new one and null once none is left.
     */
    private fun started(): Intent? = shadowOf(activity).nextStartedActivity

    private fun thankYou(): List<String> {
        var next: Intent? = null
        // Polls until the screen starts its next activity, then builds the thank-you screen from
        // that intent and returns its visible texts.
        waitFor { next = started(); next != null }
        return texts(Robolectric.buildActivity(ThankYouScreenActivity::class.java, next).setup().get().window.decorView)
    }

    private fun promo() = activity.supportFragmentManager.findFragmentByTag(PromoCodeApplyDialog.TAG) as PromoCodeApplyDialog

    /** The calls made so far, as path and body. */
    private fun posted(): List<String> {
        // Reads the backend's private server field; takeRequest removes each request it returns,
        // so a second call sees only requests made after the first call.
        val server = ReflectionHelpers.getField<MockWebServer>(backend, "server")
        // The sequence ends at the first 200 ms wait that returns null, so this always waits at
        // least that long, even when nothing was posted.
        return generateSequence { server.takeRequest(200, TimeUnit.MILLISECONDS) }.map { it.path + " " + it.body.readUtf8() }.toList()
    }

    @Test
    fun singleWashIsDeclinedWhileBackWaitsThenPaidWithThePointsShown() {
        // Turns on the prefix of the points program, so the thank-you lines below read "WP 10
        // pts".
        backend.state().getAsJsonObject("loyalty").getAsJsonObject("prog-points").apply {
            addProperty("showPrefix", 1)
            addProperty("prefix", "WP ")
        }
        open()
        clickInItem(0, "Basic", R.id.wash_page_item_action)
        assertTrue(texts(activity.mBottomSheet).containsAll(listOf("Basic", "$9.00", "Total", "**** 4242")))
        // A single wash shows no taxes, no fees and no terms checkbox.
        listOf(checkout.buyPackagePopUpTaxesContainer, checkout.buyPackagePopUpFeesContainer, checkout.buyPackagePopUpCheckbox)
            .forEach { assertFalse(activity.findViewById<View>(it).isShown) }

        val confirm = activity.findViewById<View>(checkout.buyPackagePopUpConfirmPayment)
        // The first sale ends declined; both back presses arrive while it is still running, and
        // they must not finish the activity.
        confirm.performClick()
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        click(R.id.wash_details_toolbar_btn_back)
        assertEquals(2, activity.supportFragmentManager.fragments.count { it is InfoProgressTaskDialog })
        assertFalse(activity.isFinishing)
        // The confirm button is enabled again once the declined answer has been handled.
        waitFor { confirm.isEnabled }
        assertTrue(texts().contains("Payment declined"))
        // a promo code applied, then removed, goes with no later sale
        click(checkout.buyPackagePopUpFeesAddDiscount)
        // The first OK tests the code; the title changes to the code once the backend has
        // answered, and the second OK applies it.
        promo().binding.promoCodeApplyPromoInputContainerDF.findViewById<EditText>(R.id.promoInput).setText("WASH10")
        promo().binding.promoCodeApplyOkButtonDF.performClick()
        waitFor { promo().binding.promoCodeApplyTitleDF.text == "WASH10" }
        promo().binding.promoCodeApplyOkButtonDF.performClick()
        // Reopening the dialog and pressing No removes the code, so the later sale must carry an
        // empty promoCode.
        click(checkout.buyPackagePopUpFeesAddDiscount)
        promo().binding.promoCodeApplyNoButtonDF.performClick()
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idle()
        assertEquals(2, activity.supportFragmentManager.fragments.count { it is InfoProgressTaskDialog })

        // the event a card added for this purchase posts
        backend.setBillingPaid(true)
        // Posting this event on the activity's bus starts the purchase again, now with billing
        // paid.
        activity.mEventBus.post(RequestPurchasePackage())
        assertTrue(thankYou().containsAll(listOf("Basic", "Points earned: WP 10 pts", "Points balance: WP 10 pts")))
        // Two transact calls, the declined one and the paid one, each carry an empty promoCode.
        assertEquals(2, posted().count { it.startsWith("/transactions/transact") && "\"productId\":\"prod-basic\",\"saleType\":\"direct\",\"promoCode\":\"\"" in it })
    }

    @Test
    fun packageIsBoughtWithPointsOnlyWhenTheBalanceCoversIt() {
        open()
        clickInItem(0, "Basic", R.id.wash_page_item_points)
        // With no points row in the repo, the screen shows the not-enough message and keeps the
        // sheet closed.
        assertTrue(texts().contains(activity.getString(R.string.text_not_enough_points)))
        assertFalse(activity.mBottomSheet.isSheetShowing)

        // 25 points in the local repo; Basic costs 10, so after the sale the balance is 25 - 10 =
        // 15.
        repo.insertOrUpdate(UserPoints(1, "user-1", "Wash Points", 25))
        clickInItem(0, "Basic", R.id.wash_page_item_points)
        click(R.id.view_buy_use_points_popup_confirm_btn)
        assertTrue(thankYou().containsAll(listOf("Points spent: 10 pts", "Points balance: 15 pts")))
        // There is exactly one transact call, and it is marked as a points sale.
        assertTrue(posted().single { it.startsWith("/transactions/transact") }.contains("\"saleType\":\"points\""))
    }

    @Test
    fun userWithoutACardAddsOneAtCheckoutAndThePurchaseGoesOn() {
        // Empties the user's saved cards, so checkout has to send the user to add one.
        PaymentTestSupport.ccInfo(backend).apply {
            add("savedCards", JsonArray())
            add("cards", JsonObject())
        }
        backend.setBillingPaid(true)
        open()
        clickInItem(0, "Deluxe", R.id.wash_page_item_action)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // taps in the first second are ignored
        click(checkout.buyPackagePopUpConfirmPayment)
        // Confirming with no card starts the card screen; the screen is built from that intent and
        // a card is entered there.
        val payment = Robolectric.buildActivity(PaymentInfoActivity::class.java, started()).setup().get()
        payment.findViewById<EditText>(R.id.payment_info_card_number).setText("4111111111111111")
        payment.findViewById<View>(R.id.payment_info_submit).performClick()
        // The stored mask keeps the last four digits of the entered number, 1111.
        waitFor { repo.getUser("user-1").single()!!.userCard == "**** 1111" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300)) // the card screen's timer

        val shown = thankYou()
        // Deluxe earns in no loyalty program: no points lines
        assertTrue(shown.isNotEmpty() && shown.none { it.startsWith("Points") })
    }

    @Test
    fun planWithoutACardIsSubscribedOnceTheCardIsAdded() {
        PaymentTestSupport.ccInfo(backend).apply {
            add("savedCards", JsonArray())
            add("cards", JsonObject())
        }
        open()
        clickInItem(1, "Basic Monthly", R.id.wash_page_item_action)
        // The plan price 14.99 plus 1.05 tax gives the 16.04 total.
        assertTrue(texts(activity.mBottomSheet).containsAll(listOf("$14.99", "Taxes", "$1.05", "$16.04")))
        // The terms checkbox has to be ticked before the pay button is enabled.
        click(checkout.buyPackagePopUpCheckbox)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        click(checkout.buyPackagePopUpConfirmPayment)
        click(checkout.buyPackagePopUpConfirmPayment) // within a second: ignored
        val payment = started()!!
        // Here the card screen is started with card status 1003, while the card change in the last
        // test passes 1002.
        assertEquals(1003, payment.getIntExtra(PaymentInfoActivity.EXTRA_CARD_STATUS, 0))
        // null shows that the second tap started nothing more.
        assertNull(started())

        backend.setBillingPaid(true)
        // Returning OK from the card screen, with billing now paid, carries on with the
        // subscription.
        shadowOf(activity).receiveResult(payment, Activity.RESULT_OK, Intent())
        assertTrue(thankYou().containsAll(listOf(activity.getString(R.string.text_monthly_plan_subscribed), "Sparkle Wash Riverside")))
        // The transact call's productId is the plan's sale id.
        assertTrue(posted().single { it.startsWith("/transactions/transact") }.contains("\"productId\":\"sale-basic\""))
        // the plan sold is the user's after the sync: the plans page shows its renewal
        waitFor { texts(activity.mViewPager).any { it.startsWith("Renews on") } }
    }

    @Test
    fun promoCodeIsTestedAppliedAfterItsTermAndCarriedIntoThePlanChange() {
        open()
        clickInItem(1, "Basic Monthly", R.id.wash_page_item_action)
        click(checkout.buyPackagePopUpFeesAddDiscount)
        promo().binding.promoCodeApplyPromoInputContainerDF.findViewById<EditText>(R.id.promoInput).setText("WASH10")
        // Three OKs: the first tests the code and shows its description, the second shows the
        // fixed-term notice, and the third applies the code to the sheet.
        promo().binding.promoCodeApplyOkButtonDF.performClick()
        waitFor { promo().binding.promoCodeApplyTitleDF.text == "WASH10" }
        assertEquals("10% off your first month", promo().binding.promoCodeApplyDescriptionDF.text.toString())
        promo().binding.promoCodeApplyOkButtonDF.performClick()
        idle()
        assertEquals(activity.getString(R.string.fixed_term_discount_title_text), promo().binding.promoCodeApplyTitleDF.text.toString())
        promo().binding.promoCodeApplyOkButtonDF.performClick()
        idle()
        assertTrue(texts(activity.mBottomSheet).containsAll(listOf("WASH10", "10% off your first month")))

        click(checkout.buyPackagePopUpFeesAddDiscount) // change: the applied code, kept with OK
        // Reopening the dialog fills its input with the code already applied.
        assertEquals("WASH10", promo().binding.promoCodeApplyPromoInputContainerDF.promoCode)
        promo().binding.promoCodeApplyOkButtonDF.performClick()
        click(checkout.buyPackagePopUpFeesAddDiscount) // remove it, then apply it again
        promo().binding.promoCodeApplyNoButtonDF.performClick()
        idle()
        assertFalse(texts(activity.mBottomSheet).contains("WASH10"))
        click(checkout.buyPackagePopUpFeesAddDiscount)
        promo().binding.promoCodeApplyPromoInputContainerDF.findViewById<EditText>(R.id.promoInput).setText("WASH10")
        promo().binding.promoCodeApplyOkButtonDF.performClick()
        waitFor { promo().binding.promoCodeApplyTitleDF.text == "WASH10" }
        promo().binding.promoCodeApplyOkButtonDF.performClick()
        idle()
        promo().binding.promoCodeApplyOkButtonDF.performClick()
        idle()
        click(checkout.buyPackagePopUpCheckbox)
        click(checkout.buyPackagePopUpConfirmPayment) // the user's plan covers this wash: change it?
        // Confirming the plan change sends the sale, which ends declined.
        click(R.id.view_change_pass_confirm_btn)
        waitFor { texts().contains("Payment declined") }
        val calls = posted()
        // The last promo test names the plan's sale id, and the only transact call carries the
        // reapplied code.
        assertTrue(calls.last { it.startsWith("/promoCode/test") }.contains("\"packageId\":\"sale-basic\""))
        assertTrue(calls.single { it.startsWith("/transactions/transact") }.contains("\"promoCode\":\"WASH10\""))
    }

    @Test
    fun changingTheCardAsksFirstThenShowsTheMaskTheCardScreenReturns() {
        open()
        clickInItem(0, "Basic", R.id.wash_page_item_action)
        click(checkout.buyPackagePopUpChangeCreditCard)
        // Changing the card first asks through a yes/no dialog; only its positive button starts
        // the card screen.
        val ask = activity.supportFragmentManager.findFragmentByTag(YesNoDialog.TAG) as YesNoDialog
        (ask.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val payment = started()!!
        assertEquals(1002, payment.getIntExtra(PaymentInfoActivity.EXTRA_CARD_STATUS, 0))

        val mask = activity.findViewById<TextView>(checkout.buyPackagePopUpChangeCreditCard)
        // An OK result with a mask updates both the sheet and the stored preference; an OK result
        // flagged "delete card" hides the mask.
        shadowOf(activity).receiveResult(payment, Activity.RESULT_OK, Intent().putExtra(PaymentInfoActivity.EXTRA_PUT_CARD, "**** 1111"))
        assertEquals("**** 1111", mask.text.toString())
        assertEquals("**** 1111", prefs.getCardMask())
        shadowOf(activity).receiveResult(payment, Activity.RESULT_OK, Intent().putExtra("delete card", true))
        assertFalse(mask.isShown)
    }
}
