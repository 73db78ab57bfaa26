package com.jalvolio.cwf.models.network_models

/** One wash done with a plan: when (epoch milliseconds) and at which locations. */
class NWHistory(val timeStamp: Long = 0, val locations: List<String> = emptyList())
