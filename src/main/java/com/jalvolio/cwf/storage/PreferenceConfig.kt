/*
 * Holds the key names under which PrefImpl stores each value in the secured store or the plain
 * SharedPreferences, plus one base URL constant. These strings are the names saved on the device,
 * so changing one makes values saved under the old name unreachable.
 */
package com.jalvolio.cwf.storage

object PreferenceConfig {
    const val SAVE_BASE_URL = "preview url"
    /**
     * Returned by getHardCodeBaseUrl and used as getPreviewUrl's default when nothing is saved
     * under SAVE_BASE_URL.
     */
    const val HARD_BASE_URL = "https://api.service-backend.example/"
    /**
     * Suffix appended to the user id to form a per-user key, not a key on its own.
     */
    const val ADDED_CODES_SHOW_STATUS = "AB"
    const val PUT_LAST_USER_ID = "LAST USER ID"
    const val PUT_CONTROLLER_NAME = "my controller name"
    const val PUT_WEATHER = " put weather"
    const val PUT_NEXT_REQUEST = "put next request date unix"
    const val PUT_RENEWS_DATE = "put renewevs date"
    const val PUT_PACKAGE_NAME = "put package name"
    const val PUT_PACKAGE_ID = "put package id"
    const val SESSION_TOKEN = "SESSION_PUT"
    const val REFRESH_TOKEN = "refresh token"
    const val ACCESS_TOKEN = "access token"
    const val PUT_USER_EMAIL = "put user email"
    const val TIMESTAMP = "timeStamp"
    const val LOCATION_ID = "location_id"
    const val PUT_CLIENT_ID = "put client id"
    const val KEY_PREVIEW_VERSION_APP = "preview version app"
    const val KEY_USED_TIMESTAMP = "set time stamp"
    const val KEY_ADVERTISING_ID = "set advertising id"
    const val KEY_MOBILE_DATA_ALLOWED = "set mobile data allowed"
    const val KEY_FIRST_NAME = "first name"
    const val KEY_LAST_NAME = "last name"
    const val KEY_HAS_LOYALTY_PROGRAM = "loyalty program"
    const val KEY_LOYALTY_ID = "loyalty id"
    const val KEY_CURRENT_LOCATION = "current location"
    const val KEY_HISTORY_WASHES = "history washes"
    const val KEY_GRAND_TRACKING_SERVICE = "grand tracking service"
    const val KEY_LOCATION_PERMISSION_WAS_ASKED = "location permission already asked"
    const val KEY_BACKGROUND_PERMISSION_WAS_ASKED = "location background permission already asked"
}
