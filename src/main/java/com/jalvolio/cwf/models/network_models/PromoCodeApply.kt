package com.jalvolio.cwf.models.network_models

/** Body of promoCode/apply. promoCodeToken comes from the test of the code. */
class PromoCodeApply(
    val clientId: String,
    val promoCode: String,
    val userId: String,
    val promoCodeToken: String,
    val event: String,
    val source: String
)
