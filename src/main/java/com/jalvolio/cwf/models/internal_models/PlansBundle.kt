package com.jalvolio.cwf.models.internal_models

/**
 * A plan item: the plan, the wash package it redeems, the support page of the plan, whether
 * a cancel request for it is in progress and the wash it was bought at.
 */
class PlansBundle(
    var subscriptionPlan: WashDetailSubscription? = null,
    var packageInfoInternal: WashDetailsPackageInfoInternal? = null,
    var url: String? = null,
    var loadingShown: Boolean = false,
    var locationId: String? = null
)
