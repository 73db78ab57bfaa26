/*
 * Builds a non-cancelable AlertDialog that explains location use, with the app name filled into
 * both placeholders of the message. The positive and negative buttons are forwarded to a
 * DialogCallBack as agree or disagree. Callers create it with newInstance, attach the callback
 * with setCallBack, and show it either normally or through showAllowingStateLoss.
 */
package com.jalvolio.cwf.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jalvolio.cwf.R

class ProminentLocationDisclosure : DialogFragment() {

    private var mCallback: DialogCallBack? = null

    /**
     * Stores the listener and returns this instance for chaining; with null, both buttons just
     * close the dialog.
     */
    fun setCallBack(callBack: DialogCallBack?): ProminentLocationDisclosure {
        mCallback = callBack
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(activity)
            builder.setIcon(R.drawable.baseline_location_on_24)
            builder.setTitle(requireContext().resources.getString(R.string.location_information))
            builder.setMessage(
                requireContext().resources.getString(
                    R.string.information_use_locations,
                    requireContext().resources.getString(R.string.app_name),
                    requireContext().resources.getString(R.string.app_name)
                )
            )
            val accept = requireContext().resources.getString(R.string.accept_text)
            val deny = requireContext().resources.getString(R.string.deny_text)
            builder.setPositiveButton(
                accept
            ) { _, _ -> mCallback?.agree() }
            builder.setNegativeButton(
                deny
            ) { _, _ -> mCallback?.disagree() }
            // Back presses and outside touches cannot close it, so it closes only through one of
            // the two buttons.
            isCancelable = false
            return builder.create()
    }

    /**
     * Commits the add with commitAllowingStateLoss, so it does not throw when called after the
     * host saved its state, though the dialog may then be missing after a restore.
     */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.setReorderingAllowed(true)
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }
    companion object {
        const val TAG = "ProminentLocationDisclosure"

        @JvmStatic
        fun newInstance(): ProminentLocationDisclosure {
            return ProminentLocationDisclosure()
        }
    }
}
