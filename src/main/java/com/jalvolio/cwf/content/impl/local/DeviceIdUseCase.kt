/*
 * Returns the advertising id as a Single, served from Prefs when already cached, otherwise fetched
 * from Play services and then cached.
 */
package com.jalvolio.cwf.content.impl.local

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.jalvolio.cwf.storage.Prefs
import com.jalvolio.cwf.util.UseCase
import io.reactivex.Single

/**
 * Provide access to adds tracking id
 */
class DeviceIdUseCase(private val context: Context, private val prefs: Prefs): UseCase<Void?, Single<String>> {

    override fun execute(params: Void?): Single<String> {
        if(prefs.getAdsId().isNotEmpty()) {
            return Single.just(prefs.getAdsId())
        } else {
            // The lookup runs only on subscription; a null id is stored as empty, so the next call
            // fetches again.
            return Single.fromCallable { AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: "" }
                .doOnSuccess { prefs.setAdsId(it ?: "") }
        }
    }
}
