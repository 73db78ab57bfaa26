package com.jalvolio.cwf.models.network_models

/**
 * A loyalty program of the client. For type "custom" the points are shown with the prefix and
 * suffix whose show flag is 1.
 */
class NWLoyaltyModel(
    val name: String = "",
    val type: String = "",
    val showPrefix: Int = 0,
    val prefix: String = "",
    val showSuffix: Int = 0,
    val suffix: String = ""
)
