/*
 * Stand-in for com.facebook.login.LoginManager of the Facebook Android SDK (see
 * com.facebook.FacebookStandIn): a(Activity, permissions) = logInWithReadPermissions, d() = logOut.
 * A login started here (by the player) signs in the stand-in's local test account, unless the run set
 * FacebookStandIn.acceptLogin to false, which reports a cancel.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookStandIn;
import com.facebook.o;

import java.util.Collection;

public class ae {
    private static ae instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized ae getInstance() {
        if (instance == null) {
            instance = new ae();
        }
        return instance;
    }

    public void registerCallback(o callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void a(Activity activity, Collection<String> permissions) {
        FacebookStandIn.signInFromLogin(permissions, callback);
    }

    public void d() {
        FacebookStandIn.signOut();
    }
}
