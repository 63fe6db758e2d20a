/*
 * Stand-in for com.facebook.appevents.AppEventsLogger of the Facebook Android SDK (see
 * com.facebook.FacebookStandIn): a(Context, appId) = activateApp, b(Context, appId) = deactivateApp.
 * Each call is recorded and logged.
 */
package com.facebook.appevents;

import android.content.Context;

import com.facebook.FacebookStandIn;

public class AppEventsLogger {
    public static void a(Context context, String appId) {
        FacebookStandIn.recordAppEvent("activateApp " + appId);
    }

    public static void b(Context context, String appId) {
        FacebookStandIn.recordAppEvent("deactivateApp " + appId);
    }
}
