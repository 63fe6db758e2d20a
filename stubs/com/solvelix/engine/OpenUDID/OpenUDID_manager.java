/*
 * Stand-in for OpenUDID_manager, the manager of the OpenUDID library bundled with the game (an open
 * device id kept in the app's preferences). The id is a random 64-bit hex string made once and kept in
 * the shared preferences "openudid_prefs".
 */
package com.solvelix.engine.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public final class OpenUDID_manager {
    private OpenUDID_manager() {
    }

    private static String id;
    private static boolean initialized;

    public static synchronized void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        String stored = prefs.getString("openudid", null);
        if (stored == null) {
            stored = Long.toHexString(new SecureRandom().nextLong());
            prefs.edit().putString("openudid", stored).apply();
        }
        id = stored;
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized String getOpenUDID() {
        return id;
    }
}
