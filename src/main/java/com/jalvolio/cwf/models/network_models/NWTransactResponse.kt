package com.jalvolio.cwf.models.network_models

/** Reply of transactions/transact and transactions/getSubscriptionCode. */
class NWTransactResponse(
    val data: NWTransactData? = null,
    val notices: List<String>? = null
)
