package com.jalvolio.cwf.util.custom_exceptions

import java.io.IOException

/**
 * A request the server answered with an error. errorMessage is the text shown to the user, notice
 * the server's notice for it ("" when the server sent none).
 */
class RXNetworkException(val errorMessage: String, val notice: String) : IOException(errorMessage)
