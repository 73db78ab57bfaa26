package com.jalvolio.cwf.models.network_models

/** The client's products by product id. */
class NWProducts(val products: Map<String, NWProduct>? = null)
