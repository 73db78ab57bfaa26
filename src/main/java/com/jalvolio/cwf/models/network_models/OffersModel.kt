package com.jalvolio.cwf.models.network_models

/** Reply of campaigns/getOffers; only its server notices are read. */
class OffersModel(val notices: List<String>? = null)
