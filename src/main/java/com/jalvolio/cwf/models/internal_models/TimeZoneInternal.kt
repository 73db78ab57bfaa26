package com.jalvolio.cwf.models.internal_models

/** A location's offset from GMT in seconds. */
class TimeZoneInternal(val gmtOffset: Long)
