package com.jalvolio.cwf.models.network_models

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The card entered on the payment screen. One shared instance: the screen fills it and
 * PaymentInfoPresenter sends it as CreditCardModel.ccInfo.
 */
@Singleton
class CreditCardInfo @Inject constructor() {
    var cardNumber: String = ""
    var expMonth: String = ""
    var expYear: String = ""
    var cvv: String = ""
    var zipCode: String = ""
}
