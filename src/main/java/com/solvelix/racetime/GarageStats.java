/*
 * Keeps the game's global player state in static fields and links it to AccountManager items, the
 * save text and analytics events. initialize must run first: it registers one instance for three
 * event ids, sets up the accounts and item defaults, builds the XP table and then loads the save
 * through getIntByName, while getLabel and getCount write the same fields back. update is meant to
 * be called every frame; it moves three request cycles (timed award, coin spend, toggle) from
 * pending to active to finished, and each starts only when no account upcall is pending. Race
 * results pass through onRaceFinished, which pays coins for improved times, bumps counters and
 * queues a pending score op.
 */
package com.solvelix.racetime;

/**
 * Serves as the callback for the listened events in onEvent and as the data source that loads and
 * writes the save and builds the first leaderboard item.
 */
class GarageStats implements EventCallback, DataSource {
    /**
     * Set from AppUtils.getPlatformCode in initialize; getTrackMark returns it when the stored
     * track key no longer matches the current timed item.
     */
    static int sessionTimestamp;
    static int lastRaceTime;
    /**
     * Snapshot taken by refreshRemainingTime; onRaceFinished uses it as the "before" time when it
     * works out coins for an improvement, and 0 means none yet.
     */
    static int cachedRemainingTime;
    /**
     * Cached by refreshUnlockedCars and returned by countAvailableCars when no racer is given.
     */
    static int unlockedCarCount;
    static String selectedCar;
    static GarageStats instance;
    /**
     * Cumulative XP thresholds indexed 0..100 and filled by buildXpTable; index 0 stays 0.
     */
    static int[] xpTable;
    static int saveBuild;
    /**
     * Coins collected during the current race; beginRace and onRaceFinished move them into items
     * 40 and 43 and then zero them.
     */
    static int raceCoins;
    static RaceEntry currentTrack;
    /**
     * Reused between races by onRaceFinished rather than replaced, and read by getFirstItem.
     */
    static RaceRecord lastRaceResult;
    static int saveVersion;
    static String deviceId;
    /**
     * A value below 270 keeps shouldShowRateDialog live; resetProgress sets it to 270, which turns
     * the dialog off.
     */
    static int rateTriggerVersion;
    static int rateTriggerTime;
    static int rateTriggerCount;
    static boolean rateTriggerRepeat;
    static int adPoints;
    static int adTimer;
    static float multiplier;
    static boolean musicEnabled;
    static boolean sfxEnabled;
    static boolean notificationsEnabled;
    static boolean leaderboardsEnabled;
    static int preferredRank;
    static String trackKey;
    static int trackMark;
    static EventTimer eventListener;
    static boolean freshStart;
    /**
     * Each Pending flag means a begin call was deferred because an upcall was pending; update
     * starts it later, and the matching Active flag marks a cycle that update has yet to finish.
     */
    static boolean coinBoxPending;
    static boolean toggleActive;
    static boolean togglePending;
    static boolean timedAwardActive;
    static boolean timedAwardPending;
    /**
     * Item 5 as it was when the timed award began; update pays only if item 5 has grown past it.
     */
    static int timedAwardBaseline;
    static boolean coinSpendActive;
    /**
     * Item 9 when the coin spend began, raised to at least item 8 plus one; update reports a spend
     * only if item 9 grows past it.
     */
    static int coinSpendBaseline;

    // Flags 0..127 are stored as bits across racer items 21..24; flag 0 is always set.
    public static boolean isFlagSet(int flagId, Racer racer) {
        // Checked before the null racer lookup, so flag 0 is true even when no racer exists.
        if (flagId == 0) { return true; }
        // With no racer given and none found, every flag other than 0 reads as unset.
        if (racer == null && (racer = Racer.findSelf()) == null) { return false; }
        if (flagId >= 128) { return false; }
        int bits;
        // Each item holds 32 flags; for example flag 70 reads item 23 and tests bit 6.
        if (flagId >= 96) { bits = racer.getItemValue(24); flagId -= 96; }
        else if (flagId >= 64) { bits = racer.getItemValue(23); flagId -= 64; }
        else if (flagId >= 32) { bits = racer.getItemValue(22); flagId -= 32; }
        else { bits = racer.getItemValue(21); }
        return (bits & (1 << flagId)) != 0;
    }

    public static boolean isCarUnlocked(String carName, Racer racer) {
        // An unknown car name counts as locked.
        CarData car = CarRegistry.findCarByName(carName, true);
        return car != null ? isFlagSet(car.carId, racer) : false;
    }

    /**
     * Returns 0 whatever happens; when the registry is not loaded nothing changes, neither the
     * count nor the selection.
     */
    public static int refreshUnlockedCars() {
        if (CarRegistry.isLoaded()) {
            unlockedCarCount = 0;
            int count = CarRegistry.getCarCount();
            for (int i = 0; i < count; i++) {
                CarData car = CarRegistry.findCarByIndex(i);
                // Cars without physics are never counted, even when their flag is set.
                if (car.physics != null && isFlagSet(car.carId, null)) { unlockedCarCount++; }
            }
            // An empty or locked selection falls back to car_00 without writing item 45.
            if (selectedCar.length() == 0 || !isCarUnlocked(selectedCar, null)) { selectedCar = "car_00"; }
        }
        return 0;
    }

    public final GarageStats getSelf() { return this; }

    /**
     * Worked values: [1]=100, [2]=225, [3]=375, and each level up to 20 adds 25 more than the
     * last; [20]=6750, then 600 per level, so [100]=54750.
     */
    public static int buildXpTable() {
        xpTable = new int[101];
        xpTable[1] = 100;
        int total = 100;
        for (int i = 2; i <= 20; i++) { total += ((i - 1) * 25) + 100; xpTable[i] = total; }
        for (int i = 21; i <= 100; i++) { total += 600; xpTable[i] = total; }
        return 0;
    }

    /**
     * Serves both ways: plain JSON starts with code 0x7b, which gives seed 0, so a random seed of
     * 40 to 80 is added to the first code; a scrambled text gives back that seed from its first
     * code, and that code returns to 0x7b.
     */
    public static String unscrambleSave(String encoded) {
        int[] bytes = ArrayUtil.toCodes(encoded);
        // Empty input returns an empty string at once, so getIntByName never calls it with an
        // empty save.
        int len = ArrayUtil.length((Object) bytes);
        if (len == 0) { return ""; }
        int seed = bytes[0] - 0x7b;
        if (seed == 0) { seed = (int)Random.range(40.0f, 80.0f); bytes[0] += seed; }
        else { bytes[0] -= seed; }
        for (int i = 1; i < len; i++) {
            // The + binds before the |, so the mask is ((i*33)%152 + seed) | 0x80; XOR with the
            // same mask undoes itself, and that is why one call scrambles and the next call
            // restores.
            bytes[i] = (bytes[i] ^ (((i * 0x21) % 0x98) + seed | 0x80));
        }
        return ArrayUtil.fromCodes(bytes);
    }

    // Item 52 packs the inverted music volume in bits 8..15 and the inverted sfx volume in bits 0..7.
    public static int setMusicVolume(int volume) {
        if (volume > 100) { volume = 100; }
        if (volume < 0) { volume = 0; }
        int inverted = 100 - volume;
        int packed = AccountManager.getItemValue(52);
        // The mask 0xffff00ff keeps the sfx byte and every higher bit while the music byte is
        // replaced.
        AccountManager.setItem(52, (inverted & 0xff) << 8 | (packed & 0xffff00ff), true);
        SoundPlayer.setMusicVolume(volume / 100.0f);
        return 0;
    }

    public static int setSfxVolume(int volume) {
        if (volume > 100) { volume = 100; }
        if (volume < 0) { volume = 0; }
        int inverted = 100 - volume;
        int val = AccountManager.getItemValue(52);
        // Only the low byte changes, so the music volume in bits 8..15 stays.
        val = (inverted & 0xff) | (val & 0xffffff00);
        AccountManager.setItem(52, val, true);
        SoundPlayer.setSfxVolume(volume / 100.0f);
        return 0;
    }

    @Override
    public final int getIntByName(String jsonStr) {
        boolean hadData = false;
        if (jsonStr.length() != 0) {
            if (!jsonStr.startsWith("{")) { jsonStr = unscrambleSave(jsonStr); }
            JsonObject root = new JsonObject().parse(jsonStr);
            saveBuild = root.getInt("b", 0);
            saveVersion = root.getInt("v", 0);
            int mVol = root.getInt("mv", 100);
            int sVol = root.getInt("sv", 100);
            // Only volumes below 100 are applied, because 100 is the default and matches an
            // inverted value of 0.
            if (mVol < 100) { setMusicVolume(mVol); }
            if (sVol < 100) { setSfxVolume(sVol); }
            deviceId = root.getString("di", "");
            rateTriggerVersion = root.getInt("rtv", 0);
            rateTriggerTime = root.getInt("rtt", 0);
            rateTriggerCount = root.getInt("rtp", 0);
            rateTriggerRepeat = root.getBoolean("rtr", false);
            adPoints = root.getInt("agp", 0);
            adTimer = root.getInt("agt", 0);
            multiplier = root.getFloat("mp", 0.0f);
            selectedCar = root.getString("cn", "car_00");
            musicEnabled = root.getBoolean("gs", false);
            sfxEnabled = root.getBoolean("ps", false);
            notificationsEnabled = root.getBoolean("no", true);
            leaderboardsEnabled = root.getBoolean("alg", true);
            preferredRank = root.getInt("pr", -1);
            trackKey = root.getString("alt", "");
            trackMark = root.getInt("alm", 0);
            // A stored version from 1 to 269 clears all four rate fields, while 0 and 270 or above
            // are kept.
            if (rateTriggerVersion != 0 && rateTriggerVersion < 270) {
                rateTriggerVersion = 0;
                rateTriggerTime = 0;
                rateTriggerCount = 0;
                rateTriggerRepeat = false;
            }
            JsonObject accountData = root.getObject("ac");
            // Account state must be loaded before the car migration below, since both branches
            // read item 45.
            AccountManager.loadState(accountData);
            JsonObject appData = root.getObject("ao");
            RaceTimeGame.handleConfig(appData);
            // Saves older than version 2 carry the car only by name, so the name is pushed into
            // item 45; newer saves take the name from item 45.
            if (saveVersion < 2) {
                CarData car = CarRegistry.findCarByName(selectedCar, true);
                if (car != null && AccountManager.getItemValue(45) != car.carId) {
                    AccountManager.setItem(45, car.carId, true);
                }
            } else {
                CarData car = CarRegistry.findCarById(AccountManager.getItemValue(45), true);
                if (car != null) { selectedCar = car.imagePath; }
            }
            hadData = true;
        } else {
            // A fresh start sets build 270 and blanks the strings; refreshUnlockedCars then turns
            // the empty selection into car_00 once the registry is loaded.
            freshStart = true;
            saveBuild = 270;
            selectedCar = "";
            deviceId = "";
            trackKey = "";
        }
        refreshUnlockedCars();
        // Gives AccountManager null state only when no save was parsed.
        if (!hadData) { AccountManager.loadState(null); }
        return 0;
    }

    public final int reloadSettings() {
        // Reads the stored save and loads it through getIntByName; an empty read counts as a fresh
        // start.
        String data = App.readSave();
        getIntByName(data);
        return 0;
    }

    public static int setLeaderboardsEnabled(boolean enabled) {
        if (enabled != leaderboardsEnabled) {
            leaderboardsEnabled = enabled;
            // The leaderboard switch passes true as the first updateQTimer argument, while the
            // other settings setters pass false.
            AccountManager.updateQTimer(true, false);
        }
        return 0;
    }

    public static int initialize() {
        // The instance must exist before the event registration and AccountManager.init, both of
        // which receive it.
        instance = new GarageStats().getSelf();
        sessionTimestamp = AppUtils.getPlatformCode();
        eventListener = EventTimer.register(instance);
        eventListener.listen(604);
        eventListener.listen(1026);
        eventListener.listen(605);
        // Accounts are set up before the proto items are added and the save is loaded, because
        // loading calls AccountManager.loadState.
        AccountManager.init(instance, false, false, "YOUR_SECRET_KEY", 150, true);
        FacebookAccount.initialize(false, 3);
        // Default values for proto items 0 to 52, registered in order with the index as the item
        // id.
        int[] defaults = {3, 3, 2, 0, 1, 3, 3, 3, 1, 3, 3, 1, 3, 3, 3, 3, 3, 3, 3, 3,
                          3, 3, 3, 3, 3, 1, 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 1,
                          0, 1, 0, 3, 1, 1, 1, 2, 0, 0, 0, 1};
        for (int i = 0; i < defaults.length; i++) {
            AccountManager.addProtoItem(i, defaults[i]);
        }
        buildXpTable();
        // Loads the save after the XP table and the item defaults are in place.
        instance.reloadSettings();
        // The loaded preference is captured before it is cleared; if it was true, the clear
        // changes the field and calls updateQTimer(true, false), and the saved value still goes to
        // GooglePlayAccount.initialize.
        boolean savedLeaderboards = leaderboardsEnabled;
        setLeaderboardsEnabled(false);
        GooglePlayAccount.initialize(false, savedLeaderboards);
        return 0;
    }

    /**
     * Returned but not stored, so later calls try again for a real id.
     */
    public static String defaultDeviceId() { return "0000000000000000000000000000000000000000"; }

    public static String getDeviceId() {
        // Fills an empty id first from the account user id, then from the platform name, and
        // stores it; the fallback value is returned only when both are empty.
        if (deviceId.length() == 0) {
            if (AccountManager.getUserId().length() != 0) { deviceId = AccountManager.getUserId(); }
            else { deviceId = PlatformUtil.getPlatformName(); if (deviceId.length() == 0) { return defaultDeviceId(); } }
            AccountManager.updateQTimer(false, false);
        }
        return deviceId;
    }

    public static boolean isFreshStart() { return freshStart; }

    public static int xpForLevelStart(int level) {
        // Above level 100 the start is the end of the level minus 600; for example level 101
        // starts at 54750.
        if (level > 100) { return xpForLevel(level) - xpStepForLevel(level); }
        // Levels below 1 start at xpTable[0], which is 0.
        if (level < 1) { return xpTable[0]; }
        return xpTable[level - 1];
    }

    public static int xpForLevel(int level) {
        // Levels past 100 grow linearly by the level-100 step; for example level 102 ends at 54750
        // + 600*2 = 55950.
        if (level > 100) { return xpTable[100] + xpStepForLevel(100) * (level - 100); }
        if (level < 1) { return 0; }
        return xpTable[level];
    }

    public static int xpStepForLevel(int level) {
        // At level 100 and above the step stays at xpTable[100]-xpTable[99], which is 600.
        if (level >= 100) { return xpTable[100] - xpTable[99]; }
        if (level < 1) { return xpTable[1]; }
        return xpTable[level] - xpTable[level - 1];
    }

    public static int levelForXp(int xp) {
        // XP at or above 54750 is level 101 or higher; for example 55400 gives (650/600)+101 =
        // 102.
        if (xp >= xpTable[100]) { return (xp - xpTable[100]) / xpStepForLevel(100) + 101; }
        if (xp < 0) { return 1; }
        // binary search over the cumulative xp table
        int lo = 0, hi = 100, mid = 50;
        for (;;) {
            if (xp >= xpTable[mid]) {
                if (xp < xpTable[mid + 1]) { return mid + 1; }
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
            mid = (hi + lo) / 2;
        }
    }

    /**
     * Level is taken from the XP held in account item 1.
     */
    public static int currentLevel() { return levelForXp(AccountManager.getItemValue(1)); }

    public static int setMusicEnabled(boolean enabled) {
        if (enabled != musicEnabled) {
            musicEnabled = enabled;
            AccountManager.updateQTimer(false, false);
        }
        return 0;
    }

    /**
     * Starts a timed award cycle: it copies item 5 into item 4 and marks the timer done, and
     * update finishes the cycle once the timer no longer reads as done.
     */
    public static int beginTimedAward() {
        timedAwardPending = false;
        setMusicEnabled(false);
        timedAwardActive = true;
        // The baseline lets update tell whether item 5 advanced during the cycle.
        timedAwardBaseline = AccountManager.getItemValue(5);
        AccountManager.setItem(4, timedAwardBaseline, true);
        AccountManager.markTimerDone();
        return 0;
    }

    public static int setSfxEnabled(boolean enabled) {
        if (enabled != sfxEnabled) {
            sfxEnabled = enabled;
            AccountManager.updateQTimer(false, false);
        }
        return 0;
    }

    /**
     * Starts a coin spend cycle in the same way as beginTimedAward, writing a baseline above the
     * old item 8 into item 8.
     */
    public static int beginCoinSpend() {
        coinBoxPending = false;
        setSfxEnabled(false);
        coinSpendActive = true;
        coinSpendBaseline = AccountManager.getItemValue(9);
        int baseline = AccountManager.getItemValue(8);
        // Keeps the baseline strictly above item 8; for example items 9=5 and 8=7 give a baseline
        // of 8.
        if (coinSpendBaseline <= baseline) { coinSpendBaseline = baseline + 1; }
        AccountManager.setItem(8, coinSpendBaseline, true);
        AccountManager.markTimerDone();
        return 0;
    }

    /**
     * Flips item 39 between 1 and -1; any value other than 1, such as 0, becomes 1. Race coins are
     * zeroed too, and the result is always false.
     */
    public static boolean beginToggle() {
        togglePending = false;
        toggleActive = true;
        int val = AccountManager.getItemValue(39);
        if (val == 1) { val = -1; } else { val = 1; }
        AccountManager.setItem(39, val, true);
        raceCoins = 0;
        AccountManager.markTimerDone();
        return false;
    }

    /**
     * Each of the three cycles finishes only when the timer no longer reads as done and no upcall
     * is pending, and a pending cycle starts only when no upcall is pending; a cycle finishes in
     * the first update that meets these conditions.
     */
    public static int update(float dt) {
        AccountManager.update(dt);
        if (timedAwardActive) {
            if (!AccountManager.isTimerDone()) {
                if (!AccountManager.hasUpcallPending()) {
                    timedAwardActive = false;
                    int coins = 0;
                    int rtCoins = 0;
                    // If item 5 did not grow, no award event is sent and event 1011 still fires
                    // with zero amounts.
                    if (AccountManager.getItemValue(5) > timedAwardBaseline) {
                        coins = AccountManager.getItemValue(6);
                        rtCoins = AccountManager.getItemValue(7);
                        EventBundle evt = EventDispatcher.createEvent("coinAward");
                        evt.putString("awardType", "TIMED");
                        evt.putString("awardLevel", "TIME");
                        // The award event uses item 7 for both amount and balance, and event 1011
                        // carries items 6 and 7.
                        evt.putInt("virtualCurrencyAmount", rtCoins);
                        evt.putInt("userCoinBalance", rtCoins);
                        evt.send();
                    }
                    EventLogger.dispatch(1011, EventData.ofInt(coins), EventData.ofInt(rtCoins), null);
                }
            }
        } else if (timedAwardPending) {
            if (!AccountManager.hasUpcallPending()) { beginTimedAward(); }
        }
        if (coinSpendActive) {
            if (!AccountManager.isTimerDone()) {
                if (!AccountManager.hasUpcallPending()) {
                    coinSpendActive = false;
                    int coins = -1;
                    // If item 9 did not grow, event 1012 fires with -1; otherwise item 10 is read
                    // as the car id for the spend event.
                    if (AccountManager.getItemValue(9) > coinSpendBaseline) {
                        coins = AccountManager.getItemValue(10);
                        EventBundle evt = EventDispatcher.createEvent("coinSpend");
                        evt.putString("itemType", "BOX");
                        evt.putInt("virtualCurrencyAmount", 100);
                        evt.putInt("userCoinBalance", -100);
                        evt.putInt("carNum", coins);
                        evt.putString("carName", CarRegistry.findCarById(coins, true).imagePath);
                        evt.send();
                    }
                    EventLogger.dispatch(1012, EventData.ofInt(coins), null, null);
                }
            }
        } else if (coinBoxPending) {
            if (!AccountManager.hasUpcallPending()) { beginCoinSpend(); }
        }
        if (toggleActive) {
            if (!AccountManager.isTimerDone()) {
                if (!AccountManager.hasUpcallPending()) {
                    toggleActive = false;
                    // Reports the new value of item 39 once the toggle cycle ends.
                    EventLogger.dispatch(1015, EventData.ofInt(AccountManager.getItemValue(39)), null, null);
                }
            }
        } else if (togglePending) {
            if (!AccountManager.hasUpcallPending()) { beginToggle(); }
        }
        return 0;
    }

    public static boolean isNotificationsEnabled() { return notificationsEnabled; }

    public static int getTrackMark() {
        // Returns the stored mark only while the stored key matches the current timed item name,
        // and the session timestamp otherwise.
        if (trackKey.compareTo(AccountManager.getTimedItemName(1)) == 0) { return trackMark; }
        return sessionTimestamp;
    }

    /**
     * Reads the cached track only, without loading it.
     */
    public static boolean hasCurrentTrack() { return currentTrack != null && currentTrack.slot != 0; }

    @Override
    public final String getLabel(boolean scramble) {
        JsonObject root = new JsonObject().newObject();
        root.putInt("b", saveBuild);
        root.putInt("v", 2);
        root.putString("di", deviceId);
        root.putInt("rtv", rateTriggerVersion);
        root.putInt("rtt", rateTriggerTime);
        root.putInt("rtp", rateTriggerCount);
        root.putBoolean("rtr", rateTriggerRepeat);
        root.putInt("agp", adPoints);
        root.putInt("agt", adTimer);
        root.putFloat("mp", multiplier);
        root.putString("cn", selectedCar);
        root.putBoolean("gs", musicEnabled);
        root.putBoolean("ps", sfxEnabled);
        root.putBoolean("no", notificationsEnabled);
        root.putBoolean("alg", leaderboardsEnabled);
        root.putInt("pr", preferredRank);
        root.putString("alt", trackKey);
        root.putInt("alm", trackMark);
        JsonObject acData = AccountManager.buildSaveJson();
        root.putObject("ac", acData);
        JsonObject appData = RaceTimeGame.newConfig();
        root.putObject("ao", appData);
        String result = root.toJsonString();
        if (scramble) { return unscrambleSave(result); }
        return result;
    }

    @Override
    public final int getCount() {
        // Writes the save in scrambled form; getIntByName spots this because the text does not
        // start with "{".
        String data = getLabel(true);
        App.writeSave(data);
        return 0;
    }

    @Override
    public final JsonObject getFirstItem() {
        JsonObject obj = null;
        if (lastRaceResult != null &&
            lastRaceResult.position == AccountManager.getItemValue(42) &&
            lastRaceResult.position != AccountManager.getItemValue(44)) {
            obj = new JsonObject().newObject();
            obj.putInt("rk", lastRaceResult.position);
            obj.putString("ti", lastRaceResult.trackId);
            // Score is 3600000 minus the race time, so shorter times score higher; for example
            // 65000 gives 3535000.
            obj.putInt("sc", 3600000 - lastRaceResult.time);
            obj.putInt("cr", lastRaceResult.carId);
            String serialized = lastRaceResult.serialize();
            obj.putString("ex", serialized);
        }
        return obj;
    }

    @Override
    public final JsonObject getSecondItem() { return null; }

    @Override
    public final JsonObject getThirdItem() { return null; }

    @Override
    public final int getIntAttr(JsonObject json) { return 0; }

    @Override
    public final int setIntAttr(JsonObject json) { return 0; }

    /**
     * Reads the inverted byte back from bits 8..15 of item 52 and subtracts it from 100.
     */
    public static int getMusicVolume() { return 100 - (AccountManager.getItemValue(52) >> 8 & 0xff); }

    public static int getSfxVolume() { return 100 - (AccountManager.getItemValue(52) & 0xff); }

    @Override
    public final int onEvent(int eventType, EventData p1, EventData p2, EventData p3) {
        if (eventType == 604) {
            // For event 604, p1 carries the id of the changed item.
            int itemId = p1.intValue();
            if (itemId == 39) { p2.intValue(); }
            else if (itemId == 52) { SoundPlayer.setMusicVolume(getMusicVolume() / 100.0f); SoundPlayer.setSfxVolume(getSfxVolume() / 100.0f); }
            else if (itemId == 45) {
                CarData car = CarRegistry.findCarById(AccountManager.getItemValue(45), true);
                if (car != null) {
                    // Returns early when the name already matches, so no update or event 1010 goes
                    // out for an unchanged car.
                    if (selectedCar.compareTo(car.imagePath) == 0) { return 0; }
                    selectedCar = car.imagePath;
                    AccountManager.updateQTimer(false, false);
                    EventLogger.dispatch(1010, null, null, null);
                }
            }
        } else if (eventType == 1026) {
            SoundPlayer.setMusicVolume(getMusicVolume() / 100.0f);
            SoundPlayer.setSfxVolume(getSfxVolume() / 100.0f);
            // On a new timed item name, the key and mark are updated together; 605 runs the same
            // refresh without touching the volumes.
            if (trackKey.compareTo(AccountManager.getTimedItemName(1)) != 0) {
                trackKey = AccountManager.getTimedItemName(1);
                trackMark = AppUtils.getPlatformCode();
                AccountManager.updateQTimer(false, false);
            }
        } else if (eventType == 605) {
            if (trackKey.compareTo(AccountManager.getTimedItemName(1)) != 0) {
                trackKey = AccountManager.getTimedItemName(1);
                trackMark = AppUtils.getPlatformCode();
                AccountManager.updateQTimer(false, false);
            }
        }
        return 0;
    }

    public static int countAvailableCars(Racer racer) {
        // A null racer gives the count cached by refreshUnlockedCars; otherwise the given racer's
        // flags are counted fresh.
        if (racer == null) { return unlockedCarCount; }
        int count = 0;
        int total = CarRegistry.getCarCount();
        for (int i = 0; i < total; i++) {
            CarData car = CarRegistry.findCarByIndex(i);
            if (car.physics != null && isFlagSet(car.carId, racer)) { count++; }
        }
        return count;
    }

    public static RaceEntry loadCurrentTrack() {
        // Caches whatever the active timed item is, null included.
        currentTrack = AccountManager.getActiveTimedItem(1);
        return currentTrack;
    }

    public static RaceEntry getCurrentTrack() {
        // A null cache triggers a reload on every call until an active item exists.
        if (currentTrack == null) { loadCurrentTrack(); }
        return currentTrack;
    }

    public static boolean hasPlayableTrack() {
        RaceEntry track = getCurrentTrack();
        // Playable needs a non-empty token and the active flag.
        return track != null && track.token.length() != 0 && track.active;
    }

    /**
     * Reads the cache only; if no track is cached, the name falls back to track_6.
     */
    public static String getTrackName() { return currentTrack != null ? currentTrack.token : "track_6"; }

    public static boolean isTournamentReady() {
        RaceEntry track = AccountManager.getCurrentTimedItem(1);
        // Ready only when the current timed item is inactive, item 11 is before its start time and
        // item 12 equals it; claimTournamentReward sets item 11 to the start time, so readiness
        // ends after a claim.
        if (track != null && !track.active) {
            return AccountManager.getItemValue(11) < track.startTime &&
                   AccountManager.getItemValue(12) == track.startTime;
        }
        return false;
    }

    /**
     * Returns the index of the first of up to three thresholds that 3600000-rawTime does not
     * exceed, or fallback; for example times [60000,70000,80000] and rawTime 3530000 give 70000
     * and index 1.
     */
    public static int tierForTime(RaceEntry track, int rawTime, int fallback) {
        if (track == null && (track = currentTrack) == null) { return fallback; }
        int threshold = 3600000 - rawTime;
        int thresholdCount = track.times.size();
        int result = fallback;
        // Thresholds past the third are ignored, so the result is 0, 1, 2 or fallback.
        if (thresholdCount > 0) {
            if (thresholdCount > 3) { thresholdCount = 3; }
            for (int i = 0; i < thresholdCount; i++) {
                if (threshold <= track.times.get(i)) { result = i; break; }
            }
        }
        return result;
    }

    public static int pickTier(RaceEntry track, Racer racer, int fallback) {
        if (track == null && (track = currentTrack) == null) { return fallback; }
        if (racer == null && (racer = Racer.findSelf()) == null) { return fallback; }
        // Uses the racer's slot 1 score for this race id as the raw time.
        int bestTime = racer.getSlotScore(1, track.raceId);
        return tierForTime(track, bestTime, fallback);
    }

    public static int claimTournamentReward() {
        if (isTournamentReady()) {
            RaceEntry track = AccountManager.getCurrentTimedItem(1);
            if (track != null) {
                // Setting item 11 to the start time makes isTournamentReady false from now on, so
                // the reward is reported once.
                AccountManager.setItem(11, track.startTime, true);
                AccountManager.clearTimedItem(1);
                EventBundle evt = EventDispatcher.createEvent("coinAward");
                evt.putString("awardType", "TOURNAMENT");
                // The label shows the tier index plus one, so tier 0 becomes "TOURNAMENT 1".
                evt.putString("awardLevel", "TOURNAMENT " + String.valueOf(track.findTierIndex() + 1));
                evt.putInt("virtualCurrencyAmount", AccountManager.getItemValue(13));
                evt.putInt("userCoinBalance", AccountManager.getItemValue(13));
                evt.send();
            }
        }
        return 0;
    }

    /**
     * Reports car_00 for an empty selection without storing it.
     */
    public static String getSelectedCar() { return selectedCar.length() != 0 ? selectedCar : "car_00"; }

    public static int getTrackThreshold(RaceEntry track, int index) {
        if (track == null && (track = currentTrack) == null) { return 0; }
        // Out-of-range indexes and a missing track give 0.
        if (index >= 0 && index < track.times.size()) { return track.times.get(index); }
        return 0;
    }

    public static boolean isAdReady() {
        // Needs a finished Facebook login: no login under way, bridge initialized and logged in.
        return !FacebookAccount.isLoginInProgress() && FacebookBridge.isInitialized() && FacebookBridge.isLoggedIn();
    }

    public static boolean isAdReadyNow() { return isAdReady(); }

    public static boolean isRewardReady() {
        // True when Facebook can sync, Google Play has finished init and Google Play is not
        // connected.
        return FacebookAccount.canSyncProfile() && GooglePlayAccount.isInitDone() && !GooglePlayAccount.isConnected();
    }

    /**
     * Energy counts as full at 100 or more coins in the icon bar.
     */
    public static boolean hasFullEnergy() { return IconBar.getCoins() >= 100; }

    public static String getProfileFieldJ() {
        Racer racer = Racer.findSelf();
        return racer != null ? racer.facebookId : "";
    }

    public static String getProfileFieldK() {
        Racer racer = Racer.findSelf();
        return racer != null ? racer.kongregateId : "";
    }

    public static String getProfileFieldL() {
        Racer racer = Racer.findSelf();
        return racer != null ? racer.gameCenterId : "";
    }

    public static String getProfileFieldM() {
        Racer racer = Racer.findSelf();
        return racer != null ? racer.googlePlayId : "";
    }

    // Logs each onboarding step once; a guest race and a login race each mark the other as done.
    public static int logOnboardingStep(int step, int raceTime) {
        int completed = AccountManager.getItemValue(47);
        // Only new bits log; for example item 47 = 1 with step 2 stores 1|2|4 = 7, so a later step
        // 4 is ignored.
        if ((completed & step) == 0) {
            int updated = completed | step;
            // Steps are meant to be single bits; any other value still sets its bits but sends no
            // event.
            if (step == 1) {
                EventDispatcher.createEvent("onboarding").putString("stepName", "introScene").send();
            } else if (step == 2) {
                EventDispatcher.createEvent("onboarding").putString("stepName", "guestRace").send();
                updated |= 4;
            } else if (step == 4) {
                EventDispatcher.createEvent("onboarding").putString("stepName", "loginRace").send();
                updated |= 2;
            } else if (step == 8) {
                EventDispatcher.createEvent("onboarding").putString("stepName", "firstRaceComplete").putInt("raceTime", raceTime).send();
            } else if (step == 16) {
                EventDispatcher.createEvent("onboarding").putString("stepName", "continue").send();
            } else if (step == 32) {
                EventDispatcher.createEvent("onboarding").putString("stepName", "openGift").send();
            } else if (step == 64) {
                EventDispatcher.createEvent("onboarding").putString("stepName", "spin").send();
            } else if (step == 128) {
                EventDispatcher.createEvent("onboarding").putString("stepName", "complete5Races").putInt("raceTime", raceTime).send();
            }
            AccountManager.setItem(47, updated, true);
        }
        return 0;
    }

    public static int getLastRaceTime() { return lastRaceTime; }

    public static int getTimeRemaining() {
        int points = AccountManager.getItemPoints(1);
        // With points of 0 the result is 0 and not 3600000.
        return points != 0 ? 3600000 - points : 0;
    }

    public static String getLoginId() {
        // Facebook wins over Google Play when both can sync; empty means neither.
        if (FacebookAccount.canSyncProfile()) { return FacebookAccount.instance.getTitle(); }
        if (GooglePlayAccount.canSyncProfile()) { return GooglePlayAccount.instance.getTitle(); }
        return "";
    }

    public static int getTrackCooldown() { return AccountManager.getItemPoints(1); }

    public static int getTrackCount() { return AccountManager.getItemCost(1); }

    public static String getPlayerNameOrDefault() {
        Racer racer = Racer.findSelf();
        if (racer != null && racer.name.length() != 0) { return racer.name; }
        return "Anonymous";
    }

    public static String getRacerName(ProfileAvatar avatar) {
        Racer racer = Racer.findByKey(avatar.userId);
        if (racer != null && racer.name.length() != 0) { return racer.name; }
        // Falls back from the racer's name to the avatar's name and then to "Anonymous".
        return avatar.name.length() == 0 ? "Anonymous" : avatar.name;
    }

    public static String getRacerFirstName(ProfileAvatar avatar) {
        if (avatar.fbId.length() != 0) {
            // For the signed-in user the bridge's own first name is used, for a known friend the
            // friend's first name, and otherwise getRacerName.
            if (avatar.fbId.compareTo(FacebookBridge.getUserId()) == 0) { return FacebookBridge.getField("first_name"); }
            UserInfo info = FacebookBridge.findFriend(avatar.fbId);
            if (info != null) { return info.getFirstName(); }
        }
        return getRacerName(avatar);
    }

    public static int resetLastRaceTime() { lastRaceTime = 0; return 0; }

    public static int getTournamentCoins() {
        // Unclaimed tournament coins come from item 13 and count only while the tournament is
        // ready.
        if (isTournamentReady()) { return AccountManager.getItemValue(13); }
        return 0;
    }

    public static int getTotalCoins() {
        // Sums items 0 and 43 with the current race coins, then removes the ready tournament
        // coins.
        return AccountManager.getItemValue(0) + AccountManager.getItemValue(43) + raceCoins - getTournamentCoins();
    }

    public static boolean hasRacesLeft() {
        // True when item 4 differs from item 5 and server time has reached item 5.
        return AccountManager.getItemValue(4) != AccountManager.getItemValue(5) &&
               AccountManager.getServerTime() >= AccountManager.getItemValue(5);
    }

    public static int getRacesRemaining() {
        // Floors at 0 once server time passes item 5.
        int remaining = AccountManager.getItemValue(5) - AccountManager.getServerTime();
        return remaining < 0 ? 0 : remaining;
    }

    public static boolean shouldShowRateDialog() {
        boolean show = false;
        // Nothing shows once the version is 270 or more, for example after resetProgress.
        if (rateTriggerVersion < 270) {
            if (rateTriggerTime <= 0) {
                // The first call with no stamp records the time and returns false, so the wait
                // starts from here.
                rateTriggerTime = AppUtils.getPlatformCode();
                rateTriggerVersion = 0;
                AccountManager.updateQTimer(false, false);
            } else if (rateTriggerRepeat) {
                // In repeat mode it needs 8 counted races and 172800 units since the stamp;
                // otherwise 6 races and 7200 units.
                if (rateTriggerCount >= 8 && (rateTriggerTime <= 0 || AppUtils.getPlatformCode() - rateTriggerTime >= 172800)) { show = true; }
            } else if (rateTriggerCount >= 6 && (rateTriggerTime <= 0 || AppUtils.getPlatformCode() - rateTriggerTime >= 7200)) { show = true; }
        }
        return show;
    }

    public static boolean isCoinBoxReady() {
        // With full energy and no spend under way it starts the spend, or queues it behind a
        // pending upcall, and returns true; otherwise it reports whether a spend is active.
        if (hasFullEnergy() && !coinSpendActive) {
            if (AccountManager.hasUpcallPending()) { coinBoxPending = true; }
            else { beginCoinSpend(); }
        } else {
            return coinSpendActive;
        }
        return true;
    }

    public static boolean isOnboardingReady() {
        // Returns false only while a toggle is active; otherwise it starts or queues one and
        // returns true.
        if (toggleActive) { return false; }
        if (AccountManager.hasUpcallPending()) { togglePending = true; }
        else { beginToggle(); }
        return true;
    }

    public static int refreshRemainingTime() { cachedRemainingTime = getTimeRemaining(); return 0; }

    public static int getCachedRemainingTime() { return cachedRemainingTime; }

    public static int calculateCoinReward(int rawTime, String trackId) {
        // A raw time of 0 pays nothing, so a first race counts the whole reward as gain in
        // onRaceFinished.
        if (rawTime == 0) { return 0; }
        RaceEntry activeTrack = AccountManager.getActiveTimedItem(1);
        // The track must match the active timed item, or failing that the current one; thresholds
        // must be ascending t1 < t2 < t3.
        if ((activeTrack == null || activeTrack.raceId.compareTo(trackId) != 0) &&
            ((activeTrack = AccountManager.getCurrentTimedItem(1)) == null || activeTrack.raceId.compareTo(trackId) != 0)) {
            return 0;
        }
        IntList thresholds = activeTrack.times;
        if (thresholds.size() < 3) { return 0; }
        int t1 = thresholds.get(0);
        int t2 = thresholds.get(1);
        int t3 = thresholds.get(2);
        int coins = 0;
        if (rawTime < t3) {
            int gain = 5;
            // Between t2 and t3 the band pays 1 to 5 steps of 5; for example t2=70000, t3=80000
            // and time 75000 give ((5000/1000)+1)/2 = 3, so 15 coins.
            if (rawTime > t2) { gain = (((t3 - rawTime) / ((t3 - t2) / 10) + 1) / 2); }
            coins += gain * 5;
        }
        if (rawTime < t2) {
            int gain = 10;
            // Between t1 and t2 the band pays up to 10 steps of 5, scaled over twentieths of the
            // gap.
            if (rawTime > t1) { gain = ((((t2 - rawTime) / ((t2 - t1) / 20)) + 1) / 2); }
            coins += gain * 5;
        }
        if (rawTime < t1) {
            // Below t1 it pays 10 coins per 100 under, capped at 30 steps; with t1=60000 and time
            // 55000 all three bands give 25+50+300 = 375.
            int gain = (t1 - rawTime) / 100;
            if (gain > 30) { gain = 30; }
            coins += gain * 10;
        }
        return coins;
    }

    public static int resetRaceCoins() {
        raceCoins = 0;
        // Event 1016 reports the new, zeroed race coin total.
        EventLogger.dispatch(1016, EventData.ofInt(raceCoins), null, null);
        return 0;
    }

    public static int onRaceFinished(String trackId, int position, int rawTime, ReplayRecord best, Track session, String carName) {
        // Keeps the lowest non-zero time this session.
        if (lastRaceTime == 0 || rawTime < lastRaceTime) { lastRaceTime = rawTime; }
        int rewardCoins = 0;
        // Pays only the gain over the cached time's reward; for example a reward of 15 before and
        // 375 after pays 360.
        if (cachedRemainingTime == 0 || rawTime < cachedRemainingTime) {
            int before = calculateCoinReward(cachedRemainingTime, trackId);
            int after = calculateCoinReward(rawTime, trackId);
            if (after > before) {
                rewardCoins = after - before;
                IconBar.addCoins(rewardCoins);
            }
        }
        int toggle = AccountManager.getItemValue(39);
        AccountManager.adjustItem(41, 1, true);
        AccountManager.adjustItem(3, 1, true);
        rateTriggerCount += 1;
        // Item 40 must be written before resetRaceCoins zeroes the race coins.
        AccountManager.setItem(42, toggle, true);
        AccountManager.setItem(40, raceCoins, true);
        AccountManager.adjustItem(43, rewardCoins + raceCoins, true);
        resetRaceCoins();
        CarData car = CarRegistry.findCarByName(carName, true);
        int carId = 0;
        if (car != null) { carId = car.carId; }
        // The tier is read before and after the pending op is queued, with 3 as the fallback, so a
        // first tier reached counts from 3.
        int oldTier = pickTier(null, null, 3);
        int score = 3600000 - rawTime;
        if (lastRaceResult != null) {
            lastRaceResult.set(rawTime, best, session.trackName, carId, AccountManager.getUserId(), trackId, toggle);
        } else {
            lastRaceResult = new RaceRecord().setAll(rawTime, best, session.trackName, carId, AccountManager.getUserId(), trackId, toggle);
        }
        String resultData = lastRaceResult.serialize();
        AccountManager.addPendingOp(trackId, position, 1, score, 0, carId, resultData);
        FriendsCache.onUpdate("races", AccountManager.getItemValue(3));
        int newTier = pickTier(null, null, 3);
        if (newTier < oldTier) {
            // Counts every tier crossed; for example a move from 3 to 1 bumps items 51 and 50 once
            // each.
            for (int t = oldTier - 1; t >= newTier; t--) {
                if (t == 0) { AccountManager.adjustItem(49, 1, true); FriendsCache.onUpdate("master", AccountManager.getItemValue(49)); }
                else if (t == 1) { AccountManager.adjustItem(50, 1, true); FriendsCache.onUpdate("pro", AccountManager.getItemValue(50)); }
                else if (t == 2) { AccountManager.adjustItem(51, 1, true); FriendsCache.onUpdate("novice", AccountManager.getItemValue(51)); }
            }
        }
        return 0;
    }

    public static int submitScores() { new FacebookLoginScreen().startFacebookLogin(); return 0; }

    public static int sendInvitation() {
        // Sends only when Facebook can sync the profile.
        if (FacebookAccount.canSyncProfile()) { FacebookBridge.sendInvite("Race Time Invitation", "Come play Race Time!"); }
        return 0;
    }

    public static String getRacerLastName(ProfileAvatar avatar) {
        if (avatar.fbId.length() != 0) {
            // Gives the full name field for the signed-in user or a friend, and "" when there is
            // no Facebook id or no match.
            if (avatar.fbId.compareTo(FacebookBridge.getUserId()) == 0) { return FacebookBridge.getField("name"); }
            UserInfo info = FacebookBridge.findFriend(avatar.fbId);
            if (info != null) { return info.getName(); }
        }
        return "";
    }

    public static int setNotificationsEnabled(boolean enabled) {
        if (enabled != notificationsEnabled) {
            notificationsEnabled = enabled;
            AccountManager.updateQTimer(false, false);
        }
        return 0;
    }

    public static int resetProgress(boolean force) {
        // Setting the version to 270 turns shouldShowRateDialog off; the force flag goes on to
        // updateQTimer.
        rateTriggerVersion = 270;
        rateTriggerTime = 0;
        rateTriggerRepeat = false;
        AccountManager.updateQTimer(false, force);
        return 0;
    }

    public static int startRateTimer() {
        // Stamps the time, zeroes the race count and switches to repeat mode, so the 8-race,
        // 172800-unit rule applies next.
        rateTriggerTime = AppUtils.getPlatformCode();
        rateTriggerCount = 0;
        rateTriggerRepeat = true;
        AccountManager.updateQTimer(false, false);
        return 0;
    }

    public static int selectCar(String carName) {
        // Ignores the same name and locked cars, so nothing is saved or logged for them.
        if (carName.compareTo(selectedCar) != 0 && isCarUnlocked(carName, null)) {
            selectedCar = carName;
            CarData car = CarRegistry.findCarByName(selectedCar, true);
            if (car != null && AccountManager.getItemValue(45) != car.carId) {
                AccountManager.setItem(45, car.carId, true);
            }
            AccountManager.updateQTimer(false, false);
            EventLogger.dispatch(1010, null, null, null);
        }
        return 0;
    }

    public static boolean isToggleActive() { return toggleActive; }

    public static int getToggleState() { return AccountManager.getItemValue(39); }

    /**
     * Records the race start the way onRaceFinished does, without the reward, item 3 or the score
     * op.
     */
    public static int beginRace() {
        AccountManager.adjustItem(41, 1, true);
        AccountManager.setItem(42, AccountManager.getItemValue(39), true);
        AccountManager.setItem(40, raceCoins, true);
        AccountManager.adjustItem(43, raceCoins, true);
        resetRaceCoins();
        return 0;
    }

    public static boolean beginTimedAwardCheck() {
        // Starts or queues a timed award when races are left and none is active, returning true;
        // otherwise it reports whether one is active.
        if (hasRacesLeft() && !timedAwardActive) {
            if (AccountManager.hasUpcallPending()) { timedAwardPending = true; }
            else { beginTimedAward(); }
        } else {
            return timedAwardActive;
        }
        return true;
    }

    public static int addRaceCoins(int amount) {
        // Event 1016 reports the running total after each addition.
        raceCoins += amount;
        EventLogger.dispatch(1016, EventData.ofInt(raceCoins), null, null);
        return 0;
    }

    // The names the screens use for the members above.

    public static int grantOnboardingStep(int step, int raceTime) { return logOnboardingStep(step, raceTime); }

    /**
     * Step 64 is the "spin" onboarding step, logged when the garage asks for a spin video.
     */
    public static int requestAd(int step, int raceTime) { return logOnboardingStep(step, raceTime); }

    /**
     * Same lookup as getTrackThreshold, with 0 for a missing track or index.
     */
    public static int getDivisionThreshold(RaceEntry track, int index) { return getTrackThreshold(track, index); }

    public static int countOwnedCars(Racer racer) { return countAvailableCars(racer); }

    /**
     * Treats the car id directly as the flag id.
     */
    public static boolean isCarUnlocked(int carId, Racer racer) { return isFlagSet(carId, racer); }

    public static int sync() { return refreshUnlockedCars(); }

    public static boolean hasSpinFunds() { return hasFullEnergy(); }

    /**
     * Returns the icon bar's coin count, the same value hasFullEnergy compares with 100.
     */
    public static int getCoins() { return IconBar.getCoins(); }

    /**
     * Item 45 holds the selected car's id and is kept in step with selectedCar by selectCar and
     * onEvent.
     */
    public static int getSelectedCarId() { return AccountManager.getItemValue(45); }

    /**
     * Returns the racer's facebookId.
     */
    public static String getPlayerFbId() { return getProfileFieldJ(); }

    /**
     * Returns the racer's kongregateId.
     */
    public static String getPlayerFbName() { return getProfileFieldK(); }

    /**
     * Returns the racer's gameCenterId.
     */
    public static String getPlayerEmail() { return getProfileFieldL(); }

    /**
     * Returns the racer's googlePlayId.
     */
    public static String getPlayerGender() { return getProfileFieldM(); }

    /**
     * May load the current track as a side effect through getCurrentTrack.
     */
    public static boolean isOnValidTrack() { return hasPlayableTrack(); }

    /**
     * A player signed in with Facebook or Google Play.
     */
    public static boolean isReturning() { return getLoginId().length() != 0; }

    /**
     * Starts the paid spin (a coin box) when it can; true while one is under way.
     */
    public static boolean isVideoPending() { return isCoinBoxReady(); }
}
