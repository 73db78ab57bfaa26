package com.jalvolio.cwf.models.network_models

/** A wash package the client sells, and its points in the client's loyalty program. */
class NWProduct(
    val productId: String = "",
    val name: String? = null,
    val description: String? = null,
    val price: Double = 0.0,
    val loyalty: NWLoyalty? = null
)
