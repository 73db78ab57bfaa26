package com.jalvolio.cwf.models.network_models;

import java.util.HashMap;
import java.util.Map;

/**
 * The sandbox payload. The maps are keyed by client id first: locations by location id,
 * products, loyalty programs by program id, and the display type of each location's codes
 * (location id to LocationDisplayEnum.displayType). upToDate means nothing changed since the
 * request's timestamp; changes lists the location ids of an incremental reply. The inner location
 * map is declared as HashMap so Gson builds a HashMap.
 */
public class NWSandBoxData {
    private long timeStamp;
    private String clientId = "";
    private Map<String, HashMap<String, NWCarwashModel>> locationData = new HashMap<>();
    private Map<String, NWProducts> productData = new HashMap<>();
    private Map<String, Map<String, NWLoyaltyModel>> loyaltyData = new HashMap<>();
    private Map<String, Map<String, String>> locationDisplays = new HashMap<>();
    private boolean upToDate;
    private NWSandBoxChanges changes = new NWSandBoxChanges();

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getClientId() {
        return clientId;
    }

    public Map<String, HashMap<String, NWCarwashModel>> getLocationData() {
        return locationData;
    }

    public Map<String, NWProducts> getProductData() {
        return productData;
    }

    public Map<String, Map<String, NWLoyaltyModel>> getLoyaltyData() {
        return loyaltyData;
    }

    public Map<String, Map<String, String>> getLocationDisplays() {
        return locationDisplays;
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    public NWSandBoxChanges getChanges() {
        return changes;
    }
}
