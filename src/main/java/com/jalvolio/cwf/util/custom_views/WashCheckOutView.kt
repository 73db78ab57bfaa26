package com.jalvolio.cwf.util.custom_views

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.jalvolio.cwf.R
import com.jalvolio.cwf.databinding.ViewMonthlyPlanBinding
import com.jalvolio.cwf.enums.WashCheckOutType
import com.jalvolio.cwf.models.internal_models.PromoCodeApplyModel
import java.text.NumberFormat
import java.util.Currency

/**
 * Checkout sheet (view_monthly_plan) of a single wash or a monthly plan: the product and its
 * price, the total, the applied discount code, the card paid with, and the submit button. A plan
 * renews every month, so it is bought only once its terms are accepted; a single wash has no
 * terms. Only plans carry tax figures (a single wash's price is final) and no sale carries
 * fees, so the fees line stays hidden and the taxes line shows only when there are taxes.
 */
@SuppressLint("ViewConstructor")
class WashCheckOutView(context: Context, val checkOutType: WashCheckOutType) : FrameLayout(context) {

    private val binding = ViewMonthlyPlanBinding.inflate(LayoutInflater.from(context), this, true)

    /** The discount code applied to this checkout; null until one is applied. */
    var promoCode: String? = null
        private set

    init {
        binding.buyPackagePopUpTaxesContainer.visibility = View.GONE
        binding.buyPackagePopUpFeesContainer.visibility = View.GONE
        val subscription = checkOutType == WashCheckOutType.SUBSCRIPTION_CHECKOUT
        if (subscription) {
            binding.buyPackagePopUpConfirmPayment.isEnabled = false
            binding.buyPackagePopUpCheckbox.setOnCheckedChangeListener { _, checked ->
                binding.buyPackagePopUpConfirmPayment.isEnabled = checked
            }
        } else {
            binding.buyPackagePopUpCheckbox.visibility = View.GONE
            binding.buyPackagePopUpTermsCondText.visibility = View.GONE
        }
    }

    /**
     * A plan is titled with its name; a single wash lists its package under the buy title. The
     * price is shown in [currency] (the wash country's), else in the device's. [userCard] is the
     * mask of the stored card; without one the change-card link stays. [taxes] add to the total.
     */
    fun showProduct(name: String?, price: Double, currency: Currency?, userCard: String?, taxes: Double = 0.0) {
        if (checkOutType == WashCheckOutType.SUBSCRIPTION_CHECKOUT) {
            binding.monthlyPathPopUpMonthText.text = name
        } else {
            binding.monthlyPathPopUpMonthText.setText(R.string.text_buy_package_btn)
            binding.buyPackagePopUpCarWashText.text = name
        }
        val format = NumberFormat.getCurrencyInstance()
        currency?.let { format.currency = it }
        binding.buyPackagePopUpCarWashPrice.text = format.format(price)
        if (taxes > 0) {
            binding.buyPackagePopUpTaxesContainer.visibility = View.VISIBLE
            binding.buyPackagePopUpTaxesPrice.text = format.format(taxes)
        }
        binding.buyPackagePopUpTotalPrice.text = format.format(price + taxes)
        if (!userCard.isNullOrEmpty()) {
            binding.buyPackagePopUpChangeCreditCard.text = userCard
        }
    }

    fun setOnCheckOutClickListeners(submit: () -> Unit, discount: () -> Unit, changeCard: () -> Unit, cancel: () -> Unit) {
        binding.buyPackagePopUpConfirmPayment.setOnClickListener { submit() }
        binding.buyPackagePopUpFeesAddDiscount.setOnClickListener { discount() }
        binding.buyPackagePopUpChangeCreditCard.setOnClickListener { changeCard() }
        binding.buyPackagePopUpCancel.setOnClickListener { cancel() }
    }

    fun cardMask(): TextView? = binding.buyPackagePopUpChangeCreditCard

    /** The card was removed: nothing to show or change. */
    fun cardMaskGone() {
        binding.buyPackagePopUpChangeCreditCard.visibility = View.GONE
    }

    fun submitButton(): MainButton? = binding.buyPackagePopUpConfirmPayment

    /**
     * The code (the model's title) is sent with the purchase; the discount line shows what it
     * gives. The server applies it, so the total is not changed here.
     */
    fun applyDiscount(model: PromoCodeApplyModel) {
        promoCode = model.title
        binding.buyPackagePopUpDiscountContainer.visibility = View.VISIBLE
        binding.buyPackagePopUpDiscountPrice.text = model.description
        binding.buyPackagePopUpPromocodeText.text = model.title
        binding.buyPackagePopUpPromocodeText.visibility = View.VISIBLE
    }

    /** Drops the applied code: nothing is sent with the purchase and the discount line hides. */
    fun removeDiscount() {
        promoCode = null
        binding.buyPackagePopUpDiscountContainer.visibility = View.GONE
        binding.buyPackagePopUpPromocodeText.visibility = View.GONE
    }
}
