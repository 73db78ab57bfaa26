package com.jalvolio.cwf.content.data

/** A stored product: its id and its JSON (NWProduct). */
data class ProductData(val productId: String, val productJson: String)
