/*
 * STAND-IN for Google Play services' AdvertisingIdClient (play-services-ads-identifier). The real
 * one asks the Google Play services app, which is absent here. This one answers with a random id
 * made once per process.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    private static final String ID = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(ID);
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
