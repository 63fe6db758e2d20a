/*
 * Registers an account source backed by FriendsCache: initialize creates the single instance and
 * adds it to AccountManager, and getRank, polled like the other sources, does the rest. Each pass
 * notes when friends are loaded and when the list first changes, runs a requested reset, and signs
 * out or refreshes the profile. The first time a linked account is fully synced, it also upgrades
 * the old achievement counters once and sends the garage and stats to the cache. getOwner returns
 * the friends that have no Racer yet; all state is static.
 */
package com.solvelix.racetime;

class KongregateAccount implements ConfigSource {
    public KongregateAccount getSelf() { return this; }
    static KongregateAccount instance;
    static boolean isOffline;
    static boolean available;
    static boolean ready;
    static boolean loginPending;
    static boolean itemsDirty;
    static String kgUserId;
    static String kgUserName;
    static boolean resetRequested;
    static boolean garageSynced;

    /* static */

    public static int initialize(boolean offline) {
        instance = new KongregateAccount().getSelf();
        isOffline = offline;

        AccountManager.addItem(instance);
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

    public static boolean isAvailable() {
        return available;
    }

    @Override
    public boolean isEnabled() {
        // Enabled exactly when getRank has seen the friend list change at least once.
        return isAvailable();
    }

    @Override
    public boolean isActive() {
        // Online mode is always active; offline mode needs a linked account and an offline
        // AccountManager.
        return !isOffline || (isLinked() && AccountManager.isOffline());
    }

    @Override
    public boolean isVisible() {
        // Visible once a profile was read, or online with friends loaded and the list seen
        // changing.
        return ready || (!isOffline && loginPending && available);
    }

    @Override
    public boolean isLoaded() {
        return FriendsCache.hasFriendsRequest();
    }

    @Override
    public boolean isLocked() {
        // Locked while fetched friends wait for getOwner and the cache has no friends request.
        return itemsDirty && !isLoaded();
    }

    @Override
    public String getName() {
        return "kg";
    }

    @Override
    public String getTitle() {
        return kgUserId;
    }

    @Override
    public String getKey() {
        return kgUserName;
    }

    @Override
    public String getValue() {
        return "";
    }

    @Override
    public String getDescription() {
        return kgUserName;
    }

    /**
     * Does nothing unless linked; it clears the id and name, blanks the self Racer's Kongregate id
     * and name, drops the other racers, resets both timers and logs 608.
     */
    public int signOut() {
        if (kgUserId.length() != 0) {
            // Clear out the linked user id from Racer.
            kgUserId = "";
            kgUserName = "";
            Racer selfRacer = AccountManager.getAccount();
            if (selfRacer != null) {
                selfRacer.kongregateId = "";
                selfRacer.name = "";
            }
            Racer.removeNonSelf();
            AccountManager.updateSpeedTimer(false, false);
            AccountManager.updateQTimer(false, false);
            EventLogger.logEvent(608, null, null, null);

        }
        return 0;
    }

    public static boolean isLinked() {
        // Needs both an available cache and a non-empty user id.
        return available && kgUserId.length() != 0;
    }

    /**
     * Copies the id and default name from the cache when they differ, and updates both timers only
     * on a change. Every call pushes the credentials, marks the profile ready and logs 608.
     */
    public int refreshProfile() {
        boolean dirty = false;
        if (FriendsCache.getUserId().compareTo(kgUserId) != 0) {
            kgUserId = FriendsCache.getUserId();
            dirty = true;
        }
        if (FriendsCache.getDefaultName().compareTo(kgUserName) != 0) {
            kgUserName = FriendsCache.getDefaultName();
            dirty = true;
        }
        AccountManager.setUserCredentials(kgUserId, kgUserName);
        ready = true;

        if (dirty) {
            AccountManager.updateQTimer(true, true);
            AccountManager.updateSpeedTimer(true, true);
        }
        EventLogger.logEvent(608, null, null, null);

        return 0;
    }

    @Override
    public int getRank() {
        boolean dirty = false;

        // Set once, when the cache first reports friends loaded; isVisible uses it.
        if (!loginPending && FriendsCache.isFriendsLoaded()) {
            loginPending = true;
            dirty = true;
        }

        if (!available && FriendsCache.hasListChanged()) {
            available = true;
            dirty = true;
        }

        if (dirty) {
            EventLogger.logEvent(608, null, null, null);
        }

        // A requested reset waits until the cache is available and then runs once.
        if (resetRequested && available) {
            resetRequested = false;
            FriendsCache.reset();
        }

        // The consumed flag is handled on one pass: signOut runs while the cache is requesting,
        // otherwise refreshProfile.
        if (FriendsCache.consumeFriendsChanged()) {
            if (FriendsCache.isRequesting()) {
                signOut();
            } else {
                refreshProfile();
            }
        }

        /* Send a garage update and the stats once after linking. */
        if (!garageSynced && kgUserId.length() != 0 && AccountManager.isSynced() &&
                !AccountManager.hasUpcallPending() && !AccountManager.isTimerDone() && !AccountManager.isBusy()) {
            // Runs only after linking, with AccountManager synced, idle, no upcall pending and the
            // timer not done.
            FriendsCache.onUpdate("garage", GarageStats.countAvailableCars(null));
            // Item 48 is the counter format version. For version 4 with item 18 = 2 and item 17 =
            // 3, item 51 is adjusted by 5 and item 50 by 3. Below version 4, with items 19, 18 and
            // 17 at 1, 2 and 3, item 51 is adjusted by 6, item 50 by 5 and item 49 by 3. Zero sums
            // skip their adjust call.
            if (AccountManager.getItemValue(48) == 4) {
                /* Upgrade achivement from version 4 -> version 5. */
                if ((AccountManager.getItemValue(18) + AccountManager.getItemValue(17)) != 0) {
                    AccountManager.adjustItem(51, AccountManager.getItemValue(18) + AccountManager.getItemValue(17), true);
                }
                if (AccountManager.getItemValue(17) != 0) {
                    AccountManager.adjustItem(50, AccountManager.getItemValue(17), true);
                }
                // Writing 5 makes both branches false on later runs, so the upgrade happens once.
                AccountManager.setItem(48, 5, true);
                AccountManager.updateSpeedTimer(true, true);
            } else if (AccountManager.getItemValue(48) < 5) {
                /* Upgrade achivement from version 1,2,3 -> version 5. */
                if ((AccountManager.getItemValue(19) + AccountManager.getItemValue(18) +
                        AccountManager.getItemValue(17)) != 0) {
                    AccountManager.adjustItem(51,
                            AccountManager.getItemValue(19) + AccountManager.getItemValue(18) +
                                    AccountManager.getItemValue(17), true);
                }
                if ((AccountManager.getItemValue(18) +
                        AccountManager.getItemValue(17)) != 0) {
                    AccountManager.adjustItem(50,
                            AccountManager.getItemValue(18) +
                                    AccountManager.getItemValue(17), true);
                }
                if (AccountManager.getItemValue(17) != 0) {
                    AccountManager.adjustItem(49,
                            AccountManager.getItemValue(17), true);
                }
                AccountManager.setItem(48, 5, true);
                AccountManager.updateSpeedTimer(true, true);
            }

            // Only nonzero counters are sent, each under its own name.
            if (AccountManager.getItemValue(3) != 0) {
                FriendsCache.onUpdate("races", AccountManager.getItemValue(3));
            }
            if (AccountManager.getItemValue(51) != 0) {
                FriendsCache.onUpdate("novice", AccountManager.getItemValue(51));
            }
            if (AccountManager.getItemValue(50) != 0) {
                FriendsCache.onUpdate("pro", AccountManager.getItemValue(50));
            }
            if (AccountManager.getItemValue(49) != 0) {
                FriendsCache.onUpdate("master", AccountManager.getItemValue(49));
            }
            if (AccountManager.getItemValue(16) != 0) {
                FriendsCache.onUpdate("bronze", AccountManager.getItemValue(16));
            }
            if (AccountManager.getItemValue(15) != 0) {
                FriendsCache.onUpdate("silver", AccountManager.getItemValue(15));
            }
            if (AccountManager.getItemValue(14) != 0) {
                FriendsCache.onUpdate("gold", AccountManager.getItemValue(14));
            }
            // Nothing in this class clears this flag, so the push happens at most once.
            garageSynced = true;
        }

        if (FriendsCache.consumeFriendsFetched()) {
            // Only a non-empty fetched list locks the entry for getOwner; event 609 is logged
            // either way.
            if (FriendsCache.getFriendCount() != 0) {
                itemsDirty = true;
            }
            EventLogger.logEvent(609, null, null, null);
        }
        if (FriendsCache.consumeUsersChanged()) {
            EventLogger.logEvent(610, null, null, null);
        }

        return 0;
    }

    @Override
    public JsonArray getOwner() {
		/* Collect the friends that don't have a Racer record yet. */
        itemsDirty = false;
        JsonArray list = new JsonArray().init();
        int friendCount = FriendsCache.getFriendCount();
        for (int i = 0; i < friendCount; i++) {
            ItemRecord record = FriendsCache.getUser(i);
            if (Racer.findRacer(getName(), record.userId) == null) {
                list.add(record.userId);
            }
        }
        return (list.size() > 0 ? list : null);
    }

    @Override
    public boolean matches(Racer racer, String userKey) {
		/* Test for matches by userKey in Racer. */
        return (racer.kongregateId.compareTo(userKey) == 0);
    }
}
