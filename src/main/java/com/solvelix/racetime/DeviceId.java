package com.solvelix.racetime;

import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifier lookup with several fallbacks.
 */
class DeviceId {
   /**
    * Initializes OpenUDID with the game's activity.
    */
   public static void initOpenUdid() {
      com.solvelix.engine.OpenUDID.OpenUDID_manager.sync(BBAndroidGame.getInstance().getActivity());
   }

   /**
    * Rejects empty ids and known placeholder values.
    */
   private static boolean isValidId(String id) {
      if (id == null) {
         return false;
      } else if (id.length() == 0) {
         return false;
      } else if (id.equals("000000000000000")) {
         return false;
      } else if (id.equals("0")) {
         return false;
      } else {
         return !id.equals("unknown");
      }
   }

   /**
    * Returns the OpenUDID if available, otherwise the telephony id,
    * then Build.SERIAL (API 9+), then ANDROID_ID.
    *
    * @return Device ID string, or empty string if all methods fail
    */
   public static String getDeviceId2() {
      String deviceId = "";

      try {
         // Any exception leaves deviceId empty so the fallbacks below run.
         deviceId = com.solvelix.engine.OpenUDID.OpenUDID_manager.isInitialized() ? com.solvelix.engine.OpenUDID.OpenUDID_manager.getOpenUDID() : "";
      } catch (Exception e) {
      }

      if (deviceId.length() == 0) {
         // Starts true so an exception in the telephony path still reaches the ANDROID_ID lookup.
         boolean needsFallback = true;
         try {
            TelephonyManager telephonyManager = (TelephonyManager) BBAndroidGame.getInstance().getActivity().getApplicationContext().getSystemService("phone");
            deviceId = telephonyManager.getDeviceId();
            needsFallback = !isValidId(deviceId);
            // Build.SERIAL is tried only on SDK 9 or later, and only when telephony gives no valid
            // id.
            if (needsFallback && Integer.parseInt(Build.VERSION.SDK) >= 9) {
               deviceId = Build.SERIAL;
               needsFallback = !isValidId(deviceId);
            }
         } catch (Exception e) {
         }

         if (needsFallback) {
            try {
               deviceId = Settings.Secure.getString(BBAndroidGame.getInstance().getActivity().getApplicationContext().getContentResolver(), "android_id");
            } catch (Exception e) {
            }
            // Rechecked even after an exception, since deviceId may still hold a rejected earlier
            // value.
            needsFallback = !isValidId(deviceId);
         }

         if (needsFallback) {
            // A rejected fallback value is replaced with "" rather than returned.
            deviceId = "";
         }
      }

      return deviceId;
   }
}
