/*
 * Shows the confirmation code dialog for code 7421 and checks its labels and message. In one case
 * OK hands the code to a host that implements ConfirmPressListener and then closes the dialog. In
 * the other, with a host lacking the listener, OK leaves the dialog open and Cancel closes it.
 * Each action idles the main looper so that fragment transactions and click handlers finish before
 * the assertions run.
 */
package com.jalvolio.cwf.dialogs;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalvolio.cwf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfirmationCodeDialogTest {

    /** A host that takes the confirmed code, as the wash detail screen does. */
    public static class Host extends FragmentActivity implements ConfirmationCodeDialog.ConfirmPressListener {
        /**
         * The last code passed in by the dialog, or null until OK is pressed.
         */
        String confirmed;

        @Override public void onConfirmCodeDialog(String code) { confirmed = code; }
    }

    @org.junit.Before
    public void enableClicks() {
        // Without this, ButterKnife-bound buttons would ignore the clicks made in these tests.
        com.jalvolio.cwf.BackendTestKt.enableButterKnifeClicks();
    }

    private static ConfirmationCodeDialog show(FragmentActivity host) {
        ConfirmationCodeDialog dialog = ConfirmationCodeDialog.newInstance("7421");
        // show commits the fragment asynchronously, so the looper is idled before requireView is
        // used.
        dialog.show(host.getSupportFragmentManager(), ConfirmationCodeDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void click(ConfirmationCodeDialog dialog, int id) {
        // Idling after the click lets any dismiss finish, so isAdded and getDialog reflect it.
        dialog.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okHandsTheCodeToTheHostAndDismisses() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ConfirmationCodeDialog dialog = show(host);
        TextView ok = dialog.requireView().findViewById(R.id.view_confirm_code_dialog_ok_btn);
        TextView cancel = dialog.requireView().findViewById(R.id.view_confirm_code_dialog_no_view);
        assertEquals(host.getString(R.string.text_ok), ok.getText().toString());
        assertEquals(host.getString(R.string.text_cancel), cancel.getText().toString());
        ArrayList<View> message = new ArrayList<>();
        // Exactly one view shows the confirmation message text.
        dialog.requireView().findViewsWithText(message, host.getString(R.string.text_confirm_code_message),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, message.size());

        click(dialog, R.id.view_confirm_code_dialog_ok_btn);
        assertEquals("7421", host.confirmed);
        // Once dismissed, the fragment is no longer added to the host.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void withoutAListeningHostOkDoesNothingAndCancelDismisses() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConfirmationCodeDialog dialog = show(host);

        click(dialog, R.id.view_confirm_code_dialog_ok_btn);
        // A plain FragmentActivity is not a listener, so OK neither passes the code on nor
        // dismisses the dialog.
        assertTrue(dialog.getDialog().isShowing());

        click(dialog, R.id.view_confirm_code_dialog_no_view);
        assertFalse(dialog.isAdded());
        // After Cancel the fragment is removed and holds no dialog.
        assertNull(dialog.getDialog());
    }
}
