package com.jalvolio.cwf.models.network_models

/**
 * Reply of promoCode/test. discountType is "percent" or "dollar"; persistence is the number of
 * billing periods the discount lasts; promoCodeToken is sent back with promoCode/apply.
 */
class TestPromoCodeResponse(
    val valid: Boolean = false,
    val discountType: String? = null,
    val title: String? = null,
    val description: String? = null,
    val promoCode: String? = null,
    val promoCodeToken: String? = null,
    val persistence: Int = 0
)
