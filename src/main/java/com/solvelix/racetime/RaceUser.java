/*
 * One listed participant read from JSON: the platform ids RaceEntry.buildRows uses to find the
 * player, plus name, score, rank, credits and extra.
 */
package com.solvelix.racetime;

class RaceUser {
	String userId = "";
	String fbId = "";
	String kgId = "";
	String gcId = "";
	String gpId = "";
	String name = "";
	int score = 0;
	int rank = 0;
	int credits = 0;
	String extra = "";

	public final RaceUser readFrom(JsonObject json) {
		this.userId = json.getString("us", "");
		this.fbId = json.getString("fb", "");
		this.kgId = json.getString("kg", "");
		this.gcId = json.getString("gc", "");
		this.gpId = json.getString("gp", "");
		// name and extra pass through AppUtils.encodeName; the ids are kept exactly as read.
		this.name = AppUtils.encodeName(json.getString("nm", ""));
		this.score = json.getInt("sc", 0);
		// A rank of 0 stops the scan of the user list in RaceEntry.tierForScore.
		this.rank = json.getInt("rk", 0);
		this.credits = json.getInt("cr", 0);
		this.extra = AppUtils.encodeName(json.getString("ex", ""));
		return this;
	}
}
