/*
 * Registration screen driven by SignUpThankYouScreenPresenter: onCreate decodes the request, shows
 * its email and sends the first sign-up, and the presenter answers through showLoading,
 * hideLoading, onSuccess and failed. mSignedUp is set only by onSuccess and decides where continue
 * leads. A recreated screen does not register again, and mSignedUp is not saved, so after
 * recreation continue returns to the form until another registration succeeds.
 */
package com.jalvolio.cwf.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.jalvolio.cwf.R
import com.jalvolio.cwf.databinding.ActivitySignUpThankYouScreenBinding
import com.jalvolio.cwf.models.internal_models.ButtonStateEnum
import com.jalvolio.cwf.models.network_models.AuthorizationInfo
import com.jalvolio.cwf.models.network_models.SignOnRequestBody
import com.jalvolio.cwf.ui.presenters.SignUpThankYouScreenPresenter
import com.jalvolio.cwf.ui.presenters.views.SignUpThankYouScreenView
import com.jalvolio.cwf.util.custom_exceptions.RXNetworkException

/**
 * Last step of sign-up: registers the user from the form's data (JSON of a SignOnRequestBody under
 * [EXTRA_SIGN_ON_REQUEST]) and tells them to verify their email. "Resend email" registers again;
 * continue opens the app once registered, or goes back to the form after a failure.
 */
class SignUpThankYouScreenActivity : AppCompatActivity(), SignUpThankYouScreenView {

    companion object {
        const val EXTRA_SIGN_ON_REQUEST = "extra_sign_on_request"
    }

    private lateinit var mBinding: ActivitySignUpThankYouScreenBinding
    private lateinit var mPresenter: SignUpThankYouScreenPresenter
    private lateinit var mRequest: SignOnRequestBody
    private var mSignedUp = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivitySignUpThankYouScreenBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // The extra must be present: Gson returns null for a null string, and the non-null field
        // rejects that with an exception.
        mRequest = Gson().fromJson(intent.getStringExtra(EXTRA_SIGN_ON_REQUEST), SignOnRequestBody::class.java)
        mBinding.activitySignUpThankYouScreenEmail.text = mRequest.email

        mPresenter = SignUpThankYouScreenPresenter()
        mPresenter.bindView(this)
        // Resend sends the same body through the same registration call again.
        mBinding.activitySignUpThankYouScreenResendEmail.setOnClickListener { mPresenter.signUp(mRequest) }
        mBinding.activitySignUpThankYouScreenContinueBtn.setOnClickListener {
            // Without a successful registration, continue only closes this screen.
            if (mSignedUp) {
                WashDetailActivity.start(this)
            }
            finish()
        }
        // Only on first creation, so rotating the screen does not send the request again.
        if (savedInstanceState == null) {
            mPresenter.signUp(mRequest)
        }
    }

    override fun onDestroy() {
        mPresenter.onDestroy()
        mPresenter.unbindView()
        super.onDestroy()
    }

    override fun showLoading() {
        mBinding.activitySignUpThankYouScreenProgressBar.visibility = View.VISIBLE
        // Resend stays disabled while a call runs, so a tap cannot start a second registration.
        mBinding.activitySignUpThankYouScreenResendEmail.isEnabled = false
        mBinding.activitySignUpThankYouScreenContinueBtn.setButtonState(ButtonStateEnum.STATE_PROGRESS)
    }

    override fun hideLoading() {
        mBinding.activitySignUpThankYouScreenProgressBar.visibility = View.GONE
        mBinding.activitySignUpThankYouScreenResendEmail.isEnabled = true
        mBinding.activitySignUpThankYouScreenContinueBtn.setButtonState(ButtonStateEnum.STATE_BUTTON)
    }

    override fun onSuccess(authorizationInfo: AuthorizationInfo) {
        mSignedUp = true
    }

    override fun failed(throwable: Throwable) {
        // Network errors show the server's message; any other throwable shows the general error
        // text.
        val message = (throwable as? RXNetworkException)?.errorMessage
                ?: getString(R.string.text_not_parse_error)
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
