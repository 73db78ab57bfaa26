package com.jalvolio.cwf.util.validators

import com.jalvolio.cwf.util.custom_exceptions.RXNetworkException

/**
 * The message shown when the server rejects a scanned wash code. A code that was already used
 * comes back with a notice saying where and when ("Sparkle Wash Downtown 10:31"); it reads
 * "This code was already used at Sparkle Wash Downtown 10:31". Any other rejection shows the
 * server's error message as it is.
 */
object ValidateExpiredException {

    @JvmStatic
    fun validateException(washWasUsedText: String, atText: String, error: RXNetworkException): String =
        if (error.notice.isNotBlank()) {
            "$washWasUsedText $atText ${error.notice.trim()}"
        } else {
            error.errorMessage
        }
}
