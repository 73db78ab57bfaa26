package com.jalvolio.cwf.converters;

import com.jalvolio.cwf.models.network_models.NWFrequency;
import com.jalvolio.cwf.models.network_models.NWFrequencyLimit;

import java.io.IOException;

/**
 * Checks parts of server replies before they are used.
 */
public final class ResponseChecker {

    private ResponseChecker() {
    }

    /**
     * Usage limits need a day, week and month limit, each saying whether it is unlimited and how
     * many washes it allows.
     */
    public static void checkNWFrequency(NWFrequency frequency) throws IOException {
        if (frequency == null) {
            throw new IOException("Usage limits are missing");
        }
        checkLimit(frequency.getDay(), "day");
        checkLimit(frequency.getWeek(), "week");
        checkLimit(frequency.getMonth(), "month");
    }

    private static void checkLimit(NWFrequencyLimit limit, String period) throws IOException {
        if (limit == null || limit.getUnlimited() == null || limit.getQty() == null) {
            throw new IOException("Usage limit per " + period + " is incomplete");
        }
    }
}
