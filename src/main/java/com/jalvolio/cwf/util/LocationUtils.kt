package com.jalvolio.cwf.util

import android.location.Location

object LocationUtils {
    /**
     * The shared Location starts at 0,0 and keeps it until a real fix arrives, so 0,0 means
     * "no location".
     */
    fun empty(location: Location): Boolean = location.latitude == 0.0 && location.longitude == 0.0
}
