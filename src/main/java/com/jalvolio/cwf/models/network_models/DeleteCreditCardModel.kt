package com.jalvolio.cwf.models.network_models

/** Body of transactions/creditCardDelete: the stored card to remove. */
class DeleteCreditCardModel(val clientId: String, val cardId: String)
