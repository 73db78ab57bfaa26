package com.jalvolio.cwf.models.network_models

/** A wash package the client sells. */
class NWProduct(
    val productId: String = "",
    val name: String? = null,
    val description: String? = null,
    val price: Double = 0.0
)
