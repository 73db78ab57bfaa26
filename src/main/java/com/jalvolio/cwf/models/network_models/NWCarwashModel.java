package com.jalvolio.cwf.models.network_models;

/**
 * A location of the sandbox: whether it is shown, when it last changed, its data and the plans it
 * sells. The getter keeps the name getNWCarWashData(), which Kotlin reads as nwCarWashData.
 */
public class NWCarwashModel {
    private boolean enabled;
    private String locationId = "";
    private long timeStamp;
    private NWCarWashData carWashData = new NWCarWashData();
    private NWDetails details = new NWDetails();

    public boolean getEnabled() {
        return enabled;
    }

    public String getLocationId() {
        return locationId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public NWCarWashData getNWCarWashData() {
        return carWashData;
    }

    public NWDetails getDetails() {
        return details;
    }
}
