package com.jalvolio.cwf.models.internal_models

/** One wash done with a plan: its time (epoch milliseconds) and the location ids. */
class History(val timeStamp: Long, val locations: List<String>)
