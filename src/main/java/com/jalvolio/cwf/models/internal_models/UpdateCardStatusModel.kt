package com.jalvolio.cwf.models.internal_models

import android.view.View

/** The view that shows the card number, hidden when the card is removed. */
class UpdateCardStatusModel(var cardNumber: View? = null)
