package com.jalvolio.cwf.ui.presenters.wash_detail_presenter

import android.content.res.Resources

/**
 * The screen height (pixels) the wash detail pages can scroll in, measured again whenever new
 * details are shown (the screen may have turned since); 0 once the screen is gone.
 */
class ScrollMeterSize {

    var screenHeight: Int = 0
        private set

    fun updateScreenSize() {
        screenHeight = Resources.getSystem().displayMetrics.heightPixels
    }

    fun unBind() {
        screenHeight = 0
    }
}
