/*
 * Keeps each player's item counters, identity ids, names and per-slot race results, plus a shared
 * static list of known racers read from and written back to compact JSON. loadRacers and
 * syncRacers feed server data through loadFrom and mergeFrom, saveRacer decides who enters racers,
 * and toPayload and toAllRacersPayload write them back under the same keys. For the local player,
 * flushPending packs pending item changes into a completion entry sent via getSelfPayload and
 * snapshots completions and awards, and applyPendingChanges, called from syncRacers, settles those
 * snapshots and pushes item deltas into AccountManager. fetchRacer requests one racer and
 * onResponse merges the reply.
 */
package com.solvelix.racetime;

class Racer implements ResponseListener
{
    /**
     * True for the local player; mergeFrom overwrites it from the "me" flag on every merge.
     */
    boolean isSelf = false;

    /**
     * Key matched by findByKey and removeRacer; fetchRacer uses "0" when given an empty key.
     */
    String userKey;
    /**
     * One entry per row of AccountManager.itemTable once loadFrom or initAsSelf pads it;
     * itemDeltas and itemBonuses are padded in the same loop, so all three lists share one length.
     */
    EqualityIntList itemValues;
    /**
     * Pending change per item: added to the item for update type 0, used as the value to set for
     * other types.
     */
    EqualityIntList itemDeltas;
    /**
     * A nonzero entry marks that a non-type-0 item has a pending value in itemDeltas.
     */
    EqualityIntList itemBonuses;
    String name;
    String profileName;
    SlotList slots;
    String facebookId;
    String kongregateId;
    String gameCenterId;
    String googlePlayId;
    String extraData;
    /**
     * Null until a full load or flushPending creates it; each Loadout's speedLevel is the id
     * applyPendingChanges matches on.
     */
    LoadoutList completions;
    EqualityIntList awards;
    /**
     * Snapshots rebuilt by flushPending and read by applyPendingChanges.
     */
    EqualityIntList newCompletions;
    EqualityIntList newAwards;
    int lastUpdateTime;
    /**
     * Non-null while a fetchRacer request is in flight; onResponse accepts only a response that is
     * this same object.
     */
    AsyncHttpRequest pendingRequest;

    /**
     * Racers used for ranking, lookups and toAllRacersPayload; saveRacer decides who is added.
     */
    static RacerList racers;
    /**
     * Racers created by fetchRacer; findByKey searches this list after racers.
     */
    static RacerList pendingRacers;

    /**
     * Returns the first racer in racers with isSelf set, or null when there is none.
     */
    public static Racer findSelf()
    {
        for (RacerIterator it = racers.iterator(); it.hasNext(); )
        {
            Racer r = it.next();
            if (r.isSelf)
                return r;
        }

        return null;
    }


    /**
     * Item lists start empty and completions and awards null; getItemValue tolerates the empty
     * lists, but loops that index itemTable rows expect the padding from loadFrom or initAsSelf.
     */
    public Racer()
    {
        userKey = "";
        itemValues = new EqualityIntList();
        itemValues.reset();
        itemDeltas = new EqualityIntList();
        itemDeltas.reset();
        itemBonuses = new EqualityIntList();
        itemBonuses.reset();
        name = "";
        profileName = "";
        slots = new SlotList().init();
        facebookId = "";
        kongregateId = "";
        gameCenterId = "";
        googlePlayId = "";
        extraData = "";
        completions = null;
        awards = null;
        newCompletions = null;
        newAwards = null;
        pendingRequest = null;
        lastUpdateTime = 0;
    }

    /**
     * Any out-of-range index, including every index before padding, reads as 0.
     */
    public final int getItemValue(int itemIndex)
    {
        if ((itemIndex >= 0) && (itemIndex < itemValues.size()))
            return itemValues.get(itemIndex);

        return 0;
    }

    /**
     * Pads the three item lists with zeros to the itemTable size and adds slot 0. fetchRacer also
     * uses it for remote racers, whose isSelf stays true until a merge reads "me".
     */
    public final Racer initAsSelf()
    {
        name = "";
        profileName = "";
        isSelf = true;

        int itemCount = AccountManager.itemTable.size();
        while (itemValues.size() < itemCount)
        {
            itemValues.add(0);
            itemDeltas.add(0);
            itemBonuses.add(0);
        }

        slots.add(new RaceSlot().withIndex(0));

        return this;
    }

    /**
     * Copies each field of racerData that differs and returns true if anything changed. With
     * update true the local player's platform ids and name are kept, and only a full load (update
     * false) of the local player reads deltas, bonuses, completions and awards.
     */
    public final boolean mergeFrom(JsonObject racerData, boolean update)
    {
        boolean changed = false;

        boolean me = racerData.getBool("me", false);
        if (isSelf != me)
        {
            isSelf = me;
            changed = true;
        }

        String userId = racerData.getString("us", "");
        if (userKey.compareTo(userId) != 0)
        {
            userKey = userId;
            changed = true;
        }

        if (!me || !update)
        {
            // A missing key reads as the empty string, so it clears the stored id.
            String facebook = racerData.getString("fb", "");
            if (facebookId.compareTo(facebook) != 0)
            {
                facebookId = facebook;
                changed = true;
            }
            String kongregate = racerData.getString("kg", "");
            if (kongregateId.compareTo(kongregate) != 0)
            {
                kongregateId = kongregate;
                changed = true;
            }
            String gameCenter = racerData.getString("gc", "");
            if (gameCenterId.compareTo(gameCenter) != 0)
            {
                gameCenterId = gameCenter;
                changed = true;
            }
            String googlePlay = racerData.getString("gp", "");
            if (googlePlayId.compareTo(googlePlay) != 0)
            {
                googlePlayId = googlePlay;
                changed = true;
            }
            String nameStr = AppUtils.encodeName(racerData.getString("nm", ""));
            if (name.compareTo(nameStr) != 0)
            {
                name = nameStr;
                changed = true;
            }
        }

        String encodedName = racerData.getString("pn", "");
        String decodedProfileName = AppUtils.encodeName(encodedName);
        if (profileName.compareTo(decodedProfileName) != 0)
        {
            profileName = decodedProfileName;
            changed = true;
        }

        String newExtra = AppUtils.encodeName(racerData.getString("ex", ""));
        if (newExtra.compareTo(extraData) != 0)
        {
            extraData = newExtra;
            changed = true;
        }

        // Only indexes already in itemValues are updated and extra array entries are ignored,
        // which is why loadFrom pads the list before merging.
        JsonArray itemArray = racerData.getArray("it");
        if (itemArray != null)
        {
            int itemCount = itemArray.size();
            if (itemCount > itemValues.size())
                itemCount = itemValues.size();

            // Stays null unless the local player runs in localOnly mode and some value changed.
            EqualityIntList changedIndexes = null;
            for (int i = 0; i < itemCount; i++)
            {
                int newValue = itemArray.getInt(i, 0);
                if (newValue != itemValues.get(i))
                {
                    itemValues.set(i, newValue);
                    changed = true;
                    if (isSelf && (AccountManager.localOnly))
                    {
                        if (changedIndexes == null)
                        {
                            changedIndexes = new EqualityIntList();
                            changedIndexes.reset();
                        }
                        changedIndexes.add(i);
                    }
                }
            }

            // Report every item value that changed for the local player
            if (isSelf && (AccountManager.localOnly))
            {
                if (changedIndexes != null)
                {
                    int changedCount = changedIndexes.size();
                    for (int i = 0; i < changedCount; i++)
                    {
                        int idx = changedIndexes.get(i);
                        int newValue = itemValues.get(idx);
                        EventLog.post(604, EventData.valueOf(idx), EventData.valueOf(newValue), null);
                    }
                }
            }
        }

        if (!update && isSelf)
        {
            JsonArray deltaArray = racerData.getArray("de");
            if (deltaArray != null)
            {
                int deltaCount = deltaArray.size();
                if (deltaCount > itemDeltas.size())
                    deltaCount = itemDeltas.size();

                for (int i = 0; i < deltaCount; i++)
                    itemDeltas.set(i, deltaArray.getInt(i, 0));
            }

            JsonArray bonusArray = racerData.getArray("as");
            if (bonusArray != null)
            {
                int bonusCount = bonusArray.size();
                if (bonusCount > itemBonuses.size())
                    bonusCount = itemBonuses.size();

                for (int i = 0; i < bonusCount; i++)
                    itemBonuses.set(i, bonusArray.getInt(i, 0));
            }

            // A present "co" array replaces completions outright, even an empty one, but only a
            // non-empty array marks a change.
            JsonArray completionsArray = racerData.getArray("co");
            if (completionsArray != null)
            {
                completions = new LoadoutList().init();
                int entryCount = completionsArray.size();
                if (entryCount > 0)
                {
                    for (int i = 0; i < entryCount; i++)
                    {
                        Loadout entry = new Loadout().loadFrom(completionsArray.getObject(i));
                        completions.add(entry);
                    }
                    changed = true;
                }
            }

            // Awards are replaced only by a non-empty array; an empty or missing "ac" keeps the
            // current list, and no change is flagged here.
            JsonArray awardsArray = racerData.getArray("ac");
            if (awardsArray != null)
            {
                int awardCount = awardsArray.size();
                if (awardCount > 0)
                {
                    awards = new EqualityIntList();
                    awards.reset();
                    for (int i = 0; i < awardCount; i++)
                        awards.add(awardsArray.getInt(i, 0));
                }
            }
        }

        // Guarantees slot 0 exists, so getSlot's fallback and the index offset below hold.
        if (slots.size() == 0)
            slots.add(new RaceSlot().withIndex(0));

        // Slot 0 is local only; remote slots start at index 1
        int slotCount = slots.size() - 1;
        JsonArray slotsArray = racerData.getArray("sa");
        int remoteSlotCount = (slotsArray != null) ? slotsArray.size() : 0;
        // Remote entry i maps to slot i + 1. Example: with slots 0..2 and four entries, entries 0
        // and 1 update slots 1 and 2 in place and entries 2 and 3 append slots 3 and 4. Slots
        // beyond the array are left as they are.
        for (int i = 0; i < remoteSlotCount; i++)
        {
            int slotIndex = i + 1;
            JsonObject slotData = slotsArray.getObject(i);
            if (i < slotCount)
            {
                RaceSlot slot = slots.get(slotIndex);
                if (slot.loadFrom(slotData))
                    changed = true;
            }
            else
            {
                RaceSlot newSlot = new RaceSlot().loadAt(slotIndex, slotData);
                slots.add(newSlot);
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Pads the item lists to the itemTable size before merging, since mergeFrom ignores item
     * entries past the current length; the change flag is dropped.
     */
    public final Racer loadFrom(JsonObject racerData, boolean update)
    {
        int itemCount = AccountManager.itemTable.size();
        while (itemValues.size() < itemCount)
        {
            itemValues.add(0);
            itemDeltas.add(0);
            itemBonuses.add(0);
        }

        mergeFrom(racerData, update);
        return this;
    }

    /**
     * Adds the racer only if it is the local player, has a facebookId while the account has a user
     * name, or has a kongregateId while it has a secret; otherwise the racer is not kept. Always
     * returns 0.
     */
    public static int saveRacer(Racer racer)
    {
        if (racer.isSelf || (AccountManager.hasUserName() && (racer.facebookId.length() != 0)) || (AccountManager.hasSecret() && (racer.kongregateId.length() != 0)))
            racers.add(racer);

        return 0;
    }

    /**
     * Loads each racer under "pl" with update false and passes it to saveRacer; a null object or
     * missing array adds nothing. Always returns 0.
     */
    public static int loadRacers(JsonObject racerData)
    {
        if (racerData != null)
        {
            JsonArray racerArray = racerData.getArray("pl");
            if (racerArray != null)
            {
                int racerCount = racerArray.size();
                for (int i = 0; i < racerCount; i++)
                {
                    JsonObject eachRacer = racerArray.getObject(i);
                    Racer racer = new Racer().loadFrom(eachRacer, false);
                    saveRacer(racer);
                }
            }
        }

        return 0;
    }

    /**
     * Counts items with pending work and, if any, packs them into one new Loadout appended to
     * completions, zeroing what it took. It then rebuilds newCompletions and newAwards from
     * AccountManager.account; getSelfPayload calls this on that account, so the lists read are its
     * own. Always returns 0.
     */
    public final int flushPending()
    {
        int pendingChanges = 0;

        int itemCount = itemDeltas.size();
        for (int i = 0; i < itemCount; i++)
        {
            // The item's Counter.misses serves as its update type; itemTable needs at least as
            // many rows as itemDeltas has entries.
            Counter config = AccountManager.itemTable.get(i);
            int updateType = config.misses;
            if (updateType == 0)
            {
                if (itemDeltas.get(i) != 0)
                    pendingChanges++;
            }
            else if (itemBonuses.get(i) != 0)
                pendingChanges++;
        }

        int bonusCount = itemBonuses.size();
        for (int i = 0; i < bonusCount; i++)
        {
            Counter config = AccountManager.itemTable.get(i);
            int updateType = config.misses;
            if (updateType == 0 && (itemBonuses.get(i) != 0))
                pendingChanges++;
        }

        // Move the pending item changes into a new completion entry
        if (pendingChanges > 0)
        {
            // speedLevel is set to the platform code, and applyPendingChanges later uses it to
            // find and remove this entry.
            Loadout loadout = new Loadout().asSelf();
            loadout.speedLevel = AppUtils.getPlatformCode();

            for (int i = 0; i < itemCount; i++)
            {
                Counter config = AccountManager.itemTable.get(i);
                int updateType = config.misses;

                if (updateType == 0)
                {
                    int delta = itemDeltas.get(i);
                    if (delta != 0)
                    {
                        // Items are stored as flat pairs of index and value; a delta of 5 on item
                        // 3 appends 3, then 5.
                        loadout.items.add(i);
                        loadout.items.add(itemDeltas.get(i));
                        itemDeltas.set(i, 0);
                    }
                }
                else
                {
                    int bonus = itemBonuses.get(i);
                    if (bonus != 0)
                    {
                        loadout.items.add(i);
                        // The value sent is the itemDeltas entry, not the bonus, which only flags
                        // it as pending; both are cleared.
                        loadout.items.add(itemDeltas.get(i));
                        itemDeltas.set(i, 0);
                        itemBonuses.set(i, 0);
                    }
                }
            }

            if (completions == null)
                completions = new LoadoutList().init();
            completions.add(loadout);
        }

        // An existing list is cleared and reused; otherwise a new one is made.
        if (newCompletions != null)
            newCompletions.clear();
        else
        {
            newCompletions = new EqualityIntList();
            newCompletions.reset();
        }
        if (completions != null)
        {
            int completionCount = completions.size();
            for (int i = 0; i < completionCount; i++)
            {
                newCompletions.add(AccountManager.account.completions.get(i).speedLevel);
            }
        }

        if (newAwards != null)
            newAwards.clear();
        else
        {
            newAwards = new EqualityIntList();
            newAwards.reset();
        }
        if (awards != null)
        {
            int awardCount = awards.size();
            for (int i = 0; i < awardCount; i++)
                newAwards.add(AccountManager.account.awards.get(i));
        }

        return 0;
    }

    /**
     * Always returns an array, empty when completions is null.
     */
    public final JsonArray getCompletionsArray()
    {
        JsonArray array = new JsonArray().init();

        if (completions != null)
        {
            int completionCount = completions.size();
            for (int i = 0; i < completionCount; i++)
            {
                Loadout entry = completions.get(i);
                array.add(entry.toJson());
            }
        }

        return array;
    }

    /**
     * Always returns an array, empty when awards is null.
     */
    public final JsonArray getAwardsArray()
    {
        JsonArray array = new JsonArray().init();

        if (awards != null)
        {
            int awardCount = awards.size();
            for (int i = 0; i < awardCount; i++)
                array.addInt(awards.get(i));
        }

        return array;
    }

    /**
     * Omits "co" and "ac" when their lists are null or empty, so the payload may be an empty
     * object.
     */
    public final JsonObject buildAwardsPayload()
    {
        JsonObject payload = new JsonObject().init();
        if ((completions != null) && (completions.size() != 0))
            payload.setArray("co", getCompletionsArray());
        if ((awards != null) && (awards.size() != 0))
            payload.setArray("ac", getAwardsArray());

        return payload;
    }

    /**
     * Flushes pending item changes first so the payload includes them; returns null when there is
     * no account.
     */
    public static JsonObject getSelfPayload()
    {
        JsonObject payload;
        if (AccountManager.account != null)
        {
            AccountManager.account.flushPending();
            payload = AccountManager.account.buildAwardsPayload();
        }
        else
            payload = null;

        return payload;
    }

    /**
     * Out-of-range indexes fall back to slot 0, so slots must hold at least one entry.
     */
    public final RaceSlot getSlot(int slotIndex)
    {
        if ((slotIndex < 0) || (slotIndex >= slots.size()))
            slotIndex = 0;

        return slots.get(slotIndex);
    }

    /**
     * Starts at 1, so array entry i is slot i + 1, the same offset mergeFrom uses when reading
     * "sa".
     */
    public final JsonArray buildSlotsArray()
    {
        JsonArray array = new JsonArray().init();

        int slotCount = slots.size();
        for (int i = 1; i < slotCount; i++)
            array.add(slots.get(i).toPayload());

        return array;
    }

    /**
     * Writes the keys mergeFrom reads; deltas, bonuses, completions and awards are written only
     * for the local player.
     */
    public final JsonObject toPayload()
    {
        JsonObject output = new JsonObject().init();

        output.setString("us", userKey);
        output.setString("fb", facebookId);
        output.setString("kg", kongregateId);
        output.setString("gc", gameCenterId);
        output.setString("gp", googlePlayId);
        // Names are stored through AppUtils.encodeName on input and written through
        // AppUtils.localize on output.
        output.setString("nm", AppUtils.localize(name));
        output.setString("pn", AppUtils.localize(profileName));
        output.setString("ex", extraData);

        if (isSelf)
            output.setBool("me", true);

        JsonArray itemsArray = new JsonArray().init();
        int itemCount = itemValues.size();
        for (int i = 0; i < itemCount; i++)
        {
            int itemVal = itemValues.get(i);
            itemsArray.addInt(itemVal);
        }
        output.setArray("it", itemsArray);

        if (isSelf)
        {
            JsonArray deltasArray = new JsonArray().init();
            // Deltas and bonuses are sized by itemValues, relying on the three lists having equal
            // length.
            int deltaCount = itemValues.size();
            for (int i = 0; i < deltaCount; i++)
            {
                int deltaVal = itemDeltas.get(i);
                deltasArray.addInt(deltaVal);
            }
            output.setArray("de", deltasArray);

            JsonArray bonusesArray = new JsonArray().init();
            int bonusCount = itemValues.size();
            for (int i = 0; i < bonusCount; i++)
            {
                int bonusVal = itemBonuses.get(i);
                bonusesArray.addInt(bonusVal);
            }
            output.setArray("as", bonusesArray);

            output.setArray("co", getCompletionsArray());
            output.setArray("ac", getAwardsArray());
        }

        output.setArray("sa", buildSlotsArray());

        return output;
    }

    /**
     * Builds the "pl" array in the form loadRacers reads.
     */
    public static JsonObject toAllRacersPayload()
    {
        JsonObject output = new JsonObject().init();

        JsonArray republishArray = new JsonArray().init();
        int racerCount = racers.size();
        for (int i = 0; i < racerCount; i++)
        {
            Racer eachRacer = racers.get(i);
            republishArray.add(eachRacer.toPayload());
        }
        output.setArray("pl", republishArray);

        return output;
    }

    /**
     * Walks backwards so removing index i does not shift racers not yet checked; calls
     * updateQTimer afterwards and returns 0.
     */
    public static int removeNonSelf()
    {
        int racerCount = racers.size();
        for (int i = racerCount - 1; i >= 0; i--)
        {
            Racer r = racers.get(i);

            if (!r.isSelf)
                racers.remove(i);
        }

        AccountManager.updateQTimer(false, false);

        return 0;
    }

    public static Racer findRacer(String facebookId, String kongregateId)
    {
        Racer result = null;

        for (int configIndex = 0; configIndex < AccountManager.itemList.size(); configIndex++)
        {
            ConfigSource source = AccountManager.itemList.get(configIndex);
            if (source.getName().compareTo(source.getName()) == 0)
            {
                int racerCount = racers.size();
                for (int ai = 0; ai < racerCount; ai++)
                {
                    Racer racer = racers.get(ai);

                    // Returns the first racer the source accepts for this kongregateId; null when
                    // none does or itemList is empty.
                    if (source.matches(racer, kongregateId))
                        return racer;
                }

                break;
            }
        }

        return result;
    }

    /**
     * A slot's score counts only when its tag1 is empty or equals currentTag; a score tagged for
     * another race reads as 0.
     */
    public final int getSlotScore(int slotIndex, String currentTag)
    {
        int score = 0;

        RaceSlot slot = getSlot(slotIndex);
        if (slot != null)
            if ((slot.tag1.length() == 0) || (slot.tag1.compareTo(currentTag) == 0))
                score = slot.score;

        return score;
    }

    /**
     * Clears the second result set except coins2 and calls updateQTimer; always returns 0.
     */
    public final int clearSlot(int slotIndex)
    {
        RaceSlot slot = getSlot(slotIndex);
        if (slot != null)
        {
            slot.score2 = 0;
            slot.place2 = 0;
            slot.tag2 = "";
            slot.extraText2 = "";
            {
                AccountManager.updateQTimer(false, false);
            }
        }

        return 0;
    }

    /**
     * Inserts each racer before the first entry it beats, so the list runs from highest value down
     * and equal nonzero values keep racers order. At zero against zero, the local player moves
     * ahead, and another racer goes before a non-local entry whose name sorts later. currentTag
     * comes from the slot's active timed item, or is empty when there is none.
     */
    public static ProfileAvatarList buildRanking(int slotIndex)
    {
        String currentTag = "";
        RaceEntry entry = AccountManager.getActiveTimedItem(slotIndex);
        if (entry != null)
            currentTag = entry.raceId;

        ProfileAvatarList list = new ProfileAvatarList().self();
        int racerCount = racers.size();
        for (int i = 0; i < racerCount; i++)
        {
            Racer racer = racers.get(i);
            int racerScore = racer.getSlotScore(slotIndex, currentTag);

            boolean inserted = false;
            int ranked = list.size();
            for (int rank = 0; rank < ranked; rank++)
            {
                ProfileAvatar ranking = list.get(rank);
                boolean insert = racerScore > ranking.value;
                if (!insert && (racerScore == 0) && (ranking.value == 0))
                {
                    if (racer.isSelf)
                        insert = true;
                    else if (!ranking.isLocal && (racer.name.compareTo(ranking.name) < 0))
                        insert = true;
                }

                if (insert)
                {
                    list.insert(rank, new ProfileAvatar().fromSaveData(racer, slotIndex, currentTag));
                    inserted = true;
                    break;
                }
            }

            if (!inserted)
                list.add(new ProfileAvatar().fromSaveData(racer, slotIndex, currentTag));
        }

        // Only nonzero values get a 1-based rank. Example: scores 80, 0 and 50 sort to 80, 50, 0
        // with levels 1, 2 and 0.
        int ranked = list.size();
        for (int rank = 0; rank < ranked; rank++)
        {
            ProfileAvatar ranking = list.get(rank);
            if (ranking.value != 0)
                ranking.level = rank + 1;
            else
                ranking.level = 0;
        }

        return list;
    }

    /**
     * Returns the slot's coins under the same tag rule as getSlotScore.
     */
    public final int getSlotRank(int slotIndex, String currentTag)
    {
        int coins = 0;

        RaceSlot slot = getSlot(slotIndex);
        if (slot != null)
            if ((slot.tag1.length() == 0) || (slot.tag1.compareTo(currentTag) == 0))
                coins = slot.coins;

        return coins;
    }

    /**
     * Searches racers, then pendingRacers, and returns the first exact key match or null.
     */
    public static Racer findByKey(String userKey)
    {
        Racer result = null;

        int racerCount = racers.size();
        for (int i = 0; i < racerCount; i++)
        {
            Racer racer = racers.get(i);
            if (racer.userKey.compareTo(userKey) == 0)
            {
                result = racer;
                break;
            }
        }
        if (result == null)
        {
            racerCount = pendingRacers.size();
            for (int i = 0; i < racerCount; i++)
            {
                Racer racer = pendingRacers.get(i);
                if (racer.userKey.compareTo(userKey) == 0)
                {
                    result = racer;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Slot 0 is never updated here, so the call returns false for it. Missing slots are added up
     * to slotIndex, each indexed by its position. extra1 is passed as the finish time, extra2 as
     * recordResult's extra1 and extra3 as its coins.
     */
    public final boolean updateSlot(String tag, int place, int slotIndex, int extra1, int extra2, int extra3, String extraText)
    {
        boolean changed = false;

        if (slotIndex != 0)
        {
            while (slots.size() <= slotIndex)
                slots.add(new RaceSlot().withIndex(slots.size()));

            RaceSlot slot = slots.get(slotIndex);
            changed = slot.recordResult(tag, place, extra1, extra2, extra3, extraText);
        }

        return changed;
    }

    /**
     * Looks up or creates the racer, then sends a "gtpl" request with the racer as listener, so
     * the reply reaches onResponse. If a request is already in flight it returns the racer without
     * sending another. A new racer is made with initAsSelf and added to pendingRacers rather than
     * racers.
     */
    public static Racer fetchRacer(String racerKey)
    {
        if (racerKey.length() == 0)
            racerKey = "0";

        Racer racer = findByKey(racerKey);
        if (racer != null)
        {
            if (racer.pendingRequest != null)
                return racer;
        }
        else
        {
            racer = new Racer().initAsSelf();
            racer.userKey = racerKey;
            pendingRacers.add(racer);
        }

        racer.lastUpdateTime = AppUtils.getPlatformCode();

        String url = "&pl=" + racerKey;

        racer.pendingRequest = AccountManager.sendRequest("gtpl", url, "", racer, false, true);

        return racer;
    }

    /**
     * Ignores any request other than pendingRequest, so replies to earlier requests are dropped;
     * clearing it first lets fetchRacer send again. Status -1, an empty body or "error" leave the
     * racer unchanged; otherwise the body is merged with update true.
     */
    @Override
    public final void onResponse(AsyncHttpRequest request)
    {
        if (request == pendingRequest)
        {
            pendingRequest = null;
            String body = request.getBody();

            boolean error = (request.getStatus() == -1) || (body.length() == 0) || (body.compareTo("error") == 0);

            if (!error)
            {
                JsonObject racerData = new JsonObject().parse(body);

                mergeFrom(racerData, true);
            }
        }
    }

    /**
     * Removes only the first racer with this key; always returns 0.
     */
    public static int removeRacer(String userKey)
    {
        int count = racers.size();
        for (int i = 0; i < count; i++)
        {
            Racer racer = racers.get(i);
            if (racer.userKey.compareTo(userKey) == 0)
            {
                racers.remove(i);
                break;
            }
        }

        return 0;
    }

    /**
     * Applies the snapshots from flushPending: newAwards values are removed from awards, each
     * newCompletions value is added to awards and the first completion with that speedLevel is
     * removed, then item deltas go to AccountManager. Returns true if any step did work.
     */
    public final boolean applyPendingChanges()
    {
        boolean changed = false;

        if ((newAwards != null) && (awards != null))
        {
            int awardCount = newAwards.size();
            if (awardCount > 0)
            {
                for (int i = 0; i < awardCount; i++)
                {
                    int award = newAwards.get(i);
                    awards.removeValue(award);
                }

                changed = true;
            }
        }

        // completions must be non-null whenever newCompletions is non-empty, or the inner loop
        // fails.
        if (newCompletions != null)
        {
            int completionCount = newCompletions.size();
            if (completionCount > 0)
            {
                if (awards == null)
                {
                    awards = new EqualityIntList();
                    awards.reset();
                }

                for (int i = 0; i < completionCount; i++)
                {
                    int completion = newCompletions.get(i);

                    awards.add(completion);

                    int entryCount = completions.size();
                    for (int j = 0; j < entryCount; j++)
                    {
                        Loadout entry = completions.get(j);
                        int completionSeed = entry.speedLevel;
                        if (completionSeed == completion)
                        {
                            completions.remove(j);
                            break;
                        }
                    }
                }

                changed = true;
            }
        }

        int itemCount = itemDeltas.size();
        for (int i = 0; i < itemCount; i++)
        {
            Counter config = AccountManager.itemTable.get(i);
            int updateType = config.misses;

            // Type 0 adds the delta, type 1 sets the value set since (flagged in itemBonuses), type 2
            // sets it only when it is higher than the current value, and other types are skipped.
            if (updateType == 0)
            {
                int totalDelta = itemDeltas.get(i);

                if (totalDelta != 0)
                {
                    // The whole delta is added; itemDeltas is not cleared here.
                    AccountManager.adjustItem(i, totalDelta, false);

                    changed = true;
                }
            }
            else
            {
                int totalValue = itemDeltas.get(i);

                // A zero bonus means no pending value for this item, so it is skipped.
                if (itemBonuses.get(i) == 0)
                    continue;
                else if (updateType == 1)
                {
                    AccountManager.setItem(i, totalValue, false);
                    changed = true;
                }
                else if (updateType != 2)
                    continue;
                else
                {
                    // Type 2 only raises a value: stored 40 with pending 35 stays 40, pending 55
                    // sets 55.
                    int oldValue = AccountManager.getItemValue(i);
                    if (totalValue > oldValue)
                    {
                        AccountManager.setItem(i, totalValue, false);
                        changed = true;
                    }
                }
            }
        }

        return changed;
    }

    /**
     * Merges a server racer list with update true. The entry flagged "me" updates the account,
     * creating and saving it if needed; other entries update or create racers. Returns 0.
     */
    public static int syncRacers(JsonArray racerList)
    {
        // Falls back to the racer marked self when no account is set yet.
        if (AccountManager.account == null)
            AccountManager.account = findSelf();

        boolean hasFacebookId = AccountManager.hasUserName();
        boolean hasKongregateId = AccountManager.hasSecret();
        AccountManager.hasAccountLabel();
        AccountManager.hasAccountRegionSet();

        boolean otherChanged = false;
        boolean selfChanged = false;

        int racerCount = racerList.size();
        for (int i = 0; i < racerCount; i++)
        {
            JsonObject eachRacer = racerList.getObject(i);
            String userKey = eachRacer.getString("us", "");

            if (eachRacer.getBool("me", false))
            {
                // A new user key is stored and updateQTimer called before the account merge.
                if (userKey.compareTo(AccountManager.userId) != 0)
                {
                    AccountManager.setUserId(userKey);
                    {
                        AccountManager.updateQTimer(false, false);
                    }
                }

                if (AccountManager.account != null)
                {
                    if (AccountManager.account.mergeFrom(eachRacer, true))
                        selfChanged = true;
                }
                else
                {
                    AccountManager.account = new Racer().loadFrom(eachRacer, true);
                    saveRacer(AccountManager.account);
                    selfChanged = true;
                }
            }
            else
            {
                Racer racer = findByKey(userKey);
                if (racer != null)
                {
                    if (racer.mergeFrom(eachRacer, true))
                    {
                        // After a change, a racer is removed when it lacks the id the account
                        // relies on, or when the account has neither; an unchanged racer is kept
                        // whatever its ids.
                        if (((hasFacebookId) && (racer.facebookId.length() == 0)) || ((hasKongregateId) && (racer.kongregateId.length() == 0)) || (!hasFacebookId && !hasKongregateId))
                            removeRacer(userKey);

                        otherChanged = true;
                    }
                }
                else
                {
                    // New racers go through saveRacer, which may still leave them out of racers.
                    Racer newRacer = new Racer().loadFrom(eachRacer, true);
                    saveRacer(newRacer);
                    otherChanged = true;
                }
            }
        }

        // Runs once, after every entry has been merged.
        if ((AccountManager.account != null) && (AccountManager.account.applyPendingChanges()))
            selfChanged = true;

        // Self and other changes each call updateQTimer and post their own event, 602 for self and
        // 603 for others.
        if (selfChanged)
        {
            AccountManager.updateQTimer(false, false);
            EventLog.post(602, null, null, null);
        }

        if (otherChanged)
        {
            AccountManager.updateQTimer(false, false);
            EventLog.post(603, null, null, null);
        }

        return 0;
    }
}
