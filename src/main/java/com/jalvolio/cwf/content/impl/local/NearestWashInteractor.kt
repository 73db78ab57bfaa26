package com.jalvolio.cwf.content.impl.local

import com.google.gson.Gson
import com.jalvolio.cwf.content.data.LocationData
import com.jalvolio.cwf.models.internal_models.WashDetailsDataInternal
import com.jalvolio.cwf.models.network_models.NWCarwashModel
import com.jalvolio.cwf.util.events.GetNearestWash
import com.jalvolio.cwf.util.trackers.LocationTracker
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Finds the stored wash nearest to the user.
 */
class NearestWashInteractor @Inject constructor(
    private val mTracker: LocationTracker,
    private val mRepository: DataRepository,
    private val mGetNearestWash: GetNearestWash
) {

    /**
     * The nearest stored wash for the user's location, again after each location fix; without a
     * location, the first stored wash. Nothing is emitted while no wash is stored. A failed lookup
     * is also published on GetNearestWash.throwableNearestWash. Packages and plans are not filled:
     * the codes list needs only the location.
     */
    val nearestWashForCodes: Observable<WashDetailsDataInternal>
        get() = mTracker.locationChanges()
            .observeOn(Schedulers.io())
            .concatMapMaybe { location ->
                Maybe.fromCallable<WashDetailsDataInternal> { mRepository.getAll(location).firstOrNull()?.let(::toWashDetails) }
            }
            .doOnError { mGetNearestWash.throwableNearestWash.onNext(it) }

    private fun toWashDetails(data: LocationData): WashDetailsDataInternal {
        val wash = Gson().fromJson(data.locationJson, NWCarwashModel::class.java).nwCarWashData
        return WashDetailsDataInternal(
            data.locationId, wash.name, wash.address, wash.country, wash.phone, wash.website,
            data.lat, data.lng, wash.hoursOfOperation, null, null
        )
    }
}
