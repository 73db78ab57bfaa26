/*
 * Checks ValidateDates' day, week and month tests against a clock five hours behind UTC. Each
 * boundary is the start of the current day or week at GMT-5: that instant must count, and one
 * millisecond earlier must not. It also checks how CountWashesPerMonth turns frequency limits into
 * wash counts.
 */
package com.jalvolio.cwf.util.validators

import com.jalvolio.cwf.models.network_models.NWFrequency
import com.jalvolio.cwf.models.network_models.NWFrequencyLimit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar
import java.util.TimeZone

class ValidateDatesTest {
    /**
     * -5 × 3600 = -18000 seconds. ValidateDates takes the offset in seconds, not milliseconds.
     */
    private val offset = -5 * 3600L // UTC-5, in seconds

    /** Start of the current day (or week, from Sunday) at UTC-5, as epoch milliseconds. */
    private fun start(week: Boolean): Long = Calendar.getInstance(TimeZone.getTimeZone("GMT-05:00")).apply {
        // With Sunday as the first day of the week, setting DAY_OF_WEEK to Sunday moves back to
        // this week's start, never forward to the next Sunday.
        firstDayOfWeek = Calendar.SUNDAY
        if (week) set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun periodsFollowTheLocationClock() {
        assertTrue(ValidateDates.isToday(start(false), offset))
        assertFalse(ValidateDates.isToday(start(false) - 1, offset))
        assertTrue(ValidateDates.isWeek(start(true), offset))
        assertFalse(ValidateDates.isWeek(start(true) - 1, offset))
        assertTrue(ValidateDates.isMonth(System.currentTimeMillis(), offset))
        // 32 days back always lands before the start of the current month, since no month is
        // longer than 31 days.
        assertFalse(ValidateDates.isMonth(System.currentTimeMillis() - 32L * 24 * 3600 * 1000, offset))
    }

    @Test
    fun unlimitedPeriodsCountNoWashes() {
        val amount = CountWashesPerMonth.calculateWashesPerMonth().apply(
            NWFrequency(NWFrequencyLimit(true, 5), NWFrequencyLimit(false, 3), NWFrequencyLimit(false, 10))
        )
        // The day limit built with true gives 0 day washes despite its 5, and marks the amount
        // unlimited. The week and month limits built with false keep their counts, 3 and 10.
        assertEquals(listOf(0, 3, 10, 1), listOf(amount.day, amount.week, amount.month, if (amount.unlimited) 1 else 0))
        // A null frequency gives a result whose unlimited flag is false rather than an exception.
        assertFalse(CountWashesPerMonth.calculateWashesPerMonth().apply(null).unlimited)
    }
}
