package com.jalvolio.cwf.util.custom_exceptions

/**
 * The user's data could not be synchronized with the server; notice is the server's notice, or "".
 */
class SynchronizedException(message: String, val notice: String) : RuntimeException(message)
