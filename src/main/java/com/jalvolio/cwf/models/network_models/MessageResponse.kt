package com.jalvolio.cwf.models.network_models

/** Reply of messages/get: the client's unread messages. */
class MessageResponse(val messages: List<Message>? = null) {

    class Message(
        val messageId: Long = 0,
        val messageTitle: String? = null,
        val messageContents: String? = null
    )
}
