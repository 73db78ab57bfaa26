package com.jalvolio.cwf.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalvolio.cwf.R
import com.jalvolio.cwf.models.internal_models.WashDetailsDataInternal

object ViewUtils {

    /** Shows [text] in [textView] in the error colour. */
    @JvmStatic
    fun setErrorStyle(textView: TextView, text: String) {
        textView.text = text
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.colorError))
        textView.visibility = View.VISIBLE
    }

    /** Gives the screen brightness back to the system setting (a shown wash code raises it). */
    @JvmStatic
    fun setLevelBrightness(activity: Activity) {
        val window = activity.window
        window.attributes = window.attributes.apply {
            screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        }
    }

    /** What a wash code is for: "<package> at <wash>", or the package alone when no wash is known. */
    @JvmStatic
    fun createCameraDescriptionPurchased(details: WashDetailsDataInternal?, context: Context, name: String): String {
        val washName = details?.name
        return if (washName.isNullOrEmpty()) name else "$name ${context.getString(R.string.text_at)} $washName"
    }
}
