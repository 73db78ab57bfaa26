/*
 * Shows a layout-based dialog in place of an AlertDialog: onCreateView inflates the binding,
 * strips the window's frame and title, fills in the purchase-in-progress text and dismisses when
 * the confirm view is tapped.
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
import com.jalvolio.cwf.R
import com.jalvolio.cwf.databinding.ViewInfoProgressTaskBinding

/**
 * Tells the user that a purchase is still running, when they try to leave during it; OK closes it.
 */
class InfoProgressTaskDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ViewInfoProgressTaskBinding.inflate(inflater, container, false)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog's window already exists here, and requestFeature has to run before the dialog
        // is given its content.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding.viewConfirmCodeDialogDescription.setText(R.string.text_purchase_in_progress)
        binding.viewConfirm.setOnClickListener { dismiss() }
        return binding.root
    }

    companion object {
        @JvmStatic
        fun getInstance(): InfoProgressTaskDialog = InfoProgressTaskDialog()
    }
}
