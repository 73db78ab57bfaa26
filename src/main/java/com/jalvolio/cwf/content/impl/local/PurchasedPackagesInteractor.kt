/*
 * Loads purchased codes from the repository, replaces the locally stored codes with them and
 * builds a PurchasedPackageModel for each from stored product data. getCodes chains the steps:
 * isSuccess persists and converts the response, then a non-empty list waits on the nearest-wash
 * stream and is ordered in sortByLocation. The ordering also reads that wash's display value, its
 * timezone and the washes stored for the user location, so results depend on repository state
 * written elsewhere.
 */
package com.jalvolio.cwf.content.impl.local

import android.location.Location
import com.annimon.stream.Stream
import com.google.gson.Gson
import com.google.common.reflect.TypeToken
import com.jalvolio.cwf.content.data.UserCodes
import com.jalvolio.cwf.content.impl.external.data.CarwashTransformers
import com.jalvolio.cwf.enums.LocationDisplayEnum
import com.jalvolio.cwf.mappers.CodeResponseToUserCodesMapper
import com.jalvolio.cwf.models.internal_models.WashDetailsDataInternal
import com.jalvolio.cwf.models.network_models.NWCodesResponse
import com.jalvolio.cwf.models.network_models.PurchasedPackageModel
import com.jalvolio.cwf.storage.Prefs
import com.jalvolio.cwf.util.PackageSorting
import com.jalvolio.cwf.util.SandBoxBus
import com.jalvolio.cwf.util.events.GetNearestWash
import com.jalvolio.cwf.util.trackers.LocationTracker
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject

/**
 * Interactor for controlling purchased packages
 */
class PurchasedPackagesInteractor @Inject constructor(
    private val mTracker: LocationTracker,
    private val mUserLocation: Location,
    private val mGetNearestWash: GetNearestWash,
    private val mRepository: DataRepository,
    private val mPrefs: Prefs,
    private val mSandBoxBus: SandBoxBus,
    private val mNearestWashInteractor: NearestWashInteractor,
    private val mNearestWash: GetNearestWash,
    private val codeResponseToUserCodesMapper: CodeResponseToUserCodesMapper
) {


    /**
     * API call for collect Purchased Packages
     * @see isSuccess for inserting them into the data base
     */
    fun getCodes(): Observable<List<Any?>> {
        // An empty list emits one empty list at once without waiting for a nearest wash; otherwise
        // one sorted list is emitted for each nearest-wash emission.
        return mRepository.getCodes()
            .toObservable()
            .map(::isSuccess)
            .flatMap {
                if (it.isNotEmpty()) sortingPackages(it) else Observable.just(
                    emptyList()
                )
            }
    }

    /**
     * Inserting list in data base
     */
    private fun isSuccess(response: NWCodesResponse): List<PurchasedPackageModel> {
        val codeList = response.data.codeList
        // Stored codes are cleared before inserting, so a null code list leaves the table empty
        // and the result empty.
        mRepository.clearCodes()
        var list =
            if (codeList == null) null else Stream.of(codeList).map(codeResponseToUserCodesMapper::apply)
                .toList()
        if (list == null) list = emptyList()
        Stream.of(list).forEach { mRepository.insert(it) }
        return convertingCodes(list)
    }

    /**
     * convert object type DB -> Object type NW
     */
    private fun convertingCodes(codeList: List<UserCodes>): List<PurchasedPackageModel> {
        return Stream.of(codeList).map { codeModel ->
            val data = CarwashTransformers.toNWProductData(
                mRepository.getProductData(codeModel.productId)[0]
            )
            val type = object : TypeToken<ArrayList<String?>?>() {}.type
            // locationListJson is parsed as a JSON array of strings into the model's location
            // list.
            val list: List<String> = Gson().fromJson(codeModel.locationListJson, type)
            PurchasedPackageModel(
                codeModel.productId,
                data.name, data.description, codeModel.code,
                list,
                codeModel.transactionId, codeModel.expire, codeModel.used, codeModel.usedOn
            )
        }.toList()
    }

    /**
     * convert object for I.D. sorting
     */
    private fun sortingPackages(purchases: List<PurchasedPackageModel?>): Observable<List<Any?>> {
        return getNearestWash(purchases)
    }

    /**
     * API call and define shortest NearestWash
     */
    private fun getNearestWash(purchases: List<PurchasedPackageModel?>): Observable<List<Any?>> {
        // Each WashDetailsDataInternal emitted re-sorts the same purchases around its locationId.
        return mNearestWashInteractor.nearestWashForCodes
            .map { wd: WashDetailsDataInternal -> sortByLocation(wd.locationId, purchases) }
    }

    /**
     * Errors from the nearest wash lookup
     */
    fun throwableNearestWash(): PublishSubject<Throwable> {
        // The returned subject is a PublishSubject, so subscribers get only the errors published
        // after they subscribe.
        return mNearestWash.throwableNearestWash
    }

    /**
     * final sorting the packages
     * @param locationId - initial Location
     * @param purchases - all purchased packages
     */
    private fun sortByLocation(
        locationId: String,
        purchases: List<PurchasedPackageModel?>?
    ): List<Any> {
        // The repository's map is looked up by locationId, and LocationDisplayEnum converts that
        // entry into the value passed to the sort.
        val value = LocationDisplayEnum.getValue(
            mRepository.findAvaliableCodesWashes("4k1sy1jopwazz4")[locationId]
        )
        var timezone: Long = 0
        val washDetailsData = mRepository.findByLocationId(locationId)
        // The wash's own gmtOffset is used when its location JSON is stored; otherwise the device
        // offset is used.
        if (washDetailsData != null && washDetailsData.locationJson != null) {
            timezone = CarwashTransformers.toTimeZone().apply(washDetailsData).gmtOffset
        } else {
            // getOffset returns milliseconds, converted here to seconds: UTC+2 gives 7200000 /
            // 1000 = 7200.
            timezone = (TimeZone.getDefault()
                .getOffset(Date().time) / 1000).toLong()

        }
        // The washes fetched for the user location go to PackageSorting together with the
        // purchases, the display value and the offset, which sets the final order.
        val sorted = mRepository.getAll(mUserLocation)
        return PackageSorting.packageSort(locationId, purchases, value, sorted, timezone)
    }

}
