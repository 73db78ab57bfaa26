/*
 * Returns true exactly when the given value is not null.
 */
package com.jalvolio.cwf.util.validators

object NonNullChecker {

    @JvmStatic
    fun checkNotNull(value: Any?): Boolean = value != null
}
