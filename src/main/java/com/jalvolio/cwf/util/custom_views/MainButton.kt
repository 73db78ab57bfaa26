package com.jalvolio.cwf.util.custom_views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.jalvolio.cwf.models.internal_models.ButtonStateEnum

/**
 * The app's main button. While its task runs (STATE_PROGRESS) it is disabled and shows a spinner
 * before its text; STATE_FINISH removes the spinner and keeps it disabled so a finished task is
 * not sent twice; STATE_BUTTON makes it a normal clickable button again.
 */
class MainButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    private val progress = CircularProgressDrawable(context).apply {
        setStyle(CircularProgressDrawable.DEFAULT)
        setColorSchemeColors(currentTextColor)
        // The drawable's own size before setBounds; lineHeight keeps it as tall as the text.
        val size = lineHeight
        setBounds(0, 0, size, size)
    }

    /** A null state (callers pass nullable values) leaves the button as it is. */
    fun setButtonState(state: ButtonStateEnum?) {
        when (state) {
            ButtonStateEnum.STATE_PROGRESS -> {
                isEnabled = false
                setCompoundDrawablesRelative(progress, null, null, null)
                progress.start()
            }
            ButtonStateEnum.STATE_FINISH -> {
                stopProgress()
                isEnabled = false
            }
            ButtonStateEnum.STATE_BUTTON -> {
                stopProgress()
                isEnabled = true
            }
            null -> {
            }
        }
    }

    private fun stopProgress() {
        progress.stop()
        setCompoundDrawablesRelative(null, null, null, null)
    }
}
