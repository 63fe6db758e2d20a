/*
 * Keeps client and user fields in static storage so that submit can pass them all to
 * FeedbackBridge.showFeedback. configure also hands feedbackConfig to FeedbackBridge.configure.
 * configure and configureUser need to run before submit, because any field not yet set reaches
 * showFeedback as null, or 0 for clientMode. Each method returns 0.
 */
package com.solvelix.racetime;

class ClientConfig {
    static String clientName;
    static String clientVersion;
    static String clientBuild;
    static String clientPlatform;
    static int clientMode;
    static String userToken;
    static String deviceId;
    static String locale;
    static String region;

    public static int configure(String clientName, String clientPlatform, String clientVersion, String clientBuild, String feedbackConfig, int clientMode) {
        ClientConfig.clientName = clientName;
        ClientConfig.clientVersion = clientVersion;
        ClientConfig.clientBuild = clientBuild;
        ClientConfig.clientPlatform = clientPlatform;
        ClientConfig.clientMode = clientMode;
        FeedbackBridge.configure(feedbackConfig);
        return 0;
    }

    public static int configureUser(String userToken, String deviceId, String locale, String region) {
        ClientConfig.userToken = userToken;
        ClientConfig.deviceId = deviceId;
        ClientConfig.locale = locale;
        ClientConfig.region = region;
        return 0;
    }

    public static int submit() {
        // Always passes false as the first argument.
        FeedbackBridge.showFeedback(false, clientName, clientVersion, clientBuild, clientMode, clientPlatform, userToken, deviceId, locale, region);
        return 0;
    }
}
