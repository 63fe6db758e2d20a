package com.solvelix.racetime;

/**
 * The loading screen's session over the player's saved data: restore brings back the saved game,
 * load starts the car and track catalogues, and sync pushes the account state to the game server
 * once a user is known. The sync state is 0 before a sync, 1 while it is under way and 2 when the
 * server has taken it.
 */
class Bag {
    static boolean sessionOpen;
    static int syncState;

    public static int beginSession() {
        sessionOpen = true;
        syncState = 0;
        return 0;
    }

    /**
     * Reads the save back, unless the game state is already set up.
     */
    public static int restore() {
        if (GarageStats.instance == null) {
            GarageStats.initialize();
        }
        return 0;
    }

    /**
     * Starts the local catalogues; both loaders only act on their first call.
     */
    public static int load() {
        CarRegistry.ensureLoaded(false);
        TrackManager.init(false);
        return 0;
    }

    public static int sync() {
        if (sessionOpen) {
            AccountManager.updateSpeedTimer(true, false);
            syncState = 1;
        }
        return 0;
    }

    public static int getSyncState() {
        if (syncState == 1 && !AccountManager.isDirty() && !AccountManager.hasUpcallPending()) {
            syncState = 2;
        }
        return syncState;
    }

    public static int endSession() {
        sessionOpen = false;
        return 0;
    }
}
