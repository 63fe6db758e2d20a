/*
 * Static wrappers that hand platform setup and naming to DeviceId.
 */
package com.solvelix.racetime;

class PlatformUtil {
    public static void initialize() { DeviceId.initOpenUdid(); }

    public static String getPlatformName() { return DeviceId.getDeviceId2(); }
}
