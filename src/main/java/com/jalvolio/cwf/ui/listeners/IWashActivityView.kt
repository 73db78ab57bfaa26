package com.jalvolio.cwf.ui.listeners

import com.jalvolio.cwf.models.internal_models.PlansBundle

/**
 * The main screen (WashActivity) as its fragments see it.
 */
interface IWashActivityView {
    /** Shows the description of one of the user's plans. */
    fun showPlanDescription(bundle: PlansBundle)
}
