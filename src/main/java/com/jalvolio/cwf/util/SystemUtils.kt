package com.jalvolio.cwf.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.Window
import android.view.WindowManager
import com.jalvolio.cwf.models.internal_models.ButtonStateEnum

object SystemUtils {

    /**
     * Opens [url] in the browser; an address without a scheme is taken as http. Nothing happens
     * without a context.
     */
    @JvmStatic
    fun openInBrowser(context: Context?, url: String) {
        val address = if (url.contains("://")) url else "http://$url"
        context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(address)))
    }

    /** Opens the dialer with [number] filled in; the user places the call. */
    @JvmStatic
    fun openPhoneBook(context: Context, number: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    /** Opens this app's system settings page (to grant a refused permission); the result comes back under [requestCode]. */
    @JvmStatic
    fun openAppSettings(activity: Activity, requestCode: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivityForResult(intent, requestCode)
    }

    /** While a task is in progress the window takes no touches; any other state lets them through, null changes nothing. */
    @JvmStatic
    fun allowUserInteraction(state: ButtonStateEnum?, window: Window) {
        when (state) {
            ButtonStateEnum.STATE_PROGRESS -> window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            null -> Unit
            else -> enableUserTouch(window)
        }
    }

    @JvmStatic
    fun enableUserTouch(window: Window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}
