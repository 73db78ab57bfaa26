package com.jalvolio.cwf.models.network_models

/** Reply of users/deleteAccount. */
class DeleteAccountResponse(val success: Boolean = false)
