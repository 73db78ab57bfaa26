package com.jalvolio.cwf.mappers

import com.google.gson.Gson
import com.jalvolio.cwf.content.data.UserCodes
import com.jalvolio.cwf.models.network_models.NWCode
import javax.inject.Inject

/** One purchased code of the codes reply as a stored row; its locations are kept as JSON. */
class CodeResponseToUserCodesMapper @Inject constructor() {
    private val gson = Gson()

    fun apply(item: NWCode): UserCodes = UserCodes(
        item.userId, item.code, item.productId, item.transactionId, item.expire, item.used, item.usedOn,
        gson.toJson(item.locations)
    )
}
