/*
 * Links a Facebook account to the shared account registry: initialize creates the single instance
 * and registers it with AccountManager, and getSource and getAttr write and read the stored link
 * as a versioned JSON object. All state is static, so the static entry points and the instance
 * methods share the same flags. getRank is the polled step that moves everything forward: it
 * starts bridge init, starts or times out a login, refreshes the profile, throttles login requests
 * and tracks the picture request. initialize must run before anything that uses instance, and the
 * string fields are read with length() or compareTo, so they must hold strings before those
 * methods run.
 */
package com.solvelix.racetime;

class FacebookAccount implements ConfigSource {
    public FacebookAccount getSelf() { return this; }
    static FacebookAccount instance;
    static boolean sdkAvailable = false;
    static int minVersion = 0;
    static boolean needsReload = false;
    static boolean loginInProgress;
    static String userId;
    static String userName;
    static String email;
    static String firstName;
    static String gender;
    static String locale;
    static String ageRange;
    static boolean profileLoaded;
    static boolean pictureRequested;
    static boolean retryPending;
    static boolean initRequested;
    static boolean initDone;
    static boolean syncDone;
    static boolean syncPending;
    static boolean forceFlag;
    static int syncStartTime;
    static boolean profileDirty;
    static int pictureTime;
    static boolean requestPending;
    static boolean requestCancelled;
    static int pendingPriority;
    static int lastLoginRequestTime;

    /* static */

    public static int initialize(boolean offline, int minVersion_) {
        instance = new FacebookAccount().getSelf();
        // Either the passed flag or an online AccountManager makes the SDK count as available;
        // when it is false, isActive and isVisible return true and logoutIfUnlinked may act.
        sdkAvailable = offline || AccountManager.isOnline();
        minVersion = minVersion_;
        // A nonzero minimum forces a relink until getAttr finds stored data at or above that
        // version.
        if (minVersion != 0)
            needsReload = true;
        AccountManager.addItem(instance);

        return 0;
    }

    public static boolean canSyncProfile() {
        // Syncing needs three things at once: no login running, a linked user id and a ready
        // bridge.
        return !loginInProgress && userId.length() != 0 && FacebookBridge.isReady();
    }

    public static boolean isLoginInProgress() { return loginInProgress; }

    /**
     * Only sets flags; the login itself starts on the next getRank pass, and fromClosed becomes
     * forceFlag, which takes the forced login path there. Calls made while a login runs change
     * nothing, and reload runs getRank at once instead of waiting for the next poll.
     */
    public static int beginLogin(boolean fromClosed, boolean reload) {
        if (!loginInProgress) {
            loginInProgress = true;
            syncPending = true;
            forceFlag = fromClosed;

            if (reload) {
                instance.getRank();
            }
        }
        return 0;
    }

    /* instance */

    @Override
    public JsonObject getSource() {
        /* Describes the current Facebook account, or null when not linked. */
        JsonObject obj = null;
        // Unlinked accounts store nothing. The names are written through AppUtils.localize, and
        // getAttr reads them back through AppUtils.encodeName.
        if (userId.length() != 0) {
            obj = new JsonObject().init();
            // getAttr accepts this record only while minVersion is at most 3; with minVersion 4, a
            // record written here is skipped on load and needsReload is set.
            obj.putInt("v", 3);
            obj.putString("id", userId);
            obj.putString("nm", AppUtils.localize(userName));
            obj.putString("em", AppUtils.localize(email));
            obj.putString("pn", AppUtils.localize(firstName));
            obj.putString("gn", gender);
            obj.putString("lc", locale);
            obj.putString("ag", ageRange);
        }
        return obj;
    }

    @Override
    public int getAttr(JsonObject obj) {
        // version stays 0 for a null object, so any minVersion above 0 marks a relink; with
        // minVersion 0, only an empty userId does.
        int version = 0;
        if (obj != null) {
            version = obj.getInt("v", 0);
            // Records below the minimum leave every cached field as it was.
            if (version >= minVersion) {
                userId = obj.getString("id", "");
                userName = AppUtils.encodeName(obj.getString("nm", ""));
                email = AppUtils.encodeName(obj.getString("em", ""));
                firstName = AppUtils.encodeName(obj.getString("pn", ""));
                gender = obj.getString("gn", "");
                locale = obj.getString("lc", "");
                ageRange = obj.getString("ag", "");
            }
        }

        /* Stored data that is out of date or has no user id needs a relink. */
        needsReload = !(version >= minVersion) || userId.length() == 0;
        // The registry gets the ids only when a user is linked, so an empty id never overwrites
        // them from here.
        if (userId.length() != 0) {
            AccountManager.setAccountIds(userId, userName);
        }

        return 0;
    }

    @Override
    public boolean isEnabled() {
        return canSyncProfile();
    }

    @Override
    public boolean isActive() {
        // Without the SDK this is always active; otherwise it needs a syncable profile and
        // AccountManager being either not online or offline.
        return !sdkAvailable || (canSyncProfile() && (!AccountManager.isOnline() || AccountManager.isOffline()));
    }

    @Override
    public boolean isVisible() {
        return profileLoaded || !sdkAvailable;
    }

    @Override
    public boolean isLoaded() {
        // pictureRequested drives both this and isLocked: getRank clears it and sets retryPending
        // when no picture arrived, which locks the entry until getOwner clears retryPending.
        return pictureRequested;
    }

    @Override
    public boolean isLocked() {
        return retryPending && !pictureRequested;
    }

    @Override
    public String getName() {
        return "fb";
    }

    @Override
    public String getTitle() {
        return userId;
    }

    @Override
    public String getKey() {
        return userName;
    }

    @Override
    public String getValue() {
        return email;
    }

    @Override
    public String getDescription() {
        return firstName;
    }

    /**
     * Does nothing unless linked. It clears the id, name, email and first name but keeps gender,
     * locale and age range, blanks the self Racer's Facebook id and name, drops the other racers,
     * resets both timers and logs event 601.
     */
    public int signOut() {
        if (userId.length() != 0) {
            userId = "";
            userName = "";
            email = "";
            firstName = "";
            Racer selfRacer = AccountManager.getAccount();
            if (selfRacer != null) {
                selfRacer.facebookId = "";
                selfRacer.name = "";
            }
            Racer.removeNonSelf();
            AccountManager.updateSpeedTimer(false, false);
            AccountManager.updateQTimer(false, false);
            EventLogger.logEvent(601, null, null, null);
        }
        return 0;
    }

    /**
     * Acts only when the SDK is unavailable and no login runs; getRank calls this when it decides
     * not to start a login.
     */
    public static int logoutIfUnlinked() {
        if (!sdkAvailable && !loginInProgress) {
            FacebookBridge.logout();
            instance.signOut();
        }
        return 0;
    }

    /**
     * Asks for the picture at most once until getRank clears pictureRequested after finding no
     * picture; pictureTime records when the request was made.
     */
    public static int requestPicture() {
        if (!pictureRequested && FacebookBridge.isReady()) {
            pictureRequested = true;
            pictureTime = AppUtils.getPlatformCode();
            FacebookBridge.requestProfile(500);
        }
        return 0;
    }

    /**
     * Compares each bridge value with the cached one and copies any that differ; any change
     * updates both timers. Whether or not anything changed, it pushes the ids to AccountManager,
     * requests the picture, marks the profile loaded and logs 601. Clearing profileDirty first
     * stops getRank from running it again on the next pass.
     */
    public int refreshProfile() {
        boolean dirty = false;
        profileDirty = false;

        if (FacebookBridge.getUserId().compareTo(userId) != 0) {
            userId = FacebookBridge.getUserId();
            dirty = true;
        }
        if (FacebookBridge.getProfileValue("name").compareTo(userName) != 0) {
            userName = FacebookBridge.getProfileValue("name");
            dirty = true;
        }
        if (FacebookBridge.getProfileValue("email").compareTo(email) != 0) {
            email = FacebookBridge.getProfileValue("email");
            dirty = true;
        }
        if (FacebookBridge.getProfileValue("first_name").compareTo(firstName) != 0) {
            firstName = FacebookBridge.getProfileValue("first_name");
            dirty = true;
        }
        if (FacebookBridge.getProfileValue("gender").compareTo(gender) != 0) {
            gender = FacebookBridge.getProfileValue("gender");
            dirty = true;
        }
        if (FacebookBridge.getProfileValue("locale").compareTo(locale) != 0) {
            locale = FacebookBridge.getProfileValue("locale");
            dirty = true;
        }
        if (FacebookBridge.getProfileValue("age_range").compareTo(ageRange) != 0) {
            ageRange = FacebookBridge.getProfileValue("age_range");
            dirty = true;
        }

        AccountManager.setAccountIds(userId, userName);
        requestPicture();
        profileLoaded = true;

        if (dirty) {
            AccountManager.updateQTimer(true, true);
            AccountManager.updateSpeedTimer(true, true);
        }
        EventLogger.logEvent(601, null, null, null);

        return 0;
    }

    /**
     * A priority of 0 or below skips the wait, priority 2 waits 180 platform-code units and any
     * other positive priority waits 15. For example, with priority 1, a last request at 100 and a
     * current value of 110, the gap of 10 is under 15, so nothing is sent and pendingPriority
     * drops from 2 to 1. getRank passes pendingPriority back in on later passes.
     */
    public static int requestSync(int priority) {
        if (!requestPending && FacebookBridge.isReady() && AccountManager.allItemsReady()) {
            if (priority > 0) {
                /* Skip the request if one was made recently; remember the lowest priority asked for. */
                int waitTime = (priority == 2) ? 180 : 15;
                if (AppUtils.getPlatformCode() - lastLoginRequestTime < waitTime) {
                    if (priority < pendingPriority) {
                        pendingPriority = priority;
                    }
                    return 0;
                }
            }

            requestPending = true;
            lastLoginRequestTime = AppUtils.getPlatformCode();
            // Resetting to 2 means the next automatic retry waits the long 180-unit gap unless a
            // caller asks for a lower priority.
            pendingPriority = 2;

            FacebookBridge.requestLogin();
        }
        return 0;
    }

    /**
     * Clearing requestCancelled first means getRank cancels the pending requests once for each
     * finished login request, and the next pass may send a new one through requestSync.
     */
    public int dispatchPending() {
        /* Cancel every pending request, newest first. */
        requestCancelled = false;
        for (int i = FacebookBridge.getRequestCount() - 1; i >= 0; i--) {
            FacebookBridge.cancelRequest(FacebookBridge.getPendingRequest(i).getRowId());
        }
        return 0;
    }

    /**
     * Each stage is guarded by its own flag so it fires once, in this order: start bridge init,
     * note init done, start or skip a login, finish the login on a response or a timeout, track
     * the login request, then check the picture. Event 601 is logged only when an init or login
     * stage changed state.
     */
    @Override
    public int getRank() {
        boolean dirty = false;

        if (!initRequested && FacebookBridge.isInitReady()) {
            initRequested = true;
            FacebookBridge.initialize();
            dirty = true;
        }

        /* Process initialize response. */
        if (!initDone && FacebookBridge.isSyncReady()) {
            initDone = true;
            dirty = true;
        }

        /* Once initialized, log in on the first pass or when a login was requested. */
        if ((!syncDone || syncPending) && initDone) {
            // A forced login happens only when beginLogin asked for one with fromClosed. The flags
            // are cleared before the login starts, so the next pass does not repeat it.
            boolean fromWebView = (syncPending && forceFlag);
            syncPending = false;
            syncDone = true;
            forceFlag = false;
            /* Without a forced login, only log in with a valid stored link and an existing session. */
            if (fromWebView || (!needsReload && FacebookBridge.hasSession())) {
                loginInProgress = true;
                syncStartTime = AppUtils.getPlatformCode();
                FacebookBridge.startLogin(fromWebView);
            } else {
                logoutIfUnlinked();
            }
        }

        /* A completed request is done when receiving a response, or has timed out. */
        if (loginInProgress) {
            // The timeout is 30 platform-code units; a login started at 1000 ends at 1031 even if
            // the bridge still reports it pending.
            if (!FacebookBridge.isPending() || AppUtils.getPlatformCode() - syncStartTime > 30) {
                loginInProgress = false;
                if (FacebookBridge.isReady()) {
                    refreshProfile();
                } else {
                    // If the bridge is not ready yet, profileDirty makes a later pass run
                    // refreshProfile once it is.
                    profileDirty = true;
                }
                dirty = true;
            }
        } else if (profileDirty && FacebookBridge.isReady()) {
            refreshProfile();
            dirty = true;
        }

        /* Once the login request has finished, the pending requests get cancelled. */
        if (requestPending) {
            // The request moves from pending, to inactive, to cancelled; dispatchPending clears
            // the cancelled flag on this same pass, so the next pass goes back to requestSync with
            // the saved priority.
            if (!FacebookBridge.isRequestActive()) {
                requestPending = false;
                requestCancelled = true;
            }
        } else if (!requestCancelled) {
            requestSync(pendingPriority);
        }

        if (requestCancelled) {
            dispatchPending();
        }

        // A requested picture that the bridge does not have sets retryPending, which locks the
        // entry until getOwner runs.
        if (pictureRequested && !FacebookBridge.hasPicture()) {
            pictureRequested = false;
            retryPending = true;
        }

        if (dirty) {
            EventLogger.logEvent(601, null, null, null);
        }
        return 0;
    }

    @Override
    public JsonArray getOwner() {
        // Clears the lock set by getRank. Then it lists the uids of friends with no Racer under
        // the "fb" name, returning null rather than an empty array when there are none.
        retryPending = false;

        /* Collect the friends that don't have a Racer record yet. */
        JsonArray list = new JsonArray().init();
        int friendCount = FacebookBridge.getFriendCount();
        for (int i = 0; i < friendCount; i++) {
            UserInfo friend = FacebookBridge.getFriend(i);
            if (Racer.findRacer(getName(), friend.getUid()) == null) {
                list.add(friend.getUid());
            }
        }
        return (list.size() > 0 ? list : null);
    }

    @Override
    public boolean matches(Racer racer, String userKey) {
        /* Test for matches by userKey in Racer. */
        return (racer.facebookId.compareTo(userKey) == 0);
    }
}
