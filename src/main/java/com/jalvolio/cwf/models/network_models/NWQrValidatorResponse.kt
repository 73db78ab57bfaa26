package com.jalvolio.cwf.models.network_models

/**
 * Reply of transactions/qrTrigger. code is the wash status (UserWashStatus.type), qrType the
 * kind of QR scanned (LocationDisplayEnum.displayType).
 */
class NWQrValidatorResponse(
    val data: QrData? = null,
    val notices: List<String>? = null
) {
    class QrData(val code: String? = null, val qrType: String? = null)
}
