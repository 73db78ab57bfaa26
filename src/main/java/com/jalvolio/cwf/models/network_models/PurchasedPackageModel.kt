package com.jalvolio.cwf.models.network_models

/** A purchased wash code with its product's name, as listed with the nearest wash first. */
class PurchasedPackageModel(
    val productId: String,
    val name: String?,
    val description: String?,
    val code: String,
    val locationIds: List<String>,
    val transactionId: String,
    val expire: Long,
    val used: Boolean,
    val usedOn: Long
)
