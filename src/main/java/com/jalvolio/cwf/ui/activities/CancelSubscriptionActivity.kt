/*
 * Builds a two-button confirmation from two intent extras: start makes the intent, and onCreate
 * shows the renew date and lets each button close the screen with its result.
 */
package com.jalvolio.cwf.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jalvolio.cwf.R

/**
 * Confirms cancelling a plan. Confirming returns RESULT_OK with the plan's package id
 * (EXTRA_PACKAGE_ID); the caller cancels it. Keeping the plan returns RESULT_CANCELED.
 */
class CancelSubscriptionActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_PACKAGE_ID = "extra_package_id"
        private const val EXTRA_RENEW_DATE = "extra_renew_date"

        /**
         * Only builds the intent; the caller starts it for a result so it can read
         * EXTRA_PACKAGE_ID back.
         */
        fun start(context: Context, packageId: String, renewDate: String): Intent =
            Intent(context, CancelSubscriptionActivity::class.java)
                .putExtra(EXTRA_PACKAGE_ID, packageId)
                .putExtra(EXTRA_RENEW_DATE, renewDate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_subscription)
        findViewById<TextView>(R.id.cancel_subscription_message).text =
            getString(R.string.text_cancel_subscription_message, intent.getStringExtra(EXTRA_RENEW_DATE))
        findViewById<TextView>(R.id.cancel_subscription_confirm).setOnClickListener {
            // The package id is copied from the launching intent into the result, so the caller
            // needs no state of its own to know which plan to cancel.
            setResult(RESULT_OK, Intent().putExtra(EXTRA_PACKAGE_ID, intent.getStringExtra(EXTRA_PACKAGE_ID)))
            finish()
        }
        // Finishing without setResult leaves the default result, RESULT_CANCELED.
        findViewById<TextView>(R.id.cancel_subscription_keep).setOnClickListener { finish() }
    }
}
