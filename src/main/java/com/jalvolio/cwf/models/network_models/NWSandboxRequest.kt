package com.jalvolio.cwf.models.network_models

/**
 * Body of sandbox/get. timeStamp 0 with no locations asks for everything; otherwise the server
 * answers only what changed since timeStamp, given each stored location's own timestamp.
 */
class NWSandboxRequest(
    val clientId: String,
    val timeStamp: Long,
    val locations: HashMap<String, Long>
)
