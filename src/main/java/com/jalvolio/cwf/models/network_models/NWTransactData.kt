package com.jalvolio.cwf.models.network_models

/** The wash code bought or issued by a transaction. */
class NWTransactData(val code: String? = null, val transactionId: String? = null)
