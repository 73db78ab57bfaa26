/*
 * Reconciles the locally stored subscriptions with a user model received from the network. When
 * the model carries a sales map, local subscriptions missing from it are deleted first, then each
 * sale gets its remaining day, week and month washes computed from location data and wash history
 * and is upserted as a UserWashesData row. An empty map or a missing map instead deletes the
 * user's local subscriptions through reactive calls kept in a CompositeDisposable. After any model
 * with non-null data, true is published on the sandbox bus.
 */
package com.jalvolio.cwf.util

import com.annimon.stream.Stream
import com.google.gson.Gson
import com.jalvolio.cwf.content.data.UserWashesData
import com.jalvolio.cwf.content.impl.external.data.CarwashTransformers
import com.jalvolio.cwf.content.impl.local.DataRepository
import com.jalvolio.cwf.converters.NetworkModelConverter
import com.jalvolio.cwf.models.network_models.GetUsersModel
import com.jalvolio.cwf.models.network_models.NWCarwashModel
import com.jalvolio.cwf.models.network_models.NWDetails
import com.jalvolio.cwf.storage.Prefs
import com.jalvolio.cwf.util.extensions.orFalse
import com.jalvolio.cwf.util.validators.CountWashesPerMonth
import com.jalvolio.cwf.util.validators.ValidateDates
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class UpdateSubscriptions {
    @Inject
    lateinit var mRepository: DataRepository

    @Inject
    lateinit var mPrefs: Prefs

    @Inject
    lateinit var mSandBoxBus: SandBoxBus

    private val compositeDisposable = CompositeDisposable()

    init {
        App.getApp().applicationComponent.inject(this)
    }

    fun updateSubscriptionData(model: GetUsersModel) {
        // Clearing disposes deletions still pending from an earlier call, so only this update's
        // deletions keep running.
        compositeDisposable.clear()
        model.data?.let { it ->
            val remoteUserId = it.userId.orEmpty()
            it.data?.subscriptionSales?.let { userData ->


                Stream.of(mRepository.getAllSubscribes(remoteUserId))
                    .filter { data ->
                        !userData.containsKey(data!!.packageId)
                    }.forEach {
                        // Removing packages the server no longer lists before the upsert loop
                        // leaves only server-known packages stored.
                        mRepository.deleteSubscription(remoteUserId, it!!.packageId)
                    }

                if (userData.isNotEmpty())
                    for ((packageId, value) in userData) {
                        val history = NetworkModelConverter.convertNWHistory(value.history)
                        val innerData = mRepository.getUserSubscription(packageId, remoteUserId)
                        val renewsTime = value.renewsTime.toString()
                        // Set once per entry, so Prefs ends up with the renewsTime of the last
                        // entry iterated.
                        mPrefs.setRenews(value.renewsTime)
                        val isCancelled = value.isCancelled
                        val productId = value.productid
                        val salesId = value.saleId
                        val locationID = value.locationId
                        val locationData = mRepository.findByLocationId(locationID)
                        // An entry whose location is not stored locally is skipped and produces no
                        // row.
                        if (locationData != null) {
                            val detailsModel = Gson().fromJson(locationData.locationDataSubscriptionJson, NWDetails::class.java)
                            val sales = detailsModel.subscriptionSales[value.saleId]
                            // A matching sale in the location's details that has
                            // overrideGrandfathering set replaces the user's own limits with the
                            // sale's frequency; otherwise the entry's limits are used.
                            val usageLimits = if (sales != null && sales.overrideGrandfathering)
                                sales.frequency
                            else
                                value.nwUsageLimits
                            val washesPerMonth = CountWashesPerMonth.calculateWashesPerMonth().apply(usageLimits)
                            val carwashModel = Gson().fromJson(locationData.locationJson, NWCarwashModel::class.java)
                            val website = carwashModel.nwCarWashData.website

                            val sharingLocations = value.sharing.snapShots
                            for (location in sharingLocations) {
                                val locationData2 = mRepository.findByLocationId(location)
                                if (locationData2 != null) {
                                    var timeZone = CarwashTransformers.toTimeZone().apply(locationData2)
                                    var dailyUpdate = washesPerMonth.day
                                    var weekUpdate = washesPerMonth.week
                                    var monthUpdate = washesPerMonth.month
                                    // subtract washes already used in the current day, week and month
                                    for (item in history) {
                                        if (item.locations.isNotEmpty()) {
                                            val firstLocation = item.locations[0]
                                            val loc = mRepository.findByLocationId(firstLocation)
                                            if (loc != null) {
                                                // The time zone is replaced by that of each matching
                                                // history item's first location. The offset stored
                                                // in the row therefore comes from the last such
                                                // item, or from the sharing location if no item
                                                // matched.
                                                timeZone = CarwashTransformers.toTimeZone().apply(mRepository.findByLocationId(item.locations[0]))

                                                // A decrement happens only for a positive limit and
                                                // a timestamp inside the current period at that
                                                // offset. For example, a day limit of 2 with three
                                                // washes today goes 1, 0, -1, and the -1 is reset to
                                                // 0, so the counters never drop below zero.
                                                if (washesPerMonth.day > 0 && ValidateDates.isToday(item.timeStamp, timeZone.gmtOffset) && --dailyUpdate < 0)
                                                    dailyUpdate = 0
                                                if (washesPerMonth.week > 0 && ValidateDates.isWeek(item.timeStamp, timeZone.gmtOffset) && --weekUpdate < 0)
                                                    weekUpdate = 0
                                                if (washesPerMonth.month > 0 && ValidateDates.isMonth(item.timeStamp, timeZone.gmtOffset) && --monthUpdate < 0)
                                                    monthUpdate = 0
                                            }
                                        }
                                    }
                                    // -1 marks the period as unlimited and 1 as limited.
                                    val isDailyUnlimited: Int = if (usageLimits?.day?.unlimited.orFalse()) -1 else 1
                                    val isWeeklyUnlimited: Int = if (usageLimits?.week?.unlimited.orFalse()) -1 else 1
                                    val isMonthlyUnlimited: Int = if (usageLimits?.month?.unlimited.orFalse()) -1 else 1
                                    val snapShotList = Gson().toJson(value.sharing)
                                    // Reusing the existing row's id makes the insert update
                                    // that row instead of adding a new one.
                                    val id = if (innerData != null) innerData.id else packageId.hashCode()
                                    // Each quantity falls back to 0 when usageLimits or that
                                    // period is null.
                                    val data = UserWashesData(id, packageId, remoteUserId, dailyUpdate, weekUpdate, monthUpdate, washesPerMonth.unlimited, location, timeZone.gmtOffset,
                                            snapShotList, isCancelled, productId, salesId, usageLimits?.day?.qty ?: 0, usageLimits?.week?.qty ?: 0, usageLimits?.month?.qty ?: 0, history.size, usageLimits?.day?.qty ?: 0, usageLimits?.week?.qty ?: 0,
                                            usageLimits?.month?.qty ?: 0, isDailyUnlimited, isWeeklyUnlimited, isMonthlyUnlimited, website, renewsTime)

                                    mRepository.insertOrUpdateUser(data)
                                    // Only the first sharing location that exists locally gets a
                                    // row, so each package is written at most once.
                                    break
                                }
                            }
                        }
                    }
                else {
                    // With an empty sales map, every local subscription is deleted one by one.
                    // Failures are only printed, so a failed delete leaves its row in place.
                    val scribes = mRepository.getAllSubscribes(remoteUserId)
                    if (scribes.isNotEmpty())
                        for (i in 0 until scribes.size) {
                            compositeDisposable.add(mRepository.delete(scribes[i]!!)
                                .subscribe({}, { obj -> obj.printStackTrace() }))
                        }
                }

            } ?: kotlin.run {
                // With no sales map at all, the user's subscriptions are removed in a single
                // repository call.
                compositeDisposable.add(mRepository.deleteAllSubscription(remoteUserId)
                    .subscribe({}, { obj -> obj.printStackTrace() }))
            }

            // This is sent after either branch, even when nothing was written or deleted.
            mSandBoxBus.publishSubject.onNext(true)
        }


    }

}
