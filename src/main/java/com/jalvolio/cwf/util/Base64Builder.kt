/*
 * Builds the common HTTP header set for outgoing requests: a bearer token from Prefs, a device id,
 * a UTC request timestamp, a JSON content type and the injected user agent. The fields are filled
 * by the application component during construction, so the App must already be set up before an
 * instance is created.
 */
package com.jalvolio.cwf.util

import android.util.Base64
import com.google.gson.Gson
import com.jalvolio.cwf.storage.Prefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Named
import okhttp3.Request

class Base64Builder {

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var mPrefs: Prefs

    @Inject
    @Named("USER_AGENT")
    lateinit var userAgent: String

    init {
        // Injection has to happen here, before any method reads the lateinit fields, or those
        // reads throw UninitializedPropertyAccessException.
        App.getApp().applicationComponent.inject(this)
    }

    fun createHeader(deviceId: String): Map<String, String> {
        var sessionToken = mPrefs.getSessionToken()
        // placeholder token when there is no session yet
        if (sessionToken.isNullOrEmpty())
            sessionToken = "a.b.c"
        return mapOf(
            "App-id" to "YOUR_APP_ID",
            "Authorization" to "Bearer $sessionToken",
            "Device-Id" to deviceId,
            "Request-Date" to getCurrentDate(),
            "Content-Type" to "application/json",
            "User-Agent" to userAgent
        )
    }

    fun addHeadersToRequest(requestBuilder: Request.Builder): Request.Builder {
        // The ads id from Prefs is sent as Device-Id; addHeader appends, so a name already on the
        // builder ends up with two values instead of being replaced.
        for ((key, value) in createHeader(mPrefs.getAdsId())) {
            requestBuilder.addHeader(key, value)
        }
        return requestBuilder
    }

    private fun encodeHeader(model: Any) = Base64.encode(gson.toJson(model).toByteArray(), Base64.NO_WRAP).toString(Charsets.UTF_8)

    private fun getCurrentDate(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val date = Date()
        // The quoted 'Z' in the pattern is only correct because the zone is forced to UTC here.
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(date)
    }
}
