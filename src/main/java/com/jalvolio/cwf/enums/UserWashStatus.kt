package com.jalvolio.cwf.enums

/** State of a wash started by a controller QR: waiting in line, or running. */
enum class UserWashStatus(val type: String) {
    QUEUED("queued"),
    ACTIVATED("activated")
}
