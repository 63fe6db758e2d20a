/*
 * Item id and count of one reward, read from it and cn with 0 as the default.
 */
package com.solvelix.racetime;

class RaceReward {
	int item = 0;
	int count = 0;

	public final RaceReward readFrom(JsonObject json) {
		this.item = json.getInt("it", 0);
		this.count = json.getInt("cn", 0);
		return this;
	}
}
