package com.jalvolio.cwf.models.network_models

/** A stored card, shown by its masked number. */
class NWCard(val maskNumber: String = "")
