package com.jalvolio.cwf.models.network_models

/** Body of transactions/creditCardAdd, filled through its setters. */
class CreditCardModel {
    var clientId: String = ""
    var ccInfo: CreditCardInfo? = null
}
