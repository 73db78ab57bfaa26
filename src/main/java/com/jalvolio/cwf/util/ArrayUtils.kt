/*
 * Checks a map for content without a null check; the contract lets Kotlin callers use the map as
 * non-null after a true result.
 */
package com.jalvolio.cwf.util

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

object ArrayUtils {
    @OptIn(ExperimentalContracts::class)
    fun isNotEmptMap(map: Map<*, *>?): Boolean {
        contract { returns(true) implies (map != null) }
        return map != null && map.isNotEmpty()
    }
}
