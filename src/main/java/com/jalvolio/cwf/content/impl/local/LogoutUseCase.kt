/*
 * Logs the user out by ending the session through the repository, then clearing OneSignal's
 * external id, preferences, the last tab and all local database data.
 */
package com.jalvolio.cwf.content.impl.local

import com.onesignal.OneSignal
import com.jalvolio.cwf.storage.Prefs
import com.jalvolio.cwf.util.App
import com.jalvolio.cwf.util.UseCase
import com.jalvolio.cwf.util.handlers.TabStateHandler
import io.reactivex.Completable
import javax.inject.Inject

class LogoutUseCase: UseCase<Void?, Completable> {
    @Inject lateinit var mRepository: DataRepository
    @Inject lateinit var mPrefs: Prefs

    init {
        // Fields are injected during construction, so the App component must already exist before
        // this use case is created.
        App.getApp().applicationComponent.inject(this)
    }

    override fun execute(params: Void?): Completable {
        // Server errors are turned into completion, so the local cleanup runs whenever the logout
        // call ends.
        return mRepository.logout()
            .onErrorResumeNext({ Completable.complete() })
            .doOnEvent({ _ ->
                OneSignal.removeExternalUserId()

                mPrefs.clear()
                mPrefs.setAccessToken("")
                mPrefs.setSessionToken("")
                mPrefs.setRefreshToken("")
                mPrefs.setCurrentLocation("")
                mPrefs.setPreviousController("MyAccountFragment")
                TabStateHandler.resetLastTab()

                mRepository.clearAllDbData()
            })

    }
}
