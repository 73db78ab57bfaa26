package com.jalvolio.cwf.models.network_models

/** Body of transactions/getCodes (the spelling is the one its callers use). */
class CodeRequstModel(val clientId: String)
