package com.solvelix.racetime;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * The request digest (translate: MD5 of the UTF-8 text as 32 lowercase hex digits, which Http
 * appends to signed server requests) and a small string store by key (the crash reporter's user
 * id and description).
 */
class AgeHash {
    static HashMap<String, String> values;

    public static String translate(String source) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 is not available", e);
        }
    }

    /**
     * The stored value, or "" when the key was never set.
     */
    public static String getString(String key) {
        if (values == null) {
            return "";
        }
        String value = values.get(key);
        return value != null ? value : "";
    }

    public static int setString(String key, String value) {
        if (values == null) {
            values = new HashMap<String, String>();
        }
        values.put(key, value);
        return 0;
    }
}
