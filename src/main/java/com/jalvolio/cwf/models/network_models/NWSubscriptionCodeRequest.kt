package com.jalvolio.cwf.models.network_models

/** Body of transactions/getSubscriptionCode: a wash code of the user's plan at a location. */
class NWSubscriptionCodeRequest(
    val clientId: String,
    val userId: String,
    val packageId: String,
    val locationId: String
) {
    var deviceId: String = ""
}
