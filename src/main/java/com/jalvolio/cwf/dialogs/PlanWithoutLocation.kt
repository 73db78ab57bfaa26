package com.jalvolio.cwf.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import com.jalvolio.cwf.R

/**
 * Why a plan cannot be used now (location off, too far from the wash, all washes used): the text
 * comes in the arguments under "subscription behavior". A platform dialog fragment, shown with
 * the activity's fragmentManager.
 */
@Suppress("DEPRECATION")
class PlanWithoutLocation : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity)
            .setMessage(arguments?.getString(MESSAGE).orEmpty())
            .setPositiveButton(R.string.text_ok, null)
            .create()

    companion object {
        const val TAG = "PlanWithoutLocation"
        private const val MESSAGE = "subscription behavior"
    }
}
