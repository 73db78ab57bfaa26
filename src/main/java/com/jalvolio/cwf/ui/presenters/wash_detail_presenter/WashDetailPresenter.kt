package com.jalvolio.cwf.ui.presenters.wash_detail_presenter

import android.location.Location
import android.provider.Settings
import android.util.Log

import com.google.gson.Gson
import com.jalvolio.cwf.R
import com.jalvolio.cwf.content.data.LocationData
import com.jalvolio.cwf.content.data.LoyaltyData
import com.jalvolio.cwf.content.data.UserPoints
import com.jalvolio.cwf.content.data.UserWashesData
import com.jalvolio.cwf.content.data.UsersData
import com.jalvolio.cwf.content.impl.external.data.CarwashTransformers
import com.jalvolio.cwf.content.impl.local.DataRepository
import com.jalvolio.cwf.content.impl.local.NearestWashInteractor
import com.jalvolio.cwf.content.impl.local.PurchasedPackagesInteractor
import com.jalvolio.cwf.dialogs.NearestWashDialog
import com.jalvolio.cwf.enums.LocationDisplayEnum
import com.jalvolio.cwf.enums.PromoCodeApplyDialogType
import com.jalvolio.cwf.enums.UserWashStatus
import com.jalvolio.cwf.models.internal_models.ButtonStateEnum
import com.jalvolio.cwf.models.internal_models.PlansBundle
import com.jalvolio.cwf.models.internal_models.PromoCodeApplyModel
import com.jalvolio.cwf.models.internal_models.SearchWashBundle
import com.jalvolio.cwf.models.internal_models.WashDetailSubscription
import com.jalvolio.cwf.models.internal_models.WashDetailsDataInternal
import com.jalvolio.cwf.models.internal_models.WashDetailsPackageInfoInternal
import com.jalvolio.cwf.models.network_models.GetUsersModel
import com.jalvolio.cwf.models.network_models.NWCarwashModel
import com.jalvolio.cwf.models.network_models.NWDetails
import com.jalvolio.cwf.models.network_models.NWQrValidatorRequest
import com.jalvolio.cwf.models.network_models.NWQrValidatorResponse
import com.jalvolio.cwf.models.network_models.NWSubscriptionCodeRequest
import com.jalvolio.cwf.models.network_models.NWSubscriptionSales
import com.jalvolio.cwf.models.network_models.NWSubscriptionSharing
import com.jalvolio.cwf.models.network_models.NWTransactData
import com.jalvolio.cwf.models.network_models.TestPromoBody
import com.jalvolio.cwf.models.network_models.TransactRequestModel
import com.jalvolio.cwf.storage.Prefs
import com.jalvolio.cwf.util.App
import com.jalvolio.cwf.util.LocationUtils
import com.jalvolio.cwf.util.SandBoxBus
import com.jalvolio.cwf.util.UpdateSubscriptions
import com.jalvolio.cwf.util.api_interfaces.Api
import com.jalvolio.cwf.util.custom_exceptions.SandboxException
import com.jalvolio.cwf.util.custom_views.MainButton
import com.jalvolio.cwf.util.custom_views.PromoCodeInput
import com.jalvolio.cwf.util.trackers.LocationTracker

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.CompletableSubject

import java.text.DateFormat
import java.util.Date

import javax.inject.Inject

import moxy.MvpPresenter

/**
 * Drives the wash detail screen: loads the wash to show (on a first start the sandbox and the user
 * come from the backend first), offers the nearest wash with the user's codes and plan, buys
 * packages and plans, gets and shows wash codes, checks scanned QR codes and promo codes, and
 * shows the server's notices one after another. Stored rows are turned into the screen's models
 * here. Work runs on the io scheduler; the view is told on the main thread.
 */
class WashDetailPresenter : MvpPresenter<WashDetailView>() {

    @Inject
    lateinit var mRepository: DataRepository

    @Inject
    lateinit var mPrefs: Prefs

    @Inject
    lateinit var mApi: Api

    @Inject
    lateinit var mUserLocation: Location

    @Inject
    lateinit var mLocationTracker: LocationTracker

    @Inject
    lateinit var mSandBoxBus: SandBoxBus

    @Inject
    lateinit var mPurchasedPackagesInteractor: PurchasedPackagesInteractor

    @Inject
    lateinit var mNearestWashInteractor: NearestWashInteractor

    init {
        App.getApp().getApplicationComponent().inject(this)
    }

    private val mGson = Gson()

    private val mDisposables = CompositeDisposable()
    private val mMessages = SerialDisposable()
    private val mSandBox = SerialDisposable()
    private val mLoad = SerialDisposable()
    private val mLocation = SerialDisposable()
    private val mNearest = SerialDisposable()
    private val mScan = SerialDisposable()

    /** Completes once the database holds the washes (at once, or after the first-start load). */
    private val mDataReady = CompletableSubject.create()

    /** Completes once the user's codes were fetched (or the fetch failed: stored codes are used). */
    private val mCodesReady = CompletableSubject.create()
    private var mCodesRequested = false

    private var mTabPosition = 0

    /** The wash asked for by the caller; null shows the nearest one. */
    private var mRequestedLocationId: String? = null
    private var mDetails: WashDetailsDataInternal? = null

    /** The wash offered in the nearest-wash dialog, with the user's plan there. */
    private var mNearestWash: NearestWash? = null

    /** The wash code in use: where, how it is shown, for what, and whether it is a plan's. */
    private var mCode: String? = null
    private var mCodeShown = false
    private var mCodeLocationId: String? = null
    private var mCodeProductName: String? = null
    private var mCodeTransactionId: String? = null
    private var mPinPad: LocationDisplayEnum? = null
    private var mSubscriptionFlag = false

    /** Tokens of the promo codes tested valid, sent back when the code is applied to a purchase. */
    private val mPromoTokens = HashMap<String, String>()

    override fun onDestroy() {
        super.onDestroy()
        mDisposables.dispose()
        listOf(mMessages, mSandBox, mLoad, mLocation, mNearest, mScan).forEach { it.dispose() }
    }

    // Server notices

    /** Shows the queued notices, the oldest first, as they arrive. */
    fun processMessages() {
        mMessages.set(mRepository.noticeMessagesChanges
            .filter { it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showNextMessage() })
    }

    /** The notice on screen was read: it is dropped and the next one, if any, shown. */
    fun removeAndCheckNextMessage() {
        mRepository.removeLastMessage()
        showNextMessage()
    }

    private fun showNextMessage() {
        val message = mRepository.getNextMessage()
        if (message.isNotEmpty()) {
            viewState.showPopUp(message, false)
        }
    }

    // Tabs

    /** Kept until initTabPosition restores it on the next start of the screen. */
    fun setTabPosition(position: Int) {
        mTabPosition = position
    }

    fun initTabPosition() {
        viewState.setCurrentPage(mTabPosition)
        viewState.setTabPosition(mTabPosition)
    }

    // The wash shown

    /**
     * Shows the wash of the search bundle or the location id; without either, the stored wash
     * nearest to the user (the first stored one while the location is unknown). With nothing
     * stored yet the user and the sandbox are loaded from the backend first; otherwise they are
     * synced after the stored wash is shown.
     */
    fun initWashDetailModel(bundle: SearchWashBundle?, locationId: String?) {
        mRequestedLocationId = listOf(bundle?.locationId, locationId).firstOrNull { !it.isNullOrEmpty() }
        loadDetails(mRequestedLocationId)
    }

    /** Reloads the wash shown whenever the sandbox or the user's plans change. */
    fun sandBoxSubscribe() {
        mSandBox.set(mSandBoxBus.publishSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { mDetails?.let { loadDetails(it.locationId) } })
    }

    /**
     * While the nearest wash is shown, follows the user's location and shows the new nearest wash
     * when it changes.
     */
    fun requestMyLocation() {
        mLocation.set(mLocationTracker.locationChanges()
            .filter { !LocationUtils.empty(it) }
            .observeOn(Schedulers.io())
            .map { mRepository.getAll(it).firstOrNull()?.locationId.orEmpty() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ nearestId ->
                val shown = mDetails
                if (mRequestedLocationId == null && shown != null && nearestId.isNotEmpty() && nearestId != shown.locationId) {
                    loadDetails(nearestId)
                }
            }, { viewState.showError(it) }))
    }

    private fun loadDetails(locationId: String?) {
        mLoad.set(ensureData()
            .andThen(Single.fromCallable { toDetails(findLocation(locationId)) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ details ->
                mDetails = details
                mRepository.setLocationId(details.locationId)
                mPrefs.setCarWashName(details.name.orEmpty())
                viewState.onWashDetailsDataSuccess(details)
                viewState.showPages()
            }, { viewState.showError(it) }))
    }

    private fun ensureData(): Completable = Completable.defer {
        if (mRepository.allLocations().isNotEmpty()) {
            if (!mDataReady.hasComplete()) syncData()
            Completable.complete()
        } else {
            mRepository.getUser(mApi)
                .flatMap { user -> mRepository.fetchSandBox(user, mApi) }
                .doOnSuccess { user -> user?.let { saveUser(it) } }
                .ignoreElement()
        }
    }.doOnComplete { mDataReady.onComplete() }

    /** A later start: the sandbox's changes (they reload the wash shown), then the user. */
    private fun syncData() {
        mDisposables.add(mRepository.updateSandBox(mApi)
            .doOnSuccess { changed -> if (changed) mSandBoxBus.publishSubject.onNext(true) }
            .flatMapCompletable { syncUser() }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Log.w(TAG, "data not synced", it) }))
    }

    private fun findLocation(locationId: String?): LocationData =
        locationId?.let { mRepository.findByLocationId(it) }
            ?: mRepository.getAll(mUserLocation).firstOrNull()
            ?: throw SandboxException("No wash is stored")

    /**
     * Keeps the user's id, the user's row with the card stored on the account (an empty card id and
     * mask without one) and the user's plans. Runs after the sandbox is stored, because the plans
     * are matched to its washes.
     */
    private fun saveUser(model: GetUsersModel) {
        val user = model.data ?: return
        val userId = user.userId.orEmpty()
        if (userId.isNotEmpty()) {
            mPrefs.setUserId(userId)
        }
        val info = user.data?.ccInfo
        val cardId = info?.let { it.defaultCard.takeIf { id -> it.cards.containsKey(id) } ?: it.cards.keys.firstOrNull() }
        val mask = cardId?.let { info.cards[it]?.maskNumber }
        if (cardId != null && mask != null) {
            mPrefs.setCardMask(mask)
        }
        mRepository.insertOrUpdateUser(UsersData(0, userId, mask?.let { cardId }.orEmpty(), mask.orEmpty()))
        UpdateSubscriptions().updateSubscriptionData(model)
    }

    private fun syncUser(): Completable =
        mRepository.getUser(mApi).doOnSuccess { saveUser(it) }.ignoreElement()

    /**
     * The stored wash as the screen shows it: the client's packages, and the plans the wash
     * sells with the renewal date of those the user has.
     */
    private fun toDetails(location: LocationData): WashDetailsDataInternal {
        val wash = mGson.fromJson(location.locationJson, NWCarwashModel::class.java).nwCarWashData
        val loyalties = mRepository.getAllLoyaltiesData()
        val packages = mRepository.getAllProducts().map { data ->
            val product = CarwashTransformers.toNWProductData(data)
            val program = product.loyalty?.programName
            val loyalty = loyalties.firstOrNull { it.name == program || it.loyaltyId == program }
            WashDetailsPackageInfoInternal(data.productId, product.name, product.description, product.price,
                product.loyalty?.pointsEarned ?: 0, loyalty)
        }
        val subscriptions = mRepository.getAllSubscribes(mPrefs.getUserId()).filterNotNull()
        val plans = sales(location).map { (saleId, sale) ->
            toPlan(saleId, sale, subscriptions.firstOrNull { it.saleId == saleId }, loyalties, wash.website)
        }
        return WashDetailsDataInternal(
            location.locationId, wash.name, wash.address, wash.country, wash.phone, wash.website,
            location.lat, location.lng, wash.hoursOfOperation, packages, plans
        )
    }

    private fun toPlan(
        saleId: String,
        sale: NWSubscriptionSales,
        subscription: UserWashesData?,
        loyalties: List<LoyaltyData>,
        website: String
    ): PlansBundle {
        val product = sale.productData
        val renewDate = subscription?.renews?.toLongOrNull()
            ?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(it)) }
            .orEmpty()
        val programName = sale.loyalty?.programName
        val loyalty = loyalties.firstOrNull { it.name == programName || it.loyaltyId == programName }
        return PlansBundle(
            WashDetailSubscription(saleId, sale.name, product?.description, renewDate),
            WashDetailsPackageInfoInternal(
                product?.productId, product?.name, product?.description,
                sale.price ?: 0.0, sale.loyalty?.pointsEarned ?: 0, loyalty,
                sale.taxes?.total ?: ((sale.priceWithTaxes ?: 0.0) - (sale.price ?: 0.0)).coerceAtLeast(0.0)
            ),
            website
        )
    }

    private fun sales(location: LocationData): Map<String, NWSubscriptionSales> =
        mGson.fromJson(location.locationDataSubscriptionJson, NWDetails::class.java)?.subscriptionSales.orEmpty()

    // Nearest wash dialog

    /** Fetches the user's codes once, so the nearest-wash dialog offers the current ones. */
    fun getFirstNearestWashDialog() {
        if (mCodesRequested) return
        mCodesRequested = true
        mDisposables.add(mDataReady
            .andThen(mPurchasedPackagesInteractor.getCodes().take(1).ignoreElements())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ mCodesReady.onComplete() }, {
                viewState.showError(it)
                mCodesReady.onComplete()
            }))
    }

    /**
     * Offers the nearest wash whenever it changes, when the user has an unused code or a plan
     * there.
     */
    fun showNearestWashDialog() {
        mNearest.set(mCodesReady
            .andThen(mNearestWashInteractor.nearestWashForCodes)
            .map { it.locationId }
            .distinctUntilChanged()
            .concatMapMaybe { locationId -> Maybe.fromCallable<NearestWash> { nearestWash(locationId) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ wash ->
                if (wash.location.locationId != mNearestWash?.location?.locationId) {
                    mNearestWash = wash
                    viewState.openNearestWashDialog(NearestWashDialog.newInstance(
                        wash.location.locationId, wash.location.name, wash.location.address, wash.pinPad,
                        ArrayList(wash.codes), ArrayList(wash.transactionIds), ArrayList(wash.productNames),
                        wash.planName
                    ))
                }
            }, { viewState.showError(it) }))
    }

    /** Stops following the user's location and the nearest wash while the screen is stopped. */
    fun clearNearestWashDisposable() {
        mNearest.set(null)
        mLocation.set(null)
    }

    /** Null when the user has nothing to use at this wash. */
    private fun nearestWash(locationId: String): NearestWash? {
        val location = mRepository.findByLocationId(locationId) ?: return null
        val userId = mPrefs.getUserId()
        val now = System.currentTimeMillis()
        val codes = mRepository.getUserCodes(userId).filter { code ->
            !code.used && (code.expire <= 0 || code.expire > now) &&
                (mGson.fromJson(code.locationListJson, Array<String>::class.java) ?: emptyArray()).contains(locationId)
        }
        val subscription = mRepository.getAllSubscribes(userId).filterNotNull().firstOrNull { covers(it, locationId) }
        if (codes.isEmpty() && subscription == null) return null
        val sale = subscription?.let { sales(location)[it.saleId] }
        return NearestWash(
            location,
            displayType(locationId),
            codes.map { it.code },
            codes.map { it.transactionId },
            codes.map { code ->
                mRepository.getProductData(code.productId).firstOrNull()
                    ?.let { CarwashTransformers.toNWProductData(it).name }.orEmpty()
            },
            subscription,
            subscription?.let { sale?.name ?: it.packageId },
            sale?.productData?.name.orEmpty()
        )
    }

    // Wash codes

    /** A code of the nearest-wash dialog: shown the way that wash takes codes. */
    fun washCar(washCode: String, pinpadType: LocationDisplayEnum, transactionId: String, productName: String) {
        val location = mNearestWash?.location
        rememberCode(washCode, location?.locationId ?: mDetails?.locationId.orEmpty(), location?.address, false, productName, pinpadType)
        mCodeTransactionId = transactionId
        showCode()
    }

    /** The plan of the nearest-wash dialog: a code of it for that wash. */
    fun getSubscriptionCode() {
        val wash = mNearestWash ?: return
        val subscription = wash.subscription ?: return
        requestSubscriptionCode(wash.location, subscription, wash.planProductName)
    }

    /** The plan of the wash shown whose package is [name]: a code of it for this wash. */
    fun redeemSubscriptionCode(name: String) {
        val details = mDetails ?: return
        val plans = details.plans.orEmpty().filter { it.packageInfoInternal?.name == name }
        val plan = plans.firstOrNull { !it.subscriptionPlan?.renewDate.isNullOrEmpty() } ?: plans.firstOrNull()
        val saleId = plan?.subscriptionPlan?.packageId
        val subscription = mRepository.getAllSubscribes(mPrefs.getUserId()).filterNotNull().firstOrNull { it.saleId == saleId }
        val location = mRepository.findByLocationId(details.locationId)
        if (subscription == null || location == null) {
            viewState.showError(IllegalStateException("No plan $name at ${details.locationId}"))
            return
        }
        requestSubscriptionCode(location, subscription, name)
    }

    /**
     * A plan is used only with location on, inside the area the plan is sold for, and while it
     * has washes left for the day, week and month.
     */
    private fun requestSubscriptionCode(location: LocationData, subscription: UserWashesData, productName: String) {
        when {
            isLocationOff() -> viewState.showLocationOffDialog()
            isFar(location, subscription) -> viewState.showLocationFarDialog()
            isUsedUp(subscription) -> viewState.showDescriptionDialog()
            else -> {
                viewState.stateBackButton(false)
                val request = NWSubscriptionCodeRequest(mPrefs.getClientId(), mPrefs.getUserId(), subscription.packageId, location.locationId)
                mDisposables.add(mRepository.getSubscriptionCode(request)
                    .map { it.data?.code ?: throw IllegalStateException("No code in the reply") }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ code ->
                        rememberCode(code, location.locationId, location.address, true, productName, displayType(location.locationId))
                        showCode()
                    }, { viewState.showError(it) }))
            }
        }
    }

    private fun isLocationOff(): Boolean =
        LocationTracker.getLocationMode(App.getApp()) == Settings.Secure.LOCATION_MODE_OFF || LocationUtils.empty(mUserLocation)

    private fun isFar(location: LocationData, subscription: UserWashesData): Boolean {
        val area = sales(location)[subscription.saleId]?.geolocation ?: return false
        if (area.radius <= 0) return false
        val distance = FloatArray(1)
        Location.distanceBetween(mUserLocation.latitude, mUserLocation.longitude, area.lat, area.lng, distance)
        return distance[0] > area.radius
    }

    /**
     * A period with a limit (not unlimited, above 0) and no washes left uses the plan up, even when
     * another period is unlimited (the row's unlimited flag says only that).
     */
    private fun isUsedUp(subscription: UserWashesData): Boolean = with(subscription) {
        (isUnlimitedDay != -1 && dayLimit > 0 && day <= 0) ||
            (isUnlimitedWeek != -1 && weekLimit > 0 && week <= 0) ||
            (isUnlimitedMonth != -1 && monthLimit > 0 && month <= 0)
    }

    private fun covers(subscription: UserWashesData, locationId: String): Boolean =
        subscription.location == locationId ||
            mGson.fromJson(subscription.sharing, NWSubscriptionSharing::class.java)?.snapShots.orEmpty().contains(locationId)

    private fun displayType(locationId: String?): LocationDisplayEnum =
        LocationDisplayEnum.getValue(mRepository.findAvaliableCodesWashes(CLIENT_ID)[locationId])

    private fun rememberCode(
        code: String?,
        locationId: String,
        address: String?,
        subscription: Boolean,
        productName: String?,
        pinPad: LocationDisplayEnum
    ) {
        mCode = code
        mCodeShown = false
        mCodeLocationId = locationId
        mCodeProductName = productName
        mCodeTransactionId = null
        mSubscriptionFlag = subscription
        mPinPad = pinPad
        mPrefs.setWashId(locationId)
        mPrefs.setWashAddress(address.orEmpty())
    }

    private fun showCode() {
        mCodeShown = true
        viewState.showBottomMessage(mPinPad, mSubscriptionFlag, mCode, mCodeProductName)
    }

    fun setSubscriptionFlag(flag: Boolean) {
        mSubscriptionFlag = flag
    }

    /** Null forgets the code in use (it was used or the scan was closed). */
    fun updateCode(code: String?) {
        mCode = code
        mCodeShown = false
        if (code == null) {
            mCodeTransactionId = null
        }
    }

    /** The code shown was used at the wash: it is dropped and the thank-you screen follows. */
    fun codeUsed() {
        updateCode(null)
        viewState.startThankYouScreen()
    }

    /** A code bought and not shown yet (e.g. on return from the thank-you screen): use it now? */
    fun checkCode() {
        val code = mCode
        if (code != null && !mCodeShown) {
            viewState.showConfirmDialog(code)
        }
    }

    fun confirmCodeEvent(code: String) {
        mCode = code
        showCode()
    }

    // QR scans

    /** A controller QR scanned with the code in use: the wash starts when the server accepts it. */
    fun setScanResultPinPadOne(result: String) {
        if (result.isBlank()) {
            viewState.setScanErrorMessagePinOne(true)
            return
        }
        checkQr(result, { viewState.onSuccess(it) })
    }

    /** The attendant's QR scanned with the code in use. */
    fun setScanResultPinFour(result: String) {
        checkQr(result, { viewState.onSuccessPinPadFour(it, result) })
    }

    /** The scan sheet closed: a pending QR check is dropped. */
    fun cameraOnStop() {
        mScan.set(null)
    }

    private fun checkQr(result: String, onChecked: (NWQrValidatorResponse) -> Unit) {
        val request = NWQrValidatorRequest(
            mPrefs.getClientId(), mPrefs.getUserId(), result, mCode.orEmpty(),
            mCodeLocationId ?: mDetails?.locationId.orEmpty()
        )
        val transactionId = mCodeTransactionId
        val qrType = mPinPad?.displayType
        mScan.set(mRepository.checkQrScanner(request)
            // Only a code the wash took (activated or queued) from a QR of its kind leaves the table.
            .doOnSuccess { reply ->
                if (transactionId != null && reply.data?.qrType == qrType && UserWashStatus.values().any { it.type == reply.data?.code }) {
                    mRepository.deleteByTransactionId(transactionId)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onChecked(it) }, { viewState.onError(it) }))
    }

    // Purchases

    /**
     * Buys a package with the stored card, or with the user's points ([usePoints]). The code
     * bought becomes the code in use, the package's points are added to (or taken from) the
     * user's balance and the thank-you screen opens.
     */
    fun purchasePackage(
        packageInfo: WashDetailsPackageInfoInternal,
        saleType: String,
        locationId: String,
        button: MainButton?,
        promoCode: String,
        usePoints: Boolean = false
    ) {
        viewState.setButtonState(ButtonStateEnum.STATE_PROGRESS, button)
        viewState.stateBackButton(false)
        val request = TransactRequestModel(
            mPrefs.getClientId(), mPrefs.getUserId(), locationId, packageInfo.packageId.orEmpty(), saleType, promoCode
        )
        mDisposables.add(mRepository.transactions(request)
            .map { response ->
                val data = response.data ?: throw IllegalStateException("No code in the reply")
                Purchase(data, addPoints(packageInfo, if (usePoints) -1 else 1), displayType(locationId))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ purchase ->
                viewState.setButtonState(ButtonStateEnum.STATE_FINISH, button)
                viewState.stateBackButton(true)
                viewState.showPages()
                viewState.dismissBottomSheet()
                applyPromoCode(promoCode)
                val address = if (locationId == mDetails?.locationId) mDetails?.address else null
                rememberCode(purchase.data.code, locationId, address, false, packageInfo.name, purchase.pinPad)
                mCodeTransactionId = purchase.data.transactionId
                if (usePoints) {
                    viewState.openBuyUsePointsPackageThankYouScreen(purchase.data, packageInfo, purchase.points, purchase.pinPad)
                } else {
                    viewState.openBuyPackageThankYouScreen(purchase.data, packageInfo, purchase.points, purchase.pinPad)
                }
            }, { error ->
                viewState.setButtonState(ButtonStateEnum.STATE_BUTTON, button)
                viewState.enableUserTouch()
                viewState.showPages()
                viewState.showError(error)
            }))
    }

    /** The user's balance in the package's loyalty program after the purchase ([sign] -1: paid with points). */
    private fun addPoints(packageInfo: WashDetailsPackageInfoInternal, sign: Int): Int {
        val loyalty = packageInfo.loyaltyData ?: return 0
        val userId = mPrefs.getUserId()
        val current = mRepository.getUserPoints(userId, loyalty.name)
        val balance = (current?.userPoints ?: 0) + sign * packageInfo.pointsEarned
        if (packageInfo.pointsEarned > 0) {
            mRepository.insertOrUpdate(UserPoints(current?.id ?: (userId + loyalty.name).hashCode(), userId, loyalty.name, balance))
        }
        return balance
    }

    /**
     * Subscribes to a plan with the stored card, then syncs the user's plans. Unless [flag] says
     * the change was confirmed, a user with another plan at this wash is asked first.
     */
    fun subscribePlan(
        bundle: PlansBundle,
        saleType: String,
        locationId: String,
        button: MainButton?,
        promoCode: String,
        flag: Boolean
    ) {
        val saleId = bundle.subscriptionPlan?.packageId.orEmpty()
        val userId = mPrefs.getUserId()
        if (!flag && mRepository.getAllSubscribes(userId).filterNotNull()
                .any { !it.isCancelled && it.saleId != saleId && covers(it, locationId) }) {
            viewState.showChangeSubscriptionPopUp(bundle)
            return
        }
        viewState.setButtonState(ButtonStateEnum.STATE_PROGRESS, button)
        viewState.stateBackButton(false)
        val request = TransactRequestModel(mPrefs.getClientId(), userId, locationId, saleId, saleType, promoCode)
        mDisposables.add(mRepository.transactions(request)
            .flatMapCompletable { syncUser().doOnError { Log.w(TAG, "plans not synced", it) }.onErrorComplete() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.setButtonState(ButtonStateEnum.STATE_FINISH, button)
                viewState.stateBackButton(true)
                applyPromoCode(promoCode)
                viewState.thankYouScreenOpen(mDetails?.name)
            }, { error ->
                viewState.setButtonState(ButtonStateEnum.STATE_BUTTON, button)
                viewState.enableUserTouch()
                viewState.showError(error)
            }))
    }

    /** Checkout of a package: without a stored card the card is asked for first. */
    fun buyPackage(packageInfo: WashDetailsPackageInfoInternal, locationId: String, button: MainButton?, promoCode: String) {
        if (hasCard()) {
            purchasePackage(packageInfo, TransactRequestModel.SaleType.DIRECT.type, locationId, button, promoCode)
        } else {
            viewState.openPaymentActivity(PAYMENT_FOR_PACKAGE, null)
        }
    }

    /** A package costs its points when bought with them: offered only when the balance covers them. */
    fun buyWithPoints(packageInfo: WashDetailsPackageInfoInternal) {
        val program = packageInfo.loyaltyData?.name ?: return
        val balance = mRepository.getUserPoints(mPrefs.getUserId(), program)?.userPoints ?: 0
        if (balance >= packageInfo.pointsEarned) {
            viewState.buyPackageUsePoints(packageInfo, true)
        } else {
            viewState.showPopUp(App.getApp().getString(R.string.text_not_enough_points), true)
        }
    }

    /** Checkout of a plan at the wash shown: without a stored card the card is asked for first. */
    fun subscribe(bundle: PlansBundle, button: MainButton?, promoCode: String) {
        if (hasCard()) {
            subscribePlan(bundle, TransactRequestModel.SaleType.SUBSCRIPTION.type, mDetails?.locationId.orEmpty(), button, promoCode, false)
        } else {
            viewState.openPaymentActivity(PAYMENT_FOR_PLAN, bundle)
        }
    }

    /** The user confirmed replacing the plan at the wash shown. */
    fun confirmChangePlan(bundle: PlansBundle, button: MainButton?, promoCode: String) {
        subscribePlan(bundle, TransactRequestModel.SaleType.SUBSCRIPTION.type, mDetails?.locationId.orEmpty(), button, promoCode, true)
    }

    private fun hasCard(): Boolean =
        mRepository.getUser(mPrefs.getUserId()).firstOrNull()?.userCard.orEmpty().isNotEmpty() ||
            mPrefs.getCardMask().isNotEmpty()

    // Promo codes

    /** Asks the server whether the code may be used for the package or plan. */
    fun testPromoCode(promoCode: String, packageId: String) {
        viewState.setButtonDialogState(ButtonStateEnum.STATE_PROGRESS)
        mDisposables.add(mRepository.testPromoCode(TestPromoBody(mPrefs.getClientId(), mPrefs.getUserId(), promoCode, packageId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.valid) {
                    response.promoCodeToken?.let { mPromoTokens[promoCode] = it }
                    viewState.setButtonDialogState(ButtonStateEnum.STATE_FINISH)
                    viewState.promoCodeNewState(PromoCodeInput.PromoCodeState.VALID)
                    val type = if (response.discountType == "percent") PromoCodeApplyDialogType.PERCENT else PromoCodeApplyDialogType.DOLLAR
                    // The title is the code itself: the screen sends it with the purchase.
                    viewState.openValidationPopUp(PromoCodeApplyModel(
                        type, response.promoCode ?: promoCode, response.description ?: response.title, promoCode, response.persistence
                    ))
                } else {
                    viewState.setButtonDialogState(ButtonStateEnum.STATE_BUTTON)
                    viewState.promoCodeNewState(PromoCodeInput.PromoCodeState.INVALID)
                }
            }, { error ->
                viewState.setButtonDialogState(ButtonStateEnum.STATE_BUTTON)
                viewState.promoCodeNewState(PromoCodeInput.PromoCodeState.NOT_APPLICABLE)
                viewState.showError(error)
            }))
    }

    /** The promo button of a checkout: change the applied code, or enter one. */
    fun discountClick(promoCode: String?) {
        if (promoCode.isNullOrEmpty()) {
            viewState.openDiscountPopUp()
        } else {
            viewState.changeDiscountPopUp(PromoCodeApplyModel(PromoCodeApplyDialogType.CHANGE_DISCOUNT, promoCode = promoCode))
        }
    }

    /** Tells the server a tested code was used for a purchase. */
    private fun applyPromoCode(promoCode: String) {
        val token = mPromoTokens.remove(promoCode) ?: return
        mDisposables.add(mRepository.promoCodeApply(promoCode, token)
            .subscribeOn(Schedulers.io())
            .subscribe({ Log.i(TAG, "promo code $promoCode applied") }, { Log.w(TAG, "promo code $promoCode not applied", it) }))
    }

    // Actions of the bottom-sheet views, passed on to the screen

    fun openInBrowser(address: String) = viewState.openInBrowser(address)

    fun openInPhoneBook(number: String) = viewState.openInPhoneBook(number)

    fun showWorkTime() = viewState.showWorkTime()

    fun changeCreditCard(cardStatus: Int) = viewState.onChangeCreditCartClick(cardStatus)

    fun requestCameraPermission() = viewState.requestCameraPermission()

    fun cameraScanResultPinPadOne(result: String) = viewState.cameraScanResultPinPadOne(result)

    fun cameraScanResultPinPadFour(result: String) = viewState.cameraScanResultPinPadFour(result)

    fun showCloseScanDialog() = viewState.showCloseScanDialog()

    fun dismissBottomSheet() = viewState.dismissBottomSheet()

    private class NearestWash(
        val location: LocationData,
        val pinPad: LocationDisplayEnum,
        val codes: List<String>,
        val transactionIds: List<String>,
        val productNames: List<String>,
        val subscription: UserWashesData?,
        val planName: String?,
        val planProductName: String
    )

    private class Purchase(val data: NWTransactData, val points: Int, val pinPad: LocationDisplayEnum)

    companion object {
        private const val TAG = "WashDetailPresenter"

        /** The key the sandbox stores the client's display types under. */
        private const val CLIENT_ID = "4k1sy1jopwazz4"

        /** PaymentInfoActivity card statuses: buy the package / the plan once the card is stored. */
        private const val PAYMENT_FOR_PACKAGE = 1001
        private const val PAYMENT_FOR_PLAN = 1003
    }
}
