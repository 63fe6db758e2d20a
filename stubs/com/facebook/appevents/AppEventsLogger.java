/*
 * Stand-in for com.facebook.appevents.AppEventsLogger of the Facebook Android SDK (see
 * com.facebook.FacebookStandIn), for activating and deactivating the app. Each call is recorded and
 * logged.
 */
package com.facebook.appevents;

import android.content.Context;

import com.facebook.FacebookStandIn;

public class AppEventsLogger {
    public static void activateApp(Context context, String appId) {
        FacebookStandIn.recordAppEvent("activateApp " + appId);
    }

    public static void deactivateApp(Context context, String appId) {
        FacebookStandIn.recordAppEvent("deactivateApp " + appId);
    }
}
