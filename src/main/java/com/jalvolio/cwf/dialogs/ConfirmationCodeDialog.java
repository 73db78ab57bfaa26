/*
 * Shows a title-less, cancelable dialog asking the user to confirm a code and reports the
 * confirmation to the hosting context. newInstance stores the code in the arguments bundle and
 * onCreateView reads it back into mCode. onAttach picks up the listener when the context
 * implements ConfirmPressListener. The OK click passes mCode to that listener and dismisses; the
 * cancel view only dismisses.
 */
package com.jalvolio.cwf.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvolio.cwf.R;

public class ConfirmationCodeDialog extends DialogFragment {

    public static final String TAG = "ConfirmationCodeDialog";
    /**
     * Bundle key for the code; because it lives in the fragment arguments, the code is restored
     * when the fragment is recreated.
     */
    private static final String DIALOG_CODE = "dialog code";

    /**
     * Set only in onAttach and only when the context implements the interface; otherwise it stays
     * null.
     */
    private ConfirmPressListener mListener;
    /**
     * Stays null when the dialog was made by the no-argument newInstance or the key is absent.
     */
    private String mCode;

    /**
     * @param code The code handed to the listener when the dialog is confirmed.
     * @return An instance ready for display
     */
    public static ConfirmationCodeDialog newInstance(String code) {
        Bundle args = new Bundle();
        args.putString(DIALOG_CODE, code);
        ConfirmationCodeDialog fragment = new ConfirmationCodeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No arguments are set, so mCode stays null and the listener receives null on confirm.
     */
    public static ConfirmationCodeDialog newInstance() {
        return new ConfirmationCodeDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_confirm_code_dialog, container, false);
        // Wires the OnClick methods below to views in the inflated layout before the view is
        // returned.
        ButterKnife.bind(this, view);
        // A transparent window, so only the inflated layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Removes the dialog's title bar so only the inflated layout is shown.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        // Both checks are needed: getArguments is null for the no-argument factory, and an absent
        // key leaves mCode null.
        if (getArguments() != null && getArguments().containsKey(DIALOG_CODE)) {
            mCode = getArguments().getString(DIALOG_CODE);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ConfirmPressListener) {
            mListener = (ConfirmPressListener) context;
        }
    }

    @OnClick(R.id.view_confirm_code_dialog_ok_btn)
    void onConfirmClick() {
        // When no listener was attached, the click does nothing at all, not even dismiss, and the
        // dialog stays open.
        if (mListener != null) {
            mListener.onConfirmCodeDialog(mCode);
            dismiss();
        }
    }

    @OnClick(R.id.view_confirm_code_dialog_no_view)
    void onCancelClick() {
        dismiss();
    }

    /**
     * interface for communicating with  parent
     */
    public interface ConfirmPressListener {
        /**
         * Receives the code given to newInstance, or null if none was given.
         */
        void onConfirmCodeDialog(String code);
    }
}
