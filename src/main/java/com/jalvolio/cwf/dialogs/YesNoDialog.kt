/*
 * Shows a two-button confirmation dialog that cannot be cancelled, with a title, message and
 * button labels read from an arguments Bundle. The newInstance factories fill that Bundle with
 * resource ids or literal strings. A caller builds an instance, attaches a DialogCallBack with
 * setCallBack, then adds it with showAllowingStateLoss. onCreateDialog then reads the Bundle and
 * routes the positive and negative clicks to agree and disagree.
 */
package com.jalvolio.cwf.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jalvolio.cwf.R
import kotlin.jvm.JvmStatic

/**
 * usage:
 *
    YesNoDialog.newInstance(getString(R.string.msg_server_not_connected))
    .setCallBack(new DialogCallBack() {
    @Override
    public void agree()
    {

    }

    @Override
    public void disagree()
    {

    }
    }).showAllowingStateLoss(getSupportFragmentManager(), YesNoDialog.TAG);
 *
 */
class YesNoDialog : DialogFragment() {

    /**
     * Held only in this field, not in the arguments Bundle, so each new instance needs setCallBack
     * again; while it is null a click just closes the dialog.
     */
    private var mCallback: DialogCallBack? = null

    /**
     * Returns this so the call chains between newInstance and showAllowingStateLoss.
     */
    fun setCallBack(callBack: DialogCallBack?): YesNoDialog {
        mCallback = callBack
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val args = arguments
        // Without arguments the builder gets no title, message or buttons.
        if (null != args) {
            if (args.containsKey(DIALOG_TITLE)) {
                builder.setTitle(requireContext().resources.getString(args.getInt(DIALOG_TITLE)))
            }
            if (args.containsKey(DIALOG_MESSAGE)) {
                builder.setMessage(requireContext().resources.getText(args.getInt(DIALOG_MESSAGE)))
            }

            // The string keys are read after the resource-id keys, so when both are present the
            // literal text replaces the resource text.
            if (args.containsKey(DIALOG_STRING_MESSAGE)) {
                builder.setMessage(args.getString(DIALOG_STRING_MESSAGE))
            }
            if (args.containsKey(DIALOG_STRING_TITLE)) {
                builder.setTitle(args.getString(DIALOG_STRING_TITLE))
            }

            // An absent label key falls back to the default ids; newInstance(message, yesText,
            // noText), for example, sets both labels but no title, so the dialog has none.
            val yesText = requireContext().resources.getString(args.getInt(DIALOG_YES_TEXT, R.string.text_yes))
            val noText = requireContext().resources.getString(args.getInt(DIALOG_NO_TEXT, R.string.text_no))

            builder.setPositiveButton(yesText) { _, _ -> mCallback?.agree() }
            builder.setNegativeButton(noText) { _, _ -> mCallback?.disagree() }
        }
        isCancelable = false // block dismissal by back press or tap outside
        return builder.create()
    }

    /**
     * Adds the fragment through its own transaction instead of show(); commitAllowingStateLoss
     * still commits after the host's state is saved, at the cost of that change being lost if the
     * state is restored.
     */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.setReorderingAllowed(true)
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    companion object {
        const val TAG = "YesNoDialog"
        /**
         * Keys ending in TITLE, MESSAGE or TEXT without STRING hold resource ids read with getInt;
         * the STRING keys hold literal text.
         */
        private const val DIALOG_TITLE = "dialog_title"
        private const val DIALOG_MESSAGE = "dialog_message"
        private const val DIALOG_STRING_MESSAGE = "dialog_string_message"
        private const val DIALOG_STRING_TITLE = "dialog_string_title"
        private const val DIALOG_YES_TEXT = "dialog_yes_text"
        private const val DIALOG_NO_TEXT = "dialog_no_text"

        @JvmStatic
        fun newInstance(message: Int): YesNoDialog {
            val args = Bundle()
            args.putInt(DIALOG_MESSAGE, message)
            val f = YesNoDialog()
            f.arguments = args
            return f
        }

        @JvmStatic
        fun newInstance(message: String?): YesNoDialog {
            val args = Bundle()
            args.putString(DIALOG_STRING_MESSAGE, message)
            val f = YesNoDialog()
            f.arguments = args
            return f
        }

        /**
         * Always writes both string keys, so a title is set even when only the message is given.
         */
        @JvmStatic
        fun newInstance(message: String = "", title: String = ""): YesNoDialog {
            val args = Bundle()
            args.putString(DIALOG_STRING_MESSAGE, message)
            args.putString(DIALOG_STRING_TITLE, title)
            val f = YesNoDialog()
            f.arguments = args
            return f
        }

        @JvmStatic
        fun newInstance(title: Int, message: Int): YesNoDialog {
            val args = Bundle()
            args.putInt(DIALOG_TITLE, title)
            args.putInt(DIALOG_MESSAGE, message)
            val f = YesNoDialog()
            f.arguments = args
            return f
        }

        @JvmStatic
        fun newInstance(message: Int, yesText: Int, noText: Int): YesNoDialog {
            val args = Bundle()
            args.putInt(DIALOG_MESSAGE, message)
            args.putInt(DIALOG_YES_TEXT, yesText)
            args.putInt(DIALOG_NO_TEXT, noText)
            val f = YesNoDialog()
            f.arguments = args
            return f
        }

        @JvmStatic
        fun newInstance(title: Int, message: Int, yesText: Int, noText: Int): YesNoDialog {
            val args = Bundle()
            args.putInt(DIALOG_TITLE, title)
            args.putInt(DIALOG_MESSAGE, message)
            args.putInt(DIALOG_YES_TEXT, yesText)
            args.putInt(DIALOG_NO_TEXT, noText)
            val f = YesNoDialog()
            f.arguments = args
            return f
        }
    }
}
