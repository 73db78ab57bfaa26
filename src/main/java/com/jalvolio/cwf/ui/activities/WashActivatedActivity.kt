/*
 * Builds the intent instead of starting it, so the caller can start it for a result. The type and
 * text use WashStatusActivity's keys, and type 4 adds the plan-wash note.
 */
package com.jalvolio.cwf.ui.activities

import android.content.Context
import android.content.Intent
import com.jalvolio.cwf.R

/** The wash took the code and started. */
class WashActivatedActivity : WashStatusActivity(R.string.text_wash_activated_title, R.string.text_wash_activated_message) {

    companion object {
        @JvmStatic
        fun createWashActivatedActivity(context: Context, type: Int, text: String): Intent =
            Intent(context, WashActivatedActivity::class.java).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_TEXT, text)
    }
}
