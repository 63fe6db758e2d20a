package com.solvelix.racetime;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Start-up state of the online side: set up once by AccountManager.init, then asked whether the
 * network can be used (the upcall, the Facebook login and the loading screen's "check your
 * internet" notice wait for it).
 */
class Startup {
    static boolean initialized;
    static ConnectivityManager connectivity;

    public static int ensureInitialized() {
        if (!initialized) {
            initialized = true;
            Activity activity = BBAndroidGame.getInstance().getActivity();
            if (activity != null) {
                connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
        }
        return 0;
    }

    /**
     * True once started and while the device has a connected network.
     */
    public static boolean isReady() {
        if (!initialized || connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
