package com.jalvolio.cwf.models.network_models

// Parts of NWSubscriptionSales, read from its JSON by Gson.

/** Points a sale earns in the client's loyalty program. */
class NWLoyalty(val programName: String? = null, val pointsEarned: Int = 0)

/** How the sale is shown. */
class NWBranding(val displayName: String? = null, val color: String? = null)

/** The product behind the sale. */
class NWDirectSaleData(val productId: String? = null, val name: String? = null, val description: String? = null)

/** Sum of the taxes of the sale. */
class NWTaxes(val total: Double = 0.0)

/** One tax of the sale. */
class NWTax(val name: String? = null, val rate: Double = 0.0)

/** Refund rule of the sale. */
class NWRefunds(val allowed: Boolean = false)

/** Where the sale may be used: a circle around a point. */
class NWGeolocation(val lat: Double = 0.0, val lng: Double = 0.0, val radius: Double = 0.0)
