package com.jalvolio.cwf.models.network_models

/** Reply of customData/updateMobileUserData; only its server notices are read. */
class UpdatedUserInfo(val notices: List<String>? = null)
