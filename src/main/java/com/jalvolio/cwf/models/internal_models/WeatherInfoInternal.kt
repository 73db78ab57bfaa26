package com.jalvolio.cwf.models.internal_models

/**
 * One forecast day as the app shows it. nextUpdate is the time (as saved with the weather) after
 * which the forecast should be requested again; every day of one forecast carries the same value.
 */
data class WeatherInfoInternal(
        val date: Long,
        val minTemperature: Double,
        val maxTemperature: Double,
        val unit: String,
        val icon: Int,
        val description: String,
        val nextUpdate: Long
)
