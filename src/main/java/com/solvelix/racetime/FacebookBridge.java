package com.solvelix.racetime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * Bridge state lives in static fields, so every call reads and writes one shared copy;
 * initialize() replaces the registered handler instance each time it runs.
 */
class FacebookBridge extends BaseActivityHandler {
    static boolean loggedIn = false;
    static boolean friendsPending = false;
    static boolean profilePending = false;
    static boolean resumePending = false;
    static String appId = "";                 // Facebook application id
    static String userId = "";
    /**
     * For example, a value of 100 requests "picture.width(100).height(100)" in profile and friend
     * queries.
     */
    static int pictureSize = 0;               // Profile picture size, 0 for the default picture
    // Platform specific objects.
    static com.facebook.o callbackManager = null;
    static com.facebook.login.ae loginManager = null;
    static com.facebook.l tokenTracker = null;
    static com.facebook.bk profileTracker = null;
    static com.facebook.a.s appEventsLogger = null;
    static FacebookBridge instance = null;

    public static void initialize(String req_app_id, String req_facebook_class,
                                  int req_image_size, Boolean req_autologin) {

        appId = req_app_id;
        pictureSize = req_image_size;

        // Create a singleton, register with the event system, and configure it.
        instance = new FacebookBridge();
        // Registering the handler is what routes onActivityResult here. Results that arrive before
        // callbackManager is set are dropped.
        BBAndroidGame.getInstance().addActivityHandler(instance);
        final Activity activity = BBAndroidGame.getInstance().getActivity();

        final String app_id = req_app_id;

        // Login setup is posted to the UI thread, so the platform objects may still be null right
        // after this returns.
        activity.runOnUiThread(new LoginRunnable(req_autologin, activity, app_id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.a(requestCode, resultCode, data);
        }
    }

    public static void setFriendsPending() {
        friendsPending = true;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static boolean isFriendsPending() {
        return friendsPending;
    }

    /**
     * Both the loggedIn flag and a current access token are required; either one alone returns
     * false.
     */
    public static boolean isSignedIn() {
        return loggedIn && (com.facebook.AccessToken.a() != null);
    }

    public static void activateApp() {
        // This only runs after deactivateApp() set resumePending while logged in. It fires once
        // per deactivation, and a resume without a prior pause does nothing.
        if (resumePending) {
            resumePending = false;

            if (loggedIn) {
                Activity activity = BBAndroidGame.getInstance().getActivity();
                if (activity != null) {
                    com.facebook.a.s.a(activity, appId);
                }
            }
        }
    }

    public static void deactivateApp() {
        if (loggedIn) {
            Activity activity = BBAndroidGame.getInstance().getActivity();
            if (activity != null) {
                com.facebook.a.s.b(activity, appId);
                resumePending = true;
            }
        }
    }

    // If force flag is set just do it
    // Otherwise if we already have access token just request fresh profile
    // Otherwise log in user, request permissions if necessary
    public static void login(boolean force) {
        // Returns without any request unless loggedIn is already true.
        if (!loggedIn) {
            return;
        }

        if (loginManager != null) {
            if (force || (com.facebook.AccessToken.a() == null)) {
                List<String> permissions = Arrays.asList("public_profile", "email", "user_friends");
                loginManager.a(BBAndroidGame.getInstance().getActivity(), permissions);
            } else {
                fetchProfile();
            }
        }
    }

    public static void logout() {
        if (loginManager != null) {
            loginManager.d();
        }
        // userId is cleared even when loginManager is null.
        userId = "";
    }

    public static void fetchProfile() {

        com.facebook.AccessToken access_token = com.facebook.AccessToken.a();
        if (access_token != null) {

            profilePending = true;

            Bundle bundle = new Bundle();
            // The trailing comma joins the picture field. With pictureSize 100 the list becomes
            // "id,name,first_name,last_name,email,picture.width(100).height(100),locale,gender,age_range".
            String fields = "id,name,first_name,last_name,email,";

            if (pictureSize > 0) {
                fields += "picture.width(" + pictureSize + ").height(" + pictureSize + ")";
            } else {
                fields += "picture";
            }

            fields += ",locale,gender,age_range";

            bundle.putString("fields", fields);

            com.facebook.GraphRequest request = com.facebook.GraphRequest.a(access_token, new ProfileCallback(access_token));
            request.a(bundle);
            request.j();
        } else {
            JsBridge.onPicture(2, 0, 0, "", true);
            JsBridge.onUserIdResult("", true);
            JsBridge.onProfileResult("", true);
        }
    }

    public static void fetchAppRequests() {
        com.facebook.AccessToken access_token = com.facebook.AccessToken.a();
        if (access_token != null) {
            com.facebook.GraphRequest request = com.facebook.GraphRequest.b(access_token, "me/apprequests", new AppRequestsCallback());
            request.j();
        } else {
            // With no token, an empty JSON array is reported so callers still receive a result.
            JsBridge.onAppRequestsResult("[]", true);
        }
    }

    public static void graphRequest(String path) {
        com.facebook.AccessToken access_token = com.facebook.AccessToken.a();
        // With no token, no callback is made at all, unlike the other fetches.
        if (access_token != null) {
            com.facebook.GraphRequest request = com.facebook.GraphRequest.a(access_token, path, new FeedCallback());
            request.j();
        }
    }

    public static void fetchFriends(int limit) {
        com.facebook.AccessToken access_token = com.facebook.AccessToken.a();
        if (access_token != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("limit", limit);

            String fields = "name,first_name,last_name,";
            if (pictureSize > 0) {
                fields += "picture.width(" + pictureSize + ").height(" + pictureSize + ")";
            } else {
                fields += "picture";
            }

            bundle.putString("fields", fields);

            com.facebook.GraphRequest request = com.facebook.GraphRequest.a(access_token, new FriendsCallback());
            request.a(bundle);
            request.j();
        } else {
            JsBridge.onFriendsResult("[]", true);
        }
    }

    public static void shareGame(String message, String recipientId) {
        com.facebook.AccessToken access_token = com.facebook.AccessToken.a();
        if (access_token != null) {
            final Activity activity = BBAndroidGame.getInstance().getActivity();
            activity.runOnUiThread(new ShareRunnable(message, recipientId));
        } else {
            // With no token, the failure is reported as an empty recipient list with -1.
            String[] users_id = new String[0];
            JsBridge.onShareResult("", users_id, -1, "", true);
        }
    }
}
