package com.jalvolio.cwf.util.events

/** EventBus event: a plan was cancelled. */
class UnsubscribeFromCodes
