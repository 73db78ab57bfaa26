package com.jalvolio.cwf.models.network_models

/** The user's stored cards by card id, their ids, and the mask of the default card. */
class NWCcInfo(
    val savedCards: List<String> = emptyList(),
    val defaultCard: String = "",
    val cards: Map<String, NWCard> = emptyMap()
)
