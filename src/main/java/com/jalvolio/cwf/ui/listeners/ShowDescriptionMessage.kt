package com.jalvolio.cwf.ui.listeners

import com.jalvolio.cwf.models.internal_models.PlansBundle

/**
 * A host screen that shows plan descriptions and the plan purchase for its pages and fragments.
 */
interface ShowDescriptionMessage {
    fun showDescriptionPlan(bundle: PlansBundle)

    fun showBuyPopUpPlan(bundle: PlansBundle?)
}
