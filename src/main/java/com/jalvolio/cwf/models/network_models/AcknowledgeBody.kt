package com.jalvolio.cwf.models.network_models

/** Body of messages/acknowledge: marks one message of the client as read. */
class AcknowledgeBody(val clientId: String, val messageId: Long)
