/*
 * Supplies the app-wide objects of the Dagger graph, starting from the App given to the
 * constructor. Prefs supplies the Retrofit base URL, and Retrofit yields the Api and Weather
 * services. Its OkHttp client runs each call through networkErrors, so a failed connection or
 * unsuccessful status becomes an RXNetworkException. Ten providers are @Singleton and are made
 * once per component; the user-agent string, Base64Builder and DeviceIdUseCase are unscoped and
 * built on each request.
 */
package com.jalvolio.cwf.di;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvolio.cwf.R;
import com.jalvolio.cwf.content.dao.CountWashesDao;
import com.jalvolio.cwf.content.dao.LocationDisplayDao;
import com.jalvolio.cwf.content.dao.LocationsDao;
import com.jalvolio.cwf.content.dao.LoyaltyDao;
import com.jalvolio.cwf.content.dao.ProductsDao;
import com.jalvolio.cwf.content.dao.UsersCodesDao;
import com.jalvolio.cwf.content.dao.UsersDao;
import com.jalvolio.cwf.content.dao.UsersPoints;
import com.jalvolio.cwf.content.impl.local.DataRepository;
import com.jalvolio.cwf.content.impl.local.DeviceIdUseCase;
import com.jalvolio.cwf.storage.PrefImpl;
import com.jalvolio.cwf.storage.Prefs;
import com.jalvolio.cwf.util.App;
import com.jalvolio.cwf.util.Base64Builder;
import com.jalvolio.cwf.util.api_interfaces.Api;
import com.jalvolio.cwf.util.api_interfaces.Weather;
import com.jalvolio.cwf.util.custom_exceptions.RXNetworkException;
import com.jalvolio.cwf.util.trackers.LocationTracker;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import devliving.online.securedpreferencestore.SecuredPreferenceStore;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class GlobalModule {

    /**
     * This is the name of the plain SharedPreferences file; MODE_PRIVATE limits it to this app.
     */
    private static final String PREFERENCES_NAME = "com.jalvolio.cwf.preferences";

    private final App mApp;

    public GlobalModule(App app) {
        mApp = app;
    }

    @Provides
    @Singleton
    App provideApp() {
        return mApp;
    }

    @Provides
    @Singleton
    Prefs providePrefs(App app) {
        // Because of @Singleton this runs once per component, so every consumer shares one
        // PrefImpl over the private file and the secured store's shared instance.
        return new PrefImpl(app.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE),
                SecuredPreferenceStore.getSharedInstance());
    }

    @Provides
    @Singleton
    Gson provideGson() {
        return new Gson();
    }

    @Provides
    @Named("USER_AGENT")
    String provideUserAgent() {
        // The provider is unscoped and @Named, so only injection points that ask for USER_AGENT
        // get it, and the OS release and device model are read each time it is provided.
        return "CarWash/5.0.59 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * The base URL is read once, when the first service is created; a later setPreviewUrl needs a
     * new process. Failed calls reach the callers as RXNetworkException (see networkErrors).
     */
    @Provides
    @Singleton
    Retrofit provideRetrofit(Prefs prefs, Gson gson) {
        // addInterceptor registers an application interceptor, so networkErrors sees the final
        // response after OkHttp's own redirects and retries.
        return new Retrofit.Builder()
                .baseUrl(prefs.getPreviewUrl())
                .client(new OkHttpClient.Builder().addInterceptor(chain -> networkErrors(chain, gson)).build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * A connection failure becomes "cannot connect"; an error status, the first of the body's
     * "errors" (else the generic text) with the newest of its "notices" (else "").
     */
    private Response networkErrors(Interceptor.Chain chain, Gson gson) throws IOException {
        Response response;
        try {
            // Any IOException from the call, such as a refused connection or a timeout, is
            // replaced here, and the original exception is not passed on.
            response = chain.proceed(chain.request());
        } catch (IOException e) {
            throw new RXNetworkException(mApp.getString(R.string.msg_server_not_connected), "");
        }
        // Success means a 2xx status; such responses pass through with their body unread.
        if (response.isSuccessful()) {
            return response;
        }
        String message = mApp.getString(R.string.text_not_parse_error);
        String notice = "";
        try {
            // string() reads the whole body, which can be consumed only once. For example,
            // {"errors":["Bad code"],"notices":["a","b"]} gives message "Bad code" and notice "b".
            JsonObject body = gson.fromJson(response.body().string(), JsonObject.class);
            JsonArray errors = body.getAsJsonArray("errors");
            JsonArray notices = body.getAsJsonArray("notices");
            // errors is read before notices. So a usable errors list followed by a malformed
            // notices list still keeps the errors text, and notice stays "" when the catch is
            // entered.
            if (errors != null && errors.size() > 0) {
                message = errors.get(0).getAsString();
            }
            if (notices != null && notices.size() > 0) {
                notice = notices.get(notices.size() - 1).getAsString();
            }
        } catch (RuntimeException notTheErrorShape) {
            // no JSON object with string lists: the generic text stays
        } finally {
            // finally closes the response on every path, including after the catch, before the
            // exception below is thrown.
            response.close();
        }
        throw new RXNetworkException(message, notice);
    }

    @Provides
    @Singleton
    Api provideApi(Retrofit retrofit) {
        // Both services share the singleton Retrofit, so they use the same base URL, converter and
        // error interceptor.
        return retrofit.create(Api.class);
    }

    @Provides
    @Singleton
    Weather provideWeather(Retrofit retrofit) {
        return retrofit.create(Weather.class);
    }

    @Provides
    Base64Builder provideBase64Builder() {
        // This provider is unscoped, so each request returns a new Base64Builder, and it sets none
        // of that object's fields.
        return new Base64Builder();
    }

    @Provides
    DeviceIdUseCase provideDeviceIdUseCase(App mApp, Prefs mPrefs) {
        // This provider is unscoped, so each request builds a new DeviceIdUseCase over the shared
        // App and Prefs.
        return new DeviceIdUseCase(mApp, mPrefs);
    }

    @Provides
    @Singleton
    DataRepository provideDataRepository(App app, Prefs prefs) {
        // Each DAO is built from the App. As a singleton, the repository and its nine DAOs exist
        // once per component, together with the shared Prefs.
        return new DataRepository(app, new LocationsDao(app), new ProductsDao(app),
                new CountWashesDao(app), new UsersPoints(app), new UsersDao(app),
                new UsersCodesDao(app), new LocationDisplayDao(app), new LoyaltyDao(app), prefs);
    }

    @Provides
    @Singleton
    EventBus provideEventBus() {
        // Returns EventBus's process-wide default instance, so code that calls
        // EventBus.getDefault() directly shares it with the injected users.
        return EventBus.getDefault();
    }

    /**
     * The user's location shared by the whole app: 0,0 ("no location") until LocationTracker
     * writes a fix into it.
     */
    @Provides
    @Singleton
    Location provideUserLocation() {
        return new Location("");
    }

    @Provides
    @Singleton
    LocationTracker provideLocationTracker(App app, Location userLocation) {
        // The tracker receives the same singleton Location that is injected elsewhere, so both
        // refer to one object.
        return new LocationTracker(app, userLocation);
    }
}
