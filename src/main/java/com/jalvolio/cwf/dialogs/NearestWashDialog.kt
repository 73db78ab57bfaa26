/*
 * newInstance packs the location, its display type, three index-matched code lists and an optional
 * plan name into the arguments, and onViewCreated rebuilds the screen from them. onAttach picks
 * the listeners off the host context, so they are in place before any button is wired. Every
 * action button calls its listener and then dismisses. The close button only dismisses.
 */
package com.jalvolio.cwf.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.jalvolio.cwf.R
import com.jalvolio.cwf.enums.LocationDisplayEnum

/**
 * Offers the wash nearest to the user with what the user can use there: a button per unused
 * code, and the plan when the user has one there; or opens that wash's details. The choice goes
 * to the host activity, which implements the listeners it wants to hear from.
 */
class NearestWashDialog : DialogFragment() {

    interface UseCodeListener {
        fun useCode(washCode: String, pinpadType: LocationDisplayEnum, transactionId: String, productName: String)
    }

    interface OpenWashDetailListener {
        fun openWashDetail(locationId: String)
    }

    interface UseSubscriptionListener {
        fun useSubscriptionCode()
    }

    private var mUseCodeListener: UseCodeListener? = null
    private var mOpenWashDetailListener: OpenWashDetailListener? = null
    private var mUseSubscriptionListener: UseSubscriptionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The `as?` cast gives null when the host does not implement this listener, so that button
        // then only dismisses. Each of the three listeners is resolved on its own.
        mUseCodeListener = context as? UseCodeListener
        mOpenWashDetailListener = context as? OpenWashDetailListener
        mUseSubscriptionListener = context as? UseSubscriptionListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme and only removes the title. The style has to be
        // set before the dialog is created, which is why it is set in onCreate.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.view_nearest_wash_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val locationId = args.getString(LOCATION_ID).orEmpty()
        // newInstance stores the enum's name, so valueOf turns it back into the constant. When the
        // argument is missing, the code is shown as DIGITS.
        val pinPad = LocationDisplayEnum.valueOf(args.getString(PIN_PAD) ?: LocationDisplayEnum.DIGITS.name)
        view.findViewById<TextView>(R.id.view_nearest_wash_dialog_name).text = args.getString(NAME)
        view.findViewById<TextView>(R.id.view_nearest_wash_dialog_address).text = args.getString(ADDRESS)

        // A missing list reads as empty, which leaves the codes container without buttons.
        val codes = args.getStringArrayList(CODES).orEmpty()
        val transactionIds = args.getStringArrayList(TRANSACTION_IDS).orEmpty()
        val productNames = args.getStringArrayList(PRODUCT_NAMES).orEmpty()
        val codesContainer = view.findViewById<LinearLayout>(R.id.view_nearest_wash_dialog_codes)
        // transactionIds and productNames are read at the same index as the code, so they must
        // have at least as many entries as codes. For example, with codes ["A1","B2"] and
        // productNames ["Basic","Deluxe"], the second button shows "Deluxe" and "B2" and sends
        // "B2" with transactionIds[1].
        codes.forEachIndexed { i, code ->
            val button = layoutInflater.inflate(R.layout.view_nearest_wash_code, codesContainer, false) as Button
            button.text = getString(R.string.text_nearest_wash_use_code, productNames[i], code)
            button.setOnClickListener {
                // Every code shares the one pinPad of the location. The listener runs before
                // dismiss, while the dialog is still attached.
                mUseCodeListener?.useCode(code, pinPad, transactionIds[i], productNames[i])
                dismiss()
            }
            codesContainer.addView(button)
        }

        val plan = view.findViewById<Button>(R.id.view_nearest_wash_dialog_plan_btn)
        val planName = args.getString(PLAN_NAME)
        // bundleOf stores a null planName as a null value, which getString returns as null, and
        // the plan button is hidden. An empty name still shows the button.
        if (planName == null) {
            plan.visibility = View.GONE
        } else {
            plan.text = getString(R.string.text_nearest_wash_use_plan, planName)
            plan.setOnClickListener {
                mUseSubscriptionListener?.useSubscriptionCode()
                dismiss()
            }
        }

        view.findViewById<View>(R.id.view_nearest_wash_dialog_details_btn).setOnClickListener {
            // locationId is "" when the argument is missing.
            mOpenWashDetailListener?.openWashDetail(locationId)
            dismiss()
        }
        view.findViewById<View>(R.id.view_nearest_wash_dialog_close_btn).setOnClickListener { dismiss() }
    }

    companion object {
        const val TAG = "NearestWashDialog"

        /**
         * These keys are shared by newInstance and onViewCreated, so both sides must use the same
         * key for a value to be read back.
         */
        private const val LOCATION_ID = "location id"
        private const val NAME = "name"
        private const val ADDRESS = "address"
        private const val PIN_PAD = "pin pad"
        private const val CODES = "codes"
        private const val TRANSACTION_IDS = "transaction ids"
        private const val PRODUCT_NAMES = "product names"
        private const val PLAN_NAME = "plan name"

        /**
         * [codes], [transactionIds] and [productNames] go together by index; [planName] is null
         * when the user has no plan at this wash.
         */
        @JvmStatic
        fun newInstance(
            locationId: String,
            name: String,
            address: String,
            pinPad: LocationDisplayEnum,
            codes: ArrayList<String>,
            transactionIds: ArrayList<String>,
            productNames: ArrayList<String>,
            planName: String?
        ): NearestWashDialog = NearestWashDialog().apply {
            arguments = bundleOf(
                LOCATION_ID to locationId,
                NAME to name,
                ADDRESS to address,
                PIN_PAD to pinPad.name,
                CODES to codes,
                TRANSACTION_IDS to transactionIds,
                PRODUCT_NAMES to productNames,
                PLAN_NAME to planName
            )
        }
    }
}
