/*
 * Stand-in for com.uservoice.uservoicesdk.UserVoice of the UserVoice Android SDK (player feedback),
 * which cannot be had here: no portal opens; each launch is recorded with its configuration and logged.
 * The game calls two launch entry points: the full portal, and the contact form.
 */
package com.uservoice.uservoicesdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class UserVoice {
    private UserVoice() {
    }

    static Config config;
    public static final List<String> launches = new ArrayList<String>();

    public static void init(Config config, Context context) {
        UserVoice.config = config;
    }

    public static void launchUserVoice(Context context) {
        record("portal");
    }

    public static void launchContactUs(Context context) {
        record("contact");
    }

    static synchronized void record(String what) {
        String entry = what + " " + config;
        launches.add(entry);
        System.out.println("[uservoice stand-in] " + entry);
    }
}
