package com.jalvolio.cwf.models.network_models

/** Body of transactions/qrTrigger: the scanned QR text and the wash code it should start. */
class NWQrValidatorRequest(
    val clientId: String,
    val userId: String,
    val qrCode: String,
    val washCode: String,
    val locationId: String
)
