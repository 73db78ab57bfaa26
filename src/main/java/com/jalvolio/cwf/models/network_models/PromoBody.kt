package com.jalvolio.cwf.models.network_models

/** Body of promoCode/getMyPromo. */
class PromoBody(val clientId: String, val userId: String)
