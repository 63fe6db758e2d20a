/*
 * Holds one race slot's results as two sets: the first for the result being recorded and the
 * second for an earlier race. loadFrom and toPayload read and write both sets under the keys s, p,
 * c, x and t, each with suffix 1 or 2. recordResult takes a new result and, when the place
 * changes, moves the first set into the second or drops it.
 */
package com.solvelix.racetime;

class RaceSlot
{
    /**
     * Set to the slot's position when Racer creates the slot, and passed to AccountManager as the
     * slot id.
     */
    int index;

    /**
     * Score, place, coins, text and tag of the current result; the fields ending in 2 hold the
     * same values for the earlier race.
     */
    int score;
    int place;
    int coins;
    String extraText1;
    String tag1;

    int score2;
    int place2;
    int coins2;
    String extraText2;
    String tag2;

    public RaceSlot()
    {
        index = 0;
        score = 0;
        place = 0;
        coins = 0;
        extraText1 = "";
        tag1 = "";
        score2 = 0;
        place2 = 0;
        coins2 = 0;
        extraText2 = "";
        tag2 = "";
    }

    public final RaceSlot withIndex(int newIndex)
    {
        index = newIndex;

        return this;
    }

    /**
     * Each set is replaced as a whole when any of its five values differs, and the method returns
     * true if either set changed. Missing keys read as 0 or empty, so a slot object without them
     * resets that set.
     */
    public final boolean loadFrom(JsonObject slotData)
    {
        boolean changed = false;

        int newScore1 = slotData.getInt("s1", 0);
        int newPlace1 = slotData.getInt("p1", 0);
        int newCoins1 = slotData.getInt("c1", 0);
        String newExtra1 = AppUtils.encodeName(slotData.getString("x1", ""));
        String newTag1 = slotData.getString("t1", "");
        // A tag of "0" is stored as empty, so it compares equal to an absent tag.
        if (newTag1.compareTo("0") == 0)
            newTag1 = "";
        if ((score != newScore1) || (place != newPlace1) || (coins != newCoins1) || (extraText1.compareTo(newExtra1) != 0) || (tag1.compareTo(newTag1) != 0))
        {
            score = newScore1;
            place = newPlace1;
            coins = newCoins1;
            extraText1 = newExtra1;
            tag1 = newTag1;
            changed = true;
        }

        int newScore2 = slotData.getInt("s2", 0);
        int newPlace2 = slotData.getInt("p2", 0);
        int newCoins2 = slotData.getInt("c2", 0);
        String newExtra2 = AppUtils.encodeName(slotData.getString("x2", ""));
        String newTag2 = slotData.getString("t2", "");
        if (newTag2.compareTo("0") == 0)
            newTag2 = "";
        if ((score2 != newScore2) || (place2 != newPlace2) || (coins2 != newCoins2) || (extraText2.compareTo(newExtra2) != 0) || (tag2.compareTo(newTag2) != 0))
        {
            score2 = newScore2;
            place2 = newPlace2;
            coins2 = newCoins2;
            extraText2 = newExtra2;
            tag2 = newTag2;
            changed = true;
        }

        return changed;
    }

    /**
     * Sets the index first, then loads; the change flag from loadFrom is dropped.
     */
    public final RaceSlot loadAt(int newIndex, JsonObject slotData)
    {
        index = newIndex;
        loadFrom(slotData);

        return this;
    }

    /**
     * x1 and x2 are written only when non-empty; every other key is always written.
     */
    public final JsonObject toPayload()
    {
        JsonObject output = new JsonObject().init();

        output.setInt("s1", score);
        output.setInt("s2", score2);
        output.setInt("p1", place);
        output.setInt("p2", place2);
        output.setString("t1", tag1);
        output.setString("t2", tag2);
        output.setInt("c1", coins);
        output.setInt("c2", coins2);
        if (extraText1.length() != 0)
            output.setString("x1", extraText1);
        if (extraText2.length() != 0)
            output.setString("x2", extraText2);

        return output;
    }

    /**
     * Returns true only when the new result replaced the current one.
     */
    public final boolean recordResult(String tag, int place, int finishTime, int extra1, int coins, String extraText)
    {
        boolean updated = false;

        // A result for a different race moves the current one into the second set
        if ((this.place != 0) && (this.place != place))
        {
            // The current result is kept only if its place is greater than place2; otherwise it is
            // discarded. Example: place 5, place2 3, new place 6 copies place 5 into the second
            // set, clears the first, then records place 6.
            if (this.place > this.place2)
            {
                this.place2 = this.place;
                this.score2 = this.score;
                this.tag2 = this.tag1;
                this.coins2 = this.coins;
                this.extraText2 = this.extraText1;

                AccountManager.setTimedItem(index, tag2, place2);
            }

            this.place = 0;
            this.score = 0;
            this.tag1 = "";
            this.coins = 0;
            this.extraText1 = "";
        }

        // A higher finishTime replaces the current score; after the reset above place is 0, so the
        // new result is taken whatever its time.
        if ((finishTime > this.score) || (this.place == 0))
        {
            updated = true;

            this.score = finishTime;
            this.place = place;
            this.tag1 = tag;
            this.coins = coins;
            this.extraText1 = extraText;

            // The active timed item for this slot receives the score only when its raceId equals
            // the tag.
            RaceEntry timedItem = AccountManager.getActiveTimedItem(index);
            if ((timedItem != null) && (timedItem.raceId.compareTo(tag) == 0))
                timedItem.submitScore(finishTime, coins, extraText);
        }

        return updated;
    }
}
