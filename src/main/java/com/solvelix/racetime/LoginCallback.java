/*
 * Forwards Facebook login results to FacebookBridge. Success reports status 0 and requests the
 * profile. Cancel reports status 0 with an empty user id and token. Error reports status 1 with
 * the exception text, plus an empty user id and token.
 */
package com.solvelix.racetime;

class LoginCallback implements com.facebook.FacebookCallback<com.facebook.login.LoginResult> {
    final LoginRunnable owner;

    LoginCallback(LoginRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(com.facebook.login.LoginResult result) {
        FacebookBridge.reportLogin(0, 0, 0, "", true);
        FacebookBridge.fetchProfile();
    }

    @Override
    public void onCancel() {
        FacebookBridge.reportLogin(0, 0, 0, "", true);
        FacebookBridge.reportUserId("", true);
        FacebookBridge.reportToken("", true);
    }

    @Override
    public void onError(com.facebook.FacebookException error) {
        FacebookBridge.reportLogin(1, 0, 0, error.toString(), true);
        FacebookBridge.reportUserId("", true);
        FacebookBridge.reportToken("", true);
    }
}
