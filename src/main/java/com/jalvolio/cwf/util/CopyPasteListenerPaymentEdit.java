package com.jalvolio.cwf.util;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import javax.inject.Inject;

/**
 * Keeps card data out of the clipboard: the payment fields get no cut/copy/paste menu.
 */
public class CopyPasteListenerPaymentEdit implements ActionMode.Callback {

    @Inject
    public CopyPasteListenerPaymentEdit() {
    }

    public void disableCopyPaste(EditText editText) {
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        editText.setCustomSelectionActionModeCallback(this);
        editText.setCustomInsertionActionModeCallback(this);
    }

    /**
     * Returning false cancels the action mode, so the menu never opens.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
