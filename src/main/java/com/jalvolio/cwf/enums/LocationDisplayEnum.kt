package com.jalvolio.cwf.enums

/**
 * How a wash code is used at a location: CONTROLLER and ATTENDANT scan a QR with the camera (the
 * pin pad one and pin pad four screens), DIGITS shows the code as text, QR as a QR image, BARCODE
 * as a barcode. displayType is the name used in the sandbox's locationDisplays and in QR replies.
 */
enum class LocationDisplayEnum(val displayType: String) {
    CONTROLLER("controller"),
    DIGITS("digits"),
    ATTENDANT("attendant"),
    QR("qr"),
    BARCODE("barcode");

    companion object {
        /** A missing or unknown display type shows the code as text. */
        @JvmStatic
        fun getValue(value: String?): LocationDisplayEnum =
            values().firstOrNull { it.displayType == value } ?: DIGITS
    }
}
