package com.jalvolio.cwf.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.jalvolio.cwf.R
import com.jalvolio.cwf.models.internal_models.PlansBundle
import com.jalvolio.cwf.ui.fragments.SubscribedPlansFragment
import com.jalvolio.cwf.ui.listeners.IWashActivityView
import com.jalvolio.cwf.ui.listeners.ShowDescriptionMessage

/**
 * The main screen: the user's plans. Shows plan descriptions for them, sends plan purchases to
 * the wash detail screen and cancels the plan confirmed in CancelSubscriptionActivity.
 */
class WashActivity : AppCompatActivity(), IWashActivityView, ShowDescriptionMessage {

    companion object {
        const val REQUEST_CODE_CANCEL_SUBSCRIPTION = 1020
        private const val PLANS_TAB = 1

        /**
         * [tab] is the main tab the caller came from (this screen has only the plans); with
         * [flag] the screen replaces the whole back stack.
         */
        @JvmStatic
        fun start(context: Context, tab: Int, flag: Boolean) {
            val intent = Intent(context, WashActivity::class.java)
            if (flag) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wash)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.wash_activity_container, SubscribedPlansFragment.newInstance(emptyList()))
                .commit()
        }
    }

    override fun showPlanDescription(bundle: PlansBundle) {
        showDescriptionPlan(bundle)
    }

    override fun showDescriptionPlan(bundle: PlansBundle) {
        AlertDialog.Builder(this)
            .setTitle(bundle.subscriptionPlan?.name.orEmpty())
            .setMessage(bundle.subscriptionPlan?.description.orEmpty())
            .setPositiveButton(R.string.text_ok, null)
            .show()
    }

    /** Opens the plan's wash, or the plans tab of the nearest one when the plan names none. */
    override fun showBuyPopUpPlan(bundle: PlansBundle?) {
        val locationId = bundle?.locationId
        if (locationId.isNullOrEmpty()) WashDetailActivity.start(this, PLANS_TAB) else WashDetailActivity.start(this, locationId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CANCEL_SUBSCRIPTION && resultCode == RESULT_OK) {
            val packageId = data?.getStringExtra(CancelSubscriptionActivity.EXTRA_PACKAGE_ID).orEmpty()
            (supportFragmentManager.findFragmentById(R.id.wash_activity_container) as? SubscribedPlansFragment)
                ?.let { it.mPresenter.cancelSubscription(packageId) }
        }
    }
}
