package com.jalvolio.cwf.models.network_models

/** Body of users/cancelSubscription. */
class SubscriptionCancelRequestModel(val clientId: String, val userId: String, val packageId: String)
