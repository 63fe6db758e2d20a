/*
 * Holds the player's account as static state and keeps it in step with a server through the
 * "ldst", "upcl", "adfr", "svst" and "geex" requests. Setters and item changes update values on
 * the account and raise countdown timers. update, driven each frame with the elapsed time, counts
 * those timers down and starts requests when their conditions hold. The single instance serves
 * only as the response listener: onResponse compares the finished request with the stored handles,
 * clears the matching handle, applies the reply and replays race results queued meanwhile. init
 * must run first, and loadState restores the snapshot that buildSaveJson writes.
 */
package com.solvelix.racetime;

class AccountManager implements ResponseListener
{

    public final AccountManager asSelf()
    {
        return this;
    }

    static AccountManager instance;
    /**
     * Race results received while an upcall is in flight; onResponse replays and clears them once
     * the upcall returns.
     */
    static TrackResultList pendingOps;
    static Cache exchangeCache;
    static boolean synced;
    /**
     * Set only by updateSpeedTimer and cleared by buildSaveData; while set, update flushes state
     * with an upcall once speedTimer has run down.
     */
    static boolean dirty;
    static boolean isOnline;
    /**
     * Set by init for offline play and by every stats response; once true, update skips the stats
     * branch and runs the upcall, adfr and timer logic.
     */
    static boolean localOnly;
    static int revision;
    static boolean speedLocked;
    static boolean speedBoosted;
    /**
     * Countdown in the units of update's dt; an upcall for dirty state waits until it reaches zero
     * or below.
     */
    static float speedTimer;
    static boolean qTimerLocked;
    static boolean qBoosted;
    /**
     * Countdown whose expiry in update calls platform.getCount.
     */
    static float qTimer;
    static boolean uTimerLocked;
    /**
     * Countdown whose expiry in update sends a save request; it only runs when online with a known
     * user id.
     */
    static float uTimer;
    static boolean testMode;
    static String urlSuffix;
    static int bonusDelay;
    static Racer account;
    static AsyncHttpRequest statsRequest;
    static AsyncHttpRequest upcallRequest;
    static AsyncHttpRequest adfrRequest;
    static boolean allItemsReady;
    static boolean timerExpired;
    static int timerDeadline;
    static int serverSpeed;
    /**
     * Difference between server and local clock, added to the platform clock by getServerTime and
     * getAdjustedTime.
     */
    static int timeOffset;
    static String userId;
    static String otherUserId;
    static String playerName;
    static boolean usesPlatformName;
    static boolean nameChanged;
    static DataSource platform;
    static SlotTimesList trackList;
    static ItemList itemList;
    static ItemTable itemTable;
    static boolean upgradeBlocked;

    /**
     * Exactly one of isOnline and localOnly is set here, so update's first branch is reachable
     * only when online is true. The ids and name start empty, and the listener instance must exist
     * before Startup.ensureInitialized runs.
     */
    public static int init(DataSource p, boolean online, boolean test, String suffix, int bonus, boolean usePlatform)
    {
        platform = p;
        if (online)
        {
            isOnline = true;
        }
        else
        {
            localOnly = true;
        }
        testMode = test;
        urlSuffix = suffix;
        bonusDelay = bonus;
        usesPlatformName = usePlatform;
        userId = "";
        otherUserId = "";
        playerName = "";
        instance = new AccountManager().asSelf();
        Startup.ensureInitialized();
        return 0;
    }

    public static int addItem(ConfigSource item)
    {
        itemList.add(item);
        return 0;
    }

    public static boolean isOnline()
    {
        return isOnline;
    }

    /**
     * Proto items must be added with type equal to the current table size (0, 1, 2, ...) so the
     * table index matches the id; a mismatch only warns and still appends. minVal is stored in
     * misses, which setItem and adjustItem later read as the item's type.
     */
    public static int addProtoItem(int type, int minVal)
    {
        int id;
        id = type;
        if (id != itemTable.size())
        {
            ArrayUtil.warn("Account.AddProtoItem id sequence error");
        }
        Counter proto = new Counter().copy();
        proto.hits = id;
        proto.misses = minVal;
        itemTable.add(proto);
        return 0;
    }

    /**
     * Returns 0 for an out-of-range id or when no account is loaded, so 0 cannot tell a missing
     * item from a zero value.
     */
    public static int getItemValue(int itemId)
    {
        int id;
        if (account != null && itemId >= 0 && itemId < account.itemValues.size())
        {
            id = itemId;
            return account.itemValues.get(id);
        }
        return 0;
    }

    /**
     * Debounces the upcall: a first change starts the timer at 5, and each further change adds 1
     * up to 5. Example: 0 becomes 5; 3.2 becomes 4.2; 4.5 becomes 5.5 and is clamped to 5. A lock
     * pins it to 0 and a boost to 1, and both flags stick until sendUpcallRequest clears them, so
     * later calls keep that value.
     */
    public static int updateSpeedTimer(boolean instant, boolean lock)
    {
        dirty = true;
        if (lock || speedLocked)
        {
            speedLocked = true;
            speedTimer = 0.0f;
        }
        else if (instant || speedBoosted)
        {
            speedBoosted = true;
            speedTimer = 1.0f;
        }
        else if (speedTimer > 0.0f)
        {
            speedTimer += 1.0f;
            if (speedTimer > 5.0f)
            {
                speedTimer = 5.0f;
            }
        }
        else
        {
            speedTimer = 5.0f;
        }
        return 0;
    }

    /**
     * Same stepping as updateSpeedTimer, but it does not mark state dirty.
     */
    public static int updateQTimer(boolean instant, boolean lock)
    {
        // A lock sets 0.001 instead of 0 so the timer is still positive and expires on the next
        // update, which then calls platform.getCount. qTimerLocked and qBoosted stay set until
        // that expiry.
        if (lock || qTimerLocked)
        {
            qTimerLocked = true;
            qTimer = 0.001f;
        }
        else if (instant || qBoosted)
        {
            qBoosted = true;
            qTimer = 1.0f;
        }
        else if (qTimer > 0.0f)
        {
            qTimer += 1.0f;
            if (qTimer > 5.0f)
            {
                qTimer = 5.0f;
            }
        }
        else
        {
            qTimer = 5.0f;
        }
        // The save countdown runs only when online with a user id. An instant request pins it at 1
        // and locks it until the save is sent; otherwise it steps like the other timers.
        if (isOnline && userId.length() != 0)
        {
            if (instant || uTimerLocked)
            {
                uTimerLocked = true;
                uTimer = 1.0f;
            }
            else if (uTimer > 0.0f)
            {
                uTimer += 1.0f;
                if (uTimer > 5.0f)
                {
                    uTimer = 5.0f;
                }
            }
            else
            {
                uTimer = 5.0f;
            }
        }
        return 0;
    }

    /**
     * Only types 1 and 2 are meant for this call; other types warn but are still written.
     */
    public static int setItem(int itemId, int value, boolean silent)
    {
        if (account != null && itemId >= 0 && itemId < account.itemValues.size())
        {
            int t = itemTable.get(itemId).misses;
            if (t != 1 && t != 2)
            {
                ArrayUtil.warn("Account.SetItem wrong type");
            }
            // type 2 items may only increase
            if (account.itemValues.get(itemId) != value && (t != 2 || value >= account.itemValues.get(itemId)))
            {
                account.itemValues.set(itemId, value);
                // Only this path records a delta and a bonus and marks state dirty through
                // updateSpeedTimer. The other path changes the value and event log but leaves
                // dirty unchanged.
                if (silent)
                {
                    account.itemDeltas.set(itemId, value);
                    account.itemBonuses.set(itemId, 1);
                    updateSpeedTimer(false, false);
                }
                updateQTimer(false, false);
                EventData eventId = EventData.of(itemId);
                EventData eventValue2 = EventData.of(account.itemValues.get(itemId));
                EventLog.record(604, eventId, eventValue2, null);
            }
        }
        return 0;
    }

    public static boolean hasUserName()
    {
        if (account != null && account.facebookId.length() != 0)
        {
            return true;
        }
        return false;
    }

    public static boolean hasSecret()
    {
        if (account != null && account.kongregateId.length() != 0)
        {
            return true;
        }
        return false;
    }

    /**
     * With data, restores the keys that buildSaveJson writes; "v" is read and its value discarded.
     * Tracks and pending results are appended to the existing lists, with slot indices starting at
     * 1 for the first array element.
     */
    public static int loadState(JsonObject data)
    {
        if (data != null)
        {
            data.getInt("v", 1);
            serverSpeed = data.getInt("sp", -1);
            timeOffset = data.getInt("tm", 0);
            userId = data.getString("us", "");
            otherUserId = data.getString("ou", "");
            playerName = AppUtils.encodeName(data.getString("pn", ""));
            JsonObject rawState = data.getObject("pl");
            if (rawState != null)
            {
                Racer.loadRacers(rawState);
            }
            account = Racer.findSelf();
            if (account == null)
            {
                account = new Racer().initAsSelf();
                Racer.saveRacer(account);
            }
            int itemCount = itemList.size();
            if (itemCount != 0)
            {
                // Each item reads its own object under its name from "pr"; when "pr" is absent,
                // every item gets null.
                JsonObject rawConfigs = data.getObject("pr");
                if (rawConfigs != null)
                {
                    for (int v = 0; v < itemCount; ++v)
                    {
                        ConfigSource item = itemList.get(v);
                        JsonObject config = rawConfigs.getObject(item.getName());
                        item.getAttr(config);
                    }
                }
                else
                {
                    for (int v = 0; v < itemCount; ++v)
                    {
                        itemList.get(v).getAttr(null);
                    }
                }
            }
            JsonArray rawTracks = data.getArray("tn");
            if (rawTracks != null)
            {
                int j = rawTracks.size();
                for (int v = 0; v < j; ++v)
                {
                    JsonObject slotJson = rawTracks.get(v);
                    SlotTimes slotRecord = new SlotTimes().withSlotIndex(v + 1);
                    slotRecord.loadTimes(slotJson);
                    trackList.add(slotRecord);
                }
            }
            JsonArray rawPending = data.getArray("ps");
            if (rawPending != null)
            {
                int j = rawPending.size();
                for (int v = 0; v < j; ++v)
                {
                    TrackResult result = new TrackResult().loadFrom(rawPending.get(v));
                    pendingOps.add(result);
                }
            }
        }
        // Runs on both paths, so when data is null an account is still looked up or created and
        // saved.
        account = Racer.findSelf();
        if (account == null)
        {
            account = new Racer().initAsSelf();
            Racer.saveRacer(account);
        }
        // Without saved data, every item is still given null config so it can set itself up.
        if (data == null)
        {
            int itemCount = itemList.size();
            if (itemCount != 0)
            {
                for (int i = 0; i < itemCount; ++i)
                {
                    itemList.get(i).getAttr(null);
                }
            }
        }
        if (isOnline && userId.length() != 0)
        {
            EventData eventKey = EventData.of(userId);
            EventLog.record(600, eventKey, null, null);
        }
        return 0;
    }

    public static String getUserId()
    {
        return userId;
    }

    /**
     * Unless the platform name is used, the name comes from the first item whose description is
     * non-empty, or "" when none is.
     */
    public static String getPlayerName()
    {
        String res;
        if (!usesPlatformName)
        {
            int sz = itemList.size();
            for (int i = 0; i < sz; ++i)
            {
                ConfigSource cfg = itemList.get(i);
                res = cfg.getDescription();
                if (res.length() != 0)
                {
                    return res;
                }
            }
            return "";
        }
        return playerName;
    }

    /**
     * Appends parameters to queryParams: "&us=<userId>", then "&<name>i=<title>" for each item
     * with a non-empty title. With includeItems, "&sp=<serverSpeed>" and "&<name>e=<value>" are
     * added as well. Example: queryParams "", userId "u1", one item named "x" with title "t" and
     * includeItems false gives "&us=u1&xi=t". In test mode nothing is sent and null is returned.
     */
    public static AsyncHttpRequest sendRequest(String endpoint, String queryParams, String body, ResponseListener listener, boolean includeItems, boolean cache)
    {
        if (testMode)
        {
            return null;
        }
        String fullUrl = queryParams;
        if (userId.length() != 0)
        {
            fullUrl = fullUrl + "&us=" + userId;
        }
        int sz = itemList.size();
        for (int i = 0; i < sz; ++i)
        {
            ConfigSource cfg = itemList.get(i);
            String val = cfg.getTitle();
            if (val.length() != 0)
            {
                fullUrl = fullUrl + "&" + cfg.getName() + "i=" + val;
            }
        }
        if (includeItems)
        {
            fullUrl = fullUrl + "&sp=" + String.valueOf(serverSpeed);
            for (int i = 0; i < sz; ++i)
            {
                ConfigSource cfg = itemList.get(i);
                String e = cfg.getValue();
                if (e.length() != 0)
                {
                    fullUrl = fullUrl + "&" + cfg.getName() + "e=" + e;
                }
            }
        }
        // The key passed to Http.post is the user id followed by the configured suffix.
        String apiKey = userId + urlSuffix;
        return Http.post(endpoint, fullUrl, body, apiKey, listener, cache);
    }

    public static int sendStatsRequest()
    {
        // The handle is kept so onResponse can tell this reply apart and update can avoid a second
        // stats request while one is in flight.
        statsRequest = sendRequest("ldst", "", "", instance, false, true);
        return 0;
    }

    /**
     * trackId is 1-based. The last entry is replaced only when there is none or its raceId
     * differs, so a repeat call with the same raceId keeps the earlier startTime.
     */
    public static int setTimedItem(int trackId, String raceId, int startEpoch)
    {
        if (trackId >= 1 && trackId <= trackList.size())
        {
            SlotTimes slot = trackList.get(trackId - 1);
            if (slot.lastTime == null || slot.lastTime.raceId.compareTo(raceId) != 0)
            {
                RaceEntry entry = new RaceEntry().init();
                entry.raceId = raceId;
                entry.startTime = startEpoch;
                entry.active = true;
                entry.spot = -1;
                slot.lastTime = entry;
            }
        }
        return 0;
    }

    /**
     * Builds the upcall body. When dirty, it clears dirty first and sends item keys under
     * "<name>n", the name under "pn" if it changed, the account under "pl", the platform data
     * under "pu", "pi" and "ex", and the tracks under "tn". When not dirty, only "ex" is sent,
     * plus the tracks if a user id is known, and the result is null if nothing was added.
     */
    public static JsonObject buildSaveData()
    {
        JsonObject result;
        if (dirty)
        {
            dirty = false;
            result = new JsonObject().init();
            int itemCount = itemList.size();
            for (int j = 0; j < itemCount; ++j)
            {
                ConfigSource cfg = itemList.get(j);
                if (cfg.getKey().length() != 0)
                {
                    String nameKey = cfg.getName() + "n";
                    String encKey = AppUtils.localize(cfg.getKey());
                    result.putString(nameKey, encKey);
                }
            }
            // nameChanged is consumed only here, so a name set without marking state dirty waits
            // for the next dirty build.
            if (nameChanged)
            {
                nameChanged = false;
                result.putString("pn", AppUtils.localize(getPlayerName()));
            }
            JsonObject accountData = Racer.getSelfPayload();
            if (accountData != null)
            {
                result.putObject("pl", accountData);
            }
            JsonObject extData = platform.getSecondItem();
            if (extData != null)
            {
                String extStr = AppUtils.localize(extData.toJsonString());
                result.putString("pu", extStr);
            }
            JsonObject idsData = platform.getThirdItem();
            if (idsData != null)
            {
                String idsStr = AppUtils.localize(idsData.toJsonString());
                result.putString("pi", idsStr);
            }
            JsonObject exData = platform.getFirstItem();
            if (exData != null)
            {
                result.putObject("ex", exData);
            }
            int numTracks = trackList.size();
            if (numTracks != 0)
            {
                JsonArray tracks = new JsonArray().asSelf();
                for (int k = 0; k < numTracks; ++k)
                {
                    tracks.add(trackList.get(k).toPayloadAndSync());
                }
                result.putArray("tn", tracks);
            }
        }
        else
        {
            result = new JsonObject().init();
            JsonObject exData = platform.getFirstItem();
            if (exData != null)
            {
                result.putObject("ex", exData);
            }
            if (userId.length() != 0)
            {
                int numTracks = trackList.size();
                if (numTracks != 0)
                {
                    JsonArray tracks = new JsonArray().asSelf();
                    for (int k = 0; k < numTracks; ++k)
                    {
                        tracks.add(trackList.get(k).toPayloadAndSync());
                    }
                    result.putArray("tn", tracks);
                }
            }
            if (result.size() <= 0)
            {
                result = null;
            }
        }
        return result;
    }

    /**
     * Only one upcall is allowed in flight. Starting one resets the expiry flag, sets the next
     * deadline when a bonus delay is configured, and clears the speed lock and boost so later
     * changes restart the debounce from scratch.
     */
    public static int sendUpcallRequest()
    {
        if (upcallRequest != null)
        {
            return 0;
        }
        timerExpired = false;
        if (bonusDelay != 0)
        {
            timerDeadline = AppUtils.getPlatformCode() + bonusDelay;
        }
        speedLocked = false;
        speedBoosted = false;
        speedTimer = 0.0f;
        JsonObject data = buildSaveData();
        String payload;
        // A null or empty save object is sent as an empty body rather than skipping the request.
        if (data != null && data.size() != 0)
        {
            payload = data.toJsonString();
        }
        else
        {
            payload = "";
        }
        upcallRequest = sendRequest("upcl", "", payload, instance, true, true);
        return 0;
    }

    /**
     * Collects each item's non-empty owner array under the item's name. No request is sent when
     * none has data, so adfrRequest stays null.
     */
    public static int sendAdfrRequest()
    {
        if (adfrRequest != null)
        {
            return 0;
        }
        JsonObject result = new JsonObject().init();
        int itemCount = itemList.size();
        for (int i = 0; i < itemCount; ++i)
        {
            ConfigSource cfg = itemList.get(i);
            JsonArray owner = cfg.getOwner();
            if (owner != null && owner.size() != 0)
            {
                result.putArray(cfg.getName(), owner);
            }
        }
        if (result.size() > 0)
        {
            adfrRequest = sendRequest("adfr", "", result.toJsonString(), instance, true, true);
        }
        return 0;
    }

    /**
     * The handle is not kept, so the reply matches none of onResponse's branches.
     */
    public static int sendSaveRequest()
    {
        String label = platform.getLabel(false);
        String body = AppUtils.identity(label);
        sendRequest("svst", "", body, instance, false, true);
        return 0;
    }

    /**
     * Called every frame with the elapsed time dt. It first gathers whether any item is enabled,
     * whether all are visible and whether any is locked. While online and not yet localOnly, it
     * only starts a stats request. Otherwise it runs down the timers and starts the upcall, adfr
     * and save requests.
     */
    public static int update(float dt)
    {
        if (instance == null)
        {
            return 0;
        }
        int itemCount = itemList.size();
        int anyLocked = 0;
        int allVisible = 1;
        int anyEnabled = 0;
        for (int i = 0; i < itemCount; i++)
        {
            ConfigSource cfg = itemList.get(i);
            cfg.getRank();
            if (cfg.isEnabled())
            {
                anyEnabled = 1;
            }
            if (!cfg.isVisible())
            {
                allVisible = 0;
            }
            cfg.isLoaded();
            if (cfg.isLocked())
            {
                anyLocked = 1;
            }
        }
        if (isOnline && !localOnly)
        {
            if (anyEnabled != 0 && statsRequest == null)
            {
                sendStatsRequest();
            }
        }
        else
        {
            // speedTimer only counts down while positive. Example: from 5 with dt 0.016 it reaches
            // zero after about 313 frames without further changes.
            if (speedTimer > 0.0f)
            {
                speedTimer -= dt;
            }
            if (!timerExpired && timerDeadline != 0 && AppUtils.getPlatformCode() >= timerDeadline)
            {
                timerExpired = true;
            }
            // An upcall needs either the deadline to have passed or dirty state with the debounce
            // run out. It also needs all items visible, no upgrade block, no upcall or adfr in
            // flight, and startup ready.
            if ((timerExpired || dirty && speedTimer <= 0.0f) && allVisible != 0 && !upgradeBlocked
                    && upcallRequest == null && adfrRequest == null && Startup.isReady())
            {
                sendUpcallRequest();
            }
            // The adfr request waits until no upcall is in flight and dirty state has been
            // flushed, and it needs a user id.
            if (anyLocked != 0 && upcallRequest == null && !dirty && adfrRequest == null && userId.length() != 0)
            {
                sendAdfrRequest();
            }
            if (qTimer > 0.0f)
            {
                qTimer -= dt;
                if (qTimer <= 0.0f)
                {
                    qTimer = 0.0f;
                    qTimerLocked = false;
                    qBoosted = false;
                    platform.getCount();
                }
            }
            // The save countdown pauses while an upcall is in flight and starts the save when it
            // reaches zero.
            if (isOnline && uTimer > 0.0f && upcallRequest == null)
            {
                uTimer -= dt;
                if (uTimer <= 0.0f)
                {
                    uTimer = 0.0f;
                    uTimerLocked = false;
                    sendSaveRequest();
                }
            }
        }
        return 0;
    }

    public static boolean isTimerDone()
    {
        return timerExpired;
    }

    public static boolean hasUpcallPending()
    {
        return upcallRequest != null;
    }

    /**
     * True while a state load or a friends request is in flight (the upcall has hasUpcallPending).
     */
    public static boolean isBusy()
    {
        return statsRequest != null || adfrRequest != null;
    }

    public static int markTimerDone()
    {
        timerExpired = true;
        return 0;
    }

    /**
     * Server time plus 60. Example: platform clock 1000 and offset 20 give 1080;
     * getActiveTimedItem compares entries against this value.
     */
    public static int getAdjustedTime()
    {
        int t = AppUtils.getPlatformCode();
        t += timeOffset;
        t += 60;
        return t;
    }

    /**
     * Returns the current entry while its end is still ahead of the adjusted time. Otherwise it
     * returns the next entry once its start has been reached, else null. Example: with the
     * adjusted time at 1080, a current entry ending at 1100 is returned; if it ended at 1050, a
     * next entry starting at 1070 is returned instead.
     */
    public static RaceEntry getActiveTimedItem(int trackId)
    {
        RaceEntry result = null;
        if (trackId >= 1 && trackId <= trackList.size())
        {
            SlotTimes slot = trackList.get(trackId - 1);
            int now = getAdjustedTime();
            if (slot.currentTime != null && (slot.currentTime == null || now < slot.currentTime.endTime))
            {
                return slot.currentTime;
            }
            if (slot.nextTime != null && now >= slot.nextTime.startTime)
            {
                return slot.nextTime;
            }
        }
        return result;
    }

    public static String getTimedItemName(int trackId)
    {
        String result = "";
        RaceEntry entry = getActiveTimedItem(trackId);
        if (entry != null)
        {
            result = entry.raceId;
        }
        return result;
    }

    public static RaceEntry getAlternateItem(int trackId)
    {
        RaceEntry result = null;
        if (trackId >= 1 && trackId <= trackList.size())
        {
            SlotTimes slot = trackList.get(trackId - 1);
            result = slot.nextTime;
        }
        return result;
    }

    /**
     * Writes the full local snapshot read back by loadState. "pr" is written whenever items exist,
     * even if no item supplies data, and "ps" holds results still queued.
     */
    public static JsonObject buildSaveJson()
    {
        JsonObject result = new JsonObject().init();
        result.putInt("v", 1);
        result.putInt("sp", serverSpeed);
        result.putInt("tm", timeOffset);
        result.putString("us", userId);
        result.putString("ou", otherUserId);
        String pn = AppUtils.localize(playerName);
        result.putString("pn", pn);
        JsonObject playersPayload = Racer.toAllRacersPayload();
        if (playersPayload != null)
        {
            result.putObject("pl", playersPayload);
        }
        int itemCount = itemList.size();
        if (itemCount != 0)
        {
            JsonObject pObj = new JsonObject().init();
            for (int i = 0; i < itemCount; i++)
            {
                ConfigSource cfg = itemList.get(i);
                JsonObject data = cfg.getSource();
                if (data != null)
                {
                    pObj.putObject(cfg.getName(), data);
                }
            }
            result.putObject("pr", pObj);
        }
        int trackCount = trackList.size();
        if (trackCount != 0)
        {
            JsonArray jArr = new JsonArray().asSelf();
            for (int i = 0; i < trackCount; i++)
            {
                SlotTimes slot = trackList.get(i);
                JsonObject slotJson = slot.toCachePayload();
                jArr.add(slotJson);
            }
            result.putArray("tn", jArr);
        }
        int resCount = pendingOps.size();
        if (resCount != 0)
        {
            JsonArray rArr = new JsonArray().asSelf();
            for (int i = 0; i < resCount; i++)
            {
                TrackResult pending = pendingOps.get(i);
                JsonObject pendingJson = pending.toJsonObject();
                rArr.add(pendingJson);
            }
            result.putArray("ps", rArr);
        }
        return result;
    }

    public static Racer getAccount()
    {
        return account;
    }

    /**
     * Each changed field raises the timers with an instant request, which boosts qTimer to 1 and,
     * when online with a user id, locks the save countdown at 1. The platform name is adopted only
     * when that mode is on and no name is stored yet. Returns whether anything changed.
     */
    public static boolean setUserCredentials(String userId, String name)
    {
        boolean anyChange = false;
        if (account != null)
        {
            anyChange = false;
            if (account.kongregateId.compareTo(userId) != 0)
            {
                account.kongregateId = userId;
                updateQTimer(true, false);
                anyChange = true;
            }
            if (account.name.compareTo(name) != 0)
            {
                account.name = name;
                updateQTimer(true, false);
                anyChange = true;
            }
            if (usesPlatformName && playerName.length() == 0)
            {
                playerName = name;
                nameChanged = true;
                updateQTimer(true, false);
                anyChange = true;
            }
        }
        return anyChange;
    }

    public static boolean isSynced()
    {
        return synced;
    }

    public static boolean isDirty()
    {
        return dirty;
    }

    /**
     * Only for type 0 items; other types warn but are still changed. Example: value 10 and delta 2
     * with amt -3 become 7 and -1 when skipDirty is true; the delta is kept and state is marked
     * dirty only on that path.
     */
    public static int adjustItem(int itemId, int amt, boolean skipDirty)
    {
        if (amt != 0 && account != null && itemId >= 0 && itemId < account.itemValues.size())
        {
            if (itemTable.get(itemId).misses != 0)
            {
                ArrayUtil.warn("Account.AdjustItem wrong type");
            }
            int v = account.itemValues.get(itemId) + amt;
            account.itemValues.set(itemId, v);
            if (skipDirty)
            {
                int d = account.itemDeltas.get(itemId) + amt;
                account.itemDeltas.set(itemId, d);
                updateSpeedTimer(false, false);
            }
            updateQTimer(false, false);
            EventData eventId = EventData.of(itemId);
            EventData eventValue2 = EventData.of(account.itemValues.get(itemId));
            EventLog.record(604, eventId, eventValue2, null);
        }
        return 0;
    }

    public static boolean setAccountIds(String facebookId, String achievementId)
    {
        boolean anyChange = false;
        if (account != null)
        {
            anyChange = false;
            if (account.facebookId.compareTo(facebookId) != 0)
            {
                account.facebookId = facebookId;
                updateQTimer(true, false);
                anyChange = true;
            }
            if (account.name.compareTo(achievementId) != 0)
            {
                account.name = achievementId;
                updateQTimer(true, false);
                anyChange = true;
            }
        }
        return anyChange;
    }

    /**
     * Caches true once every item is active, so later calls return true at once. The first
     * inactive item returns false without caching.
     */
    public static boolean allItemsReady()
    {
        int itemCount;
        boolean result = true;
        if (!allItemsReady)
        {
            result = true;
            itemCount = itemList.size();
            int i = 0;
            while (i < itemCount)
            {
                ConfigSource cfg = itemList.get(i);
                if (cfg.isActive())
                {
                    i++;
                }
                else
                {
                    return false;
                }
            }
            allItemsReady = true;
        }
        return result;
    }

    public static boolean isOffline()
    {
        return localOnly;
    }

    /**
     * Works like setUserCredentials but compares and stores a different account id field.
     */
    public static boolean setPlayerDetails(String achievementId, String nickname)
    {
        boolean anyChange = false;
        if (account != null)
        {
            anyChange = false;
            if (account.googlePlayId.compareTo(achievementId) != 0)
            {
                account.googlePlayId = achievementId;
                updateQTimer(true, false);
                anyChange = true;
            }
            if (account.name.compareTo(nickname) != 0)
            {
                account.name = nickname;
                updateQTimer(true, false);
                anyChange = true;
            }
            if (usesPlatformName && playerName.length() == 0)
            {
                playerName = nickname;
                nameChanged = true;
                updateQTimer(true, false);
                anyChange = true;
            }
        }
        return anyChange;
    }

    public static int getRevision()
    {
        return revision;
    }

    /**
     * Uses server time without the extra 60 that getAdjustedTime adds. It returns the current
     * entry once its end has passed, otherwise the last entry set by setTimedItem.
     */
    public static RaceEntry getCurrentTimedItem(int trackId)
    {
        RaceEntry result = null;
        if (trackId >= 1 && trackId <= trackList.size())
        {
            SlotTimes slot = trackList.get(trackId - 1);
            int tm = AppUtils.getPlatformCode();
            tm += timeOffset;
            if (slot.currentTime != null && tm >= slot.currentTime.endTime)
            {
                return slot.currentTime;
            }
            return slot.lastTime;
        }
        return result;
    }

    /**
     * Acts only when a last entry exists. It clears the entry, clears the matching account slot
     * and raises qTimer.
     */
    public static int clearTimedItem(int trackId)
    {
        if (trackId >= 1 && trackId <= trackList.size())
        {
            SlotTimes slot = trackList.get(trackId - 1);
            if (slot.lastTime != null)
            {
                slot.lastTime = null;
                if (account != null)
                {
                    account.clearSlot(trackId);
                }
                updateQTimer(false, false);
            }
        }
        return 0;
    }

    public static String getAccountName()
    {
        String result = "";
        if (account != null)
        {
            result = account.facebookId;
        }
        return result;
    }

    public static String getAccountSecret()
    {
        String result = "";
        if (account != null)
        {
            result = account.kongregateId;
        }
        return result;
    }

    public static String getAccountToken()
    {
        String result = "";
        if (account != null)
        {
            result = account.gameCenterId;
        }
        return result;
    }

    public static String getAccountRegion()
    {
        String result = "";
        if (account != null)
        {
            result = account.googlePlayId;
        }
        return result;
    }

    /**
     * Returns 0 when no account exists or no entry is active on the track.
     */
    public static int getItemPoints(int trackId)
    {
        int result = 0;
        Racer acc = getAccount();
        if (acc != null)
        {
            RaceEntry entry = getActiveTimedItem(trackId);
            if (entry != null)
            {
                result = acc.getSlotScore(trackId, entry.raceId);
            }
        }
        return result;
    }

    public static int getItemCost(int trackId)
    {
        int result = 0;
        Racer acc = getAccount();
        if (acc != null)
        {
            RaceEntry entry = getActiveTimedItem(trackId);
            if (entry != null)
            {
                result = acc.getSlotRank(trackId, entry.raceId);
            }
        }
        return result;
    }

    public static int getServerTime()
    {
        int k = AppUtils.getPlatformCode();
        k += timeOffset;
        return k;
    }

    /**
     * Marks state dirty through updateSpeedTimer, so the next upcall carries the new name under
     * "pn".
     */
    public static int setPlayerName(String name)
    {
        if (name.compareTo(playerName) != 0)
        {
            playerName = name;
            nameChanged = true;
            updateQTimer(false, false);
            updateSpeedTimer(false, false);
        }
        return 0;
    }

    /**
     * Entries are keyed "track:level:flag", for example "t1:l2:0". An existing entry only gets its
     * result replaced, so a call already in flight for it continues.
     */
    public static int putExchangeEntry(String trackId, String levelId, int flag2, String fullResult)
    {
        String key = trackId + ":" + levelId + ":" + String.valueOf(flag2);
        ExchangeRequest existing = exchangeCache.get(key);
        if (existing == null)
        {
            ExchangeRequest created = new ExchangeRequest().init(trackId, levelId, flag2, fullResult);
            exchangeCache.put(key, created);
        }
        else
        {
            existing.result = fullResult;
        }
        return 0;
    }

    public static int addPendingOp(String trackId, int score, int runLen, int phase, int flag2, int state, String fullResult)
    {
        // while an upcall is in flight, results are queued and replayed when it completes
        if (upcallRequest != null)
        {
            // A queued result for the same track and runLen whose score is at least phase already
            // covers this one. Example: queued 80, new 70 is dropped; new 90 is appended and both
            // are kept.
            int pCount = pendingOps.size();
            for (int i = 0; i < pCount; ++i)
            {
                TrackResult pending = pendingOps.get(i);
                if (pending.trackName.compareTo(trackId) == 0 && pending.level == runLen && pending.score >= phase)
                {
                    return 0;
                }
            }
            TrackResult newOp = new TrackResult().setAll(trackId, score, runLen, phase, flag2, state, fullResult);
            pendingOps.add(newOp);
            return 0;
        }
        if (account != null)
        {
            account.updateSlot(trackId, score, runLen, phase, flag2, state, fullResult);
            updateQTimer(false, false);
            updateSpeedTimer(false, false);
        }
        return 0;
    }

    /**
     * Creates an empty entry when missing. It sends only when there is no result and no call in
     * flight, so repeated calls do not start duplicate requests.
     */
    public static int ensureExchange(String trackId, String levelId, int flag2)
    {
        String key = trackId + ":" + levelId + ":" + String.valueOf(flag2);
        ExchangeRequest existing = exchangeCache.get(key);
        if (existing == null)
        {
            existing = new ExchangeRequest().init(trackId, levelId, flag2, "");
            exchangeCache.put(key, existing);
        }
        if (existing.result.length() == 0 && existing.pendingCall == null)
        {
            existing.sendExchange();
        }
        return 0;
    }

    public static String getFirstItemKey()
    {
        int itemCount = itemList.size();
        int i = 0;
        for (; i < itemCount; ++i)
        {
            ConfigSource cfg = itemList.get(i);
            String k = cfg.getValue();
            if (k.length() != 0)
            {
                return k;
            }
        }
        return "";
    }

    public static String getFirstItemLabel()
    {
        int itemCount = itemList.size();
        int i = 0;
        for (; i < itemCount; ++i)
        {
            ConfigSource cfg = itemList.get(i);
            String k = cfg.getKey();
            if (k.length() != 0)
            {
                return k;
            }
        }
        return "";
    }

    public static int clearUpgradeBlock()
    {
        upgradeBlocked = false;
        return 0;
    }

    /**
     * Uses the same "track:level:flag" key as putExchangeEntry; an unknown key gives false here
     * and "" from getExchangeResult.
     */
    public static boolean isExchangePending(String trackId, String levelId, int flag2)
    {
        String key = trackId + ":" + levelId + ":" + String.valueOf(flag2);
        ExchangeRequest existing = exchangeCache.get(key);
        if (existing != null && existing.pendingCall != null)
        {
            return true;
        }
        return false;
    }

    public static String getExchangeResult(String trackId, String levelId, int flag2)
    {
        String key = trackId + ":" + levelId + ":" + String.valueOf(flag2);
        String result = "";
        ExchangeRequest existing = exchangeCache.get(key);
        if (existing != null)
        {
            result = existing.result;
        }
        return result;
    }

    public static boolean hasAccountLabel()
    {
        if (account != null && account.gameCenterId.length() != 0)
        {
            return true;
        }
        return false;
    }

    public static boolean hasAccountRegionSet()
    {
        if (account != null && account.googlePlayId.length() != 0)
        {
            return true;
        }
        return false;
    }

    /**
     * A previous non-empty id moves to otherUserId. Example: "a" then "b" leaves userId "b" and
     * otherUserId "a"; setting "b" again changes nothing. The return value is always "".
     */
    public static String setUserId(String newId)
    {
        if (newId.compareTo(userId) != 0)
        {
            if (userId.length() != 0)
            {
                otherUserId = userId;
            }
            userId = newId;
            EventData eventKey = EventData.of(newId);
            EventLog.record(600, eventKey, null, null);
            updateQTimer(false, false);
        }
        return "";
    }

    public static int applyServerState(JsonObject data)
    {
        if (data == null)
        {
            return 0;
        }
        // Example: server time 1010 against local 1000 gives 10, which is treated as 0; server
        // time 1030 gives an offset of 30. A missing or zero "tm" also resets the offset to 0.
        int timeVal = data.getInt("tm", 0);
        int offset;
        if (timeVal != 0)
        {
            offset = timeVal - AppUtils.getPlatformCode();
            // clock differences under 15 seconds are ignored
            if (offset > -15 && offset < 15)
            {
                offset = 0;
            }
        }
        else
        {
            offset = 0;
        }
        if (offset != timeOffset)
        {
            timeOffset = offset;
            updateQTimer(false, false);
        }
        revision = data.getInt("rv", 265);
        // Defaults are the current values, so a missing "sp" or "pn" leaves speed and name
        // unchanged.
        int newSpeed = data.getInt("sp", serverSpeed);
        if (newSpeed != serverSpeed)
        {
            serverSpeed = newSpeed;
            updateQTimer(false, false);
        }
        String newName = AppUtils.encodeName(data.getString("pn", playerName));
        if (newName.compareTo(playerName) != 0)
        {
            playerName = newName;
            updateQTimer(false, false);
            EventData eventKey = EventData.of(playerName);
            EventLog.record(607, eventKey, null, null);
        }
        JsonArray appsArr = data.getArray("pl");
        if (appsArr != null)
        {
            Racer.syncRacers(appsArr);
        }
        if (data.hasKey("pu"))
        {
            String puStr = AppUtils.encodeName(data.getString("pu", ""));
            platform.getIntAttr(new JsonObject().parse(puStr));
        }
        if (data.hasKey("pi"))
        {
            String idsStr = AppUtils.encodeName(data.getString("pi", ""));
            platform.setIntAttr(new JsonObject().parse(idsStr));
        }
        JsonArray raceArr = data.getArray("tn");
        if (raceArr != null)
        {
            // Server slots are merged by position into existing slots, and new slots are appended
            // with 1-based indices.
            int c = raceArr.size();
            for (int i = 0; i < c; ++i)
            {
                JsonObject slotJson = raceArr.get(i);
                SlotTimes slot;
                if (i < trackList.size())
                {
                    slot = trackList.get(i);
                }
                else
                {
                    slot = new SlotTimes().withSlotIndex(i + 1);
                    trackList.add(slot);
                }
                slot.mergeTimes(slotJson);
            }
        }
        // onResponse sets synced only after this returns, so the event is recorded on the first
        // upcall that brings data.
        if (!synced)
        {
            EventLog.record(1026, null, null, null);
        }
        return 0;
    }

    @Override
    public final void onResponse(AsyncHttpRequest req)
    {
        // Every stats reply, successful or not, sets localOnly, so update starts no further stats
        // requests. A reply counts as an error on status -1 or the body "error".
        if (req == statsRequest)
        {
            statsRequest = null;
            qTimer = 0.0f;
            qBoosted = false;
            boolean error = req.getStatus() == -1 || req.getBody().compareTo("error") == 0;
            if (!error)
            {
                String statsName = "";
                if (req.getBody().length() != 0)
                {
                    statsName = AppUtils.identityText(req.getBody());
                }
                platform.getIntByName(statsName);
            }
            localOnly = true;
        }
        else if (req == upcallRequest)
        {
            // The handle is cleared before the replay so addPendingOp applies queued results to
            // the account instead of queueing them again. The queue is cleared only after the
            // loop. synced is set even when the reply carried no usable object.
            upcallRequest = null;
            boolean hasData = req.getStatus() != -1 && req.getBody().length() != 0
                    && req.getBody().compareTo("error") != 0
                    && ArrayUtil.substring(req.getBody(), 0, 1).compareTo("{") == 0;
            if (hasData)
            {
                applyServerState(new JsonObject().parse(req.getBody()));
            }
            synced = true;
            int pendCount = pendingOps.size();
            if (pendCount != 0)
            {
                for (int i = 0; i < pendCount; ++i)
                {
                    TrackResult pend = pendingOps.get(i);
                    addPendingOp(pend.trackName, pend.stars, pend.level, pend.score, pend.bonusKeys, pend.credits, pend.extra);
                }
                pendingOps.clear();
            }
        }
        else if (req == adfrRequest)
        {
            adfrRequest = null;
            // Only a body starting with "[" is parsed as a JSON array of racers to sync.
            boolean hasRaw = req.getStatus() != -1 && req.getBody().length() != 0
                    && req.getBody().compareTo("error") != 0
                    && ArrayUtil.substring(req.getBody(), 0, 1).compareTo("[") == 0;
            if (hasRaw)
            {
                JsonArray arr = new JsonArray().parse(req.getBody());
                if (arr != null)
                {
                    Racer.syncRacers(arr);
                    EventLog.record(603, null, null, null);
                }
            }
        }
    }
}
