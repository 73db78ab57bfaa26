package com.jalvolio.cwf.ui.presenters

import com.google.gson.Gson
import com.jalvolio.cwf.content.impl.local.DataRepository
import com.jalvolio.cwf.models.internal_models.PlansBundle
import com.jalvolio.cwf.models.internal_models.WashDetailSubscription
import com.jalvolio.cwf.models.network_models.GetUsersModel
import com.jalvolio.cwf.models.network_models.NWCarwashModel
import com.jalvolio.cwf.models.network_models.NWDetails
import com.jalvolio.cwf.models.network_models.SubscriptionCancelRequestModel
import com.jalvolio.cwf.mvp.MvpBasePresenter
import com.jalvolio.cwf.storage.Prefs
import com.jalvolio.cwf.ui.presenters.views.SubscribedPlansView
import com.jalvolio.cwf.util.events.UnsubscribeFromCodes
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.text.DateFormat
import java.util.Date
import javax.inject.Inject

/**
 * Loads the user's active plans from the backend and cancels them.
 */
class SubscribedPlansPresenter @Inject constructor(
    private val mRepository: DataRepository,
    private val mPrefs: Prefs,
    private val mEventBus: EventBus
) : MvpBasePresenter<SubscribedPlansView>() {

    /** The user whose plans were loaded last; plans are cancelled for this user. */
    private var mUserId = ""

    /**
     * Shows the plans not cancelled yet, by name; a failed load shows the error.
     */
    fun getSubsctiptionPlans() {
        mRepository.getUser()
            .map { toPlans(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilDestroy())
            .subscribe(
                { plans -> sendActionToView { it.showSubscriptions(plans) } },
                { sendActionToView { it.showError() } })
    }

    /**
     * Shows the progress of the plan being cancelled until the backend answers; on success the
     * plans are loaded again and UnsubscribeFromCodes is posted; a failure is shown.
     */
    fun cancelSubscription(packageId: String) {
        sendActionToView { it.updateCancelProgressState(true) }
        mRepository.cancelSubscription(SubscriptionCancelRequestModel(mPrefs.getClientId(), mUserId, packageId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { sendActionToView { it.updateCancelProgressState(false) } }
            .compose(bindUntilDestroy())
            .subscribe(
                {
                    mEventBus.post(UnsubscribeFromCodes())
                    getSubsctiptionPlans()
                },
                { error -> sendActionToView { it.showCancelError(error) } })
    }

    /**
     * A plan's name and description come from the sale at its location, its support page is the
     * location's website; both are empty when the location is not stored.
     */
    private fun toPlans(model: GetUsersModel): List<PlansBundle> {
        mUserId = model.data?.userId.orEmpty()
        val sales = model.data?.data?.subscriptionSales ?: return emptyList()
        val gson = Gson()
        return sales.filterValues { !it.isCancelled }.map { (packageId, plan) ->
            val location = mRepository.findByLocationId(plan.locationId)
            val sale = location?.let {
                gson.fromJson(it.locationDataSubscriptionJson, NWDetails::class.java)?.subscriptionSales?.get(plan.saleId)
            }
            val website = location?.locationJson?.let { gson.fromJson(it, NWCarwashModel::class.java)?.nwCarWashData?.website }
            val renewDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(plan.renewsTime))
            PlansBundle(WashDetailSubscription(packageId, sale?.name, sale?.productData?.description, renewDate), url = website, locationId = plan.locationId)
        }.sortedBy { it.subscriptionPlan?.name.orEmpty() }
    }
}
