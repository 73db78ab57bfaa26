/*
 * Subclasses supply only a layout resource id, which onCreateView inflates without attaching it to
 * the container; the helpers show a short "data updated" toast or open the system location
 * settings.
 */
package com.jalvolio.cwf.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.jalvolio.cwf.R
import com.jalvolio.cwf.di.ApplicationComponent
import com.jalvolio.cwf.util.App

/**
 * Base of the app's fragments: gives them the dependency graph and, unless a subclass inflates
 * its own view, inflates getFragmentLayout().
 */
abstract class BaseFragment : Fragment() {

    /**
     * A getter with no backing field, so each access reads whatever graph App holds at that
     * moment.
     */
    val component: ApplicationComponent
        get() = App.getApp().applicationComponent

    abstract fun getFragmentLayout(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getFragmentLayout(), container, false)

    fun showSuccessDataUpdateToast() {
        Toast.makeText(requireContext(), R.string.text_data_updated, Toast.LENGTH_SHORT).show()
    }

    fun openLocationSettings() {
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
