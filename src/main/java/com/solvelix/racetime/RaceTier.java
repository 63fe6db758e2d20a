/*
 * One prize tier: its rank limit, score and reward list, read from tp, sc and pz.
 */
package com.solvelix.racetime;

class RaceTier {
	int tier = 0;
	int score = 0;
	RaceRewardList rewards = new RaceRewardList().self();

	public final RaceTier readFrom(JsonObject json) {
		this.tier = json.getInt("tp", 0);
		this.score = json.getInt("sc", 0);
		// pz must be present. Each element is appended as a RaceReward, so reading twice into one
		// object adds up the rewards.
		JsonArray rewardsArray = json.getArray("pz");
		int cnt = rewardsArray.size();
		int i = 0;
		while (i < cnt) {
			JsonObject rewardObj = rewardsArray.getObject(i);
			RaceReward reward = new RaceReward().readFrom(rewardObj);
			this.rewards.add(reward);
			i++;
		}
		return this;
	}
}
