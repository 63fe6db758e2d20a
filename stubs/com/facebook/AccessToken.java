/*
 * Stand-in for com.facebook.AccessToken of the Facebook Android SDK (see FacebookStandIn), under the
 * shortened member names the game calls: a() = getCurrentAccessToken(), b() = getToken().
 */
package com.facebook;

public final class AccessToken {
    static AccessToken current;

    final String token;
    final String userId;

    AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The signed-in token, or null when no one is signed in. */
    public static AccessToken a() {
        return current;
    }

    /** The token string. */
    public String b() {
        return token;
    }
}
