package com.jalvolio.cwf.models.network_models

/** Reply of promoCode/getMyPromo; only its server notices are read. */
class MyPromoModel(val notices: List<String>? = null)
