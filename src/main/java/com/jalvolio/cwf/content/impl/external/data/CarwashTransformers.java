/*
 * Converts the sandbox's network models into the rows the DAOs store and turns stored rows back
 * into models, using Gson for the JSON columns. Locations, products, display types and loyalty
 * programs each get a function applied to one model or map entry, so callers can map whole
 * collections with them. toTimeZone reads back a stored location's JSON to find its GMT offset,
 * falling back to the device's zone.
 */
package com.jalvolio.cwf.content.impl.external.data;

import com.annimon.stream.function.BiFunction;
import com.annimon.stream.function.Function;
import com.google.gson.Gson;
import com.jalvolio.cwf.content.data.LocationData;
import com.jalvolio.cwf.content.data.LocationDisplayData;
import com.jalvolio.cwf.content.data.LoyaltyData;
import com.jalvolio.cwf.content.data.ProductData;
import com.jalvolio.cwf.models.internal_models.TimeZoneInternal;
import com.jalvolio.cwf.models.network_models.NWCarWashData;
import com.jalvolio.cwf.models.network_models.NWCarwashModel;
import com.jalvolio.cwf.models.network_models.NWLoyaltyModel;
import com.jalvolio.cwf.models.network_models.NWProduct;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Maps the sandbox's network models to the stored rows and back.
 */
public final class CarwashTransformers {

    /**
     * One Gson instance is shared by all the conversions.
     */
    private static final Gson GSON = new Gson();

    private CarwashTransformers() {
    }

    /**
     * A disabled location, or a missing one (null), becomes an empty row (no carwash JSON), which
     * is not stored and deletes a stored location of the same id.
     */
    public static Function<NWCarwashModel, LocationData> toLocationData() {
        return model -> {
            if (model == null) {
                // The empty id and null JSON give a row that isLocationNotEmpty rejects.
                return new LocationData("", 0, "", "", 0, 0, null, "{}");
            }
            // getNWCarWashData is dereferenced at once, so a model without it throws
            // NullPointerException.
            NWCarWashData wash = model.getNWCarWashData();
            // Name and address turn null into "" for the LIKE search; the details JSON is written
            // even for a disabled location.
            return new LocationData(
                    model.getLocationId(),
                    model.getTimeStamp(),
                    wash.getName() == null ? "" : wash.getName(),
                    wash.getAddress() == null ? "" : wash.getAddress(),
                    wash.getLat(),
                    wash.getLng(),
                    model.getEnabled() ? GSON.toJson(model) : null,
                    GSON.toJson(model.getDetails()));
        };
    }

    public static Function<Map.Entry<String, NWProduct>, ProductData> toProductData() {
        // The map key becomes productId and the product is stored as its full JSON.
        return entry -> new ProductData(entry.getKey(), GSON.toJson(entry.getValue()));
    }

    public static NWProduct toNWProductData(ProductData data) {
        // Reads the JSON written by toProductData back into an NWProduct.
        return GSON.fromJson(data.getProductJson(), NWProduct.class);
    }

    /**
     * The display types of one client's locations; a client missing from the sandbox gets "{}".
     */
    public static BiFunction<Map<String, Map<String, String>>, String, LocationDisplayData> toLocationDisplay() {
        return (displays, clientId) -> {
            // displays maps client id to a map of location id to display type.
            Map<String, String> types = displays.get(clientId);
            return new LocationDisplayData(clientId,
                    GSON.toJson(types == null ? Collections.<String, String>emptyMap() : types));
        };
    }

    public static Function<Map.Entry<String, NWLoyaltyModel>, LoyaltyData> toLoyaltyData() {
        return entry -> {
            NWLoyaltyModel loyalty = entry.getValue();
            // Fields are copied as they are, so a null name or prefix from the model reaches the
            // row unchanged.
            return new LoyaltyData(entry.getKey(), loyalty.getName(), loyalty.getType(), loyalty.getShowPrefix(),
                    loyalty.getPrefix(), loyalty.getShowSuffix(), loyalty.getSuffix());
        };
    }

    /**
     * The location's offset from GMT in seconds; without the location's JSON, the device's.
     */
    public static Function<LocationData, TimeZoneInternal> toTimeZone() {
        return data -> {
            if (data == null || data.getLocationJson() == null) {
                // getOffset gives milliseconds at the current instant, daylight saving included;
                // for example UTC+2 gives 7200000 / 1000 = 7200 seconds.
                return new TimeZoneInternal(TimeZone.getDefault().getOffset(new Date().getTime()) / 1000L);
            }
            // The location JSON holds the whole NWCarwashModel, as written by toLocationData.
            NWCarwashModel model = GSON.fromJson(data.getLocationJson(), NWCarwashModel.class);
            return new TimeZoneInternal(model.getNWCarWashData().getGmtOffset());
        };
    }
}
