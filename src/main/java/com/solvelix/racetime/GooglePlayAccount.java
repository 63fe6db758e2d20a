/*
 * Registers an account source backed by CloudSync: initialize creates the single instance, starts
 * CloudSync with the reset flag and adds the instance to AccountManager. It stores nothing itself,
 * so getSource returns null and getAttr ignores its input. getRank, polled like the other sources,
 * runs any requested flush and reads the CloudSync dirty, changed and refreshed flags once each.
 * From these it signs out, refreshes the profile and logs events 1023 to 1025. As with the other
 * sources, all fields are static and are shared with the static entry points.
 */
package com.solvelix.racetime;

class GooglePlayAccount implements ConfigSource {
    public GooglePlayAccount getSelf() { return this; }
    static GooglePlayAccount instance;
    static boolean isOffline;
    static boolean available;
    static String userName;
    static boolean authFailed;
    static String userEmail;
    static boolean initDone;
    static boolean resetPending;

    /* static */
    public static int initialize(boolean offline, boolean reset) {
        instance = new GooglePlayAccount().getSelf();
        isOffline = offline;

        CloudSync.init(reset);
        AccountManager.addItem(instance);
        return 0;
    }
    public static boolean isInitDone() { return initDone; }

    /**
     * Does nothing in offline mode; otherwise it turns leaderboards off, resets CloudSync and
     * clears the linked profile.
     */
    public static int logoutAll() {
        if (!isOffline) {
            GarageStats.setLeaderboardsEnabled(false);
            CloudSync.reset();
            instance.signOut();
        }
        return 0;
    }

    /**
     * Only marks the flush as pending; getRank runs it, and reload runs getRank now instead of on
     * the next poll.
     */
    public static int requestLogin(boolean reload) {
        resetPending = true;
        if (reload) {
            instance.getRank();
        }
        return 0;
    }

    public static int reconnect() {
        CloudSync.save();
        return 0;
    }

    /* instance */

    @Override
    public JsonObject getSource() {
        return null;
    }

    @Override
    public int getAttr(JsonObject obj) {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isActive() {
        // Online mode is always active; offline mode needs a connected, named profile and an
        // offline AccountManager.
        return !isOffline || (canSyncProfile() && AccountManager.isOffline());
    }

    @Override
    public boolean isVisible() {
        return available;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public boolean isLocked() {
        // isLoaded is always false here, so the lock equals authFailed, which getOwner clears.
        return authFailed && !isLoaded();
    }

    @Override
    public String getName() {
        return "gp";
    }

    @Override
    public String getTitle() {
        return userName;
    }

    @Override
    public String getKey() {
        return userEmail;
    }

    @Override
    public String getValue() {
        return "";
    }

    @Override
    public String getDescription() {
        return userEmail;
    }

    public static boolean isConnected() {
        return CloudSync.isOnline();
    }

    public static boolean canSyncProfile() {
        boolean success = false;
        // Needs both a CloudSync connection and a non-empty cached user name.
        if (CloudSync.isConnected() && userName.compareTo("") != 0) {
            success = true;
        }
        return success;
    }

    /**
     * The name comes from CloudSync.getUserId and the email field from CloudSync.getToken, and
     * only a change updates the speed timer. Player details, the leaderboard switch and event 1023
     * are applied on every call.
     */
    public int refreshProfile() {
        boolean dirty = false;

        String cloudName = CloudSync.getUserId();
        if (cloudName.compareTo(userName) != 0) {
            userName = cloudName;
            dirty = true;
        }
        String cloudToken = CloudSync.getToken();
        if (cloudToken.compareTo(userEmail) != 0) {
            userEmail = cloudToken;
            dirty = true;
        }
        AccountManager.setPlayerDetails(userName, userEmail);
        if (dirty) {
            AccountManager.updateSpeedTimer(true, true);
        }
        GarageStats.setLeaderboardsEnabled(true);
        EventLogger.logEvent(1023, null, null, null);

        return 0;
    }

    /**
     * Leaderboards are turned off even when no user was linked; the rest runs only for a linked
     * name.
     */
    public int signOut() {
        if (userName.length() != 0) {
            userName = "";
            userEmail = "";
            Racer selfRacer = AccountManager.getAccount();
            if (selfRacer != null) {
                selfRacer.googlePlayId = "";
                selfRacer.name = "";
            }
            Racer.removeNonSelf();
            AccountManager.updateSpeedTimer(false, false);
            EventLogger.logEvent(1023, null, null, null);

        }
        GarageStats.setLeaderboardsEnabled(false);
        return 0;
    }

    @Override
    public int getRank() {
        if (!initDone) {
            initDone = true;
        }

        if (resetPending) {
            resetPending = false;
            CloudSync.flush();
        }
        // available becomes true the first time a pass finds CloudSync not online, and nothing in
        // this class sets it back to false.
        if (!available && !GooglePlayAccount.isConnected()) {
            available = true;
        }
        // Each consume call reads and clears its flag, so every change is handled on exactly one
        // pass: a lost connection signs out, and a live one refreshes the profile.
        if (CloudSync.consumeDirty()) {
            if (!CloudSync.isConnected()) {
                signOut();
            } else {
                refreshProfile();
            }
        }

        if (CloudSync.consumeChanged()) {
            // A change that leaves requests pending locks the entry through authFailed until
            // getOwner runs.
            if (CloudSync.getPendingCount() != 0) {
                authFailed = true;
            }

            EventLogger.logEvent(1024, null, null, null);
        }

        if (CloudSync.consumeRefreshed()) {
            EventLogger.logEvent(1025, null, null, null);
        }

        return 0;
    }

    @Override
    public JsonArray getOwner() {
        authFailed = false;
        return null;
    }

    @Override
    public boolean matches(Racer racer, String userKey) {
        /* Test for matches by userKey in Racer. */
        return (racer.googlePlayId.compareTo(userKey) == 0);
    }
}
