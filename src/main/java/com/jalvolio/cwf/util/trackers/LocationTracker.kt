package com.jalvolio.cwf.util.trackers

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import androidx.core.content.ContextCompat
import io.reactivex.Observable

/**
 * Keeps the app's shared user Location up to date from the device's location providers.
 */
class LocationTracker(private val mContext: Context, private val mUserLocation: Location) {

    fun isPermissionGranted(): Boolean =
        ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Emits the shared location at once, then again after each fix while subscribed (the same
     * object, updated in place). Without a location permission or with location turned off only
     * the first emission comes.
     */
    @SuppressLint("MissingPermission")
    fun locationChanges(): Observable<Location> = Observable.create { emitter ->
        emitter.onNext(mUserLocation)
        if (!isPermissionGranted() || getLocationMode(mContext) == Settings.Secure.LOCATION_MODE_OFF) {
            return@create
        }
        val manager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val listener = LocationListener { location ->
            mUserLocation.set(location)
            emitter.onNext(mUserLocation)
        }
        for (provider in manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, listener, Looper.getMainLooper())
        }
        emitter.setCancellable { manager.removeUpdates(listener) }
    }

    companion object {
        private const val MIN_TIME_MS = 60_000L
        private const val MIN_DISTANCE_M = 100f

        /**
         * One of Settings.Secure.LOCATION_MODE_*; LOCATION_MODE_OFF when the setting is missing.
         */
        @JvmStatic
        fun getLocationMode(context: Context): Int =
            Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
    }
}
