/*
 * Keeps the app's settings and session data behind the Prefs interface, spread over three places:
 * a SecuredPreferenceStore for tokens, user and client ids, e-mail, the advertising id and the
 * card mask; a plain SharedPreferences for most other values; and plain fields for screen state
 * that lasts only as long as this object. Secured reads go through getStringValue, which checks a
 * string cache before the store. Secured writes go through commitValue, which commits
 * synchronously and then updates that cache. Credential getters try the secured store first and
 * fall back to the same key in the plain preferences, while most of their setters blank the plain
 * copy. Weather is kept as raw JSON plus a next-request time, and each read or write pushes the
 * converted list into a BehaviorSubject.
 */
package com.jalvolio.cwf.storage

import android.content.SharedPreferences

import com.google.gson.Gson
import com.jalvolio.cwf.converters.NetworkModelConverter
import com.jalvolio.cwf.models.internal_models.WeatherInfoInternal
import com.jalvolio.cwf.models.network_models.WeatherResponse

import devliving.online.securedpreferencestore.SecuredPreferenceStore

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class PrefImpl(
        private val mSharedPreferences: SharedPreferences,
        private val preferences: SecuredPreferenceStore
) : Prefs {


    /**
     * Holds the last converted weather list and replays it to each new subscriber; getWeatherInfo
     * and setWeather are the only places in this class that push into it.
     */
    private val weatherSubject = BehaviorSubject.create<List<WeatherInfoInternal>>()

    /**
     * The subject itself is handed out, so callers can push values as well as subscribe.
     */
    override fun observeWeather(): Subject<List<WeatherInfoInternal>> = weatherSubject

    /**
     * The fields below live only in memory: they start at their defaults for each new instance,
     * are never written to either store, and clear() leaves them unchanged.
     */
    private var mFirstVisiblePosition: Int = 0
    private var mPurchaseCode: String? = null
    private var mCode: Int = 0
    private var mLocationForbidden: Boolean = false
    private var mWashId: String = ""
    private var mWashAdress: String = ""
    private var mBackToMainScreen: Boolean = false
    private var mWashDetailOpenScreen: Boolean = false
    private var mWasHDetailPlansOpenScreen: Boolean = false
    private var mWashSubscription: Int = 0
    private var mCarWashName: String = ""

    /**
     * getAdsId must run before the caches and store are emptied, or it would read the default; the
     * plain SharedPreferences and the in-memory fields are not touched here.
     */
    override fun clear() {
        val adsId = getAdsId()
        val editor = preferences.edit().clear()
        cachePrefString.clear()
        cachePrefLong.clear()
        cachePrefInt.clear()
        cachePrefBoolean.clear()

        // commit writes synchronously, so the store is already empty when setAdsId writes the
        // saved id back through commitValue.
        editor.commit()
        // The advertising id survives a clear
        setAdsId(adsId)
    }

    override fun resetLastSearch() { }

    /**
     * Write-through cache for secured strings, filled by commitValue and by getStringValue on a
     * missing key; clear() empties it together with the store so old values do not outlive a wipe.
     */
    private val cachePrefString = HashMap<String, String>()
    private val cachePrefLong = HashMap<String, Long>()
    private val cachePrefInt = HashMap<String, Int>()
    private val cachePrefBoolean = HashMap<String, Boolean>()

    // Reads from the in-memory cache first, then from the secured store
    private fun getStringValue(key: String, defaultValue: String = ""): String {
        // A value found in the store is returned without being cached. When the store yields null,
        // the default is cached, so later calls for that key return it from the cache without
        // asking the store again.
        val result = cachePrefString[key] ?: preferences.getString(key, defaultValue)
        if (result == null) {
            cachePrefString[key] = defaultValue
        }
        return result ?: defaultValue
    }

    /**
     * The cache is updated whatever commit returns, so later reads in this process see the new
     * value; the Boolean passed back is commit's result.
     */
    private fun commitValue(key: String, value: String) : Boolean {
        val editor = preferences.edit()
        editor.putString(key, value)
        val result = editor.commit()
        cachePrefString[key] = value
        return result
    }

    // Falls back to the plain preferences when the secured store has no value
    override fun getSessionToken(): String {
        // Empty counts as missing. With nothing in the secured store and "abc" left in the plain
        // preferences this returns "abc"; after setSessionToken("xyz") it returns "xyz".
        return getStringValue(PreferenceConfig.SESSION_TOKEN).takeIf { it.isNotEmpty() }
                ?: mSharedPreferences.getString(PreferenceConfig.SESSION_TOKEN, "") ?: ""
    }

    override fun setSessionToken(token: String) {
        // Locks on the class object, so setSessionToken calls run one at a time even across
        // instances; it does not exclude methods that lock on this or on mSharedPreferences.
        synchronized(PrefImpl::class.java) {
            commitValue(PreferenceConfig.SESSION_TOKEN, token)
            // Blanking the plain copy after the secured write means the getter's fallback finds
            // nothing from then on.
            mSharedPreferences.edit().putString(PreferenceConfig.SESSION_TOKEN, "").apply()
        }
    }

    /**
     * The user id is also the key under which the card mask is stored and the prefix of the
     * codes-status key, so changing it switches both to another entry.
     */
    override fun getUserId(): String {
        return getStringValue(PreferenceConfig.PUT_LAST_USER_ID).takeIf { it.isNotEmpty() }
                ?: mSharedPreferences.getString(PreferenceConfig.PUT_LAST_USER_ID, "") ?: ""
    }

    /**
     * Unlike the token setters, this leaves the plain copy in place, so an old plain id is still
     * returned whenever the secured value is empty.
     */
    override fun setUserId(userId: String) {
        commitValue(PreferenceConfig.PUT_LAST_USER_ID, userId)
    }

    override fun getWashId(): String {
        return mWashId
    }

    override fun setWashId(washId: String) {
        mWashId = washId
    }

    override fun getWashAddress(): String {
        return mWashAdress
    }

    override fun setWashAddress(adress: String) {
        mWashAdress = adress
    }

    override fun setPurchaseCode(code: String) {
        mPurchaseCode = code
    }

    /**
     * With user id "u1", the mask is read from the secured store under key "u1", so each user id
     * has its own mask.
     */
    override fun getCardMask(): String {
        return getStringValue(getUserId())
    }

    override fun setCardMask(cardMask: String) {
        commitValue(getUserId(), cardMask)
    }

    override fun setPackageCode(code: Int) {
        mCode = code
    }

    override fun getPackageCode(): Int {
        return mCode
    }

    override fun getFirstVisiblePositionSearch(): Int {
        return mFirstVisiblePosition
    }

    override fun setFirstVisiblePositionSearch(position: Int) {
        mFirstVisiblePosition = position
    }

    /**
     * Per-user flag stored under the user id followed by the ADDED_CODES_SHOW_STATUS suffix; it
     * stays false until setCodesShowStatus runs for that user, and that method only writes true.
     */
    override fun getCodesShowStatus(): Boolean {
        return mSharedPreferences.getBoolean(getUserId() + PreferenceConfig.ADDED_CODES_SHOW_STATUS, false)
    }

    override fun setCodesShowStatus() {
        mSharedPreferences.edit().putBoolean(getUserId() + PreferenceConfig.ADDED_CODES_SHOW_STATUS, true).apply()
    }

    override fun getPreviousController(): String {
        return mSharedPreferences.getString(PreferenceConfig.PUT_CONTROLLER_NAME, "") ?: ""
    }


    override fun setPreviousController(controllerName: String) {
        // Uses commit rather than apply, so the name is on disk before the call returns.
        synchronized(this) {
            mSharedPreferences.edit()
                    .putString(PreferenceConfig.PUT_CONTROLLER_NAME, controllerName)
                    .commit()
        }
    }

    override fun getCarWashName(): String {
        return mCarWashName
    }

    override fun setCarWashName(washName: String) {
        mCarWashName = washName
    }

    override fun getWeatherInfo(): List<WeatherInfoInternal> {
        // With nothing saved the JSON is empty, which Gson parses to null, and that null is passed
        // on to convertWeather together with a next-request time of 0.
        val weather = Gson().fromJson(mSharedPreferences.getString(PreferenceConfig.PUT_WEATHER, ""), WeatherResponse::class.java)
        val result = NetworkModelConverter.convertWeather(weather, mSharedPreferences.getLong(PreferenceConfig.PUT_NEXT_REQUEST, 0))
        // Each read also re-emits the list to observeWeather subscribers.
        this.weatherSubject.onNext(result)
        return result
    }

    override fun getWashSubscriptions(): Int {
        return mWashSubscription
    }

    override fun setUseSubscription(isUse: Int) {
        mWashSubscription = isUse
    }

    override fun setWeather(weather: WeatherResponse, nextRequest: Long) {
        // The response and its next-request time are saved in two separate asynchronous edits; the
        // list emitted below is converted from the arguments, not read back from storage.
        mSharedPreferences.edit().putString(PreferenceConfig.PUT_WEATHER, Gson().toJson(weather)).apply()
        mSharedPreferences.edit().putLong(PreferenceConfig.PUT_NEXT_REQUEST, nextRequest).apply()
        val result = NetworkModelConverter.convertWeather(weather, nextRequest)
        this.weatherSubject.onNext(result)
    }

    override fun getRenews(): Long {
        return mSharedPreferences.getLong(PreferenceConfig.PUT_RENEWS_DATE, 0)
    }

    override fun setRenews(date: Long) {
        mSharedPreferences.edit().putLong(PreferenceConfig.PUT_RENEWS_DATE, date).apply()
    }

    override fun getPreviewUrl(): String {
        // Returns HARD_BASE_URL until setPreviewUrl saves another value.
        synchronized(mSharedPreferences) {
            return mSharedPreferences.getString(PreferenceConfig.SAVE_BASE_URL, PreferenceConfig.HARD_BASE_URL)
                    ?: ""
        }
    }

    override fun setPreviewUrl(url: String) {
        synchronized(this) {
            mSharedPreferences.edit()
                    .putString(PreferenceConfig.SAVE_BASE_URL, url)
                    .commit()
        }
    }

    override fun getHardCodeBaseUrl(): String {
        return PreferenceConfig.HARD_BASE_URL
    }

    override fun getPackageId(): String {
        return mSharedPreferences.getString(PreferenceConfig.PUT_PACKAGE_ID, "") ?: ""
    }

    override fun setPackageId(id: String) {
        mSharedPreferences.edit().putString(PreferenceConfig.PUT_PACKAGE_ID, id).apply()
    }

    override fun getPackageName(): String {
        return mSharedPreferences.getString(PreferenceConfig.PUT_PACKAGE_NAME, "") ?: ""
    }

    override fun setPackageName(name: String) {
        mSharedPreferences.edit().putString(PreferenceConfig.PUT_PACKAGE_NAME, name).apply()
    }


    override fun getRefreshToken(): String {
        return getStringValue(PreferenceConfig.REFRESH_TOKEN).takeIf { it.isNotEmpty() }
                ?: mSharedPreferences.getString(PreferenceConfig.REFRESH_TOKEN, "") ?: ""
    }

    override fun setRefreshToken(refreshToken: String) {
        commitValue(PreferenceConfig.REFRESH_TOKEN, refreshToken)
        mSharedPreferences.edit().putString(PreferenceConfig.REFRESH_TOKEN, "").apply()
    }

    override fun getAccessToken(): String {
        return getStringValue(PreferenceConfig.ACCESS_TOKEN).takeIf { it.isNotEmpty() }
                ?: mSharedPreferences.getString(PreferenceConfig.ACCESS_TOKEN, "") ?: ""
    }

    override fun setAccessToken(accessToken: String) {
        commitValue(PreferenceConfig.ACCESS_TOKEN, accessToken)
        mSharedPreferences.edit().putString(PreferenceConfig.ACCESS_TOKEN, "").apply()
    }

    override fun getUserEmail(): String {
        return getStringValue(PreferenceConfig.PUT_USER_EMAIL).takeIf { it.isNotEmpty() }
                ?: mSharedPreferences.getString(PreferenceConfig.PUT_USER_EMAIL, "") ?: ""
    }

    override fun setUserEmail(email: String) {
        // Only the secured write is inside the lock; the plain copy is blanked after the lock is
        // released.
        synchronized(this) {
            commitValue(PreferenceConfig.PUT_USER_EMAIL, email)
        }
        mSharedPreferences.edit().putString(PreferenceConfig.PUT_USER_EMAIL, "").apply()
    }

    override fun getTimeStamp(): Long {
        return mSharedPreferences.getLong(PreferenceConfig.TIMESTAMP, 0)
    }

    override fun setTimeStamp(timeStamp: Long) {
        mSharedPreferences.edit().putLong(PreferenceConfig.TIMESTAMP, timeStamp).apply()
    }

    override fun getLocationId(): String {
        return mSharedPreferences.getString(PreferenceConfig.LOCATION_ID, "") ?: ""
    }

    override fun setLocationId(locationId: String) {
        mSharedPreferences.edit().putString(PreferenceConfig.LOCATION_ID, locationId).apply()
    }

    override fun getClientId(): String {
        return getStringValue(PreferenceConfig.PUT_CLIENT_ID).takeIf { it.isNotEmpty() }
                ?: mSharedPreferences.getString(PreferenceConfig.PUT_CLIENT_ID, "") ?: ""
    }

    override fun setClientId(clientId: String) {
        commitValue(PreferenceConfig.PUT_CLIENT_ID, clientId)
        mSharedPreferences.edit().putString(PreferenceConfig.PUT_CLIENT_ID, "").apply()
    }

    override fun getWashDetailStart(): Boolean {
        return mWashDetailOpenScreen
    }

    override fun setWashDetailStart(start: Boolean) {
        mWashDetailOpenScreen = start
    }

    override fun getWashDetailPlansStart(): Boolean {
        return mWasHDetailPlansOpenScreen
    }

    override fun setWashDetailPlansStart(start: Boolean) {
        mWasHDetailPlansOpenScreen = start
    }

    override fun setLocationForbidden(forbidden: Boolean) {
        mLocationForbidden = forbidden
    }

    override fun setBackToMainScreenFlag(flag: Boolean) {
        mBackToMainScreen = flag
    }

    override fun isLocationForbidden() = mLocationForbidden

    override fun isBackToMainFlag() = mBackToMainScreen

    override fun getPreviewVersionApp() = mSharedPreferences.getString(PreferenceConfig.KEY_PREVIEW_VERSION_APP, "")
            ?: ""

    override fun setPreviewVersionApp(versionApp: String) {
        mSharedPreferences.edit().putString(PreferenceConfig.KEY_PREVIEW_VERSION_APP, versionApp).apply()
    }

    override fun getUseTimeStamp() = mSharedPreferences.getLong(PreferenceConfig.KEY_USED_TIMESTAMP, 0)

    override fun setUseTimeStamp(timeStamp: Long) {
        mSharedPreferences.edit().putLong(PreferenceConfig.KEY_USED_TIMESTAMP, timeStamp).apply()
    }


    /**
     * Read through the secured cache with no plain fallback, which lets clear() fetch and restore
     * it.
     */
    override fun getAdsId() = getStringValue(PreferenceConfig.KEY_ADVERTISING_ID)

    override fun getFirstName() = mSharedPreferences.getString(PreferenceConfig.KEY_FIRST_NAME, "")
            ?: ""

    override fun getLastName() = mSharedPreferences.getString(PreferenceConfig.KEY_LAST_NAME, "")
            ?: ""

    override fun getLoyaltyId() = mSharedPreferences.getString(PreferenceConfig.KEY_LOYALTY_ID, "")
            ?: ""

    override fun isLoyaltyProgram() = mSharedPreferences.getBoolean(PreferenceConfig.KEY_HAS_LOYALTY_PROGRAM, false)

    override fun setAdsId(id: String) {
        commitValue(PreferenceConfig.KEY_ADVERTISING_ID, id)
    }

    /**
     * Despite the is prefix, this returns the stored String, and an empty one when nothing was
     * saved.
     */
    override fun isMobileDataAllowed() = mSharedPreferences.getString(PreferenceConfig.KEY_MOBILE_DATA_ALLOWED, "")
            ?: ""

    override fun setMobileDataAllowed(allowed: String) {
        mSharedPreferences.edit().putString(PreferenceConfig.KEY_MOBILE_DATA_ALLOWED, allowed).apply()
    }

    override fun setFirstName(firstName: String) {
        mSharedPreferences.edit().putString(PreferenceConfig.KEY_FIRST_NAME, firstName).apply()
    }

    override fun setLastName(lastName: String) {
        mSharedPreferences.edit().putString(PreferenceConfig.KEY_LAST_NAME, lastName).apply()
    }

    override fun setHasLoyaltyProgram(hasLoyaltyProgram: Boolean) {
        mSharedPreferences.edit().putBoolean(PreferenceConfig.KEY_HAS_LOYALTY_PROGRAM, hasLoyaltyProgram).apply()
    }

    override fun setLoyaltyId(loyaltyId: String) {
        mSharedPreferences.edit().putString(PreferenceConfig.KEY_LOYALTY_ID, loyaltyId).apply()
    }

    override fun setCurrentLocation(locationId: String) {
        mSharedPreferences.edit().putString(PreferenceConfig.KEY_CURRENT_LOCATION, locationId).apply()
    }

    override fun getCurrentLocation(): String {
        return mSharedPreferences.getString(PreferenceConfig.KEY_CURRENT_LOCATION, "")!!
    }

    override fun setHistoryWashes(history: String) {
        mSharedPreferences.edit().putString(PreferenceConfig.KEY_HISTORY_WASHES, history).apply()
    }

    override fun getHistoryWashes() = mSharedPreferences.getString(PreferenceConfig.KEY_HISTORY_WASHES, "")
            ?: ""


    override fun isLocationAsked() = mSharedPreferences.getBoolean(PreferenceConfig.KEY_LOCATION_PERMISSION_WAS_ASKED, false)

    override fun setLocationAsked(asked: Boolean) {
        mSharedPreferences.edit().putBoolean(PreferenceConfig.KEY_LOCATION_PERMISSION_WAS_ASKED, asked).apply()
    }

    override fun isBackgroundPermissionDialogShown() = mSharedPreferences.getBoolean(PreferenceConfig.KEY_BACKGROUND_PERMISSION_WAS_ASKED, false)

    override fun setBackgroundPermissionDialogShown(shown: Boolean) {
        mSharedPreferences.edit().putBoolean(PreferenceConfig.KEY_BACKGROUND_PERMISSION_WAS_ASKED, shown).apply()
    }
}
