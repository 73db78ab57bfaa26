package com.jalvolio.cwf.models.network_models

/** The user's account: active plans by package id, and stored cards. */
class AccountData(
    val subscriptionSales: HashMap<String, NWSubscriptionData>? = null,
    val ccInfo: NWCcInfo? = null
)
