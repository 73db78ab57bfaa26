/*
 * Shows a delete-account confirmation dialog. The OK button reports agreement through the
 * DialogCallBack passed to setCallBack, and the decline button only closes the dialog. setCallBack
 * returns the dialog, so it can be chained after newInstance.
 */
package com.jalvolio.cwf.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.jalvolio.cwf.databinding.ViewDeleteAccountDialogBinding

class DeleteAccountDialog : DialogFragment() {

    private lateinit var binding: ViewDeleteAccountDialogBinding
    private var mCallback: DialogCallBack? = null

    /**
     * Stores the listener and returns this instance for chaining; with null, OK clicks have no
     * effect.
     */
    fun setCallBack(callBack: DialogCallBack?): DeleteAccountDialog {
        mCallback = callBack
        return this
    }

    companion object {
        const val TAG = "DeleteAccountDialog"

        @JvmStatic
        fun newInstance(): DeleteAccountDialog {
            return DeleteAccountDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ViewDeleteAccountDialogBinding.inflate(layoutInflater)
        // The transparent window background lets the inflated layout's own shape show in place of
        // the default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The title feature is requested before the returned view becomes the window content,
        // because window features must be set before that.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        isCancelable = true
        binding.apply {
            deleteAccountOkBtn.setOnClickListener {
                // This click does not dismiss the dialog, so it stays open until something else
                // closes it.
                mCallback?.agree()
            }
            deleteAccountDeclineBtn.setOnClickListener {
                dismiss()
            }
        }

        return binding.root
    }
}
