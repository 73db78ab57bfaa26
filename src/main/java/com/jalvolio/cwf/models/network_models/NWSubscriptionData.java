package com.jalvolio.cwf.models.network_models;

import java.util.ArrayList;
import java.util.List;

/**
 * One active plan of the user: its usage limits, the washes done with it, when it renews (epoch
 * milliseconds), whether it is cancelled, its product and sale, its home location and the
 * locations it is shared with. getNWUsageLimits() is read by Kotlin as nwUsageLimits.
 */
public class NWSubscriptionData {
    private NWFrequency usageLimits;
    private List<NWHistory> history = new ArrayList<>();
    private long renewsTime;
    private boolean cancelled;
    private String productid = "";
    private String saleId = "";
    private String locationId = "";
    private NWSubscriptionSharing sharing = new NWSubscriptionSharing();

    public NWFrequency getNWUsageLimits() {
        return usageLimits;
    }

    public List<NWHistory> getHistory() {
        return history;
    }

    public long getRenewsTime() {
        return renewsTime;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getProductid() {
        return productid;
    }

    public String getSaleId() {
        return saleId;
    }

    public String getLocationId() {
        return locationId;
    }

    public NWSubscriptionSharing getSharing() {
        return sharing;
    }
}
