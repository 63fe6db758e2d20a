/*
 * Stand-in for the Facebook service behind the Facebook Android SDK (login, Graph API, game requests),
 * which cannot be had here. No network work: one local test account signs in when the player starts a
 * login; friends and app requests are whatever the run set here (empty by default); requests sent and
 * objects deleted are recorded and logged.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public final class FacebookStandIn {
    private FacebookStandIn() {
    }

    /** The local test account that a player-started login signs in. */
    public static String testUserId = "100000000000001";
    public static String testUserName = "Test Player";
    public static String testFirstName = "Test";
    public static String testLastName = "Player";
    public static String testEmail = "test.player@example.invalid";
    /** When false, a started login ends as cancelled (the player closed the dialog). */
    public static boolean acceptLogin = true;
    /** Graph data the run may fill: my friends and my app requests (Graph API object layout). */
    public static JSONArray friends = new JSONArray();
    public static JSONArray appRequests = new JSONArray();
    /** What the game did: deleted object ids, sent game requests ("to|message"), app activations. */
    public static final List<String> deleted = new ArrayList<String>();
    public static final List<String> gameRequests = new ArrayList<String>();
    public static final List<String> appEvents = new ArrayList<String>();

    /** Signs the test account out and forgets everything recorded. */
    public static synchronized void reset() {
        AccessToken.current = null;
        friends = new JSONArray();
        appRequests = new JSONArray();
        deleted.clear();
        gameRequests.clear();
        appEvents.clear();
        acceptLogin = true;
    }

    /** A login the player started: signs in the test account (or cancels) and tells the callback. */
    public static void signInFromLogin(final java.util.Collection<String> permissions,
                                       final FacebookCallback<com.facebook.login.LoginResult> callback) {
        log("login requested, permissions " + permissions);
        post(new Runnable() {
            @Override
            public void run() {
                if (!acceptLogin) {
                    log("login cancelled");
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
                AccessToken token = new AccessToken("standin-token-" + testUserId, testUserId);
                AccessToken.current = token;
                log("signed in as " + testUserId + " (" + testUserName + ")");
                if (callback != null) {
                    callback.onSuccess(new com.facebook.login.LoginResult(token,
                            new java.util.HashSet<String>(permissions)));
                }
            }
        });
    }

    public static void signOut() {
        AccessToken.current = null;
        log("signed out");
    }

    public static synchronized void recordAppEvent(String event) {
        appEvents.add(event);
        log(event);
    }

    public static synchronized void recordGameRequest(String to, String message) {
        gameRequests.add(to + "|" + message);
        log("game request to '" + to + "': " + message);
    }

    public static void log(String text) {
        System.out.println("[facebook stand-in] " + text);
    }

    /** SDK callbacks arrive later on the main thread, as the real SDK delivers them. */
    public static void post(Runnable r) {
        Looper looper = Looper.getMainLooper();
        if (looper != null) {
            new Handler(looper).post(r);
        } else {
            r.run();
        }
    }
}
