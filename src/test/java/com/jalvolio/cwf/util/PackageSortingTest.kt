/*
 * Checks PackageSorting.packageSort with the current location "A", three known locations A, B and
 * C, and six wash codes. The asserted result has the display enum first, then the codes at A, B
 * and C, then the code at unknown location X. The expired code and the code used three days ago
 * are left out.
 */
package com.jalvolio.cwf.util

import com.jalvolio.cwf.content.data.LocationData
import com.jalvolio.cwf.enums.LocationDisplayEnum
import com.jalvolio.cwf.models.network_models.PurchasedPackageModel
import org.junit.Assert.assertEquals
import org.junit.Test

class PackageSortingTest {
    private val now = System.currentTimeMillis()
    private val day = 24 * 3600 * 1000L

    /**
     * All three locations sit at latitude and longitude 0.0.
     */
    private fun location(id: String) = LocationData(id, 0, id, "", 0.0, 0.0, "{}", "{}")

    /**
     * By default a code expires one day from now and is unused. Any usedOn above 0 also sets the
     * used flag.
     */
    private fun code(code: String, at: String, expire: Long = now + day, usedOn: Long = 0) =
        PurchasedPackageModel("p", "Wash", null, code, listOf(at), "t", expire, usedOn > 0, usedOn)

    @Test
    fun nearestWashCodesFirstThenByDistance() {
        val codes = listOf(
            code("atC", "C"), code("nowhere", "X"), code("atB", "B"), code("atA", "A"),
            code("expired", "A", expire = now - 1), code("usedBefore", "A", usedOn = now - 3 * day)
        )
        val sorted = PackageSorting.packageSort("A", codes, LocationDisplayEnum.QR, listOf("A", "B", "C").map(::location), 0)

        assertEquals(LocationDisplayEnum.QR, sorted[0])
        assertEquals(listOf("atA", "atB", "atC", "nowhere"), sorted.drop(1).map { (it as PurchasedPackageModel).code })
    }
}
