/*
 * Drives the card entry screen end to end against the backend that BackendTest prepares. A user
 * with no saved card opens it with card status 1002, types a card number and submits. The test
 * waits for the success message, then moves the clock 1300 ms so the delayed close runs. Finally
 * it checks that the screen finished with RESULT_OK and returned the card mask.
 */
package com.jalvolio.cwf.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvolio.cwf.R;
import com.jalvolio.cwf.BackendTest;
import com.jalvolio.cwf.ui.PaymentTestSupport;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PaymentInfoActivityTest extends BackendTest {

    /** Card status 1002: the stored card's mask goes back to the caller under "intent_put_card". */
    @Test
    public void submittedCardGoesBackToTheCaller() throws Exception {
        PaymentTestSupport.userWithoutCard(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentInfoActivity.class)
                .putExtra("EXTRA_SHOW_TUTORIALS_PAYMENT_INFO", 1002);
        PaymentInfoActivity activity = Robolectric.buildActivity(PaymentInfoActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.payment_info_card_number)).setText("4111111111111111");
        activity.findViewById(R.id.payment_info_submit).performClick();

        TextView message = activity.findViewById(R.id.payment_info_message);
        // await idles without moving the clock, so the delayed close cannot run early; idleFor
        // then moves the clock past the delay.
        PaymentTestSupport.await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.text_card_was_updated), message.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1300));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The mask is four asterisks followed by the last four digits of "4111111111111111", which
        // gives "**** 1111".
        assertEquals("**** 1111", shadowOf(activity).getResultIntent().getStringExtra("intent_put_card"));
    }
}
