/*
 * Keeps local DAO tables, shared preferences and remote API calls behind one class, returning
 * RxJava types for the asynchronous work. Each remote call first gets a device id from
 * saveAndGetAdvertisingIdInfo and builds a request header from it. Most responses that carry
 * notices queue the last one in messagePool, and noticeMessages tells observers whether notices
 * are waiting. Sandbox responses fill the location, product, loyalty and location-display tables;
 * the stored timestamp and per-location timestamps then drive incremental sandbox requests. User
 * fetches also rebuild a wash-history summary string in prefs.
 */
package com.jalvolio.cwf.content.impl.local

import android.content.Context
import android.location.Location
import android.os.Build
import android.util.Log

import com.annimon.stream.Stream
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.jalvolio.cwf.content.dao.CountWashesDao
import com.jalvolio.cwf.content.dao.DatabaseHelper
import com.jalvolio.cwf.content.dao.LocationDisplayDao
import com.jalvolio.cwf.content.dao.LocationsDao
import com.jalvolio.cwf.content.dao.LoyaltyDao
import com.jalvolio.cwf.content.dao.ProductsDao
import com.jalvolio.cwf.content.dao.UsersCodesDao
import com.jalvolio.cwf.content.dao.UsersDao
import com.jalvolio.cwf.content.dao.UsersPoints
import com.jalvolio.cwf.content.data.LocationData
import com.jalvolio.cwf.content.data.LoyaltyData
import com.jalvolio.cwf.content.data.ProductData
import com.jalvolio.cwf.content.data.UserCodes
import com.jalvolio.cwf.content.data.UserPoints
import com.jalvolio.cwf.content.data.UserWashesData
import com.jalvolio.cwf.content.data.UsersData
import com.jalvolio.cwf.content.impl.external.data.CarwashTransformers
import com.jalvolio.cwf.content.impl.external.data.UpdateUserInfo
import com.jalvolio.cwf.converters.NetworkModelConverter
import com.jalvolio.cwf.models.internal_models.History
import com.jalvolio.cwf.models.network_models.AcknowledgeBody
import com.jalvolio.cwf.models.network_models.AdditionalInfo
import com.jalvolio.cwf.models.network_models.AuthChallengeRequest
import com.jalvolio.cwf.models.network_models.AuthorizationInfo
import com.jalvolio.cwf.models.network_models.AuthorizationLogIn
import com.jalvolio.cwf.models.network_models.ChangePasswordModel
import com.jalvolio.cwf.models.network_models.ClientIdBody
import com.jalvolio.cwf.models.network_models.CodeRequstModel
import com.jalvolio.cwf.models.network_models.ConfigAdditionalBody
import com.jalvolio.cwf.models.network_models.CreditCardModel
import com.jalvolio.cwf.models.network_models.DeleteAccountDataBody
import com.jalvolio.cwf.models.network_models.DeleteAccountResponse
import com.jalvolio.cwf.models.network_models.DeleteCreditCardModel
import com.jalvolio.cwf.models.network_models.DeviceData
import com.jalvolio.cwf.models.network_models.ForgotPasswordRequestModel
import com.jalvolio.cwf.models.network_models.GetUnreadMessageBody
import com.jalvolio.cwf.models.network_models.GetUsersModel
import com.jalvolio.cwf.models.network_models.LocationKeyResponse
import com.jalvolio.cwf.models.network_models.LogInRequestBody
import com.jalvolio.cwf.models.network_models.MessageResponse
import com.jalvolio.cwf.models.network_models.MyPromoModel
import com.jalvolio.cwf.models.network_models.NWCarwashModel
import com.jalvolio.cwf.models.network_models.NWCodesResponse
import com.jalvolio.cwf.models.network_models.NWLoyaltyModel
import com.jalvolio.cwf.models.network_models.NWProduct
import com.jalvolio.cwf.models.network_models.NWQrValidatorRequest
import com.jalvolio.cwf.models.network_models.NWQrValidatorResponse
import com.jalvolio.cwf.models.network_models.NWSandBox
import com.jalvolio.cwf.models.network_models.NWSandboxRequest
import com.jalvolio.cwf.models.network_models.NWSubscriptionCodeRequest
import com.jalvolio.cwf.models.network_models.NWTransactResponse
import com.jalvolio.cwf.models.network_models.NWUserResponse
import com.jalvolio.cwf.models.network_models.OffersModel
import com.jalvolio.cwf.models.network_models.PromoBody
import com.jalvolio.cwf.models.network_models.PromoCodeApply
import com.jalvolio.cwf.models.network_models.PromoCodeApplyResponse
import com.jalvolio.cwf.models.network_models.SignOnRequestBody
import com.jalvolio.cwf.models.network_models.SubscriptionCancelRequestModel
import com.jalvolio.cwf.models.network_models.TestPromoBody
import com.jalvolio.cwf.models.network_models.TestPromoCodeResponse
import com.jalvolio.cwf.models.network_models.TransactRequestModel
import com.jalvolio.cwf.models.network_models.UpdatedUserDataBody
import com.jalvolio.cwf.models.network_models.UpdatedUserInfo
import com.jalvolio.cwf.models.network_models.UserCustomData
import com.jalvolio.cwf.models.network_models.UserData
import com.jalvolio.cwf.models.network_models.UserDataBody
import com.jalvolio.cwf.models.network_models.UserRequestBody
import com.jalvolio.cwf.models.network_models.WeatherResponse
import com.jalvolio.cwf.storage.Prefs
import com.jalvolio.cwf.util.App
import com.jalvolio.cwf.util.ArrayUtils
import com.jalvolio.cwf.util.Base64Builder
import com.jalvolio.cwf.util.LocationUtils
import com.jalvolio.cwf.util.api_interfaces.Api
import com.jalvolio.cwf.util.api_interfaces.Weather
import com.jalvolio.cwf.util.custom_exceptions.RXNetworkException
import com.jalvolio.cwf.util.custom_exceptions.SandboxException
import com.jalvolio.cwf.util.custom_exceptions.SynchronizedException
import com.jalvolio.cwf.util.extensions.execute
import com.jalvolio.cwf.util.rx_transformers.SandboxErrorTransformer
import com.jalvolio.cwf.util.validators.ValidateDates

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

import java.util.Date
import java.util.TimeZone
import java.util.concurrent.ConcurrentLinkedQueue

import javax.inject.Inject

/**
 * DAOs, Prefs and the Context come in through the constructor, while Api, Weather, Base64Builder
 * and DeviceIdUseCase are field-injected in init; a repository needs both before any network
 * method runs.
 */
class DataRepository(
    private val mContext: Context,
    private val mLocationsDao: LocationsDao,
    private val mProductsDao: ProductsDao,
    private val mUserSubscribesDao: CountWashesDao,
    private val mUsersPoints: UsersPoints,
    private val mUsersDao: UsersDao,
    private val mUsersCodesDao: UsersCodesDao,
    private val mLocationDisplayDao: LocationDisplayDao,
    private val mLoyaltyDao: LoyaltyDao,
    private val mPrefs: Prefs
) {

    private val TAG = "DataRepository"

    /**
     * A BehaviorSubject replays its latest list to each new subscriber. Every points write below
     * re-reads that user's rows and emits them, and clearAllDbData emits an empty list, so
     * observers always see the table's current state for the last user written.
     */
    var usersPointsSubject: BehaviorSubject<List<UserPoints>> = BehaviorSubject.create<List<UserPoints>>()

    /**
     * Initializers and init blocks run in declaration order, so this injection runs after
     * usersPointsSubject exists but before messagePool and noticeMessages are set. The lateinit
     * fields below are assigned here; reading one the component left unset throws
     * UninitializedPropertyAccessException.
     */
    init {
        App.getApp().getApplicationComponent().inject(this)
    }

    @Inject
    lateinit var mApi: Api

    @Inject
    lateinit var mWeatherAPI: Weather

    @Inject
    lateinit var headerBuilder: Base64Builder

    @Inject
    lateinit var deviceIdUseCase: DeviceIdUseCase

    /**
     * A FIFO queue of server notices. ConcurrentLinkedQueue lets doOnSuccess callbacks add notices
     * while a consumer reads or removes them on another thread.
     */
    val messagePool = ConcurrentLinkedQueue<String>()
    /**
     * Receives true whenever a notice is queued and false when the queue is found empty after a
     * read or removal.
     */
    val noticeMessages = BehaviorSubject.create<Boolean>()
    /**
     * distinctUntilChanged lets only transitions through. For example, queuing two notices emits
     * true once, and draining both emits false once.
     */
    val noticeMessagesChanges = noticeMessages.distinctUntilChanged()

    /**
     * Peeks at the head without removing it, giving "" instead of null for an empty queue; pair it
     * with removeLastMessage to consume the shown notice.
     */
    fun getNextMessage(): String {
        return messagePool.peek() ?: ""
    }

    private fun sendMessage(message: String) {
        messagePool.add(message)
        noticeMessages.onNext(true)
    }

    /**
     * remove() takes the head of the queue, which is the same element getNextMessage peeks. The
     * isEmpty check avoids the NoSuchElementException that remove() throws on an empty queue.
     */
    fun removeLastMessage() {
        if (!messagePool.isEmpty()) {
            messagePool.remove()
        }

        // false is emitted only once nothing is left, so pending notices keep the flag true.
        if (messagePool.size == 0) {
            noticeMessages.onNext(false)
        }
    }

    /**
     * poll() returns the head or null when empty. false is emitted whenever the queue ends up
     * empty, including when it was already empty before this call.
     */
    fun getMessage(): String? {
        val message = messagePool.poll()
        if (messagePool.size == 0) {
            noticeMessages.onNext(false)
        }
        return message
    }

    /**
     * Completable.fromAction defers the DAO write until subscription, so the subscriber's
     * scheduler decides which thread touches the database.
     */
    fun insert(locationData: LocationData): Completable {
        return Completable.fromAction {
            mLocationsDao.insert(locationData)
        }
    }

    fun delete(locationData: LocationData): Completable {
        return Completable.fromAction {
            mLocationsDao.delete(locationData)
        }
    }

    fun delete(userWashesData: UserWashesData): Completable {
        return Completable.fromAction {
            mUserSubscribesDao.delete(userWashesData)
        }
    }

    /**
     * Single.fromCallable runs the DAO query only on subscription, on the subscriber's scheduler.
     */
    fun getAll(): Single<List<LocationData>> {
        return Single.fromCallable {
            mLocationsDao.all
        }
    }

    fun getAllLoyalties(): Single<List<LoyaltyData>> {
        return Single.fromCallable {
            mLoyaltyDao.all
        }
    }

    fun observeUserPoints(): BehaviorSubject<List<UserPoints>> = usersPointsSubject

    /**
     * Synchronous counterpart of getAllLoyalties; it runs the query on the caller's thread.
     */
    fun getAllLoyaltiesData(): List<LoyaltyData> = mLoyaltyDao.all

    fun allLocations(): List<LocationData> = mLocationsDao.all

    fun find(search: String?): List<LocationData> = mLocationsDao.find(search)

    /**
     * Without a location, null coordinates go to the DAO in place of latitude and longitude.
     */
    fun find(search: String?, location: Location?): List<LocationData> {
        return if (location == null) {
            mLocationsDao.find(search, null, null)
        } else {
            mLocationsDao.find(search, location.latitude, location.longitude)
        }
    }

    /**
     * Unlike find, a location that LocationUtils.empty reports as empty is also treated as absent,
     * so both latitude and longitude are passed as null.
     */
    fun getAll(location: Location?): List<LocationData> {
        return if (location == null || LocationUtils.empty(location)) {
            mLocationsDao.getAll(null, null)
        } else {
            mLocationsDao.getAll(location.latitude, location.longitude)
        }

    }

    fun getTimeStamp(): Long {
        return mPrefs.getTimeStamp()
    }

    fun setTimeStamp(timeStamp: Long) {
        mPrefs.setTimeStamp(timeStamp)
    }

    fun getLocationId(): String {
        return mPrefs.getLocationId()
    }

    fun setLocationId(locationId: String?) {
        // A null id is stored as "", so this setter never writes null into prefs.
        mPrefs.setLocationId(locationId ?: "")
    }

    /**
     * Full load of the sandbox payload. The clientId is written to prefs before anything is parsed;
     * the timestamp only once everything is stored, so a failure leaves the old one. Any
     * exception is wrapped in SandboxException with its original message dropped.
     */
    private fun insertOrUpdate(nwSandBox: NWSandBox) {
        try {
            val timeStamp = nwSandBox.data.timeStamp

            val clientId = nwSandBox.data.clientId
            mPrefs.setClientId(clientId)

            // The as? cast gives null when the entry is not a Map, which skips the location block.
            // The generic types are unchecked, so a wrong entry type only fails inside the
            // lambdas, where the catch below turns it into SandboxException.
            val map = nwSandBox.data.locationData["4k1sy1jopwazz4"] as? Map<String, NWCarwashModel>

            // Only enabled carwashes are kept, and transformed rows that isLocationNotEmpty
            // rejects are dropped. Rows already stored for carwashes that are now disabled are not
            // deleted here.
            if (map != null && !map.isEmpty()) {
                Stream.of(map)
                    .filter { mapData: Map.Entry<String, NWCarwashModel> -> mapData.value.enabled }
                    .map { mapData: Map.Entry<String, NWCarwashModel> -> CarwashTransformers.toLocationData().apply(mapData.value) }
                    .filter { data: LocationData? -> LocationData.isLocationNotEmpty(data) }
                    .forEach { data: LocationData? ->
                        mLocationsDao.insertOrUpdate(
                            data!!
                        )
                    }
            }


            // The location display is written only inside this branch, so a payload without
            // products leaves the stored location display unchanged.
            if (nwSandBox.data.productData["4k1sy1jopwazz4"] != null) {
                val products = nwSandBox.data.productData["4k1sy1jopwazz4"]?.products
                if (products != null && !products.isEmpty()) {
                    Stream.of(products)
                        .map { product: Map.Entry<String, NWProduct> -> CarwashTransformers.toProductData().apply(product) }
                        .forEach { data: ProductData? ->
                            mProductsDao.insertOrUpdate(
                                data!!
                            )
                        }

                    mLocationDisplayDao.insertOrUpdate(CarwashTransformers.toLocationDisplay().apply(
                        nwSandBox.data.locationDisplays, "4k1sy1jopwazz4"
                    ))
                }
            }

            // Loyalty programs are upserted one row per map entry; none are removed, so programs
            // missing from the payload stay in the table.
            if (nwSandBox.data.loyaltyData != null && nwSandBox.data.loyaltyData["4k1sy1jopwazz4"] != null) {
                val loyalties = nwSandBox.data.loyaltyData["4k1sy1jopwazz4"]
                if (loyalties != null && !loyalties.isEmpty()) {
                    Stream.of(loyalties)
                        .map { loyaltyData: Map.Entry<String, NWLoyaltyModel> ->
                            CarwashTransformers.toLoyaltyData().apply(loyaltyData)
                        }
                        .forEach { data: LoyaltyData -> mLoyaltyDao.insertOrUpdate(data) }
                }
            }
            mPrefs.setTimeStamp(timeStamp)
        } catch (e: Exception) {
            e.printStackTrace()
            throw SandboxException("Cannot parse sandbox")
        }
    }

    /**
     * Applies an incremental sandbox to the local tables. Inserted, deleted and updated entries
     * are location ids, each looked up in locationData. The timestamp is stored last, as in the
     * full load. Always returns true; the false result for an up-to-date sandbox comes from the
     * caller.
     */
    private fun updateSandBox(sandBox: NWSandBox): Boolean {
        val data = sandBox.data
        val changes = sandBox.data.changes
        // Products are upserted before any location change and only when ArrayUtils.isNotEmptMap
        // accepts the map.
        val products = sandBox.data.productData["4k1sy1jopwazz4"]?.products
        if (ArrayUtils.isNotEmptMap(products)) {
            Stream.of(products)
                .map { product: Map.Entry<String, NWProduct> -> CarwashTransformers.toProductData().apply(product) }
                .forEach { data: ProductData -> mProductsDao.insertOrUpdate(data) }
        }
        val insertedList = changes.insertedList

        if (!insertedList.isEmpty()) {
            // Inserted locations are looked up under the client id in prefs, not the literal key
            // used for products. In the shown code that id is written only by the full-load
            // methods, so a full load must have stored it first.
            val insertedData = sandBox.data.locationData[mPrefs.getClientId()]

            if (insertedData != null) {
                // An id absent from insertedData gives a null payload to the transformer; only
                // results that pass isLocationNotEmpty are inserted.
                Stream.of(insertedList)
                    .map { locationId: String ->
                        CarwashTransformers.toLocationData().apply(insertedData[locationId])
                    }
                    .filter { data: LocationData? -> LocationData.isLocationNotEmpty(data) }
                    .forEach { data: LocationData? -> mLocationsDao.insert(data!!) }
            }
        }

        val deletedList = changes.deletedList

        // Deletions need only the id, so no payload lookup is done.
        if (!deletedList.isEmpty()) {
            Stream.of(deletedList)
                .forEach { locationId: String -> mLocationsDao.delete(locationId) }
        }

        val updatedList = changes.updatedList

        // The filter below has a side effect: an updated entry that transforms to an empty
        // location is deleted instead of upserted. For example, with updatedList ["a", "b"] where
        // "b" comes back empty, "b" is deleted and "a" is upserted.
        if (!updatedList.isEmpty()) {
            val updatedData = sandBox.data.locationData[mPrefs.getClientId()]

            if (updatedData != null) {
                Stream.of(updatedList)
                    .map { update: String -> CarwashTransformers.toLocationData().apply(updatedData[update]) }
                    .filter { data: LocationData ->
                        if (!LocationData.isLocationNotEmpty(data)) {
                            // The filter lambda runs lazily, so this delete happens while forEach
                            // drives the stream.
                            mLocationsDao.delete(data.locationId)
                        }
                        return@filter LocationData.isLocationNotEmpty(data)
                    }
                    .forEach { data: LocationData? -> mLocationsDao.insertOrUpdate(data!!) }
            }
        }

        // The !! on the next line is safe only because of this null check on the same key.
        if (sandBox.data.loyaltyData["4k1sy1jopwazz4"] != null) {
            val loyalties = sandBox.data.loyaltyData["4k1sy1jopwazz4"]!!

            if (!loyalties.isEmpty()) {
                Stream.of(loyalties)
                    .map { loyalty: Map.Entry<String, NWLoyaltyModel> -> CarwashTransformers.toLoyaltyData().apply(loyalty) }
                    .forEach { data: LoyaltyData -> mLoyaltyDao.insertOrUpdate(data) }
            }
        }

        // Unlike the full load, the location display is rewritten on every incremental update,
        // even when the payload has no products.
        mLocationDisplayDao.insertOrUpdate(CarwashTransformers.toLocationDisplay().apply(
            sandBox.data.locationDisplays, "4k1sy1jopwazz4"
        ))
        mPrefs.setTimeStamp(data.timeStamp)

        return true
    }

    fun insertOrUpdateSubscriptionCount(entity: UserWashesData) {
        mUserSubscribesDao.insertOrUpdate(entity)
    }

    /**
     * The row id is data.hashCode(), so the same string always maps to the same id, and two
     * different strings with equal hash codes also share one.
     */
    fun insertOrUpdateUsers(data: String) {
        mUsersDao.insert(UsersData(data.hashCode(), data, "", ""))
    }

    fun insertOrUpdateUser(usersData: UsersData) {
        mUsersDao.insertOrUpdate(usersData)
    }

    fun insertOrUpdateUser(userWashesData: UserWashesData) {
        mUserSubscribesDao.insertOrUpdate(userWashesData)
    }

    /**
     * Builds a new row whose id is the incoming object's hashCode(), then re-reads all of that
     * user's points and emits them on usersPointsSubject.
     */
    fun insert(points: UserPoints) {
        mUsersPoints.insertOrUpdate(
            UserPoints(
                points.hashCode(),
                points.userId,
                points.loyaltyProgramName,
                points.userPoints
            )
        )
        usersPointsSubject.onNext(mUsersPoints.findByUserId(points.userId))
    }

    /**
     * Same as insert(UserPoints), but deferred until subscription; the emission then happens on
     * the subscriber's thread.
     */
    fun insertCompletable(points: UserPoints): Completable {
        return Completable.fromAction {
            mUsersPoints.insertOrUpdate(
                UserPoints(
                    points.hashCode(),
                    points.userId,
                    points.loyaltyProgramName,
                    points.userPoints
                )
            )
            usersPointsSubject.onNext(mUsersPoints.findByUserId(points.userId))
        }
    }

    /**
     * Keeps the given object's own id instead of deriving one from hashCode().
     */
    fun insertOrUpdateCompletable(points: UserPoints): Completable {
        return Completable.fromAction {
            mUsersPoints.insertOrUpdate(points)
            usersPointsSubject.onNext(mUsersPoints.findByUserId(points.userId))
        }

    }

    /**
     * Synchronous form of insertOrUpdateCompletable; observers of usersPointsSubject are notified
     * on the caller's thread.
     */
    fun insertOrUpdate(points: UserPoints) {
        mUsersPoints.insertOrUpdate(points)
        usersPointsSubject.onNext(mUsersPoints.findByUserId(points.userId))
    }


    fun insert(userCodes: UserCodes) {
        mUsersCodesDao.insert(userCodes)
    }

    fun clearCodes() {
        mUsersCodesDao.clear()
    }

    private fun insertOrUpdate(json: String) {
        val box = Gson().fromJson(json, NWSandBox::class.java)

        // Timestamp and client id are written to prefs before any location is read.
        val timeStamp = box.data.timeStamp
        mPrefs.setTimeStamp(timeStamp)

        val clientId = box.data.clientId
        mPrefs.setClientId(clientId)

        // The !! throws NullPointerException when the payload has no location map under its own
        // clientId.
        val map =
            box.data.locationData[box.data.clientId]!!

        val dao = LocationsDao(mContext)

        Stream.of(map)
            .map { node: Map.Entry<String, NWCarwashModel> -> CarwashTransformers.toLocationData().apply(node.value) }
            .filter { data: LocationData? -> LocationData.isLocationNotEmpty(data) }
            .map { data: LocationData? -> dao.insertOrUpdate(data!!) }
    }

    /**
     * Requests the whole sandbox: timestamp 0 and an empty location map. The usersModel passed in
     * is returned unchanged, possibly null, so the call can sit inside a larger chain.
     */
    fun fetchSandBox(usersModel: GetUsersModel?, api: Api): Single<GetUsersModel?> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId ->
                api.getSandbox(
                    headerBuilder.createHeader(adsId),
                    NWSandboxRequest("4k1sy1jopwazz4", 0, HashMap())
                )
            }
            .doOnSuccess {
                // Only the last notice in the list is queued; for notices ["a", "b"], only "b"
                // reaches messagePool.
                if(!it.notices.isNullOrEmpty()) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
            .map { nwSandBox ->
                val data = nwSandBox.data
                // An up-to-date response skips parsing, so tables, clientId and timestamp in prefs
                // stay as they were.
                if (!data.isUpToDate) {
                    insertOrUpdate(nwSandBox)
                }
                usersModel
            }.onErrorResumeNext { throwable ->
                Log.e(TAG, "fetchSandBox: " + throwable.message)
                // Every failure, whether network or parsing, leaves as a fresh SandboxException,
                // and only the log keeps the original message.
                Single.error(
                    SandboxException(
                        "Cannot parse sandbox"
                    )
                )
            }
    }

    /**
     * Sends the stored timestamp and a locationId-to-timestamp map of every stored row so the
     * server can answer with changes only. Emits true after applying changes, false when the
     * server reports the data up to date, and SandboxErrorTransformer handles the errors.
     */
    fun updateSandBox(api: Api): Single<Boolean> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId ->
                api.getSandbox(
                    headerBuilder.createHeader(adsId),
                    NWSandboxRequest("4k1sy1jopwazz4", mPrefs.getTimeStamp(), locations())
                )
            }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty()) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
            .map {
                // return@map exits only the lambda, making updateSandBox's result the emitted
                // value.
                if (!it.data.isUpToDate) {
                    return@map updateSandBox(it)
                }
                false
            }
            .compose(SandboxErrorTransformer())
    }

    /**
     * On success, user info, first and last name (null stored as "") and the wash-history summary
     * are updated before a copy of the model is emitted.
     */
    fun getUser(api: Api): Single<GetUsersModel> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId ->
                api.getUser(
                    headerBuilder.createHeader(adsId),
                    UserRequestBody(deviceInfo())
                )
            }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty()) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
            .map { usersModel: GetUsersModel ->
                UpdateUserInfo().updateUserInfo(usersModel)
                mPrefs.setFirstName(usersModel.data?.firstName ?: "")
                mPrefs.setLastName(usersModel.data?.lastName ?: "")
                updateHistory(usersModel)
                usersModel.copy()
            }.onErrorResumeNext {
                var notice = ""
                // Only RXNetworkException carries a notice; any other error gets an empty notice
                // inside SynchronizedException.
                if (it is RXNetworkException) {
                    notice = it.notice
                }
                return@onErrorResumeNext Single.error(
                    SynchronizedException(
                        "Cannot synchronized data", notice
                    )
                )
            }
    }

    /**
     * Clears the summary first, then appends one segment per subscription and shared location
     * pair. A subscription with no snapShots adds nothing, and one with three adds three segments
     * with the same key.
     */
    fun updateHistory(userData: GetUsersModel) {
        mPrefs.setHistoryWashes("")
        val map = userData.data?.data?.subscriptionSales ?: emptyMap()
        if (map.isNotEmpty()) {
            for ((key, value) in map) {
                // Histories are converted once per subscription and reused for each of its
                // locations.
                val histories = NetworkModelConverter.convertNWHistory(value.history)
                for (locationId in value.sharing.snapShots) {
                    val data = findByLocationId(locationId)
                    data?.let {
                        // A stored location supplies its own time-zone offset. Otherwise the
                        // device offset is used, converted from milliseconds to seconds; UTC-5
                        // gives -18000000 / 1000 = -18000.
                        val timeZone = CarwashTransformers.toTimeZone().apply(data)
                        saveHistory(histories, key, timeZone.gmtOffset)
                    } ?: kotlin.run {
                        saveHistory(
                            histories,
                            key,
                            TimeZone.getDefault().getOffset(Date().time).toLong() / 1_000
                        )
                    }
                }
            }
        }

    }

    /**
     * Counts each history entry separately against the today, week and month windows of
     * ValidateDates, so one entry can add to several counters. A null element throws
     * NullPointerException at the !!.
     */
    private fun saveHistory(
        histories: List<History?>?,
        key: String,
        gmtOffset: Long
    ) {
        if (!histories.isNullOrEmpty()) {
            var todayHistory = 0
            var weekHistory = 0
            var monthHistory = 0
            for (history in histories) {
                if (ValidateDates.isToday(history!!.timeStamp, gmtOffset)) {
                    todayHistory++
                }
                if (ValidateDates.isWeek(history.timeStamp, gmtOffset)) {
                    weekHistory++
                }
                if (ValidateDates.isMonth(history.timeStamp, gmtOffset)) {
                    monthHistory++
                }
            }
            // Appends "key:today,week,month- "; for key "s1" with counts 1, 2 and 5 the summary
            // grows by "s1:1,2,5- ". Null or empty histories append "s1:0,0,0- ".
            mPrefs.setHistoryWashes(mPrefs.getHistoryWashes() + "$key:$todayHistory,$weekHistory,$monthHistory- ")
        } else {
            mPrefs.setHistoryWashes(mPrefs.getHistoryWashes() + "$key:0,0,0- ")
        }
    }

    fun getAllProducts(): List<ProductData> = mProductsDao.all

    fun getAllSubscribes(packageId: String, userId: String): List<UserWashesData?> =
        mUserSubscribesDao.getUserSubscriptions(packageId, userId)

    fun getUserSubscription(packageId: String, userId: String): UserWashesData? =
        mUserSubscribesDao.getUserWash(packageId, userId)

    fun getAllSubscribes(userId: String): List<UserWashesData?> =
        mUserSubscribesDao.getUserSubscriptions(userId)

    fun getUser(userId: String?): List<UsersData?> = mUsersDao.getUserSubscriptions(userId)

    fun getUserWashesData(): List<UserWashesData> = mUserSubscribesDao.all

    fun getProductData(productId: String): List<ProductData> = mProductsDao.getAllProducts(productId)

    fun getUserPoints(userId: String): List<UserPoints> = mUsersPoints.findByUserId(userId)

    fun getUserPoints(userId: String, loyaltyProgrammName: String): UserPoints? {
        return mUsersPoints.findByLoyaltyAndUserId(userId, loyaltyProgrammName)
    }

    fun getUserCodes(userId: String): List<UserCodes> = mUsersCodesDao.findByUserId(userId)

    fun findByLocationId(locationId: String): LocationData? =
        mLocationsDao.findLocationById(locationId)

    fun deleteCode(code: String?) = mUsersCodesDao.deleteCode(code)

    fun deleteByTransactionId(transactionId: String) =
        mUsersCodesDao.deleteByTransactionId(transactionId)

    /**
     * Maps every stored locationId to its row timestamp for the incremental sandbox request. A
     * repeated id keeps the last row's timestamp, and an empty table gives an empty map.
     */
    private fun locations(): HashMap<String, Long> {
        val locations = mLocationsDao.all

        val locationIds = HashMap<String, Long>()

        Stream.of(locations)
            .forEach { location: LocationData ->
                locationIds[location.locationId] = location.timeStamp
            }

        return locationIds

    }

    fun deleteSubscription(userId: String, packageId: String) =
        mUserSubscribesDao.deleteSubscription(userId, packageId)

    fun deleteLocationDisplay(clientId: String) = mLocationDisplayDao.delete(clientId)

    /**
     * Parses the stored codesDisplayData JSON into a map through an unchecked cast. Malformed JSON
     * logs its stack trace and yields an empty map; exceptions of other kinds propagate.
     */
    fun findAvaliableCodesWashes(clientId: String): Map<String, String> {
        val data = mLocationDisplayDao.find(clientId)
        try {
            return Gson().fromJson(data.codesDisplayData, HashMap::class.java)
                    as HashMap<String, String>
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        return HashMap()
    }

    fun deleteAllSubscription(userId: String): Completable =
        Completable.fromAction { mUserSubscribesDao.deleteAllSubscription(userId) }

    /**
     * Same header-and-notice pattern as the other Api calls, converted to Observable for callers
     * that expect one.
     */
    fun authChallenge(model: AuthChallengeRequest): Observable<AuthorizationLogIn> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId -> mApi.authChallenge(headerBuilder.createHeader(adsId), model) }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty()) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
            .toObservable()
    }


    /**
     * Unlike getUser(api), this updates only the history summary: it touches neither names nor
     * UpdateUserInfo, and it passes errors through unmapped.
     */
    fun getUser(): Single<GetUsersModel> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId ->
                mApi.getUser(
                    headerBuilder.createHeader(adsId), UserRequestBody(deviceInfo())
                )
            }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty()) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
            .map { usersModel: GetUsersModel ->
                updateHistory(usersModel)
                usersModel
            }
    }

    fun getCodes(): Single<NWCodesResponse> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId ->
                mApi.getCodes(
                    headerBuilder.createHeader(adsId),
                    CodeRequstModel("4k1sy1jopwazz4")
                )
            }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty()) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
    }

    /**
     * deviceId is read from prefs when the method is called, not taken from the id this Single
     * later emits; registerUser instead uses the emitted id.
     */
    fun getSubscriptionCode(request: NWSubscriptionCodeRequest): Single<NWTransactResponse?> {
        request.deviceId = mPrefs.getAdsId()
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId -> mApi.getSubscriptionCode(headerBuilder.createHeader(adsId), request) }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty() && it.notices?.size ?: 0 > 0) {
                    it.notices?.get(it.notices.size - 1)?.let { it1 ->
                        sendMessage(
                            it1
                        )
                    }
                }
            }
    }

    /**
     * No notice handling here: the response type is Any.
     */
    fun cancelSubscription(model: SubscriptionCancelRequestModel): Single<Any> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId -> mApi.cancelSubscription(headerBuilder.createHeader(adsId), model) }
    }

    /**
     * As in getSubscriptionCode, deviceId comes from prefs at call time.
     */
    fun transactions(model: TransactRequestModel): Single<NWTransactResponse> {
        model.deviceId = mPrefs.getAdsId()
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId -> mApi.transactions(headerBuilder.createHeader(adsId), model) }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty()) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
    }

    fun deleteCreditCard(model: DeleteCreditCardModel): Single<NWUserResponse> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId ->
                mApi.deleteCreditCard(
                    headerBuilder.createHeader(
                        adsId
                    ), model
                )
            }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty()) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
    }

    fun addCreditCard(model: CreditCardModel): Single<NWUserResponse> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId ->
                mApi.addCreditCard(
                    headerBuilder.createHeader(
                        adsId
                    ), model
                )
            }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty()) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
    }

    /**
     * flatMapCompletable turns the device-id Single into the logout Completable, so callers get
     * completion or error and no value.
     */
    fun logout(): Completable {
        return saveAndGetAdvertisingIdInfo()
            .flatMapCompletable { adsId -> mApi.logout(headerBuilder.createHeader(adsId)) }
    }

    fun changePassword(model: ChangePasswordModel): Single<Any> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId -> mApi.changePassword(headerBuilder.createHeader(adsId), model) }
    }

    fun confirmRestorePassword(model: ForgotPasswordRequestModel): Single<Any> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId ->
                mApi.confirmRestorePassword(
                    headerBuilder.createHeader(
                        adsId
                    ), model
                )
            }
    }

    fun restorePassword(model: ForgotPasswordRequestModel): Single<Any> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId -> mApi.restorePassword(headerBuilder.createHeader(adsId), model) }
    }

    fun loginUser(model: LogInRequestBody): Single<AuthorizationLogIn> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId -> mApi.loginUser(headerBuilder.createHeader(adsId), model) }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty() && it.notices.size > 0) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
    }

    fun registerUser(model: SignOnRequestBody): Single<AuthorizationInfo> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap {
                // The freshly obtained device id goes into the request body as well as the header.
                model.deviceId = it
                mApi.registerUser(headerBuilder.createHeader(it), model)
            }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty() && it.notices.size > 0) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
    }

    fun checkQrScanner(model: NWQrValidatorRequest): Single<NWQrValidatorResponse> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId -> mApi.checkQrCode(headerBuilder.createHeader(adsId), model) }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty()) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
    }

    /**
     * deviceName joins brand and model with a space. The version is a fixed literal, not read from
     * package info.
     */
    private fun deviceInfo(): DeviceData {
        val buildBrand = Build.BRAND
        val buildModel = Build.MODEL
        val sdkInt = Build.VERSION.SDK_INT.toString()
        return DeviceData(
            deviceName = "$buildBrand $buildModel",
            sdkVersion = sdkInt,
            deviceId = mPrefs.getAdsId(),
            isDataEnabled = mPrefs.isMobileDataAllowed(),
            version = "5.0.59"
        )
    }

    /**
     * Formats coordinates as "lat,lon"; 40.7 and -74.0 become "40.7,-74.0". Weather calls send no
     * device-id header.
     */
    fun getLocationKey(latitude: Double, longitude: Double): Single<LocationKeyResponse> {
        val location = "$latitude,$longitude"
        return mWeatherAPI.getLocationKey("YOUR_WEATHER_API_KEY", location)
    }

    /**
     * Expects the location key returned by getLocationKey.
     */
    fun getWeather(locationKey: String?): Single<WeatherResponse> {
        return mWeatherAPI.getWeather(
            locationKey,
            "YOUR_WEATHER_API_KEY",
            "imperial" == "metric"
        )
    }

    /**
     * Empties every table without touching prefs or messagePool. The empty-list emission resets
     * anything observing user points.
     */
    fun clearAllDbData() {
        mLocationsDao.clear()
        mProductsDao.clear()
        mUserSubscribesDao.clear()
        mUsersPoints.clear()
        mUsersDao.clear()
        mUsersCodesDao.clear()
        mLocationDisplayDao.clear()
        mLoyaltyDao.clear()
        usersPointsSubject.onNext(ArrayList())
    }

    /**
     * Deletes the whole database file named by DatabaseHelper.NAME and, unlike clearAllDbData,
     * emits nothing on usersPointsSubject.
     */
    fun removeDB() {
        mContext.deleteDatabase(DatabaseHelper.NAME)
    }

    /**
     * Uses the client id stored in prefs by a sandbox full load.
     */
    fun offers(): Single<OffersModel> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId ->
                mApi.getOffers(headerBuilder.createHeader(adsId), ClientIdBody(mPrefs.getClientId()))
            }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty()) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
    }

    fun getMyPromo(body: PromoBody?): Single<MyPromoModel> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId -> mApi.getMyPromo(headerBuilder.createHeader(adsId), body) }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty()) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
    }

    fun testPromoCode(promoBody: TestPromoBody?): Single<TestPromoCodeResponse> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId -> mApi.testPromoCode(headerBuilder.createHeader(adsId), promoBody) }
    }

    fun getMessages(): Single<MessageResponse> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId ->
                mApi.getMessages(
                    headerBuilder.createHeader(adsId),
                    GetUnreadMessageBody(mPrefs.getClientId())
                )
            }
    }

    fun messageWasRead(messageId: Long): Single<Any> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId ->
                mApi.messageWasRead(
                    headerBuilder.createHeader(adsId),
                    AcknowledgeBody(mPrefs.getClientId(), messageId)
                )
            }
    }

    /**
     * Client and user ids come from prefs; the last two constructor arguments are fixed literals.
     */
    fun promoCodeApply(promoCode: String, promoCodeToken: String): Single<PromoCodeApplyResponse> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId ->
                mApi.promoCodeApply(
                    headerBuilder.createHeader(adsId),
                    PromoCodeApply(
                        mPrefs.getClientId(),
                        promoCode,
                        mPrefs.getUserId(),
                        promoCodeToken,
                        "promo_applied",
                        "profile"
                    )
                )
            }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty()) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
    }

    fun getConfig(clientId: String): Single<AdditionalInfo> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId ->
                mApi.getConfig(headerBuilder.createHeader(adsId), ConfigAdditionalBody(clientId))
            }
    }

    /**
     * Names are updated only when request is non-null. Fields deeper in that chain are read
     * without null checks, and the model passes through unchanged.
     */
    fun userCustomData(): Single<UserCustomData> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId ->
                mApi.getUserData(
                    headerBuilder.createHeader(adsId),
                    UserDataBody(mPrefs.getClientId(), mPrefs.getUserId())
                )
                    .map { data ->
                        if (data.request != null) {
                            mPrefs.setFirstName(data.request.authorizer.user.givenName)
                            mPrefs.setLastName(data.request.authorizer.user.familyName)
                        }
                        return@map data
                    }
            }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty()) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
    }

    fun updateUserData(data: HashMap<String, ArrayList<UserData>>): Single<UpdatedUserInfo> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId ->
                mApi.updateUserData(
                    headerBuilder.createHeader(adsId),
                    UpdatedUserDataBody(mPrefs.getClientId(), mPrefs.getUserId(), data)
                )
            }
            .doOnSuccess {
                if(!it.notices.isNullOrEmpty()) {
                    sendMessage(it.notices[it.notices.size - 1])
                }
            }
    }

    fun deleteAccount(): Single<DeleteAccountResponse> {
        return saveAndGetAdvertisingIdInfo()
            .flatMap { adsId ->
                mApi.deleteAccount(
                    headerBuilder.createHeader(adsId),
                    DeleteAccountDataBody(
                        mPrefs.getClientId(),
                        mPrefs.getUserId(),
                        "Deletion request test"
                    )
                )
            }
    }

    /**
     * Every Api call in this class starts here. The emitted string is the input to
     * headerBuilder.createHeader and, in registerUser, the body's deviceId.
     */
    fun saveAndGetAdvertisingIdInfo(): Single<String> {
        return deviceIdUseCase.execute()
    }

    /**
     * A request body with client and user ids plus a fixed title, fixed contents and an empty
     * ctaData object. The JSON names come from the SerializedName annotations, not the Kotlin
     * property names.
     */
    inner class MessageAdd constructor(
        @SerializedName("clientId") private val clientId: String,
        @SerializedName("userId") private val userId: String
    ) {
        @SerializedName("messageTitle")
        private val messageTitle = "Test Message 1"

        @SerializedName("messageContents")
        private val messageContents =
            "Lorem Ipsum is simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry's standard dummy text ever since the 1500s"

        @SerializedName("ctaData")
        private val ctaData = Any()
    }
}
