package com.jalvolio.cwf.ui.activities

import android.content.Context
import android.content.Intent
import com.jalvolio.cwf.R
import com.jalvolio.cwf.enums.PinPadFourCodeStatusEnum

/** The attendant scanned the code (pin pad four) and it was verified: shows the scanned code. */
class ConfirmWashActivity : WashStatusActivity(R.string.text_code_verified, R.string.text_code_verified_message) {

    companion object {
        /** [status] has one value so far, CODE_VERIFIED, which is what this screen says. */
        @JvmStatic
        fun start(context: Context, type: Int, showDescription: Boolean, result: String,
                  @Suppress("UNUSED_PARAMETER") status: PinPadFourCodeStatusEnum): Intent =
            Intent(context, ConfirmWashActivity::class.java)
                .putExtra(EXTRA_TYPE, if (showDescription) 4 else type)
                .putExtra(EXTRA_TEXT, result)
    }
}
