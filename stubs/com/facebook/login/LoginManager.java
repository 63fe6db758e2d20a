/*
 * Stand-in for com.facebook.login.LoginManager of the Facebook Android SDK (see
 * com.facebook.FacebookStandIn). A login started here (by the player) signs in the stand-in's local
 * test account, unless the run set FacebookStandIn.acceptLogin to false, which reports a cancel.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookStandIn;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookStandIn.signInFromLogin(permissions, callback);
    }

    public void logOut() {
        FacebookStandIn.signOut();
    }
}
