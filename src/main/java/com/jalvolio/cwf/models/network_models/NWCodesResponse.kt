/*
 * Gson fills data with the reply's codes; without a codeList key it stays null.
 */
package com.jalvolio.cwf.models.network_models

/** Reply of transactions/getCodes. */
class NWCodesResponse(
    val data: CodesData = CodesData(),
    val notices: List<String>? = null
) {
    class CodesData(val codeList: List<NWCode>? = null)
}
