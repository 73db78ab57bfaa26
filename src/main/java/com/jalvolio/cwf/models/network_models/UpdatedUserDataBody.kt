package com.jalvolio.cwf.models.network_models

/** Body of customData/updateMobileUserData: entries grouped under a key. */
class UpdatedUserDataBody(
    val clientId: String,
    val userId: String,
    val data: HashMap<String, ArrayList<UserData>>
)
