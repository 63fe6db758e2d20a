/*
 * Static helpers with no fields of their own. Most methods pass their arguments unchanged to
 * PlatformUtils, App or Localizer and return the result. The rest compute locally: easing curves
 * that map a progress value to an eased value, and string formatters for digit grouping, ordinals,
 * lap times, fixed decimals and dates. formatThousands pads through padLeft, formatTime forwards
 * to formatLapTime, and formatDate reads the array that getDateFor fills through PlatformUtils.
 */
package com.solvelix.racetime;

class AppUtils {
    public static void startUp() {
        PlatformUtils.startUp();
    }

    public static int getPlatformCode() {
        return PlatformUtils.getPlatformCode();
    }

    public static int getDeviceClass() {
        return App.getDeviceClass();
    }

    public static String getLanguage() {
        return PlatformUtils.getLanguage();
    }

    public static String getRegion() {
        return PlatformUtils.getRegion();
    }

    public static String localize(String base) {
        return PlatformUtils.localize(base);
    }

    public static void setProperty(String path, String bitmapFont) {
        PlatformUtils.setProperty(path, bitmapFont);
    }

    public static int computeChecksum(int x, int y) {
        return PlatformUtils.computeChecksum(x, y);
    }

    public static int computeHash(int x, int y) {
        return PlatformUtils.computeHash(x, y);
    }

    public static String encodeName(String str) {
        return PlatformUtils.encodeName(str);
    }

    public static String normalizeKey(String str) {
        return PlatformUtils.normalizeKey(str);
    }

    public static String translate(String str) {
        return Localizer.translate(str);
    }

    public static boolean isEnabled() {
        return PlatformUtils.isEnabled();
    }

    public static int stringCode(String str) {
        return PlatformUtils.stringCode(str);
    }

    public static String getVersionString() {
        return PlatformUtils.getVersionString();
    }

    public static void log(String str) {
        App.log(str);
    }

    public static boolean isAvailable(String str) {
        return PlatformUtils.isAvailable(str);
    }

    public static void setFlags(int flags) {
        PlatformUtils.setFlags(flags);
    }

    public static void setPreference(String key, int flags, boolean encrypt, boolean store) {
        PlatformUtils.setPreference(key, flags, encrypt, store);
    }

    public static void reportEvent(int code, int flags, String name, String detail, String extra, String extra2) {
        PlatformUtils.reportEvent(code, flags, name, detail, extra, extra2);
    }

    /**
     * Mirror image of easeInQuad: steep at the start and flat at the end, so p = 0.5 gives 1 -
     * 0.25 = 0.75.
     */
    public static float easeOutQuad(float p) {
        float u = 1.0f - p;
        return 1.0f - (u * u);
    }

    public static float easeInQuad(float p) {
        return p * p;
    }

    /**
     * Piecewise. Any phase at or below 0 gives 0. A small bump eases up to 0.1 at phase 0.2 and
     * back to 0 at 0.4. A straight ramp then reaches 1 at phase 1, so 0.7 gives (0.7 - 0.4) / 0.6
     * = 0.5. Phases above 1 keep climbing past 1.
     */
    public static float pulseCurve(float pulsePhase) {
        float pulseAmount = 0.0f;
        if (pulsePhase > 0.4f) {
            pulseAmount = (pulsePhase - 0.4f) / 0.6f;
        } else if (pulsePhase > 0.2f) {
            pulseAmount = easeOutQuad(1.0f - (pulsePhase - 0.2f) / 0.2f) * 0.1f;
        } else if (pulsePhase > 0.0f) {
            pulseAmount = easeOutQuad(pulsePhase / 0.2f) * 0.1f;
        }
        return pulseAmount;
    }

    public static float easeInOutQuad(float p) {
        float t = 0.0f;
        if (p < 0.5f) {
            t = p * 2.0f;
            return t * t * 0.5f;
        }
        t = (1.0f - p) * 2.0f;
        return 1.0f - ((t * t) * 0.5f);
    }

    /**
     * A quadratic rise to 0.15 over the first quarter, a straight middle with slope 1.4, and a
     * mirrored finish over the last quarter. The pieces meet at 0.15 for p = 0.25 and at 0.5 * 1.4
     * + 0.15 = 0.85 for p = 0.75.
     */
    public static float easeInOutSoft(float p) {
        float t = 0.0f;
        if (p < 0.25f) {
            t = p * 4.0f;
            return t * t * 0.15f;
        } else if (p > 0.75f) {
            t = (1.0f - p) * 4.0f;
            return 1.0f - ((t * t) * 0.15f);
        } else {
            return ((p - 0.25f) * 1.4f) + 0.15f;
        }
    }

    /**
     * Works on t = 1 - p. The curve falls from 0 to -0.2 over p up to 0.3, then rises to 1 at p =
     * 1. For example, p = 0 takes the second branch, where easeInOutQuad(1) = 1, and returns 1 -
     * (1.2 - 0.2) = 0.
     */
    public static float easeOutOvershoot(float p) {
        float t = 1.0f - p;
        if (t < 0.7f) {
            return 1.0f - (easeInOutQuad(t / 0.7f) * 1.2f);
        }
        return 1.0f - (1.2f - (easeInOutQuad((t - 0.7f) / 0.3f) * 0.2f));
    }

    /**
     * Adds filler once per missing character, so ("7", 3, "0") gives "007". A longer filler
     * overshoots wantLen, and strings already at wantLen or longer come back as they are.
     */
    public static String padLeft(String s, int wantLen, String filler) {
        int wantPad = s.length();
        if (wantPad < wantLen) {
            String padded = "";
            int diff = wantLen - wantPad;
            for (int i = 0; i < diff; i++) {
                padded = padded + filler;
            }
            s = padded + s;
        }
        return s;
    }

    /**
     * Takes three digits at a time off the low end and zero-pads each group. For 1234567 it builds
     * ",567", then ",234,567", then prefixes "1". Values under 1000, negatives included, are
     * returned ungrouped.
     */
    public static String formatThousands(int value) {
        String result = "";
        while (value > 999) {
            result = "," + padLeft(String.valueOf(value % 1000), 3, "0") + result;
            value /= 1000;
        }
        return String.valueOf(value) + result;
    }

    /**
     * When n % 100 is 11, 12 or 13 the suffix is "th". Otherwise a last digit of 1, 2 or 3 gives
     * "st", "nd" or "rd", so 112 gives "112th" and 22 gives "22nd".
     */
    public static String formatOrdinal(int n, boolean showValue) {
        int mod100 = n % 100;
        int mod10 = n % 10;
        if (!showValue) {
            return (mod100 < 11 || mod100 > 13) ? mod10 == 1 ? "st" : mod10 == 2 ? "nd" : mod10 == 3 ? "rd" : "th" : "th";
        } else {
            if (mod100 < 11 || mod100 > 13) {
                return mod10 == 1 ? String.valueOf(n) + "st" : mod10 == 2 ? String.valueOf(n) + "nd" : mod10 == 3 ? String.valueOf(n) + "rd" : String.valueOf(n) + "th";
            } else {
                return String.valueOf(n) + "th";
            }
        }
    }

    /**
     * Hundredths are the leftover milliseconds divided by 10 and truncated. With showMinutes,
     * 83456 becomes 1 min 23 s and 45 hundredths, giving "01:23.45". Without it, seconds are never
     * wrapped into minutes and the result is "83.45".
     */
    public static String formatLapTime(int millis, boolean showMinutes) {
        int seconds = millis / 1000;
        int dspSecs = (millis - (seconds * 1000)) / 10;
        int minutes = 0;
        String timeString = "";
        if (seconds >= 60 && showMinutes) {
            minutes = seconds / 60;
            seconds %= 60;
        }
        if (showMinutes) {
            timeString = timeString + String.valueOf(minutes) + ":";
            // Overwrites rather than appends; this is correct only because timeString is still
            // empty at this point.
            if (minutes < 10) {
                timeString = "0" + String.valueOf(minutes) + ":";
            }
        }
        if (seconds < 10) {
            timeString = timeString + "0" + String.valueOf(seconds) + ".";
        } else {
            timeString = timeString + String.valueOf(seconds) + ".";
        }
        if (dspSecs < 10) {
            return timeString + "0" + String.valueOf(dspSecs);
        }
        return timeString + String.valueOf(dspSecs);
    }

    /**
     * Scales the magnitude by 10^digits (1 when digits is 0) and rounds half up by adding 0.5
     * before the int cast. It then puts the point digits characters from the right and adds the
     * sign back last. Negative digits count as 0.
     */
    public static String formatDecimal(float val, int digits) {
        String hiddenZeros = "";
        String digit;
        if (digits < 0) {
            digits = 0;
        }
        String intValStr = String.valueOf((int) ((MathUtil.choose(digits == 0, 1.0f, (float) Math.pow(10.0d, (double) (float) digits)) * FloatMath.abs(val)) + 0.5f));
        int len = intValStr.length();
        if (digits == 0) {
            digit = intValStr;
        } else if (len >= digits) {
            digit = ArrayUtil.slice(intValStr, 0, -digits) + "." + ArrayUtil.slice(intValStr, -digits);
        } else {
            // Fewer characters than digits means the magnitude is below 1. Zeros fill the gap
            // after the point and no leading 0 is written, so (0.05, 3) scales to 50 and yields
            // ".050".
            for (int i = len; i < digits; i++) {
                hiddenZeros = hiddenZeros + "0";
            }
            digit = "." + hiddenZeros + intValStr;
        }
        if (val < 0.0f) {
            return "-" + digit;
        }
        return digit;
    }

    public static int[] getCurrentDate() {
        int[] date = new int[7];
        PlatformUtils.fillCurrentDate(date);
        return date;
    }

    public static void doNothing(int i) {
    }

    public static int[] getDateFor(int unixutc) {
        int[] date = new int[7];
        PlatformUtils.fillDate(unixutc, date);
        return date;
    }

    /**
     * The day is padded to two characters by slicing "0" + day. Day 5 of month 3 gives "05-Mar"
     * with monthName and "3/05" without it, and withYear appends the year to either form. The
     * month must be 1 to 12 for the name lookup to stay in range.
     */
    public static String formatDate(int unixutc, boolean monthName, boolean withYear) {
        int[] date = getDateFor(unixutc);
        String result = ArrayUtil.slice("0" + String.valueOf(date[2]), -2);
        if (monthName) {
            String month = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"}[date[1] - 1];
            if (withYear) {
                return result + "-" + month + "-" + String.valueOf(date[0]);
            }
            return result + "-" + month;
        }
        result = String.valueOf(date[1]) + "/" + result;
        return withYear ? result + "/" + String.valueOf(date[0]) : result;
    }

    public static String identity(String str) {
        return str;
    }

    public static String identityText(String str) {
        return str;
    }

    /**
     * The millisecond clock (App.now), unlike getPlatformCode, which counts seconds.
     */
    public static int now() {
        return App.now();
    }

    public static String formatTime(int millis, boolean showMinutes) {
        return formatLapTime(millis, showMinutes);
    }
}
