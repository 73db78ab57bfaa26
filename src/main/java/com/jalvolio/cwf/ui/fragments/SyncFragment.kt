package com.jalvolio.cwf.ui.fragments

import android.content.Context
import com.jalvolio.cwf.storage.Prefs
import com.jalvolio.cwf.util.trackers.LocationTracker
import javax.inject.Inject

/**
 * Base of the fragments that sync with the user's settings and location: both are injected
 * (through SyncFragment_MembersInjector) when the fragment is attached.
 */
abstract class SyncFragment : BaseFragment() {

    @Inject
    lateinit var mPrefs: Prefs

    @Inject
    lateinit var locationTracker: LocationTracker

    override fun onAttach(context: Context) {
        super.onAttach(context)
        component.inject(this)
    }
}
