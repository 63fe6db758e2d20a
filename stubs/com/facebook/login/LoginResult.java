/* Stand-in for com.facebook.login.LoginResult of the Facebook Android SDK (see com.facebook.FacebookStandIn). */
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {
    private final AccessToken token;
    private final Set<String> granted;

    public LoginResult(AccessToken token, Set<String> granted) {
        this.token = token;
        this.granted = granted;
    }
}
