/*
 * Shows a promo-code dialog whose screen is picked by the type in a parcelable model passed
 * through the fragment arguments, and reports the user's choice to the check, apply or remove
 * listener the host has set. newInstance stores the model, onCreate reads it back, onCreateView
 * inflates the binding and onViewCreated fills the views and wires the buttons for that type. The
 * OK button's enabled state follows the input view's state stream through checkState. The host
 * feeds that stream through promoCodeNewState and shows request progress through setButtonState.
 * The state subscription lives from onViewCreated until onDestroyView.
 */
package com.jalvolio.cwf.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.jalvolio.cwf.R
import com.jalvolio.cwf.databinding.ViewPromoCodeApplyingDialogBinding
import com.jalvolio.cwf.enums.PromoCodeApplyDialogType
import com.jalvolio.cwf.models.internal_models.ButtonStateEnum
import com.jalvolio.cwf.models.internal_models.PromoCodeApplyModel
import com.jalvolio.cwf.util.StringCreator
import com.jalvolio.cwf.util.custom_views.PromoCodeInput
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class PromoCodeApplyDialog : AppCompatDialogFragment() {

    companion object {
        const val TAG = "PromoCode Apply Dialog"
        /**
         * Key under which newInstance stores the model and onCreate reads it back, so both must
         * use this same constant.
         */
        const val PROMO_CODE_MODEL = "Promo code model"

        @JvmStatic
        fun newInstance(model: PromoCodeApplyModel): PromoCodeApplyDialog {
            return PromoCodeApplyDialog()
                .apply {
                    // bundleOf stores the model as a Parcelable, so it comes back from arguments
                    // when the fragment is recreated; a model type bundleOf cannot store makes it
                    // throw.
                    arguments = bundleOf(PROMO_CODE_MODEL to model)
                }
        }
    }

    /**
     * Set in onCreateView; setButtonState and promoCodeNewState use it, so calling either before
     * the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ViewPromoCodeApplyingDialogBinding
    /**
     * Stays null when arguments are missing or lack the key; onViewCreated then skips all per-type
     * setup and only subscribes to the input state.
     */
    private var dialogModel: PromoCodeApplyModel? = null
    /**
     * Holds only the input-state subscription made at the end of onViewCreated.
     */
    private var disposable: Disposable? = null
    /**
     * Listeners are plain fields, not saved in arguments, so a recreated fragment has none until
     * they are set again; each call goes through ?., so a click with no listener does nothing.
     */
    private var checkPromoCodeListener: CheckPromoCodeListener? = null
    private var applyPromoCodeListener: ApplyPromoCodeListener? = null
    private var removePromoCodeListener: RemovePromoCodeListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also { bundle ->
            dialogModel = bundle.getParcelable(PROMO_CODE_MODEL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Window settings are made here, before the view is returned, because requestFeature must
        // run before the window's content is added; the transparent background lets the layout's
        // own shape show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        isCancelable = true
        // attachToParent is false because the fragment returns the root and the framework attaches
        // it.
        binding = ViewPromoCodeApplyingDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialogModel?.also { model ->
            model.type?.also {
                // PERCENT and DOLLAR differ only in the icon: both show the model's title and
                // description, OK calls applyPromoCode and No dismisses.
                when (it) {
                    PromoCodeApplyDialogType.PERCENT -> {
                        binding.promoCodeApplyImageDF.setImageResource(R.drawable.ic_percent_big)
                        binding.promoCodeApplyTitleDF.text = model.title
                        binding.promoCodeApplyDescriptionDF.text = model.description
                        binding.promoCodeApplyOkButtonDF.text =
                            getString(R.string.apply_discount_text)
                        binding.promoCodeApplyOkButtonDF.setOnClickListener {
                            applyPromoCodeListener?.applyPromoCode()
                        }
                        binding.promoCodeApplyNoButtonDF.setOnClickListener {
                            this@PromoCodeApplyDialog.dismiss()
                        }
                    }
                    PromoCodeApplyDialogType.DOLLAR -> {
                        binding.promoCodeApplyImageDF.setImageResource(R.drawable.ic_dollar_big)
                        binding.promoCodeApplyTitleDF.text = model.title
                        binding.promoCodeApplyDescriptionDF.text = model.description
                        binding.promoCodeApplyOkButtonDF.text =
                            getString(R.string.apply_discount_text)
                        binding.promoCodeApplyOkButtonDF.setOnClickListener {
                            applyPromoCodeListener?.applyPromoCode()
                        }
                        binding.promoCodeApplyNoButtonDF.setOnClickListener {
                            this@PromoCodeApplyDialog.dismiss()
                        }
                    }

                    // Plain code entry: the user types a code and OK sends it to
                    // checkPromoCodeListener.
                    PromoCodeApplyDialogType.CODE_INPUT -> {
                        binding.promoCodeApplyImageDF.setImageResource(R.drawable.ic_gift_big)
                        binding.promoCodeApplyTitleDF.text = getString(R.string.discount_code_text)
                        binding.promoCodeView.visibility = View.VISIBLE
                        binding.promoCodeApplyOkButtonDF.text =
                            getString(R.string.submit_payment_activity_action)

                        // This stream emits the current text on subscribe, since it is the kind
                        // that offers skipInitialValue below, so the empty field disables OK at
                        // once; typing "A" enables it and clearing it disables it again.
                        // checkState also sets isEnabled, so whichever source emits last wins.
                        binding.promoCodeApplyPromoInputContainerDF
                            .textChanges
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                binding.promoCodeApplyOkButtonDF.isEnabled = it.isNotEmpty()

                            }
                        binding.promoCodeApplyOkButtonDF.setOnClickListener {
                            // The check result is not handled here; the button and input change
                            // only when the host calls promoCodeNewState or setButtonState.
                            checkPromoCodeListener?.checkPromoCode(binding.promoCodeApplyPromoInputContainerDF.promoCode)
                        }
                        binding.promoCodeApplyNoButtonDF.setOnClickListener {
                            // Inside these also and subscribe lambdas the value is passed as a
                            // parameter, not a receiver, so this still refers to the fragment.
                            this.dismiss()
                        }
                    }

                    // Starts in keep-or-remove mode: the current code is prefilled and marked
                    // VALID, OK just dismisses and keeps it, and the red No button calls
                    // removePromoCode.
                    PromoCodeApplyDialogType.CHANGE_DISCOUNT -> {
                        binding.promoCodeApplyNoButtonDF.text =
                            getString(R.string.remove_code_text)
                        binding.promoCodeApplyImageDF.setImageResource(R.drawable.ic_gift_big)
                        binding.promoCodeApplyOkButtonDF.text =
                            getString(R.string.apply_discount_text)
                        binding.promoCodeApplyTitleDF.text = getString(R.string.discount_code_text)
                        binding.promoCodeApplyDescriptionDF.text =
                            getString(R.string.enter_discount_text)
                        binding.promoCodeView.visibility = View.VISIBLE
                        val input =
                            binding.promoCodeApplyPromoInputContainerDF.findViewById<EditText>(R.id.promoInput)
                        // The text is set before the subscription below, so the prefilled code is
                        // the value skipInitialValue drops.
                        input.setText(model.promoCode)
                        // VALID is one of the states checkState maps to an enabled OK button.
                        binding.promoCodeApplyPromoInputContainerDF.setCurrentState(
                            PromoCodeInput.PromoCodeState.VALID
                        )
                        context?.also {
                            binding.promoCodeApplyNoButtonDF.setTextColor(
                                ContextCompat.getColor(
                                    it,
                                    R.color.colorError
                                )
                            )
                        }
                        binding.promoCodeApplyOkButtonDF.setOnClickListener {
                            this@PromoCodeApplyDialog.dismiss()
                        }
                        binding.promoCodeApplyNoButtonDF.setOnClickListener {
                            removePromoCodeListener?.removePromoCode()
                        }
                        // Runs before the textChanges subscription below; its counterpart
                        // textChangesSubscribe is called again inside the edit handler.
                        binding.promoCodeApplyPromoInputContainerDF.textChangesUnsubscribe()
                        // skipInitialValue drops the value emitted on subscribe, so the code
                        // prefilled above does not count as an edit. The first real edit
                        // switches the dialog from "keep or remove the current code" to the
                        // check-a-new-code flow. Later edits reapply the same settings, and each
                        // one resets the state to INITIAL, which re-enables OK through checkState.
                        binding.promoCodeApplyPromoInputContainerDF.textChanges
                            .skipInitialValue()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                binding.promoCodeApplyPromoInputContainerDF.setCurrentState(
                                    PromoCodeInput.PromoCodeState.INITIAL
                                )
                                binding.promoCodeApplyNoButtonDF.setText(R.string.text_cancel)
                                binding.promoCodeApplyPromoInputContainerDF.textChangesSubscribe()
                                context?.also {
                                    binding.promoCodeApplyNoButtonDF.setTextColor(
                                        ContextCompat.getColor(
                                            it,
                                            R.color.colorMainText
                                        )
                                    )
                                }
                                // After the first edit OK reads as submit and sends the typed code
                                // for checking, the same as in CODE_INPUT.
                                binding.promoCodeApplyOkButtonDF.text =
                                    getString(R.string.submit_payment_activity_action)
                                binding.promoCodeApplyNoButtonDF.setOnClickListener {
                                    this.dismiss()
                                }
                                binding.promoCodeApplyOkButtonDF.setOnClickListener {
                                    checkPromoCodeListener?.checkPromoCode(binding.promoCodeApplyPromoInputContainerDF.promoCode)
                                }
                            }
                    }

                    // Info screen about a discount that lasts a fixed number of orders; OK accepts
                    // through applyPromoCode.
                    PromoCodeApplyDialogType.FIXED_TERM_INFO -> {
                        binding.promoCodeApplyImageDF.setImageResource(R.drawable.ic_info_big)
                        binding.promoCodeApplyTitleDF.text =
                            getString(R.string.fixed_term_discount_title_text)
                        // persistence is both the quantity that picks the plural form and the
                        // argument formatted into it; with persistence 3, quantity 3 selects the
                        // form and 3 is filled in.
                        val orderCount = resources.getQuantityString(
                            R.plurals.fix_term,
                            model.persistence,
                            model.persistence
                        )
                        // The order-count phrase is placed into fixed_term_text, and the same
                        // phrase is passed to StringCreator.setBoldText to mark its span within
                        // the full text.
                        val fullText =
                            String.format(getString(R.string.fixed_term_text), orderCount)

                        // A SpannableString is used because a plain String cannot hold spans.
                        val spanString = SpannableString(fullText)
                        StringCreator.setBoldText(spanString, fullText, orderCount)
                        binding.promoCodeApplyDescriptionDF.text = spanString
                        binding.promoCodeApplyNoButtonDF.setOnClickListener {
                            this@PromoCodeApplyDialog.dismiss()
                        }
                        binding.promoCodeApplyOkButtonDF.text =
                            getString(R.string.accept_text)
                        binding.promoCodeApplyOkButtonDF.setOnClickListener {
                            applyPromoCodeListener?.applyPromoCode()
                        }
                    }
                }
            }
        }
        // Subscribed for every type, even with no model, and without observeOn, so checkState runs
        // on whichever thread emits. An error is only printed and ends the subscription, after
        // which OK no longer follows the state.
        disposable = binding.promoCodeApplyPromoInputContainerDF.getPromoCodeState()
            .subscribe(this::checkState, Throwable::printStackTrace)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes only the state subscription stored in disposable.
        disposable?.dispose()
    }

    /**
     * VALID and INITIAL enable OK; NOT_APPLICABLE, INVALID and NOT_APPLICABLE_FOR_PURCHASE disable
     * it; any other state leaves the button as it is.
     */
    private fun checkState(state: PromoCodeInput.PromoCodeState) {
        when (state) {
            PromoCodeInput.PromoCodeState.NOT_APPLICABLE -> binding.promoCodeApplyOkButtonDF.isEnabled =
                false
            PromoCodeInput.PromoCodeState.INVALID -> binding.promoCodeApplyOkButtonDF.isEnabled =
                false
            PromoCodeInput.PromoCodeState.VALID -> binding.promoCodeApplyOkButtonDF.isEnabled = true
            PromoCodeInput.PromoCodeState.INITIAL -> binding.promoCodeApplyOkButtonDF.isEnabled =
                true
            PromoCodeInput.PromoCodeState.NOT_APPLICABLE_FOR_PURCHASE -> binding.promoCodeApplyOkButtonDF.isEnabled =
                false
            else -> {
            }
        }
    }

    /**
     * During STATE_PROGRESS the No button is hidden so it cannot be pressed, and any other state
     * shows it again; the OK button gets the state through its own setButtonState.
     */
    fun setButtonState(state: ButtonStateEnum) {
        when (state == ButtonStateEnum.STATE_PROGRESS) {
            true -> binding.promoCodeApplyNoButtonDF.visibility = View.GONE
            false -> binding.promoCodeApplyNoButtonDF.visibility = View.VISIBLE
        }
        binding.promoCodeApplyOkButtonDF.setButtonState(state)
    }

    /**
     * Each setter returns this so calls can be chained, for example
     * newInstance(model).setCheckPromoCodeListener(a).setApplyPromoCodeListener(b).
     */
    fun setCheckPromoCodeListener(listener: CheckPromoCodeListener): PromoCodeApplyDialog =
        this@PromoCodeApplyDialog.apply {
            checkPromoCodeListener = listener
        }

    fun setApplyPromoCodeListener(listener: ApplyPromoCodeListener): PromoCodeApplyDialog =
        this@PromoCodeApplyDialog.apply {
            applyPromoCodeListener = listener
        }

    fun setRemovePromoCodeListener(listener: RemovePromoCodeListener): PromoCodeApplyDialog =
        this@PromoCodeApplyDialog.apply {
            removePromoCodeListener = listener
        }

    /**
     * Forwards a state, such as a check result, to the input view, whose state stream then reaches
     * checkState.
     */
    fun promoCodeNewState(state: PromoCodeInput.PromoCodeState) {
        binding.promoCodeApplyPromoInputContainerDF.setCurrentState(state)
    }

    /**
     * Called from CODE_INPUT and from CHANGE_DISCOUNT after the first edit, with the code
     * currently in the input.
     */
    interface CheckPromoCodeListener {
        fun checkPromoCode(promoCode: String)
    }

    /**
     * Called by OK in PERCENT, DOLLAR and FIXED_TERM_INFO.
     */
    interface ApplyPromoCodeListener {
        fun applyPromoCode()
    }

    /**
     * Called only by the No button in CHANGE_DISCOUNT before any edit.
     */
    interface RemovePromoCodeListener {
        fun removePromoCode()
    }
}
