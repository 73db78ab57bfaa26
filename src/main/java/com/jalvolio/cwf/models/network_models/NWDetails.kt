package com.jalvolio.cwf.models.network_models

/** Subscription plans a location sells, by sale id. */
class NWDetails(val subscriptionSales: Map<String, NWSubscriptionSales> = emptyMap())
