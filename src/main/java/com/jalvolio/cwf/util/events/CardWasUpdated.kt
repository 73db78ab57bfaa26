package com.jalvolio.cwf.util.events

/** EventBus event: the stored card changed; cardNumber is the new masked number. */
class CardWasUpdated {
    var cardNumber: String = ""
}
