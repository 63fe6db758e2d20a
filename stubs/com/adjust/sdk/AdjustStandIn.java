/*
 * Stand-in for the Adjust attribution service behind the Adjust SDK, which cannot be had here. No
 * network: sessions and pauses are recorded and logged, and the first session start reports the
 * attribution the run set (organic by default) to the app's listener on the main thread.
 */
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class AdjustStandIn {
    private AdjustStandIn() {
    }

    public static AdjustAttribution attribution = organic();
    public static final List<String> events = new ArrayList<String>();
    static boolean attributed;

    public static AdjustAttribution organic() {
        AdjustAttribution a = new AdjustAttribution();
        a.trackerToken = "";
        a.creative = "";
        a.trackerName = "Organic";
        a.network = "Organic";
        a.campaign = "";
        a.adgroup = "";
        return a;
    }

    static synchronized void record(String event) {
        events.add(event);
        System.out.println("[adjust stand-in] " + event);
    }

    static void post(Runnable r) {
        Looper looper = Looper.getMainLooper();
        if (looper != null) {
            new Handler(looper).post(r);
        } else {
            r.run();
        }
    }
}
