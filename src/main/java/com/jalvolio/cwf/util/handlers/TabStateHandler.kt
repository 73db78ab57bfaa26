package com.jalvolio.cwf.util.handlers

/**
 * Remembers the main tab the user had selected, so it can be restored when the screen comes back.
 */
object TabStateHandler {
    const val NO_TAB = -1

    var lastTab: Int = NO_TAB

    fun resetLastTab() {
        lastTab = NO_TAB
    }
}
