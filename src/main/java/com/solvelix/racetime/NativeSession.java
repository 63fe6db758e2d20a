package com.solvelix.racetime;

/**
 * The attribution SDK's session (Adjust): started once with the app token, paused and resumed with
 * the activity. Attribution changes reach AdjustAttributionListener, which stores them through
 * RaceSession.startSession.
 */
class NativeSession {
    static boolean started;

    /**
     * appToken is the app's Adjust token; sandbox selects the test environment instead of
     * production.
     */
    public static int start(String appToken, boolean sandbox) {
        com.adjust.sdk.AdjustConfig config = new com.adjust.sdk.AdjustConfig(
                BBAndroidGame.getInstance().getActivity().getApplicationContext(), appToken,
                sandbox ? com.adjust.sdk.AdjustConfig.ENVIRONMENT_SANDBOX : com.adjust.sdk.AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setOnAttributionChangedListener(new AdjustAttributionListener());
        com.adjust.sdk.Adjust.onCreate(config);
        started = true;
        return 0;
    }

    public static int pause() {
        if (started) {
            com.adjust.sdk.Adjust.onPause();
        }
        return 0;
    }

    public static int resume() {
        if (started) {
            com.adjust.sdk.Adjust.onResume();
        }
        return 0;
    }
}
