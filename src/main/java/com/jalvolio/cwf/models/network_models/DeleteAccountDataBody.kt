package com.jalvolio.cwf.models.network_models

/** Body of users/deleteAccount. */
class DeleteAccountDataBody(val clientId: String, val userId: String, val reason: String)
