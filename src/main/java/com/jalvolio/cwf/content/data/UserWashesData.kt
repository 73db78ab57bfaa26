package com.jalvolio.cwf.content.data

/**
 * What is left of one plan (packageId) of a user: washes remaining this day/week/month, the
 * plan's limits per period (dayQty.. and again as dayLimit..), and -1/1 flags for unlimited/limited
 * periods. location is the sharing location the row was built for, gmtOffset its offset in
 * seconds, sharing the JSON of the plan's sharing, renews the renewal time as text.
 */
data class UserWashesData(
    val id: Int,
    val packageId: String,
    val userId: String,
    val day: Int,
    val week: Int,
    val month: Int,
    val unlimited: Boolean,
    val location: String,
    val gmtOffset: Long,
    val sharing: String,
    val isCancelled: Boolean,
    val productId: String,
    val saleId: String,
    val dayQty: Int,
    val weekQty: Int,
    val monthQty: Int,
    val historyCount: Int,
    val dayLimit: Int,
    val weekLimit: Int,
    val monthLimit: Int,
    val isUnlimitedDay: Int,
    val isUnlimitedWeek: Int,
    val isUnlimitedMonth: Int,
    val website: String,
    val renews: String
)
