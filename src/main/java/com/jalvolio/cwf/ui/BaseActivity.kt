package com.jalvolio.cwf.ui

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.ButterKnife
import com.jalvolio.cwf.R
import com.jalvolio.cwf.di.ApplicationComponent
import com.jalvolio.cwf.util.App
import com.jalvolio.cwf.util.custom_exceptions.RXNetworkException
import moxy.MvpAppCompatActivity

/**
 * Base of the app's Moxy screens: gives them the dependency graph, binds their ButterKnife views
 * as soon as the content view is set, and shows one pop-up message at a time across the top of
 * the screen until the next touch. A pop-up with flag false is a server notice: when it goes,
 * removeAndCheckNextMessage lets the screen show the next one.
 */
abstract class BaseActivity : MvpAppCompatActivity() {

    val TAG: String
        get() = javaClass.simpleName

    val component: ApplicationComponent
        get() = App.getApp().applicationComponent

    private var popUp: TextView? = null
    private var popUpIsNotice = false

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        ButterKnife.bind(this)
    }

    /** Shows [message]; flag true marks an error. A pop-up already shown is replaced. */
    fun showPopUp(message: String, flag: Boolean) {
        val content = findViewById<ViewGroup>(android.R.id.content)
        val view = popUp ?: TextView(this).also {
            val padding = (16 * resources.displayMetrics.density).toInt()
            it.setPadding(padding, padding, padding, padding)
            it.setTextColor(Color.WHITE)
            content.addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP))
            popUp = it
        }
        view.setBackgroundColor(ContextCompat.getColor(this, if (flag) R.color.colorError else R.color.colorPrimary))
        view.text = message
        view.bringToFront()
        popUpIsNotice = !flag
    }

    fun dismissPopUpMessage() {
        val view = popUp ?: return
        popUp = null
        (view.parent as? ViewGroup)?.removeView(view)
        if (popUpIsNotice) {
            removeAndCheckNextMessage()
        }
    }

    /** The server's error text, or the general error when it sent none. */
    fun showGenericError(error: RXNetworkException) {
        showPopUp(error.errorMessage.ifBlank { getString(R.string.text_not_parse_error) }, true)
    }

    /** A server notice was dismissed; screens that queue notices show the next one. */
    open fun removeAndCheckNextMessage() {
    }
}
