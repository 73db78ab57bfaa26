/*
 * Declares the storage contract used by the rest of the app: paired getters and setters for
 * session credentials, user and wash data, screen flags, permission prompts and cached weather.
 * PrefImpl implements it over a secured store, plain SharedPreferences and in-memory fields, so
 * whether a value persists depends on the implementation rather than on this interface. Weather is
 * also exposed as a stream through observeWeather.
 */
package com.jalvolio.cwf.storage

import com.jalvolio.cwf.models.internal_models.WeatherInfoInternal
import com.jalvolio.cwf.models.network_models.WeatherResponse

import io.reactivex.subjects.Subject

interface Prefs {

    /**
     * In PrefImpl this wipes the secured store and its caches but keeps the advertising id.
     */
    fun clear()

    fun getSessionToken(): String

    fun setSessionToken(token: String)

    fun getUserId(): String

    fun setUserId(userId: String)

    fun getWashId(): String

    fun setWashId(washId: String)

    fun getWashAddress(): String

    /**
     * Marked deprecated with an empty message; PrefImpl still keeps the address in memory.
     */
    @Deprecated("")
    fun setWashAddress(adress: String)

    fun setPurchaseCode(code: String)

    fun getCardMask(): String

    fun setCardMask(cardMask: String)

    fun setPackageCode(code: Int)

    fun getPackageCode() : Int

    fun getFirstVisiblePositionSearch() : Int

    fun setFirstVisiblePositionSearch(position: Int)

    /**
     * Keyed per user id in PrefImpl; setCodesShowStatus takes no argument and only ever sets the
     * flag to true.
     */
    fun getCodesShowStatus() : Boolean

    fun setCodesShowStatus()

    fun getPreviousController() : String

    /**
     * Emits the converted weather list each time getWeatherInfo or setWeather runs in PrefImpl,
     * and replays the latest list to new subscribers.
     */
    fun observeWeather(): Subject<List<WeatherInfoInternal>>

    fun resetLastSearch()

    fun setPreviousController(controllerName: String)

    fun getCarWashName(): String

    fun setCarWashName(washName: String)

    fun getWeatherInfo(): List<WeatherInfoInternal>

    fun getWashSubscriptions(): Int

    fun setUseSubscription(isUse: Int)

    /**
     * nextUpdate is stored alongside the response and passed to the conversion that builds the
     * emitted list.
     */
    fun setWeather(weather: WeatherResponse, nextUpdate: Long)

    fun getRenews(): Long

    fun setRenews(date: Long)

    fun getPreviewUrl(): String

    fun setPreviewUrl(url: String)

    fun getHardCodeBaseUrl(): String

    fun getPackageId(): String

    fun setPackageId(id: String)

    fun getPackageName(): String

    fun setPackageName(name: String)

    fun getRefreshToken(): String

    fun setRefreshToken(refreshToken: String)

    fun getAccessToken(): String

    fun setAccessToken(accessToken: String)

    fun getUserEmail(): String

    fun setUserEmail(email: String)

    fun getTimeStamp(): Long

    fun setTimeStamp(timeStamp: Long)

    fun getLocationId(): String

    fun setLocationId(locationId: String)

    fun getClientId(): String

    fun setClientId(clientId: String)

    fun getWashDetailStart(): Boolean

    fun setWashDetailStart(start: Boolean)

    fun getWashDetailPlansStart(): Boolean

    fun setWashDetailPlansStart(start: Boolean)

    fun setLocationForbidden(forbidden: Boolean)

    fun isLocationForbidden(): Boolean

    fun setBackToMainScreenFlag(flag: Boolean)

    fun isBackToMainFlag(): Boolean

    fun getPreviewVersionApp() : String

    fun setPreviewVersionApp(versionApp: String)

    fun getUseTimeStamp() : Long

    fun setUseTimeStamp(timeStamp: Long)

    fun getAdsId() : String

    fun getFirstName() : String

    fun getLastName() : String

    fun getLoyaltyId() : String

    fun isLoyaltyProgram() : Boolean

    fun setAdsId(id: String)

    /**
     * Returns a String rather than a Boolean; PrefImpl returns an empty string when nothing is
     * saved.
     */
    fun isMobileDataAllowed() : String

    fun setMobileDataAllowed(allowed: String)

    fun setFirstName(firstName: String)

    fun setLastName(lastName: String)

    fun setHasLoyaltyProgram(hasLoyaltyProgram: Boolean)

    fun setLoyaltyId(loyaltyId: String)

    fun setCurrentLocation(locationId: String)

    fun getCurrentLocation() : String

    fun setHistoryWashes(history: String)

    fun getHistoryWashes() : String

    fun isLocationAsked(): Boolean

    fun setLocationAsked(asked: Boolean)

    fun isBackgroundPermissionDialogShown(): Boolean

    fun setBackgroundPermissionDialogShown(shown: Boolean)
}
