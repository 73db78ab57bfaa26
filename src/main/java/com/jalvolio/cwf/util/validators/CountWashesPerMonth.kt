package com.jalvolio.cwf.util.validators

import com.annimon.stream.function.Function
import com.jalvolio.cwf.models.internal_models.SubscriptionWashesAmount
import com.jalvolio.cwf.models.network_models.NWFrequency

/**
 * Washes a plan allows per day, week and month from its usage limits. An unlimited or missing
 * period allows 0 counted washes (nothing is counted down for it); unlimited is set when any
 * period is unlimited.
 */
object CountWashesPerMonth {
    @JvmStatic
    fun calculateWashesPerMonth(): Function<NWFrequency?, SubscriptionWashesAmount> = Function { limits ->
        val day = limits?.day
        val week = limits?.week
        val month = limits?.month
        SubscriptionWashesAmount(
            if (day?.unlimited == true) 0 else day?.qty ?: 0,
            if (week?.unlimited == true) 0 else week?.qty ?: 0,
            if (month?.unlimited == true) 0 else month?.qty ?: 0,
            day?.unlimited == true || week?.unlimited == true || month?.unlimited == true
        )
    }
}
