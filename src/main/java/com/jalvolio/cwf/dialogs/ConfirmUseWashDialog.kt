package com.jalvolio.cwf.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.jalvolio.cwf.R

/**
 * Asks before one wash of a plan is used: confirming tells the listener, which gets the wash code.
 */
class ConfirmUseWashDialog : DialogFragment() {

    interface ConfirmUseWashListener {
        fun onConfirmWash()
    }

    /** Kept only in memory: after the system recreates the dialog, confirming just closes it. */
    private var mListener: ConfirmUseWashListener? = null

    fun setConfirmListener(listener: ConfirmUseWashListener): ConfirmUseWashDialog {
        mListener = listener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(R.string.text_wash_my_car)
            .setMessage(getString(R.string.text_confirm_use_wash, requireArguments().getString(NAME).orEmpty()))
            .setPositiveButton(R.string.text_redeem_btn_popup) { _, _ -> mListener?.onConfirmWash() }
            .setNegativeButton(R.string.text_cancel, null)
            .create()

    companion object {
        private const val NAME = "name"

        @JvmStatic
        fun newInstance(name: String): ConfirmUseWashDialog =
            ConfirmUseWashDialog().apply { arguments = Bundle().apply { putString(NAME, name) } }
    }
}
