package com.jalvolio.cwf.ui.listeners

import com.jalvolio.cwf.models.internal_models.PlansBundle

/**
 * Clicks on the plan items of a list (and on the location-forbidden card's button).
 */
interface IPlanInfoClickListener {
    fun showDescriptionPlanBuyPlan(plansBundle: PlansBundle)

    fun showDescriptionUnsubscribe(plansBundle: PlansBundle, position: Int)

    fun redeemWashPlan(bundle: PlansBundle)

    fun buyPlan(plansBundle: PlansBundle)

    fun unsubscribePlan(plansBundle: PlansBundle, position: Int)

    fun redeemWashShowPopUp(bundle: PlansBundle)

    fun locationSettings()
}
