/*
 * Gives typed, non-null handles to the two buttons, the message text and the two dividers in the
 * R.layout.view_delete_account_dialog tree, whose root is a ConstraintLayout. inflate builds the
 * tree and passes its root to bind, and bind can also be called on a tree built elsewhere. bind
 * looks up the five ids in a fixed order. It either builds the binding from all five views or
 * throws at the first one it cannot find, so a returned binding never holds a null field.
 */
package com.jalvolio.cwf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvolio.cwf.R;

public final class ViewDeleteAccountDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button deleteAccountDeclineBtn;

    @NonNull
    public final TextView deleteAccountMessage;

    @NonNull
    public final Button deleteAccountOkBtn;

    @NonNull
    public final View viewCodeDivider;

    @NonNull
    public final View viewCodeDivider2;

    /**
     * Private, so instances come only from bind after every lookup has succeeded.
     */
    private ViewDeleteAccountDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button deleteAccountDeclineBtn, @NonNull TextView deleteAccountMessage,
            @NonNull Button deleteAccountOkBtn, @NonNull View viewCodeDivider,
            @NonNull View viewCodeDivider2) {
        this.rootView = rootView;
        this.deleteAccountDeclineBtn = deleteAccountDeclineBtn;
        this.deleteAccountMessage = deleteAccountMessage;
        this.deleteAccountOkBtn = deleteAccountOkBtn;
        this.viewCodeDivider = viewCodeDivider;
        this.viewCodeDivider2 = viewCodeDivider2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewDeleteAccountDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root gets no layout params from a container and is attached
        // nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewDeleteAccountDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params. attachToRoot
        // stays false, because true would make inflate return the parent and bind would search
        // from the wrong view. If attachToParent is true, parent must not be null, or addView
        // throws.
        View root = inflater.inflate(R.layout.view_delete_account_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewDeleteAccountDialogBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its id.
        int id;
        // id is assigned only inside this block, and each break follows an assignment, so id is
        // definitely set when the code after the block reads it.
        missingId: {
            id = R.id.deleteAccountDeclineBtn;
            Button deleteAccountDeclineBtn = ViewBindings.findChildViewById(rootView, id);
            if (deleteAccountDeclineBtn == null) {
                break missingId;
            }

            id = R.id.deleteAccountMessage;
            TextView deleteAccountMessage = ViewBindings.findChildViewById(rootView, id);
            if (deleteAccountMessage == null) {
                break missingId;
            }

            id = R.id.deleteAccountOkBtn;
            Button deleteAccountOkBtn = ViewBindings.findChildViewById(rootView, id);
            if (deleteAccountOkBtn == null) {
                break missingId;
            }

            id = R.id.view_code_divider;
            View viewCodeDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewCodeDivider == null) {
                break missingId;
            }

            id = R.id.view_code_divider2;
            View viewCodeDivider2 = ViewBindings.findChildViewById(rootView, id);
            if (viewCodeDivider2 == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a ConstraintLayout,
            // and it runs only after all five children were found.
            return new ViewDeleteAccountDialogBinding((ConstraintLayout) rootView,
                    deleteAccountDeclineBtn, deleteAccountMessage, deleteAccountOkBtn,
                    viewCodeDivider, viewCodeDivider2);
        }
        // id holds the last id tried, giving a message such as "Missing required view with ID:
        // com.jalvolio.cwf:id/deleteAccountOkBtn".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
