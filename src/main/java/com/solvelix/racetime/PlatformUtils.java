package com.solvelix.racetime;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * The platform side of AppUtils: the clock in seconds, language and region, dates, checksums,
 * the name codec, preferences, the version string and asset checks.
 */
class PlatformUtils {
    static int flags;
    static int startTime;

    public static void startUp() {
        startTime = getPlatformCode();
    }

    /**
     * The current time in whole seconds since 1970 (UTC).
     */
    public static int getPlatformCode() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Prepares a name or text for storing or sending: UTF-8, URL-encoded, so it passes intact
     * through JSON strings and URLs. encodeName gives it back.
     */
    public static String localize(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * The inverse of localize, for text read back from the server or a cache. Text that is not in
     * that form comes back unchanged.
     */
    public static String encodeName(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (IllegalArgumentException e) {
            return str;
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static String normalizeKey(String str) {
        return str.trim().toLowerCase(Locale.US);
    }

    public static int stringCode(String str) {
        return str.hashCode();
    }

    /**
     * CRC-32 of the two values, each taken as four bytes, high byte first.
     */
    public static int computeChecksum(int x, int y) {
        CRC32 crc = new CRC32();
        byte[] bytes = new byte[8];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) (x >>> (24 - i * 8));
            bytes[i + 4] = (byte) (y >>> (24 - i * 8));
        }
        crc.update(bytes, 0, 8);
        return (int) crc.getValue();
    }

    /**
     * Mixes the two values into one well-spread int (the 32-bit finalizer of MurmurHash3).
     */
    public static int computeHash(int x, int y) {
        int h = x * 0x9e3779b1 ^ y;
        h ^= h >>> 16;
        h *= 0x85ebca6b;
        h ^= h >>> 13;
        h *= 0xc2b2ae35;
        h ^= h >>> 16;
        return h;
    }

    public static boolean isEnabled() {
        return Startup.isReady();
    }

    /**
     * The device model and Android version, e.g. "Pixel 4 (Android 11)".
     */
    public static String getVersionString() {
        return Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * Whether a data file (a path as App.loadString takes it) can be opened.
     */
    public static boolean isAvailable(String path) {
        InputStream stream = AppRuntime.getInstance().openStream(App.resolvePath(path));
        if (stream == null) {
            return false;
        }
        try {
            stream.close();
        } catch (IOException e) {
            // The file was there; a failed close does not change that.
        }
        return true;
    }

    public static void setFlags(int value) {
        flags = value;
    }

    static SharedPreferences preferences() {
        Activity activity = BBAndroidGame.getInstance().getActivity();
        if (activity == null) {
            return null;
        }
        return activity.getSharedPreferences("nativebridge", Context.MODE_PRIVATE);
    }

    /**
     * Stores a string property under path.
     */
    public static void setProperty(String path, String value) {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            prefs.edit().putString(path, value).apply();
        }
    }

    /**
     * Stores flags under key. With store false the key is removed instead; with encrypt the value
     * is kept mixed with the key's code, so it is not stored as plain text.
     */
    public static void setPreference(String key, int value, boolean encrypt, boolean store) {
        SharedPreferences prefs = preferences();
        if (prefs == null) {
            return;
        }
        if (!store) {
            prefs.edit().remove(key).apply();
            return;
        }
        if (encrypt) {
            value ^= computeHash(stringCode(key), 0);
        }
        prefs.edit().putInt(key, value).apply();
    }

    public static void reportEvent(int code, int eventFlags, String name, String detail, String extra, String extra2) {
        Log.i("RaceTime", "event " + code + "/" + eventFlags + " " + name + " " + detail + " " + extra + " " + extra2);
    }

    /**
     * Fills year, month (1..12), day, hour, minute, second and millisecond of the local time.
     */
    public static void fillCurrentDate(int[] date) {
        fillFrom(Calendar.getInstance(), date);
    }

    public static void fillDate(int unixutc, int[] date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(unixutc * 1000L);
        fillFrom(cal, date);
    }

    static void fillFrom(Calendar cal, int[] date) {
        date[0] = cal.get(Calendar.YEAR);
        date[1] = cal.get(Calendar.MONTH) + 1;
        date[2] = cal.get(Calendar.DAY_OF_MONTH);
        date[3] = cal.get(Calendar.HOUR_OF_DAY);
        date[4] = cal.get(Calendar.MINUTE);
        date[5] = cal.get(Calendar.SECOND);
        date[6] = cal.get(Calendar.MILLISECOND);
    }
}
