/*
 * STAND-IN for OneSignal's push SDK (com.onesignal:OneSignal), which is not served here.
 * There is no push service, so linking or unlinking the app's user id does nothing.
 */
package com.onesignal;

public class OneSignal {
    public static void setExternalUserId(String externalId) {
    }

    public static void removeExternalUserId() {
    }
}
