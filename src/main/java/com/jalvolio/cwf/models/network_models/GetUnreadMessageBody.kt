package com.jalvolio.cwf.models.network_models

/** Body of messages/get. */
class GetUnreadMessageBody(val clientId: String)
