package com.solvelix.racetime;

import android.app.Activity;

/**
 * Sets up the Facebook SDK objects on the UI thread (posted by FacebookBridge.initialize): the
 * callback manager, the login manager with LoginCallback, and the app's first activation. Once done,
 * FacebookBridge.loggedIn is true and logins may start; with autologin and a token already there, the
 * profile is fetched at once.
 */
final class LoginRunnable implements Runnable {
    final Boolean autologin;
    final Activity activity;
    final String appId;

    LoginRunnable(Boolean autologin, Activity activity, String appId) {
        this.autologin = autologin;
        this.activity = activity;
        this.appId = appId;
    }

    @Override
    public void run() {
        FacebookBridge.callbackManager = com.facebook.CallbackManager.Factory.create();
        FacebookBridge.loginManager = com.facebook.login.LoginManager.getInstance();
        FacebookBridge.loginManager.registerCallback(FacebookBridge.callbackManager, new LoginCallback(this));
        com.facebook.appevents.AppEventsLogger.activateApp(activity, appId);
        FacebookBridge.loggedIn = true;

        if (Boolean.TRUE.equals(autologin) && com.facebook.AccessToken.getCurrentAccessToken() != null) {
            FacebookBridge.fetchProfile();
        }
    }
}
