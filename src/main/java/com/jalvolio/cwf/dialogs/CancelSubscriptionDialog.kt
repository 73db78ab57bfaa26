package com.jalvolio.cwf.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.jalvolio.cwf.R

/**
 * Asks what to do with a plan: cancel the subscription or contact the wash's support.
 */
class CancelSubscriptionDialog : DialogFragment() {

    interface CancelSubscriptionListener {
        fun onCancelSubscription()

        fun onContactSupport()
    }

    /** Kept only in memory: after the system recreates the dialog the buttons just dismiss it. */
    private var mListener: CancelSubscriptionListener? = null

    fun setSubscriptionListener(listener: CancelSubscriptionListener): CancelSubscriptionDialog {
        mListener = listener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(R.string.text_cancel_plan)
            .setMessage(R.string.text_cancel_plan_message)
            .setPositiveButton(R.string.text_cancel_subscription) { _, _ -> mListener?.onCancelSubscription() }
            .setNeutralButton(R.string.text_contact_support) { _, _ -> mListener?.onContactSupport() }
            .setNegativeButton(R.string.text_close, null)
            .create()

    companion object {
        const val TAG = "CancelSubscriptionDialog"

        fun newInstance(): CancelSubscriptionDialog = CancelSubscriptionDialog()
    }
}
