package com.jalvolio.cwf.models.network_models

/** Body that only names the client, e.g. for campaigns/getOffers. */
class ClientIdBody(val clientId: String)
