package com.jalvolio.cwf.util.events

/** EventBus event: a card was added on the way to buying a plan. */
class PurchaseSubscription
