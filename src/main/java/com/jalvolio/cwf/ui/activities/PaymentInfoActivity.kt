package com.jalvolio.cwf.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.jalvolio.cwf.R
import com.jalvolio.cwf.models.internal_models.ButtonStateEnum
import com.jalvolio.cwf.models.network_models.CreditCardInfo
import com.jalvolio.cwf.ui.presenters.PaymentInfoPresenter
import com.jalvolio.cwf.ui.presenters.views.PaymentInfoView
import com.jalvolio.cwf.util.App
import com.jalvolio.cwf.util.CopyPasteListenerPaymentEdit
import com.jalvolio.cwf.util.custom_views.MainButton
import javax.inject.Inject

/**
 * Card entry: the form fills the shared CreditCardInfo and submit hands it to the presenter. The
 * card status extra picks what happens after the card is stored (PaymentInfoPresenter). The
 * caller gets RESULT_OK when a card was stored, with its mask under [EXTRA_PUT_CARD] when the
 * status asks for the card to be handed back.
 */
class PaymentInfoActivity : AppCompatActivity(), PaymentInfoView {

    companion object {
        const val EXTRA_CARD_STATUS = "EXTRA_SHOW_TUTORIALS_PAYMENT_INFO"
        const val EXTRA_PUT_CARD = "intent_put_card"

        /**
         * [flag] is the card status and the request code of the result, except that a card added
         * to buy a plan (1003) comes back as 1010: the wash detail screen then subscribes again.
         */
        fun startWithResult(activity: Activity, flag: Int) {
            val intent = Intent(activity, PaymentInfoActivity::class.java)
            intent.putExtra(EXTRA_CARD_STATUS, flag)
            activity.startActivityForResult(intent, if (flag == 1003) 1010 else flag)
        }
    }

    @Inject
    lateinit var mCreditCardInfo: CreditCardInfo

    @Inject
    lateinit var mEditDisabler: CopyPasteListenerPaymentEdit

    private lateinit var mPresenter: PaymentInfoPresenter
    private lateinit var mCardNumber: EditText
    private lateinit var mExpMonth: EditText
    private lateinit var mExpYear: EditText
    private lateinit var mCvv: EditText
    private lateinit var mZip: EditText
    private lateinit var mMessage: TextView
    private lateinit var mSubmit: MainButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.getApp().applicationComponent.inject(this)
        setContentView(R.layout.activity_payment_info)
        mCardNumber = findViewById(R.id.payment_info_card_number)
        mExpMonth = findViewById(R.id.payment_info_exp_month)
        mExpYear = findViewById(R.id.payment_info_exp_year)
        mCvv = findViewById(R.id.payment_info_cvv)
        mZip = findViewById(R.id.payment_info_zip)
        mMessage = findViewById(R.id.payment_info_message)
        mSubmit = findViewById(R.id.payment_info_submit)
        mEditDisabler.disableCopyPaste(mCardNumber)
        mEditDisabler.disableCopyPaste(mCvv)

        mPresenter = PaymentInfoPresenter()
        mPresenter.bindView(this)
        mPresenter.setCardStatus(intent.getIntExtra(EXTRA_CARD_STATUS, 0))
        mSubmit.setOnClickListener {
            mMessage.visibility = View.GONE
            mCreditCardInfo.cardNumber = mCardNumber.text.toString().trim()
            mCreditCardInfo.expMonth = mExpMonth.text.toString().trim()
            mCreditCardInfo.expYear = mExpYear.text.toString().trim()
            mCreditCardInfo.cvv = mCvv.text.toString().trim()
            mCreditCardInfo.zipCode = mZip.text.toString().trim()
            mPresenter.onSubmitClick()
        }
    }

    override fun onDestroy() {
        mPresenter.onDestroy()
        mPresenter.unbindView()
        super.onDestroy()
    }

    override fun setButtonState(state: ButtonStateEnum) {
        mSubmit.setButtonState(state)
    }

    override fun showSuccessCardUpdateMessage() {
        showMessage(getString(R.string.text_card_was_updated), false)
    }

    // The next three come from the presenter's timer thread.

    override fun openWashActivity() {
        runOnUiThread { finishWithCard(null) }
    }

    override fun updateCardInfo(maskNumber: String) {
        runOnUiThread { finishWithCard(maskNumber) }
    }

    /** No tutorial screen exists in this program: the caller's screen comes next. */
    override fun openTutorialActivity() {
        runOnUiThread { finishWithCard(null) }
    }

    /** [flag] marks an error message. */
    override fun showPopUp(message: String, flag: Boolean) {
        showMessage(message, flag)
    }

    override fun showError() {
        showMessage(getString(R.string.text_not_parse_error), true)
    }

    private fun showMessage(message: String, isError: Boolean) {
        mMessage.text = message
        mMessage.setTextColor(ContextCompat.getColor(this,
                if (isError) R.color.colorError else R.color.colorMainText))
        mMessage.visibility = View.VISIBLE
    }

    private fun finishWithCard(maskNumber: String?) {
        val data = Intent()
        maskNumber?.let { data.putExtra(EXTRA_PUT_CARD, it) }
        setResult(RESULT_OK, data)
        finish()
    }
}
