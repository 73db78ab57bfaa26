package com.jalvolio.cwf.models.network_models

/** The device description sent with users/getUser. isDataEnabled is text, as Prefs keeps it. */
class DeviceData(
    val deviceName: String,
    val sdkVersion: String,
    val deviceId: String,
    val isDataEnabled: String,
    val version: String
)
