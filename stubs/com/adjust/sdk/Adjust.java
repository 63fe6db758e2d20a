/* Stand-in for com.adjust.sdk.Adjust of the Adjust SDK (see AdjustStandIn). */
package com.adjust.sdk;

/**
 * Logs session events only, with no network, and posts the run's set attribution to the listener
 * once per JVM.
 */
public final class Adjust {
    private Adjust() {
    }

    public static void onCreate(final AdjustConfig config) {
        AdjustStandIn.record("session start app=" + config.appToken + " environment=" + config.environment);
        final OnAttributionChangedListener listener = config.listener;
        if (listener != null && !AdjustStandIn.attributed) {
            AdjustStandIn.attributed = true;
            AdjustStandIn.post(new Runnable() {
                @Override
                public void run() {
                    AdjustStandIn.record("attribution " + AdjustStandIn.attribution);
                    listener.onAttributionChanged(AdjustStandIn.attribution);
                }
            });
        }
    }

    public static void onPause() {
        AdjustStandIn.record("pause");
    }

    public static void onResume() {
        AdjustStandIn.record("resume");
    }
}
