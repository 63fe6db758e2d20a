/*
 * Collects RaceReward references by appending to a growable array at index count; only add and
 * self are defined here.
 */
package com.solvelix.racetime;

class RaceRewardList {

    RaceReward[] items = new RaceReward[0];
    int count = 0;

    public final RaceRewardList self() {
        return this;
    }

    public final void add(RaceReward RaceReward) {
        if (count == ArrayUtil.length(items)) {
            items = (RaceReward[]) ArrayUtil.resize(items, 10 + count * 2, RaceReward.class);
        }
        items[count] = RaceReward;
        count++;
    }
}
