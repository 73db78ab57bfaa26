package com.jalvolio.cwf.converters;

import com.jalvolio.cwf.models.internal_models.History;
import com.jalvolio.cwf.models.internal_models.WeatherInfoInternal;
import com.jalvolio.cwf.models.network_models.AuthorizationInfo;
import com.jalvolio.cwf.models.network_models.NWHistory;
import com.jalvolio.cwf.models.network_models.WeatherResponse;
import com.jalvolio.cwf.util.custom_exceptions.RXNetworkException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns network responses into the app's internal models.
 */
public final class NetworkModelConverter {

    private NetworkModelConverter() {
    }

    /**
     * One entry per forecast day, in the order of the response. A null response (nothing saved
     * yet) gives an empty list.
     */
    public static List<WeatherInfoInternal> convertWeather(WeatherResponse weather, long nextRequest) {
        List<WeatherInfoInternal> result = new ArrayList<>();
        if (weather == null) {
            return result;
        }
        for (WeatherResponse.DailyForecast forecast : weather.getDailyForecasts()) {
            WeatherResponse.Temperature temperature = forecast.getTemperature();
            result.add(new WeatherInfoInternal(
                    forecast.getEpochDate(),
                    temperature.getMinimum().getValue(),
                    temperature.getMaximum().getValue(),
                    temperature.getMaximum().getUnit(),
                    forecast.getDay().getIcon(),
                    forecast.getDay().getIconPhrase(),
                    nextRequest));
        }
        return result;
    }

    /**
     * One History per wash, in the order of the response; null gives an empty list.
     */
    public static List<History> convertNWHistory(List<NWHistory> history) {
        List<History> result = new ArrayList<>();
        if (history == null) {
            return result;
        }
        for (NWHistory wash : history) {
            result.add(new History(wash.getTimeStamp(), wash.getLocations()));
        }
        return result;
    }

    /**
     * A sign-up reply must carry the new user's id and access token. Errors the server sent
     * become an RXNetworkException with the first of them.
     */
    public static void checkAutorizationInfo(AuthorizationInfo info) throws IOException {
        if (info.getErrors() != null && !info.getErrors().isEmpty()) {
            throw new RXNetworkException(info.getErrors().get(0), "");
        }
        if (info.getUserId() == null || info.getUserId().isEmpty()
                || info.getAccessToken() == null || info.getAccessToken().isEmpty()) {
            throw new IOException("Authorization info is incomplete");
        }
    }
}
