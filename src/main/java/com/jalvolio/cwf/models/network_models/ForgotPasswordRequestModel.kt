package com.jalvolio.cwf.models.network_models

/**
 * Body of users/forgotPassword (email only) and users/confirmForgotPassword (email, the code
 * received and the new password).
 */
class ForgotPasswordRequestModel(
    val clientId: String,
    val email: String,
    val code: String? = null,
    val newPassword: String? = null
)
