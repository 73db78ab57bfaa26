package com.jalvolio.cwf.models.network_models

/** Reply of promoCode/apply; only its server notices are read. */
class PromoCodeApplyResponse(val notices: List<String>? = null)
