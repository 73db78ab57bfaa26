package com.jalvolio.cwf.dialogs

/**
 * Positive and negative buttons of the app's dialogs.
 */
interface DialogCallBack {
    fun agree()

    fun disagree()
}
