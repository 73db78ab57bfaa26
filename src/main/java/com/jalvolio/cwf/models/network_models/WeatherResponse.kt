package com.jalvolio.cwf.models.network_models

import com.google.gson.annotations.SerializedName

/**
 * Daily forecasts the weather service returns for one location key. Every parameter has a
 * default, so Gson uses the no-arg constructor and missing keys keep these defaults.
 */
data class WeatherResponse(

        @SerializedName("DailyForecasts")
        val dailyForecasts: List<DailyForecast> = emptyList()
) {

    data class DailyForecast(

            /** Start of the forecast day, in seconds since 1970. */
            @SerializedName("EpochDate")
            val epochDate: Long = 0,

            @SerializedName("Temperature")
            val temperature: Temperature = Temperature(),

            @SerializedName("Day")
            val day: DayPart = DayPart()
    )

    data class Temperature(

            @SerializedName("Minimum")
            val minimum: TemperatureValue = TemperatureValue(),

            @SerializedName("Maximum")
            val maximum: TemperatureValue = TemperatureValue()
    )

    data class TemperatureValue(

            @SerializedName("Value")
            val value: Double = 0.0,

            /** "F" or "C". */
            @SerializedName("Unit")
            val unit: String = ""
    )

    data class DayPart(

            @SerializedName("Icon")
            val icon: Int = 0,

            @SerializedName("IconPhrase")
            val iconPhrase: String = ""
    )
}
