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
    static com.facebook.CallbackManager callbackManager = null;
    static com.facebook.login.LoginManager loginManager = null;
    static com.facebook.AccessTokenTracker tokenTracker = null;
    static com.facebook.ProfileTracker profileTracker = null;
    static com.facebook.appevents.AppEventsLogger appEventsLogger = null;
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
            callbackManager.onActivityResult(requestCode, resultCode, data);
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
        return loggedIn && (com.facebook.AccessToken.getCurrentAccessToken() != null);
    }

    public static void activateApp() {
        // This only runs after deactivateApp() set resumePending while logged in. It fires once
        // per deactivation, and a resume without a prior pause does nothing.
        if (resumePending) {
            resumePending = false;

            if (loggedIn) {
                Activity activity = BBAndroidGame.getInstance().getActivity();
                if (activity != null) {
                    com.facebook.appevents.AppEventsLogger.activateApp(activity, appId);
                }
            }
        }
    }

    public static void deactivateApp() {
        if (loggedIn) {
            Activity activity = BBAndroidGame.getInstance().getActivity();
            if (activity != null) {
                com.facebook.appevents.AppEventsLogger.deactivateApp(activity, appId);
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
            if (force || (com.facebook.AccessToken.getCurrentAccessToken() == null)) {
                List<String> permissions = Arrays.asList("public_profile", "email", "user_friends");
                loginManager.logInWithReadPermissions(BBAndroidGame.getInstance().getActivity(), permissions);
            } else {
                fetchProfile();
            }
        }
    }

    public static void logout() {
        if (loginManager != null) {
            loginManager.logOut();
        }
        // userId is cleared even when loginManager is null.
        userId = "";
    }

    public static void fetchProfile() {

        com.facebook.AccessToken access_token = com.facebook.AccessToken.getCurrentAccessToken();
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

            com.facebook.GraphRequest request = com.facebook.GraphRequest.newMeRequest(access_token, new FacebookProfileCallback(access_token));
            request.setParameters(bundle);
            request.executeAsync();
        } else {
            reportLogin(2, 0, 0, "", true);
            reportUserId("", true);
            reportToken("", true);
        }
    }

    public static void fetchAppRequests() {
        com.facebook.AccessToken access_token = com.facebook.AccessToken.getCurrentAccessToken();
        if (access_token != null) {
            com.facebook.GraphRequest request = com.facebook.GraphRequest.newGraphPathRequest(access_token, "me/apprequests", new FeedRequestCallback());
            request.executeAsync();
        } else {
            // With no token, an empty JSON array is reported so callers still receive a result.
            onAppRequestsResult("[]", true);
        }
    }

    public static void graphRequest(String path) {
        com.facebook.AccessToken access_token = com.facebook.AccessToken.getCurrentAccessToken();
        // With no token, no callback is made at all, unlike the other fetches.
        if (access_token != null) {
            com.facebook.GraphRequest request = com.facebook.GraphRequest.newDeleteObjectRequest(access_token, path, new FeedCallback());
            request.executeAsync();
        }
    }

    public static void fetchFriends(int limit) {
        com.facebook.AccessToken access_token = com.facebook.AccessToken.getCurrentAccessToken();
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

            com.facebook.GraphRequest request = com.facebook.GraphRequest.newMyFriendsRequest(access_token, new FriendsCallback());
            request.setParameters(bundle);
            request.executeAsync();
        } else {
            onFriendsResult("[]", true);
        }
    }

    public static void shareGame(String message, String recipientId) {
        com.facebook.AccessToken access_token = com.facebook.AccessToken.getCurrentAccessToken();
        if (access_token != null) {
            final Activity activity = BBAndroidGame.getInstance().getActivity();
            activity.runOnUiThread(new GameRequestTask(message, recipientId));
        } else {
            // With no token, the failure is reported as an empty recipient list with -1.
            String[] users_id = new String[0];
            onShareResult("", users_id, -1, "", true);
        }
    }

    /*
     * The game's side of the bridge. The SDK callbacks above hand their results over through the
     * report and on...Result methods; the game reads them back through the calls below. The SDK
     * answers on the UI thread, where the game runs too, so a result is stored at once (the last
     * argument, post, is always true).
     */
    static boolean initRequested = false;
    static boolean loginPending = false;
    static boolean requestsPending = false;
    static int loginCode = 0;                 // 0 done or cancelled, 1 error, 2 no access token
    static String loginError = "";
    static String accessToken = "";
    static java.util.HashMap<String, String> profile;
    static java.util.ArrayList<UserInfo> friends;
    static java.util.ArrayList<LeaderboardEntry> appRequests;
    static String shareRequestId = "";
    static String[] shareRecipients;
    static int shareCode = 0;
    static String shareError = "";

    public static synchronized void reportLogin(int code, int unused1, int unused2, String error, boolean post) {
        loginPending = false;
        loginCode = code;
        loginError = error;
    }

    public static synchronized void reportUserId(String id, boolean post) {
        userId = id;
    }

    public static synchronized void reportToken(String token, boolean post) {
        accessToken = token;
    }

    /** Stores one profile field: name, first_name, last_name, email, locale, gender, picture_url, is_silhouette, age_range. */
    public static synchronized void set(String key, String value, boolean post) {
        if (profile == null) {
            profile = new java.util.HashMap<String, String>();
        }
        profile.put(key, value);
    }

    /** json is a list of {uid, nm, fn, ln, pu} objects (FriendsCallback). */
    public static synchronized void onFriendsResult(String json, boolean post) {
        friends = new java.util.ArrayList<UserInfo>();
        JsonArray list = new JsonArray().parse(json);
        for (int i = 0; list != null && i < list.size(); i++) {
            friends.add(new UserInfo().parse(list.getObject(i)));
        }
        friendsPending = false;
    }

    /** json is a list of {rid, uid, nm, ms, dt} app requests (FeedRequestCallback). */
    public static synchronized void onAppRequestsResult(String json, boolean post) {
        appRequests = new java.util.ArrayList<LeaderboardEntry>();
        JsonArray list = new JsonArray().parse(json);
        for (int i = 0; list != null && i < list.size(); i++) {
            appRequests.add(new LeaderboardEntry().parse(list.getObject(i)));
        }
        requestsPending = false;
    }

    /** code 0 sent (or cancelled, with no recipients), 1 error, -1 not signed in. */
    public static synchronized void onShareResult(String requestId, String[] recipients, int code, String error, boolean post) {
        shareRequestId = requestId;
        shareRecipients = recipients;
        shareCode = code;
        shareError = error;
    }

    /** True once the start has set the bridge up (initialize with the app id). */
    public static boolean isInitReady() {
        return instance != null;
    }

    public static int initialize() {
        initRequested = true;
        return 0;
    }

    /** True once the SDK objects exist (LoginRunnable ran). */
    public static boolean isSyncReady() {
        return loggedIn;
    }

    public static boolean isInitialized() {
        return initRequested && loggedIn;
    }

    public static boolean isEnabled() {
        return loggedIn;
    }

    public static boolean isAvailable() {
        return isReady();
    }

    public static boolean hasSession() {
        return isSignedIn();
    }

    /** Signed in, and the profile request has told who the user is. */
    public static boolean isReady() {
        return isSignedIn() && userId.length() != 0;
    }

    public static synchronized int startLogin(boolean force) {
        if (loggedIn && loginManager != null) {
            loginPending = true;
        }
        login(force);
        return 0;
    }

    /** A login or the profile request after it is still running. */
    public static boolean isPending() {
        return loginPending || profilePending;
    }

    public static String getUserId() {
        return userId;
    }

    public static synchronized String getProfileValue(String key) {
        String value = profile != null ? profile.get(key) : null;
        return value != null ? value : "";
    }

    public static String getField(String key) {
        return getProfileValue(key);
    }

    /** Fetches up to limit friends; hasPicture stays true until they arrive. */
    public static int requestProfile(int limit) {
        setFriendsPending();
        fetchFriends(limit);
        return 0;
    }

    public static boolean hasPicture() {
        return friendsPending;
    }

    public static synchronized int getFriendCount() {
        return friends != null ? friends.size() : 0;
    }

    public static synchronized UserInfo getFriend(int index) {
        return friends.get(index);
    }

    public static synchronized UserInfo findFriend(String uid) {
        for (int i = 0; friends != null && i < friends.size(); i++) {
            if (friends.get(i).getUid().compareTo(uid) == 0) {
                return friends.get(i);
            }
        }
        return null;
    }

    /** Fetches the player's pending app requests; isRequestActive stays true until they arrive. */
    public static int requestLogin() {
        requestsPending = true;
        fetchAppRequests();
        return 0;
    }

    public static boolean isRequestActive() {
        return requestsPending;
    }

    public static synchronized int getRequestCount() {
        return appRequests != null ? appRequests.size() : 0;
    }

    public static synchronized LeaderboardEntry getPendingRequest(int index) {
        return appRequests.get(index);
    }

    /** Deletes one app request, here and on Facebook. */
    public static int cancelRequest(String requestId) {
        synchronized (FacebookBridge.class) {
            for (int i = getRequestCount() - 1; i >= 0; i--) {
                if (appRequests.get(i).getRowId().compareTo(requestId) == 0) {
                    appRequests.remove(i);
                }
            }
        }
        graphRequest(requestId);
        return 0;
    }

    /** Invites friends who don't play yet; the request dialog has no title of its own. */
    public static int sendInvite(String title, String message) {
        shareGame(message, "");
        return 0;
    }
}
