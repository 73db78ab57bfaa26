/*
 * Reconciles a user's locally stored subscriptions with the subscription sales in a fetched user
 * model. Stored subscriptions whose package id is missing from the response are deleted. Each
 * remaining offer becomes a UserWashesData record, written through the repository. In that record,
 * the daily, weekly and monthly wash allowances are reduced by the history entries that fall in
 * the current period. When the response has no sales map, or an empty one, the user's stored
 * subscriptions are deleted asynchronously instead. After the update, the sandbox bus publishes
 * true.
 */
package com.jalvolio.cwf.util;

import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.jalvolio.cwf.content.data.LocationData;
import com.jalvolio.cwf.content.data.UserWashesData;
import com.jalvolio.cwf.content.impl.external.data.CarwashTransformers;
import com.jalvolio.cwf.content.impl.local.DataRepository;
import com.jalvolio.cwf.converters.NetworkModelConverter;
import com.jalvolio.cwf.converters.ResponseChecker;
import com.jalvolio.cwf.models.internal_models.History;
import com.jalvolio.cwf.models.internal_models.SubscriptionWashesAmount;
import com.jalvolio.cwf.models.internal_models.TimeZoneInternal;
import com.jalvolio.cwf.models.network_models.Data;
import com.jalvolio.cwf.models.network_models.GetUsersModel;
import com.jalvolio.cwf.models.network_models.NWCarwashModel;
import com.jalvolio.cwf.models.network_models.NWFrequency;
import com.jalvolio.cwf.models.network_models.NWSubscriptionData;
import com.jalvolio.cwf.storage.Prefs;
import com.jalvolio.cwf.util.validators.CountWashesPerMonth;
import com.jalvolio.cwf.util.validators.ValidateDates;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * DO NOT USE!,  DEPRECATED!
 */
@Deprecated
public class UpdateSubscriptionsDeprecated {
    @Inject
    DataRepository mRepository;
    @Inject
    Prefs mPrefs;
    @Inject
    SandBoxBus mSandBoxBus;

    /**
     * Holds the asynchronous delete subscriptions started by a call. The clear at the start of the
     * next call disposes any that are still pending.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Expects getUsersModel.getData() and its inner data to be non-null. The userId scopes every
     * repository read, write and delete below.
     */
    public void updateSubscriptionData(final GetUsersModel getUsersModel) {
        compositeDisposable.clear();
        final Data root = getUsersModel.getData();
        final String userId = getUsersModel.getData().userId;
        // Without a sales map, the outer else branch removes all of the user's stored
        // subscriptions in one repository call.
        if (root.data.getSubscriptionSales() != null) {
            final HashMap<String, NWSubscriptionData> offers = root.data.getSubscriptionSales();
            // drop stored subscriptions that are missing from the response
            Stream.of(mRepository.getAllSubscribes(userId))
                    .filter(oldSub -> !offers.containsKey(oldSub.getPackageId()))
                    .forEach(subToDelete -> mRepository.deleteSubscription(userId, subToDelete.getPackageId()));

            // An empty map sends control to the else branch, which deletes each remaining stored
            // row through its own asynchronous call.
            if (offers != null && !offers.isEmpty()) {
                for (Map.Entry<String, NWSubscriptionData> offer : offers.entrySet()) {
                    final String packageId = offer.getKey();
                    final NWFrequency usageLimits = offer.getValue().getNWUsageLimits();
                    // An IOException from the frequency check or the history conversion skips only
                    // this offer, and the loop continues with the next package.
                    try {
                        ResponseChecker.checkNWFrequency(usageLimits);
                        final List<History> history = NetworkModelConverter.convertNWHistory(offer.getValue().getHistory());
                        // An existing row supplies the id written below. Without one, the package
                        // id's hash code becomes the id.
                        final UserWashesData currentRecord = mRepository.getUserSubscription(packageId, userId);
                        final SubscriptionWashesAmount amountPerMonth =
                                CountWashesPerMonth.calculateWashesPerMonth().apply(usageLimits);
                        final String renews = String.valueOf(offer.getValue().getRenewsTime());
                        // The preference holds a single value, so with several offers it keeps the
                        // renew time of whichever entry the HashMap iterates last.
                        mPrefs.setRenews(offer.getValue().getRenewsTime());
                        final boolean isCancelled = offer.getValue().isCancelled();
                        final String productId = offer.getValue().getProductid();
                        final String saleId = offer.getValue().getSaleId();
                        // Stays empty when the offer's location is not stored locally, so the
                        // record gets an empty website.
                        String uri = "";
                        final LocationData data = mRepository.findByLocationId(offer.getValue().getLocationId());
                        if (data != null) {
                            final NWCarwashModel carwash = new Gson().fromJson(data.getLocationJson(), NWCarwashModel.class);
                            uri = carwash.getNWCarWashData().getWebsite();
                        }

                        // Only the first snapshot location found locally with stored JSON produces
                        // a record, because the break below ends the search. If none qualifies,
                        // nothing is written for this offer.
                        for (String washesFromLocation : offer.getValue().getSharing().getSnapShots()) {
                            final LocationData locDB = mRepository.findByLocationId(washesFromLocation);
                            if (locDB != null && locDB.getLocationJson() != null) {
                                TimeZoneInternal witchTimeZone = CarwashTransformers.toTimeZone().apply(locDB);

                                // Counting starts from the period allowances, and each matching
                                // history entry subtracts one.
                                int day = amountPerMonth.getDay();
                                int week = amountPerMonth.getWeek();
                                int month = amountPerMonth.getMonth();

                                for (History his : history) {
                                    // A history entry counts only if its first location is known
                                    // locally. That location's time zone replaces the current one,
                                    // so the record stores the zone of the last counted entry, or
                                    // the snapshot's zone if none counted.
                                    if (!his.getLocations().isEmpty() && mRepository.findByLocationId(his.getLocations().get(0)) != null) {
                                        witchTimeZone = CarwashTransformers.toTimeZone().apply(mRepository.findByLocationId(his.getLocations().get(0)));
                                        // Example: a daily allowance of 2 with three washes today
                                        // goes 2, 1, 0, and the clamp keeps the third at 0 instead
                                        // of -1. A zero allowance is never decremented, because
                                        // the check reads the original amount.
                                        if (amountPerMonth.getDay() > 0 && ValidateDates.isToday(his.getTimeStamp(), witchTimeZone.getGmtOffset())) {
                                            day--;
                                            if (day < 0) day = 0;
                                        }
                                        if (amountPerMonth.getWeek() > 0 && ValidateDates.isWeek(his.getTimeStamp(), witchTimeZone.getGmtOffset())) {
                                            week--;
                                            if (week < 0) week = 0;
                                        }
                                        if (amountPerMonth.getMonth() > 0 && ValidateDates.isMonth(his.getTimeStamp(), witchTimeZone.getGmtOffset())) {
                                            month--;
                                            if (month < 0) month = 0;
                                        }
                                    }
                                }


                                // In the record, an unlimited period is stored as -1 and a limited
                                // one as 1.
                                final int isUnlimitedDay = usageLimits.getDay().getUnlimited() ? -1 : 1;
                                final int isUnlimitedWeek = usageLimits.getWeek().getUnlimited() ? -1 : 1;
                                final int isUnlimitedMonth = usageLimits.getMonth().getUnlimited() ? -1 : 1;


                                final String sharing = new Gson().toJson(offer.getValue().getSharing());
                                // The three quantities are passed twice. history.size() counts
                                // every history entry, including those outside the current periods
                                // or at unknown locations.
                                final UserWashesData washesModel = new UserWashesData(
                                        currentRecord != null ? currentRecord.getId() : packageId.hashCode(),
                                        packageId,
                                        userId,
                                        day,
                                        week,
                                        month,
                                        amountPerMonth.getUnlimited(),
                                        washesFromLocation,
                                        witchTimeZone.getGmtOffset(),
                                        sharing,
                                        isCancelled,
                                        productId,
                                        saleId,
                                        usageLimits.getDay().getQty(),
                                        usageLimits.getWeek().getQty(),
                                        usageLimits.getMonth().getQty(),
                                        history.size(),
                                        usageLimits.getDay().getQty(),
                                        usageLimits.getWeek().getQty(),
                                        usageLimits.getMonth().getQty(),
                                        isUnlimitedDay,
                                        isUnlimitedWeek,
                                        isUnlimitedMonth,
                                        uri,
                                        renews
                                );
                                mRepository.insertOrUpdateUser(washesModel);
                                break;
                            }
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Reached only when the sales map exists but is empty. Delete errors are printed
                // and otherwise ignored.
                final List<UserWashesData> oldData = mRepository.getAllSubscribes(userId);
                if (!oldData.isEmpty()) {
                    for (UserWashesData model :
                            oldData) {
                        compositeDisposable.add(mRepository.delete(model)
                                .subscribe(() -> {
                                }, Throwable::printStackTrace));

                    }
                }
            }
        } else {
            // The delete is tracked in compositeDisposable, so a later call's clear disposes it if
            // it is still pending.
            compositeDisposable.add(mRepository.deleteAllSubscription(getUsersModel.getData().userId)
                    .subscribe(() -> {
                    }, Throwable::printStackTrace));
        }
        // Runs after all synchronous repository writes of this call, including when some offers
        // were skipped by an IOException.
        mSandBoxBus.getPublishSubject().onNext(true);
    }
}
