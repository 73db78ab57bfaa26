package com.jalvolio.cwf.content.impl.external.data

import com.jalvolio.cwf.models.network_models.GetUsersModel
import com.onesignal.OneSignal

/**
 * Links the fetched user to this device's push registration (undone by LogoutUseCase).
 */
class UpdateUserInfo {
    fun updateUserInfo(usersModel: GetUsersModel) {
        val userId = usersModel.data?.userId
        if (!userId.isNullOrEmpty()) {
            OneSignal.setExternalUserId(userId)
        }
    }
}
