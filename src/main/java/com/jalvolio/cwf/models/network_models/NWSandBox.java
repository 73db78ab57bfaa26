/*
 * Gson fills this reply; without a data key, data keeps an empty NWSandBoxData, and notices stays
 * null.
 */
package com.jalvolio.cwf.models.network_models;

import java.util.List;

/** Reply of sandbox/get. */
public class NWSandBox {
    private NWSandBoxData data = new NWSandBoxData();
    private List<String> notices;

    public NWSandBoxData getData() {
        return data;
    }

    public List<String> getNotices() {
        return notices;
    }
}
