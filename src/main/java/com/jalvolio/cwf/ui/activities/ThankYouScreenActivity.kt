/*
 * Builds a confirmation screen from intent extras. One of two start overloads packs a type with
 * either a code and loyalty points or a wash name. onCreate reads these back with the same keys,
 * picks the message by type and fills the optional lines. The show helper leaves a view as the
 * layout has it when its text is null or empty, so only lines that have content are made visible.
 * Done only finishes the screen and sets no result.
 */
package com.jalvolio.cwf.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jalvolio.cwf.R
import com.jalvolio.cwf.models.internal_models.SendLoyaltyPointsAnimation

/**
 * Thanks the user after a purchase or a wash. The type picks the text: 1 a bought package (its
 * code and, with a loyalty program, the package, the points earned or spent and the balance), 2 a wash started, 3 a plan subscribed at a wash, 4 a wash started
 * with one wash of the plan. Done closes it.
 */
class ThankYouScreenActivity : AppCompatActivity() {

    /**
     * The keys are private, so callers pass data only through the two start methods, and onCreate
     * reads it back with these same keys.
     */
    companion object {
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_CODE = "code"
        private const val EXTRA_POINTS = "points"
        private const val EXTRA_BUY_USE_POINTS = "buy use points"
        private const val EXTRA_CAR_WASH_NAME = "car wash name"

        @JvmStatic
        fun start(context: Context, code: String?, points: SendLoyaltyPointsAnimation?, type: Int, buyUsePoints: Boolean) {
            context.startActivity(Intent(context, ThankYouScreenActivity::class.java)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_CODE, code)
                .putExtra(EXTRA_POINTS, points)
                .putExtra(EXTRA_BUY_USE_POINTS, buyUsePoints))
        }

        @JvmStatic
        fun start(context: Context, type: Int, carWashName: String?) {
            context.startActivity(Intent(context, ThankYouScreenActivity::class.java)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_CAR_WASH_NAME, carWashName))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wash_status)
        findViewById<TextView>(R.id.wash_status_title).setText(R.string.text_thank_you)
        val message = findViewById<TextView>(R.id.wash_status_message)
        // A missing type defaults to 2. Like any value other than 1, 3 or 4, it falls to else and
        // shows only the enjoy-wash message.
        when (intent.getIntExtra(EXTRA_TYPE, 2)) {
            1 -> {
                message.setText(R.string.text_thank_you_code)
                show(R.id.wash_status_code, intent.getStringExtra(EXTRA_CODE))
                @Suppress("DEPRECATION")
                val points = intent.getSerializableExtra(EXTRA_POINTS) as? SendLoyaltyPointsAnimation
                points?.let {
                    show(R.id.wash_status_line, it.washName)
                    // Example: with buyUsePoints true, minusPoints 50, an empty prefix and suffix
                    // " pts", the line is text_points_spent formatted with "50 pts"; with false
                    // the same number goes into text_points_earned.
                    val moved = if (intent.getBooleanExtra(EXTRA_BUY_USE_POINTS, false)) R.string.text_points_spent else R.string.text_points_earned
                    show(R.id.wash_status_points, getString(moved, "${it.prefix}${it.minusPoints}${it.suffix}"))
                    show(R.id.wash_status_balance, getString(R.string.text_points_balance, "${it.prefix}${it.userPoints}${it.suffix}"))
                }
            }
            3 -> {
                message.setText(R.string.text_monthly_plan_subscribed)
                show(R.id.wash_status_line, intent.getStringExtra(EXTRA_CAR_WASH_NAME))
            }
            4 -> {
                message.setText(R.string.text_enjoy_wash)
                show(R.id.wash_status_line, getString(R.string.text_plan_wash_used))
            }
            else -> message.setText(R.string.text_enjoy_wash)
        }
        findViewById<View>(R.id.wash_status_done).setOnClickListener { finish() }
    }

    /**
     * Null or empty text leaves the view untouched, so it keeps the visibility the layout gives
     * it.
     */
    private fun show(id: Int, text: String?) {
        if (!text.isNullOrEmpty()) {
            findViewById<TextView>(id).apply {
                this.text = text
                visibility = View.VISIBLE
            }
        }
    }
}
