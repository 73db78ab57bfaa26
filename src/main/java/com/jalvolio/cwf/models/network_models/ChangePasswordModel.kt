package com.jalvolio.cwf.models.network_models

/** Body of users/changePassword. */
class ChangePasswordModel(val clientId: String, val oldPassword: String, val newPassword: String)
