/*
 * Stand-in for com.facebook.AccessToken of the Facebook Android SDK (see FacebookStandIn): the
 * signed-in token of the stand-in's test account, if any.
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
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** The token string. */
    public String getToken() {
        return token;
    }
}
