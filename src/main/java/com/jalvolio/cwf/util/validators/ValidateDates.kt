package com.jalvolio.cwf.util.validators

import java.util.Calendar
import java.util.TimeZone

/**
 * Whether a wash time (epoch milliseconds) falls in the current day, week (Sunday to Saturday) or
 * month as the clock reads at a location gmtOffset seconds from GMT.
 */
object ValidateDates {
    private const val DAY_MS = 24 * 60 * 60 * 1000L

    @JvmStatic
    fun isToday(timeStamp: Long, gmtOffset: Long): Boolean =
        localDay(timeStamp, gmtOffset) == localDay(System.currentTimeMillis(), gmtOffset)

    @JvmStatic
    fun isWeek(timeStamp: Long, gmtOffset: Long): Boolean =
        week(localDay(timeStamp, gmtOffset)) == week(localDay(System.currentTimeMillis(), gmtOffset))

    @JvmStatic
    fun isMonth(timeStamp: Long, gmtOffset: Long): Boolean {
        val then = localCalendar(timeStamp, gmtOffset)
        val now = localCalendar(System.currentTimeMillis(), gmtOffset)
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.MONTH) == now.get(Calendar.MONTH)
    }

    /** Days since 1970-01-01 at the location. */
    private fun localDay(time: Long, gmtOffset: Long): Long = Math.floorDiv(time + gmtOffset * 1000, DAY_MS)

    /** 1970-01-01 was a Thursday, so adding 4 days starts each week on a Sunday. */
    private fun week(day: Long): Long = Math.floorDiv(day + 4, 7L)

    private fun localCalendar(time: Long, gmtOffset: Long): Calendar =
        Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = time + gmtOffset * 1000 }
}
