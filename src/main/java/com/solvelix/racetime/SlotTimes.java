/*
 * Holds a slot's current, next and last RaceEntry under the keys "ct", "nt" and "lt". loadTimes
 * fills them from stored JSON, and mergeTimes applies updates, clears entries the data no longer
 * carries and posts events. toPayloadAndSync writes summaries and may register the account's
 * earlier result, while toCachePayload writes full JSON.
 */
package com.solvelix.racetime;

class SlotTimes
{
    /**
     * Given to every RaceEntry created here and used for event data and for the account slot
     * lookup.
     */
    int slotIndex;

    RaceEntry currentTime;
    RaceEntry nextTime;
    RaceEntry lastTime;

    public SlotTimes()
    {
        slotIndex = 0;

        currentTime = null;
        nextTime = null;
        lastTime = null;
    }

    public final SlotTimes withSlotIndex(int index)
    {
        slotIndex = index;

        return this;
    }

    /**
     * Only keys that are present replace an entry with a new RaceEntry; absent keys leave the
     * current one. Always returns 0.
     */
    public final int loadTimes(JsonObject slotData)
    {
        int result = 0;

        JsonObject ctData = slotData.getObject("ct");
        if (ctData != null)
        {
            currentTime = new RaceEntry().setSlot(slotIndex);
            currentTime.readFrom(ctData);
        }

        JsonObject ntData = slotData.getObject("nt");
        if (ntData != null)
        {
            nextTime = new RaceEntry().setSlot(slotIndex);
            nextTime.readFrom(ntData);
        }

        JsonObject ltData = slotData.getObject("lt");
        if (ltData != null)
        {
            lastTime = new RaceEntry().setSlot(slotIndex);
            lastTime.readFrom(ltData);
        }

        return result;
    }

    /**
     * Writes summaries of the entries that are set; when lastTime is set it may also register the
     * account's earlier result for this slot with AccountManager.
     */
    public final JsonObject toPayloadAndSync()
    {
        JsonObject output = new JsonObject().init();
        if (currentTime != null)
            output.setObject("ct", currentTime.toSummary());
        if (nextTime != null)
            output.setObject("nt", nextTime.toSummary());
        if (lastTime != null)
        {
            if (AccountManager.account != null)
            {
                RaceSlot racerSlot = AccountManager.account.getSlot(slotIndex);
                // Registers only when the slot's second set has a nonzero score and a tag, that
                // tag differs from lastTime's raceId, and place2 is greater than
                // lastTime.startTime.
                if ((racerSlot != null) && (racerSlot.score2 != 0) && (racerSlot.tag2.length() != 0) && ((lastTime == null) || ((lastTime.raceId.compareTo(racerSlot.tag2) != 0) && (racerSlot.place2 > lastTime.startTime))))
                    AccountManager.setTimedItem(slotIndex, racerSlot.tag2, racerSlot.place2);
            }
            output.setObject("lt", lastTime.toSummary());
        }

        return output;
    }

    /**
     * Writes each entry that is set with toJson rather than toSummary.
     */
    public final JsonObject toCachePayload()
    {
        JsonObject output = new JsonObject().init();
        if (currentTime != null)
            output.setObject("ct", currentTime.toJson());
        if (nextTime != null)
            output.setObject("nt", nextTime.toJson());
        if (lastTime != null)
            output.setObject("lt", lastTime.toJson());

        return output;
    }

    /**
     * A present key updates its entry, creating it if needed; an absent key clears it unless the
     * matching keep flag ("co", "no" or "lo") is 1. updateQTimer runs only when something changed;
     * always returns 0.
     */
    public final int mergeTimes(JsonObject slotData)
    {
        int result = 0;

        boolean changed = false;

        JsonObject ctData = slotData.getObject("ct");
        if (ctData != null)
        {
            if (currentTime == null)
                currentTime = new RaceEntry().setSlot(slotIndex);

            // The change test runs on the old state, before applyUpdate.
            if (currentTime.isChanged(ctData))
                changed = true;
            currentTime.applyUpdate(ctData, true);

            // Event 605 is posted whenever "ct" is present, changed or not.
            EventLog.post(605, EventData.valueOf(slotIndex), null, null);
        }
        else if ((slotData.getInt("co", 0) != 1) && (currentTime != null))
        {
            currentTime = null;
            changed = true;

            EventLog.post(605, EventData.valueOf(slotIndex), null, null);
        }

        // Changes to the next entry post no event.
        JsonObject ntData = slotData.getObject("nt");
        if (ntData != null)
        {
            if (nextTime == null)
                nextTime = new RaceEntry().setSlot(slotIndex);

            if (nextTime.isChanged(ntData))
                changed = true;
            // Only the current entry's update passes true to applyUpdate.
            nextTime.applyUpdate(ntData, false);
        }
        else if ((slotData.getInt("no", 0) != 1) && (nextTime != null))
        {
            nextTime = null;
            changed = true;
        }

        JsonObject ltData = slotData.getObject("lt");
        if (ltData != null)
        {
            if (lastTime == null)
                lastTime = new RaceEntry().setSlot(slotIndex);

            if (lastTime.isChanged(ltData))
                changed = true;
            lastTime.applyUpdate(ltData, false);

            // Event 606 is posted whenever "lt" is present, changed or not.
            EventLog.post(606, EventData.valueOf(slotIndex), null, null);
        }
        else if ((slotData.getInt("lo", 0) != 1) && (lastTime != null))
        {
            lastTime = null;
            changed = true;

            EventLog.post(606, EventData.valueOf(slotIndex), null, null);
        }

        if (changed)
        {
            AccountManager.updateQTimer(false, false);
        }

        return result;
    }
}
