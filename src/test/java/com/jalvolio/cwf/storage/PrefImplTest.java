/*
 * Checks that PrefImpl, built over a plain SharedPreferences file and the shared secured
 * preference store, saves each value to the right store. Values written through one instance are
 * read back through a second, newly built one, so a pass shows that the data reached storage. The
 * tests cover the fallback to plain values, what clear keeps, card masks kept per user id, and
 * weather saved from a network response and pushed to an Rx stream.
 */
package com.jalvolio.cwf.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jalvolio.cwf.models.internal_models.WeatherInfoInternal;
import com.jalvolio.cwf.models.network_models.WeatherResponse;

import devliving.online.securedpreferencestore.SecuredPreferenceStore;
import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PrefImplTest {

    /**
     * The plain file used next to the secured store. The fallback test writes an access token here
     * directly and reads it back through PrefImpl.
     */
    private SharedPreferences plain;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        plain = context.getSharedPreferences("plain", Context.MODE_PRIVATE);
        // init must run before newPrefs calls getSharedInstance, because the secured store is a
        // shared singleton.
        SecuredPreferenceStore.init(context);
    }

    /** A new instance has empty caches, so it reads what the stores hold. */
    private PrefImpl newPrefs() {
        return new PrefImpl(plain, SecuredPreferenceStore.getSharedInstance());
    }

    @Test
    public void tokensUserIdAndEmailRoundTripThroughTheSecuredStore() {
        PrefImpl prefs = newPrefs();
        prefs.setSessionToken("session");
        prefs.setAccessToken("access");
        prefs.setRefreshToken("refresh");
        prefs.setUserId("42");
        prefs.setUserEmail("a@b.c");

        // Reading through a second instance shows that the values reached the stores, not only the
        // first instance's fields.
        PrefImpl reread = newPrefs();
        assertEquals("session", reread.getSessionToken());
        assertEquals("access", reread.getAccessToken());
        assertEquals("refresh", reread.getRefreshToken());
        assertEquals("42", reread.getUserId());
        assertEquals("a@b.c", reread.getUserEmail());
    }

    @Test
    public void emptySecuredValueFallsBackToThePlainOne() {
        // Only the plain file holds an access token here, so the secured read comes back empty and
        // the getter returns the plain value.
        plain.edit().putString(PreferenceConfig.ACCESS_TOKEN, "old access").commit();
        PrefImpl prefs = newPrefs();
        assertEquals("old access", prefs.getAccessToken());
    }

    @Test
    public void clearKeepsTheAdvertisingIdAndDropsTheRest() {
        PrefImpl prefs = newPrefs();
        prefs.setAdsId("ads-1");
        prefs.setUserId("42");
        prefs.setSessionToken("session");

        // clear() keeps the advertising id both in the live instance and in storage, as the new
        // instance shows. Cleared strings read back as an empty string, not null.
        prefs.clear();

        assertEquals("ads-1", prefs.getAdsId());
        assertEquals("", prefs.getUserId());
        assertEquals("", prefs.getSessionToken());
        PrefImpl reread = newPrefs();
        assertEquals("ads-1", reread.getAdsId());
        assertEquals("", reread.getUserId());
    }

    @Test
    public void cardMaskFollowsTheCurrentUserId() {
        PrefImpl prefs = newPrefs();
        // The card mask is stored per user id. Switching from "42" to "7" shows an empty mask, and
        // switching back returns each user's own mask, so the user id has to be set before the
        // mask.
        prefs.setUserId("42");
        prefs.setCardMask("**** 4242");
        prefs.setUserId("7");
        assertEquals("", prefs.getCardMask());
        prefs.setCardMask("**** 7777");

        prefs.setUserId("42");
        assertEquals("**** 4242", prefs.getCardMask());
        prefs.setUserId("7");
        assertEquals("**** 7777", prefs.getCardMask());
    }

    @Test
    public void savedWeatherIsReadBackAndPushedToObservers() {
        // A one-day forecast in the network JSON shape. setWeather turns it into one
        // WeatherInfoInternal whose last field is the time passed in, 1700003600, rather than the
        // forecast's EpochDate.
        WeatherResponse response = new Gson().fromJson("{\"DailyForecasts\":[{\"EpochDate\":1700000000,"
                + "\"Temperature\":{\"Minimum\":{\"Value\":41.0,\"Unit\":\"F\"},\"Maximum\":{\"Value\":55.5,\"Unit\":\"F\"}},"
                + "\"Day\":{\"Icon\":3,\"IconPhrase\":\"Partly sunny\"}}]}", WeatherResponse.class);
        PrefImpl prefs = newPrefs();
        assertEquals(0, prefs.getWeatherInfo().size());
        // Subscribing before saving gives two emissions: the current empty list at subscription,
        // then the saved list, which must equal what a new instance reads.
        TestObserver<List<WeatherInfoInternal>> observer = prefs.observeWeather().test();

        prefs.setWeather(response, 1700003600L);

        WeatherInfoInternal expected =
                new WeatherInfoInternal(1700000000L, 41.0, 55.5, "F", 3, "Partly sunny", 1700003600L);
        List<WeatherInfoInternal> read = newPrefs().getWeatherInfo();
        assertEquals(1, read.size());
        assertEquals(expected, read.get(0));
        observer.assertValueCount(2);
        assertEquals(read, observer.values().get(1));
    }
}
