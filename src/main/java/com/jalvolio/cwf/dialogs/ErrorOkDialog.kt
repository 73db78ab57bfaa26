package com.jalvolio.cwf.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.jalvolio.cwf.R

/**
 * An error message with one OK button, which calls agree(). It cannot be cancelled, so the
 * caller always hears that the message was read.
 */
class ErrorOkDialog : DialogFragment() {

    /** Kept only in memory: after the system recreates the dialog, OK just closes it. */
    private var mCallback: DialogCallBack? = null

    fun setCallBack(callBack: DialogCallBack?): ErrorOkDialog {
        mCallback = callBack
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(activity)
            .setMessage(requireArguments().getString(MESSAGE))
            .setPositiveButton(R.string.text_ok) { _, _ -> mCallback?.agree() }
            .create()
    }

    companion object {
        private const val MESSAGE = "message"

        @JvmStatic
        fun newInstance(message: String): ErrorOkDialog =
            ErrorOkDialog().apply { arguments = Bundle().apply { putString(MESSAGE, message) } }
    }
}
