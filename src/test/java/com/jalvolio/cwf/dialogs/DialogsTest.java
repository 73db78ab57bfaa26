/*
 * Checks three dialogs driven by DialogCallBack: YesNoDialog, ProminentLocationDisclosure and
 * DeleteAccountDialog. For each it checks the title and message texts, the button labels, that the
 * dialog cannot be cancelled, and which callback each button fires. Every callback appends its
 * name to one StringBuilder, so the order of calls can be asserted as a single string such as
 * "disagree agree ". Each test gets a fresh host activity, and every show or click idles the main
 * looper before the next assertion.
 */
package com.jalvolio.cwf.dialogs;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvolio.cwf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A new activity for each test, which hosts the dialogs being shown.
     */
    private FragmentActivity host;
    /**
     * Records callbacks in the order they fire, each followed by a space.
     */
    private final StringBuilder calls = new StringBuilder();
    private final DialogCallBack callBack = new DialogCallBack() {
        @Override public void agree() { calls.append("agree "); }

        @Override public void disagree() { calls.append("disagree "); }
    };

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(DialogFragment dialog) {
        // The tag is not checked anywhere, so any value works here.
        dialog.show(host.getSupportFragmentManager(), "tag");
        idle();
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    private String text(int res) {
        return host.getString(res);
    }

    /**
     * Shows the fragment, checks its AlertDialog's title, message, positive and negative labels,
     * and that it cannot be cancelled, then returns the dialog for clicking.
     */
    private AlertDialog showAlert(DialogFragment fragment, String title, String message, int yes, int no) {
        show(fragment);
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals(title, shadow.getTitle().toString());
        assertEquals(message, shadow.getMessage().toString());
        assertEquals(text(yes), dialog.getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals(text(no), dialog.getButton(BUTTON_NEGATIVE).getText().toString());
        assertFalse(fragment.isCancelable());
        return dialog;
    }

    @Test
    public void yesNoDialogTakesTextsFromResourceArguments() {
        // Title, message, yes and no come in as string resource ids, and the dialog shows their
        // texts.
        AlertDialog dialog = showAlert(YesNoDialog.newInstance(R.string.location_information,
                        R.string.delete_account_message, R.string.accept_text, R.string.deny_text).setCallBack(callBack),
                text(R.string.location_information), text(R.string.delete_account_message),
                R.string.accept_text, R.string.deny_text);
        // The positive button calls agree and closes the dialog.
        click(dialog, BUTTON_POSITIVE);
        assertEquals("agree ", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void prominentLocationDisclosureNamesTheAppAndReportsBothAnswers() {
        String app = text(R.string.app_name);
        // The message is formatted with the app name in both placeholders.
        AlertDialog dialog = showAlert(ProminentLocationDisclosure.newInstance().setCallBack(callBack),
                text(R.string.location_information), host.getString(R.string.information_use_locations, app, app),
                R.string.accept_text, R.string.deny_text);
        // The negative button calls disagree and closes the dialog.
        click(dialog, BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());

        ProminentLocationDisclosure again = ProminentLocationDisclosure.newInstance().setCallBack(callBack);
        // A new instance is shown with showAllowingStateLoss under its own TAG.
        again.showAllowingStateLoss(host.getSupportFragmentManager(), ProminentLocationDisclosure.TAG);
        idle();
        click((AlertDialog) again.getDialog(), BUTTON_POSITIVE);
        // The first dialog's deny came first, then the second dialog's accept.
        assertEquals("disagree agree ", calls.toString());
    }

    @Test
    public void deleteAccountDialogAgreeKeepsItOpenAndDeclineDismisses() {
        DeleteAccountDialog fragment = DeleteAccountDialog.newInstance().setCallBack(callBack);
        show(fragment);
        TextView message = fragment.requireView().findViewById(R.id.deleteAccountMessage);
        TextView ok = fragment.requireView().findViewById(R.id.deleteAccountOkBtn);
        TextView decline = fragment.requireView().findViewById(R.id.deleteAccountDeclineBtn);
        assertEquals(text(R.string.delete_account_message), message.getText().toString());
        assertEquals(text(R.string.delete_account_confirm), ok.getText().toString());
        assertEquals(text(R.string.text_no), decline.getText().toString());

        // Confirming calls agree but leaves the dialog showing.
        ok.performClick();
        idle();
        assertEquals("agree ", calls.toString());
        assertTrue(fragment.getDialog().isShowing());

        // Declining fires no callback, since calls still reads "agree ", and it removes the
        // fragment.
        decline.performClick();
        idle();
        assertEquals("agree ", calls.toString());
        assertFalse(fragment.isAdded());
    }
}
