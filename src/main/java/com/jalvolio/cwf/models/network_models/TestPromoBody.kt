package com.jalvolio.cwf.models.network_models

/** Body of promoCode/test: may this code be used for this package? */
class TestPromoBody(val clientId: String, val userId: String, val promoCode: String, val packageId: String)
