package com.solvelix.racetime;

class PlatformUtil {
    public static void initialize() { UDID.initOpenUdid(); }

    /**
     * Returns the UDID device identifier, whatever the method name says.
     */
    public static String getPlatformName() { return UDID.uniqueDeviceId(); }
}
