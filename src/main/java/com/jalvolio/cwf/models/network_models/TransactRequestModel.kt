package com.jalvolio.cwf.models.network_models

/**
 * Body of transactions/transact: buys a package (saleType "direct") or a plan ("subscription")
 * at a location with the stored card, or a package with the user's loyalty points ("points"). deviceId is set by DataRepository.transactions.
 */
class TransactRequestModel(
    val clientId: String,
    val userId: String,
    val locationId: String,
    val productId: String,
    val saleType: String,
    val promoCode: String
) {
    var deviceId: String = ""

    enum class SaleType(val type: String) {
        DIRECT("direct"),
        SUBSCRIPTION("subscription"),
        POINTS("points")
    }
}
