package com.jalvolio.cwf.models.network_models

/** Location ids changed since the timestamp of an incremental sandbox request. */
class NWSandBoxChanges(
    val insertedList: List<String> = emptyList(),
    val deletedList: List<String> = emptyList(),
    val updatedList: List<String> = emptyList()
)
