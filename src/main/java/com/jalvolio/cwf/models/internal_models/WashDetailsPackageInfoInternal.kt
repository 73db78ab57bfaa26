package com.jalvolio.cwf.models.internal_models

import com.jalvolio.cwf.content.data.LoyaltyData

/**
 * A wash package sold at a location: its product id, name, description and price, the points it
 * earns and the loyalty program that labels them; for a plan, the taxes charged on the price.
 */
class WashDetailsPackageInfoInternal(
    val packageId: String?,
    val name: String?,
    val description: String?,
    val price: Double = 0.0,
    val pointsEarned: Int = 0,
    val loyaltyData: LoyaltyData? = null,
    val taxes: Double = 0.0
)
