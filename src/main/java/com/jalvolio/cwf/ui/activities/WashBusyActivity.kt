package com.jalvolio.cwf.ui.activities

import android.content.Context
import android.content.Intent
import com.jalvolio.cwf.R

/** The wash took the code but is busy: the car is queued. */
class WashBusyActivity : WashStatusActivity(R.string.text_wash_busy_title, R.string.text_wash_busy_message) {

    companion object {
        @JvmStatic
        fun createWashBusyActivity(context: Context, type: Int, text: String): Intent =
            Intent(context, WashBusyActivity::class.java).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_TEXT, text)
    }
}
