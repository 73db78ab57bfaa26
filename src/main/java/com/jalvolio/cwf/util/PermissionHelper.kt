package com.jalvolio.cwf.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionHelper {

    interface PermissionsChecker {
        fun permissionsGranted(permission: String)
    }

    /**
     * Each permission already granted goes straight to [checker]; the others are asked for in one
     * system request, whose answer comes to the activity's onRequestPermissionsResult under
     * [requestCode].
     */
    @JvmStatic
    fun requestPermissions(activity: Activity, requestCode: Int, checker: PermissionsChecker, vararg permissions: String) {
        val (granted, missing) = permissions.partition {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        granted.forEach { checker.permissionsGranted(it) }
        if (missing.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
        }
    }

    /** An empty result (the request was interrupted) grants nothing. */
    @JvmStatic
    fun isAllPermissionsGranted(grantResults: IntArray): Boolean =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
