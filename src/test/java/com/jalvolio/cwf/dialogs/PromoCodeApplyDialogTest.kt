/*
 * Runs the promo code dialog under Robolectric for each dialog type and checks what it shows and
 * which listener it calls. The show helper builds a host activity, creates the dialog from a model
 * and wires its three listeners so that each one appends a tag to the shared calls list. It then
 * shows the dialog and drains the main looper. Each test drives views through the type and tap
 * helpers, which also drain the looper, or calls promoCodeNewState and setButtonState directly. It
 * then compares visible texts, enabled flags, visibility and the recorded calls.
 */
package com.jalvolio.cwf.dialogs

import android.graphics.Typeface
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.jalvolio.cwf.R
import com.jalvolio.cwf.enums.PromoCodeApplyDialogType
import com.jalvolio.cwf.models.internal_models.ButtonStateEnum
import com.jalvolio.cwf.models.internal_models.PromoCodeApplyModel
import com.jalvolio.cwf.util.custom_views.PromoCodeInput.PromoCodeState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PromoCodeApplyDialogTest {

    /**
     * Records listener callbacks in the order they happen, as "apply", "check <code>" or "remove".
     * JUnit makes a new test instance for each test method, so the list starts empty in every
     * test. The first test shows two dialogs in one method and clears the list itself.
     */
    private val calls = mutableListOf<String>()

    /**
     * Each call builds a new activity, so a dialog never shares a fragment manager with one from
     * an earlier call. Idling after show runs the queued fragment transaction, so binding is ready
     * when the caller reads it.
     */
    private fun show(model: PromoCodeApplyModel): PromoCodeApplyDialog {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = PromoCodeApplyDialog.newInstance(model)
            .setApplyPromoCodeListener(object : PromoCodeApplyDialog.ApplyPromoCodeListener {
                override fun applyPromoCode() { calls += "apply" }
            })
            .setCheckPromoCodeListener(object : PromoCodeApplyDialog.CheckPromoCodeListener {
                override fun checkPromoCode(promoCode: String) { calls += "check $promoCode" }
            })
            .setRemovePromoCodeListener(object : PromoCodeApplyDialog.RemovePromoCodeListener {
                override fun removePromoCode() { calls += "remove" }
            })
        dialog.show(activity.supportFragmentManager, PromoCodeApplyDialog.TAG)
        idle()
        return dialog
    }

    /**
     * Robolectric's paused main looper queues posted work. This runs everything due now without
     * moving the clock, so clicks, text watchers and state observers take effect before the next
     * assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Writes into the EditText with id promoInput inside the promo input view, which fires its
     * text watchers as typing would. Passing an empty string is how the tests clear the field.
     */
    private fun PromoCodeApplyDialog.type(text: String) {
        binding.promoCodeApplyPromoInputContainerDF.findViewById<EditText>(R.id.promoInput).setText(text)
        idle()
    }

    /**
     * Clicks the view and drains the looper, so the click's effects are visible to the next
     * assertion.
     */
    private fun View.tap() { performClick(); idle() }

    @Test
    fun percentAndDollarShowTheModelAndApplyOrClose() {
        // Both discount types go through the same flow and differ only in their icon. Each pair
        // gives a type and the drawable id that Robolectric's shadow should report through
        // createdFromResId.
        for ((type, icon) in listOf(
            PromoCodeApplyDialogType.PERCENT to R.drawable.ic_percent_big,
            PromoCodeApplyDialogType.DOLLAR to R.drawable.ic_dollar_big
        )) {
            // The loop shows a second dialog in the same test, so the calls left over from the
            // first pass are dropped here.
            calls.clear()
            val dialog = show(PromoCodeApplyModel(type, title = "SAVE10", description = "10 off"))
            val b = dialog.binding
            assertEquals(icon, shadowOf(b.promoCodeApplyImageDF.drawable).createdFromResId)
            assertEquals("SAVE10", b.promoCodeApplyTitleDF.text.toString())
            assertEquals("10 off", b.promoCodeApplyDescriptionDF.text.toString())
            assertEquals("Apply discount", b.promoCodeApplyOkButtonDF.text.toString())
            b.promoCodeApplyOkButtonDF.tap()
            assertEquals(listOf("apply"), calls)
            // The negative button of these types closes the dialog, and isAdded turns false once
            // the looper has run the dismissal.
            b.promoCodeApplyNoButtonDF.tap()
            assertFalse(dialog.isAdded)
        }
    }

    @Test
    fun codeInputEnablesOkOnlyWithTextAndChecksTheTypedCode() {
        val dialog = show(PromoCodeApplyModel(PromoCodeApplyDialogType.CODE_INPUT))
        val b = dialog.binding
        // A code-input dialog shows the promo input and starts with OK disabled because the field
        // is empty.
        assertEquals(View.VISIBLE, b.promoCodeView.visibility)
        assertFalse(b.promoCodeApplyOkButtonDF.isEnabled)
        dialog.type("WASH5")
        assertTrue(b.promoCodeApplyOkButtonDF.isEnabled)
        // Typing "WASH5" enables OK, and OK then sends the typed text to the check listener
        // instead of calling apply.
        b.promoCodeApplyOkButtonDF.tap()
        assertEquals(listOf("check WASH5"), calls)
        // Clearing the field disables OK again, so the enabled state follows the current text
        // rather than staying on once set.
        dialog.type("")
        assertFalse(b.promoCodeApplyOkButtonDF.isEnabled)
    }

    @Test
    fun changeDiscountKeepsOrRemovesThePrefilledCode() {
        val dialog = show(PromoCodeApplyModel(PromoCodeApplyDialogType.CHANGE_DISCOUNT, promoCode = "WASH5"))
        val b = dialog.binding
        val input = b.promoCodeApplyPromoInputContainerDF
        // The prefilled code is reported as already VALID, so OK starts enabled. The negative
        // button becomes a remove action coloured with colorError.
        assertEquals("WASH5", input.promoCode)
        assertEquals(PromoCodeState.VALID, input.getPromoCodeState().blockingFirst())
        assertTrue(b.promoCodeApplyOkButtonDF.isEnabled)
        assertEquals("Remove code", b.promoCodeApplyNoButtonDF.text.toString())
        assertEquals(
            ContextCompat.getColor(dialog.requireContext(), R.color.colorError),
            b.promoCodeApplyNoButtonDF.currentTextColor
        )
        // With a prefilled code the roles swap: the negative button calls the remove listener, and
        // OK just closes the dialog.
        b.promoCodeApplyNoButtonDF.tap()
        assertEquals(listOf("remove"), calls)
        b.promoCodeApplyOkButtonDF.tap()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun changeDiscountSwitchesToTheCheckFlowOnTheFirstEdit() {
        val dialog = show(PromoCodeApplyModel(PromoCodeApplyDialogType.CHANGE_DISCOUNT, promoCode = "WASH5"))
        val b = dialog.binding
        // Editing the prefilled code, here from "WASH5" to "WASH7", drops the state back to
        // INITIAL and relabels the buttons. The dialog then acts like code input: Submit checks
        // the new code, and Cancel closes without calling remove, as the unchanged calls list
        // shows.
        dialog.type("WASH7")
        assertEquals(PromoCodeState.INITIAL, b.promoCodeApplyPromoInputContainerDF.getPromoCodeState().blockingFirst())
        assertEquals("Cancel", b.promoCodeApplyNoButtonDF.text.toString())
        assertEquals("Submit", b.promoCodeApplyOkButtonDF.text.toString())
        b.promoCodeApplyOkButtonDF.tap()
        assertEquals(listOf("check WASH7"), calls)
        b.promoCodeApplyNoButtonDF.tap()
        assertFalse(dialog.isAdded)
        assertEquals(listOf("check WASH7"), calls)
    }

    @Test
    fun fixedTermInfoShowsTheCountInBoldAndAcceptApplies() {
        val dialog = show(PromoCodeApplyModel(PromoCodeApplyDialogType.FIXED_TERM_INFO, persistence = 3))
        val b = dialog.binding
        val text = b.promoCodeApplyDescriptionDF.text as Spanned
        assertEquals("This discount applies to your next 3 payments.", text.toString())
        // With persistence 3 the count is written into the sentence, and exactly one StyleSpan
        // covers "3 payments". single() fails if there are no spans or more than one.
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals("3 payments", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString())
        assertEquals("Accept", b.promoCodeApplyOkButtonDF.text.toString())
        b.promoCodeApplyOkButtonDF.tap()
        assertEquals(listOf("apply"), calls)
    }

    @Test
    fun statesDriveOkAndProgressHidesNo() {
        val dialog = show(PromoCodeApplyModel(PromoCodeApplyDialogType.PERCENT))
        val b = dialog.binding
        // Each pair is a state fed straight to the dialog and whether OK should then be enabled.
        // INVALID and both NOT_APPLICABLE states disable it; VALID and INITIAL enable it. The
        // state's name is the assertion message, so a failure names the state.
        for ((state, enabled) in listOf(
            PromoCodeState.INVALID to false, PromoCodeState.VALID to true,
            PromoCodeState.NOT_APPLICABLE to false, PromoCodeState.INITIAL to true,
            PromoCodeState.NOT_APPLICABLE_FOR_PURCHASE to false
        )) {
            dialog.promoCodeNewState(state)
            assertEquals(state.name, enabled, b.promoCodeApplyOkButtonDF.isEnabled)
        }
        // Progress hides the negative button and disables OK. Leaving progress through FINISH or
        // through BUTTON shows the negative button again, and BUTTON also re-enables OK.
        dialog.setButtonState(ButtonStateEnum.STATE_PROGRESS)
        assertEquals(View.GONE, b.promoCodeApplyNoButtonDF.visibility)
        assertFalse(b.promoCodeApplyOkButtonDF.isEnabled)
        dialog.setButtonState(ButtonStateEnum.STATE_FINISH)
        assertEquals(View.VISIBLE, b.promoCodeApplyNoButtonDF.visibility)
        dialog.setButtonState(ButtonStateEnum.STATE_PROGRESS)
        dialog.setButtonState(ButtonStateEnum.STATE_BUTTON)
        assertEquals(View.VISIBLE, b.promoCodeApplyNoButtonDF.visibility)
        assertTrue(b.promoCodeApplyOkButtonDF.isEnabled)
    }

    @Test
    fun aRejectedCodeShowsWhyUntilItIsEdited() {
        val dialog = show(PromoCodeApplyModel(PromoCodeApplyDialogType.CODE_INPUT))
        val input = dialog.binding.promoCodeApplyPromoInputContainerDF
        dialog.type("OLD1")
        // A NOT_APPLICABLE verdict shows its reason under the input. The next edit, here "OLD1" to
        // "OLD12", resets the state to INITIAL, hides the reason and enables OK for a new check.
        dialog.promoCodeNewState(PromoCodeState.NOT_APPLICABLE)
        val message = input.findViewById<android.widget.TextView>(R.id.promoInputStateText)
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals("This code does not apply here", message.text.toString())
        dialog.type("OLD12")
        assertEquals(PromoCodeState.INITIAL, input.getPromoCodeState().blockingFirst())
        assertEquals(View.GONE, message.visibility)
        assertTrue(dialog.binding.promoCodeApplyOkButtonDF.isEnabled)
    }
}
