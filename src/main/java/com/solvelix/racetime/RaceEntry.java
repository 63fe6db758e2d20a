/*
 * Keeps one race leaderboard entry: the player's own result plus the server's tier, user and
 * score-bucket data used to estimate ranks. applyUpdate merges server JSON, with race data under
 * tn and the player's result under tu, and can then call advance to recompute rank and
 * pendingScore. submitScore sends a local improvement through the same advance path. buildRows
 * turns the state into an ordered list of display rows and calls tierForScore for rows that have
 * no level. readFrom and toJson handle the saved form, which holds only the player fields and
 * times.
 */
package com.solvelix.racetime;

class RaceEntry {
	int slot = 0;
	String raceId = "";
	int startTime = 0;
	int endTime = 0;
	String token = "";
	boolean active = false;
	int score = 0;
	int rank = 0;
	String name = "";
	String extra = "";
	EqualityIntList times = new EqualityIntList().reset();
	/**
	 * Stays -1 until a tn update supplies sp.
	 */
	int spot = -1;
	int credits = 0;
	/**
	 * Used by findTierIndex as thresholds: the first entry whose tier is at least rank wins.
	 */
	RaceTierList tiers = new RaceTierList().self();
	/**
	 * tierForScore returns rank 1 for any score at or above this.
	 */
	int tierScore = 0;
	/**
	 * Participant total from the server; advance adds one when the player scores for the first
	 * time.
	 */
	int userCount = 0;
	RaceUserList users = new RaceUserList().self();
	/**
	 * Score of the closing row in buildRows; when it is 0, baseScore is used instead.
	 */
	int pendingScore = 0;
	/**
	 * tierForScore gives any score at or below this the last rank, userCount + 1.
	 */
	int baseScore = 0;
	int tierCount = 0;
	/**
	 * scoreStart and bucketSize define buckets: bucket i covers scoreStart + i * bucketSize up to
	 * one below the next bucket's start.
	 */
	int scoreStart = 0;
	int bucketSize = 0;
	/**
	 * For each bucket, bucketCounts holds the number of players and bucketRanks the rank at the
	 * bucket's top edge.
	 */
	EqualityIntList bucketCounts = new EqualityIntList().reset();
	EqualityIntList bucketRanks = new EqualityIntList().reset();

	public final RaceEntry setSlot(int slot) {
		this.slot = slot;
		return this;
	}
	
	public final RaceEntry init() {
		return this;
	}
	
	/**
	 * Restores the saved form written by toJson; ac defaults to true and a missing tm leaves times
	 * empty. Tier, user and bucket data are not saved and come only from applyUpdate.
	 */
	public final int readFrom(JsonObject json) {
		this.raceId = json.getString("id", "");
		this.startTime = json.getInt("st", 0);
		this.endTime = json.getInt("et", 0);
		this.token = json.getString("tk", "");
		this.active = json.getBoolean("ac", true);
		this.score = json.getInt("sc", 0);
		this.rank = json.getInt("rk", 0);
		this.name = json.getString("nm", "");
		this.credits = json.getInt("cr", 0);
		// extra goes through AppUtils.encodeName, as in applyUpdate and isChanged.
		this.extra = AppUtils.encodeName(json.getString("ex", ""));
		this.times.clear();
		JsonArray timesArray = json.getArray("tm");
		if (timesArray != null) {
			int cnt = timesArray.size();
			int i = 0;
			while (i < cnt) {
				this.times.add(timesArray.getInt(i, 0));
				i++;
			}
		}
		return 0;
	}
	
	/**
	 * Short form that holds only id, spot and score.
	 */
	public final JsonObject toSummary() {
		JsonObject json = new JsonObject().init();
		json.putString("id", this.raceId);
		json.putInt("sp", this.spot);
		json.putInt("sc", this.score);
		return json;
	}
	
	public final JsonObject toJson() {
		JsonObject json = new JsonObject().init();
		json.putString("id", this.raceId);
		json.putInt("st", this.startTime);
		json.putInt("et", this.endTime);
		json.putString("tk", this.token);
		json.putInt("ac", this.active ? 1 : 0);
		json.putInt("sc", this.score);
		json.putInt("rk", this.rank);
		json.putString("nm", this.name);
		json.putInt("cr", this.credits);
		// An empty extra and empty times are left out; readFrom restores both as empty.
		if (this.extra.length() != 0) {
			json.putString("ex", this.extra);
		}
		int timeCnt = this.times.size();
		if (timeCnt != 0) {
			JsonArray timesArray = new JsonArray().init();
			int i = 0;
			while (i < timeCnt) {
				timesArray.add(this.times.get(i));
				i++;
			}
			json.putArray("tm", timesArray);
		}
		return json;
	}
	
	/**
	 * Returns the index of the first tier whose value is at least rank, so rank 7 with tiers 1, 5,
	 * 10 gives index 2. Returns -1 when the entry is unscored or unranked, or when rank is beyond
	 * every tier.
	 */
	public final int findTierIndex() {
		if (this.score == 0 || this.rank == 0) {
			return -1;
		}
		int cnt = this.tiers.size();
		int i = 0;
		while (i < cnt) {
			RaceTier tier = this.tiers.get(i);
			if (this.rank <= tier.tier) {
				return i;
			}
			i++;
		}
		return -1;
	}
	
	/**
	 * Estimates the rank a score would get. Exact cases come first: 0 gives 0, a score at or above
	 * tierScore gives 1, and one at or below baseScore gives last place. A score that reaches the
	 * listed users gets one more than the index of the first user it matches or beats. With fewer
	 * listed users than tierCount, the rank is just after them; otherwise it is interpolated
	 * inside a score bucket.
	 */
	public final int tierForScore(int score) {
		if (score == 0) {
			return 0;
		}
		if (score >= this.tierScore) {
			return 1;
		}
		if (score <= this.baseScore) {
			return this.userCount + 1;
		}
		int numUsers = this.users.size();
		if (numUsers > 0) {
			RaceUser lastUser = this.users.get(numUsers - 1);
			if (score >= lastUser.score) {
				int i = 0;
				while (i < numUsers) {
					RaceUser ru = this.users.get(i);
					// A user with rank 0 ends the scan, so the entries after it are not compared.
					if (ru.rank == 0) {
						break;
					}
					if (score >= ru.score) {
						return i + 1;
					}
					i++;
				}
			}
		}
		if (numUsers < this.tierCount) {
			return numUsers + 1;
		}
		// Estimate the rank by interpolating inside the score bucket
		int bucketIndex = (score - this.scoreStart) / this.bucketSize;
		// Scores below scoreStart fall to last place; scores past the last bucket get rank 1.
		if (bucketIndex < 0) {
			return this.userCount + 1;
		}
		if (bucketIndex >= this.bucketCounts.size()) {
			return 1;
		}
		int bucketMin = this.bucketSize * bucketIndex + this.scoreStart;
		// frac is 0 at the bucket's top and near 1 at its bottom. With scoreStart 0, bucketSize
		// 100 and score 250: bucketIndex is 2, bucketMin is 200 and frac is (299 - 250) / 100 =
		// 0.49. With 40 players and base rank 10, the result is (int)(19.6 + 10) = 29.
		float frac = (float)(bucketMin + this.bucketSize - 1 - score) / (float)this.bucketSize;
		int baseRank = this.bucketRanks.get(bucketIndex);
		int bucketCount = this.bucketCounts.get(bucketIndex);
		return (int)((float)bucketCount * frac + (float)baseRank);
	}
	
	/**
	 * Builds display rows from top to bottom. With participants, it lists every known user and
	 * flags the player by any matching account id. It then adds the player's own row if the player
	 * is not listed, adds tier rows beyond the listed rows when includeTiers is set, and ends with
	 * a closing row. With no participants, it shows one row built from saved account data. Finally
	 * it fills in missing levels and forces them to increase down the list.
	 */
	public final ProfileAvatarList buildRows(boolean includeTiers) {
		ProfileAvatarList rows = new ProfileAvatarList().init();
		boolean foundMe = false;
		int numRows = 0;
		
		if (this.userCount != 0) {
			String myUserId = AccountManager.getUserId();
			String myFbId = AccountManager.getAccountName();
			String myKgId = AccountManager.getAccountSecret();
			String myGcId = AccountManager.getAccountToken();
			String myGpId = AccountManager.getAccountRegion();
			
			int numUsers = this.users.size();
			int i = 0;
			while (i < numUsers) {
				RaceUser userData = this.users.get(i);
				boolean isMe = false;
				// A record is the player's if any non-empty local id equals the matching id on it;
				// empty local ids never match.
				if ((myUserId.length() != 0 && userData.userId.compareTo(myUserId) == 0) || (myFbId.length() != 0 && userData.fbId.compareTo(myFbId) == 0) || (myKgId.length() != 0 && userData.kgId.compareTo(myKgId) == 0) || (myGcId.length() != 0 && userData.gcId.compareTo(myGcId) == 0) || (myGpId.length() != 0 && userData.gpId.compareTo(myGpId) == 0)) {
					isMe = true;
				}
				if (isMe) {
					foundMe = true;
				}
				ProfileAvatar pa = new ProfileAvatar().fromSocialRecord(userData, isMe, this.raceId);
				rows.add(pa);
				i++;
				numRows++;
			}
			
			// Place the player's own row before the first listed score it reaches
			if (!foundMe && this.score > 0 && numRows > 0) {
				int lowestScore = rows.get(numRows - 1).value;
				// This runs only when the player reaches the lowest listed score; with listed
				// scores 90, 70, 50 and a player score of 75, the row goes in at index 1. A lower
				// player score is left for later steps.
				if (this.score >= lowestScore) {
					int j = 0;
					while (j < numRows) {
						ProfileAvatar existing = rows.get(j);
						if (this.score >= existing.value) {
							rows.insert(j, new ProfileAvatar().fromRaceResult(this, true, 0));
							foundMe = true;
							numRows++;
							break;
						}
						j++;
					}
				}
			}
			
			int effectiveTierCount;
			if (includeTiers) {
				int numTiers = this.tiers.size();
				int tierIndex = 0;
				while (tierIndex < numTiers) {
					RaceTier tierData = this.tiers.get(tierIndex);
					// Only tiers deeper than the listed rows are shown, and a tier with score 0
					// ends the tier rows.
					if (tierData.tier > numRows) {
						if (tierData.score != 0) {
							// If the player's rank or score equals this tier's, the player's row
							// takes the tier's place and its level. If the player ranks above the
							// tier, the player's row goes just before the tier row.
							if (!foundMe && this.rank > 0 && (this.rank == tierData.tier || this.score == tierData.score)) {
								ProfileAvatar pa = new ProfileAvatar().fromRaceResult(this, true, 0);
								pa.level = tierData.tier;
								rows.add(pa);
								foundMe = true;
							} else {
								if (!foundMe && this.rank > 0 && this.rank < tierData.tier) {
									rows.add(new ProfileAvatar().fromRaceResult(this, true, 0));
									foundMe = true;
								}
								ProfileAvatar pa = new ProfileAvatar().setBasic(tierData.tier, tierData.score, this.raceId);
								rows.add(pa);
							}
						} else {
							break;
						}
					}
					tierIndex++;
				}
			}
			
			// Holds the closing score: pendingScore, or baseScore when pendingScore is 0.
			effectiveTierCount = this.pendingScore;
			if (effectiveTierCount == 0) {
				effectiveTierCount = this.baseScore;
			}
			
			// A player whose score equals the closing score becomes that closing row, so no
			// separate row is added.
			if (!foundMe && this.score == effectiveTierCount) {
				ProfileAvatar pa = new ProfileAvatar().fromRaceResult(this, true, 0);
				rows.add(pa);
			} else {
				if (!foundMe && this.score > effectiveTierCount) {
					ProfileAvatar pa = new ProfileAvatar().fromRaceResult(this, true, 0);
					rows.add(pa);
					foundMe = true;
				}
				// Adds the closing row, not flagged as the player, unless the last row already has
				// that score.
				if (effectiveTierCount != 0 && rows.get(rows.size() - 1).value != effectiveTierCount) {
					ProfileAvatar pa = new ProfileAvatar().fromRaceResult(this, false, 0);
					rows.add(pa);
				}
				if (!foundMe) {
					ProfileAvatar pa;
					if (this.score != 0) {
						pa = new ProfileAvatar().fromRaceResult(this, true, 0);
					} else {
						pa = new ProfileAvatar().fromRaceResult(this, true, 0);
					}
					rows.add(pa);
				}
			}
		} else {
			// With no participant count, the single row comes from saved account data; a nonzero
			// score is shown at level 1.
			ProfileAvatar pa = new ProfileAvatar().fromSaveData(AccountManager.account, this.slot, this.raceId);
			if (pa.value != 0) {
				pa.level = 1;
			}
			rows.add(pa);
		}
		
		int totalRows = rows.size();
		if (totalRows > 1) {
			int i = 0;
			while (i < totalRows) {
				ProfileAvatar pa = rows.get(i);
				// Rows still at level 0 get a rank estimate from tierForScore.
				if (pa.level == 0) {
					pa.level = tierForScore(pa.value);
				}
				i++;
			}
			
			// Keep levels strictly ordered down the list
			int prevLevel = 2;
			int i2 = 1;
			while (i2 < totalRows) {
				ProfileAvatar prev = rows.get(i2 - 1);
				ProfileAvatar curr = rows.get(i2);
				if (prevLevel < prev.level + 1) {
					prevLevel = prev.level + 1;
				}
				// A row that ranks above its predecessor, or has the same level but a lower score,
				// is moved to prevLevel. prevLevel is at least the predecessor's level + 1 and
				// grows by one per row, so levels 3, 2 become 3, 4.
				if (curr.level < prev.level || (curr.level == prev.level && curr.value < prev.value)) {
					curr.level = prevLevel;
				}
				i2++;
				prevLevel++;
			}
		}
		
		return rows;
	}
	
	/**
	 * Recomputes rank and pendingScore after the player's score changed from prevScore. A first
	 * nonzero score adds the player to userCount. The player's listed entry, matched by user id
	 * only, is removed from users, and rank then comes from tierForScore.
	 */
	public final int advance(int prevScore) {
		if (prevScore == 0 && this.score != 0) {
			this.userCount++;
		}
		
		String myUserId = AccountManager.getUserId();
		int removedScore = 0;
		boolean foundMe = false;
		Racer account = AccountManager.getAccount();
		String myFbId = "";
		String myKgId = "";
		String myGcId = "";
		String myGpId = "";
		if (account != null) {
			myFbId = account.facebookId;
			myKgId = account.kongregateId;
			myGcId = account.gameCenterId;
			myGpId = account.googlePlayId;
		}
		
		int numUsers = this.users.size();
		int i = 0;
		while (i < numUsers) {
			RaceUser userData = this.users.get(i);
			boolean isMe = false;
			if (myUserId.length() != 0 && userData.userId.compareTo(myUserId) == 0) {
				isMe = true;
			}
			if (isMe) {
				removedScore = userData.score;
				this.users.remove(i);
				foundMe = true;
				break;
			}
			i++;
		}
		
		this.rank = tierForScore(this.score);
		
		// pendingScore follows the player's score when the player's old listed score was
		// baseScore, or when the player's previous score was the pending one, provided
		// participants do not exceed tierCount. Otherwise it resets to baseScore.
		if (foundMe && removedScore == this.baseScore && this.userCount <= this.tierCount) {
			this.pendingScore = this.score;
		} else if (!foundMe && this.pendingScore != 0 && prevScore == this.pendingScore && this.userCount <= this.tierCount) {
			this.pendingScore = this.score;
		} else {
			this.pendingScore = this.baseScore;
		}
		
		// pendingScore is then capped by the player's score and by the lowest listed user's score.
		if (this.score < this.pendingScore) {
			this.pendingScore = this.score;
		}
		
		if (this.users.size() != 0) {
			RaceUser lastUser = this.users.get(this.users.size() - 1);
			if (lastUser.score < this.pendingScore) {
				this.pendingScore = lastUser.score;
			}
		}
		
		// Only the first tier with a nonzero score is checked: if its score is below pendingScore,
		// pendingScore becomes the player's score.
		int numTiers = this.tiers.size();
		int i2 = 0;
		while (i2 < numTiers) {
			RaceTier tierData = this.tiers.get(i2);
			if (tierData.score == 0) {
				i2++;
			} else {
				if (tierData.score < this.pendingScore) {
					this.pendingScore = this.score;
				}
				break;
			}
		}
		
		return 0;
	}
	
	/**
	 * Only a higher score is kept. In that case name, credits and extra are replaced, advance runs
	 * with the old score, and AccountManager records the entry. An equal or lower score changes
	 * nothing.
	 */
	public final int submitScore(int newScore, int credits, String extraData) {
		if (newScore > this.score) {
			int prevScore = this.score;
			this.score = newScore;
			this.name = AccountManager.getPlayerName();
			this.credits = credits;
			this.extra = extraData;
			advance(prevScore);
			AccountManager.putExchangeEntry(this.raceId, AccountManager.getUserId(), newScore, extraData);
		}
		return 0;
	}
	
	/**
	 * Reports whether applyUpdate would change a tracked field, using the same keys and defaults;
	 * counts, buckets, tiers and users are not compared, and a tu rank of 0 is ignored.
	 */
	public final boolean isChanged(JsonObject json) {
		JsonObject nested = json.getObject("tn");
		if (nested != null) {
			if (this.raceId.compareTo(nested.getString("id", "")) != 0 || this.startTime != nested.getInt("st", 0) || this.endTime != nested.getInt("et", 0) || this.active != nested.getBoolean("ac", true)) {
				return true;
			}
		}
		
		JsonObject userObj = json.getObject("tu");
		if (userObj != null) {
			if (this.score != userObj.getInt("sc", 0)) {
				return true;
			}
			int userRank = userObj.getInt("rk", 0);
			if (userRank != 0 && this.rank != userRank) {
				return true;
			}
			if (this.name.compareTo(userObj.getString("nm", "")) != 0) {
				return true;
			}
			if (this.credits != userObj.getInt("cr", 0)) {
				return true;
			}
			if (this.extra.compareTo(AppUtils.encodeName(userObj.getString("ex", ""))) != 0) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Merges a server update and returns 1 if an id, time, the active flag or a player field
	 * changed, otherwise 0. Counts, buckets, tiers and users are replaced whenever tn is present,
	 * but replacing them does not count as a change.
	 */
	public final int applyUpdate(JsonObject json, boolean notify) {
		boolean changed = false;
		int prevScore = this.score;
		JsonObject tournamentObj = json.getObject("tn");
		if (tournamentObj != null) {
			String newRaceId = tournamentObj.getString("id", "");
			// A new race id clears the player's result, so the tu part below starts from zero.
			if (this.raceId.compareTo(newRaceId) != 0) {
				this.raceId = newRaceId;
				this.score = 0;
				this.rank = 0;
				this.credits = 0;
				this.extra = "";
				this.name = "";
				this.pendingScore = 0;
				changed = true;
			}
			
			int newStartTime = tournamentObj.getInt("st", 0);
			if (this.startTime != newStartTime) {
				this.startTime = newStartTime;
				changed = true;
			}
			
			int newEndTime = tournamentObj.getInt("et", 0);
			if (this.endTime != newEndTime) {
				this.endTime = newEndTime;
				changed = true;
			}
			
			boolean newActive = tournamentObj.getBoolean("ac", true);
			if (this.active != newActive) {
				this.active = newActive;
				changed = true;
			}
			
			// Missing keys fall back to 0 (spot to -1), so a partial tn clears the values it
			// leaves out.
			this.userCount = tournamentObj.getInt("uc", 0);
			this.tierCount = tournamentObj.getInt("tc", 0);
			this.tierScore = tournamentObj.getInt("ts", 0);
			this.baseScore = tournamentObj.getInt("bs", 0);
			this.scoreStart = tournamentObj.getInt("ss", 0);
			this.bucketSize = tournamentObj.getInt("bz", 0);
			this.spot = tournamentObj.getInt("sp", -1);
			this.token = tournamentObj.getString("tk", "");
			
			this.times.clear();
			JsonArray timesArray = tournamentObj.getArray("tm");
			if (timesArray != null) {
				int cnt = timesArray.size();
				int i = 0;
				while (i < cnt) {
					this.times.add(timesArray.getInt(i, 0));
					i++;
				}
			}
			
			this.bucketCounts.clear();
			JsonArray bucketCountsArray = tournamentObj.getArray("bc");
			if (bucketCountsArray != null) {
				int cnt = bucketCountsArray.size();
				int i = 0;
				while (i < cnt) {
					this.bucketCounts.add(bucketCountsArray.getInt(i, 0));
					i++;
				}
			}
			
			this.bucketRanks.clear();
			JsonArray bucketRanksArray = tournamentObj.getArray("br");
			if (bucketRanksArray != null) {
				int cnt = bucketRanksArray.size();
				int i = 0;
				while (i < cnt) {
					this.bucketRanks.add(bucketRanksArray.getInt(i, 0));
					i++;
				}
			}
			
			this.tiers.clear();
			JsonArray tiersArray = tournamentObj.getArray("tp");
			if (tiersArray != null) {
				int cnt = tiersArray.size();
				int i = 0;
				while (i < cnt) {
					JsonObject tierObj = tiersArray.getObject(i);
					RaceTier tier = new RaceTier().readFrom(tierObj);
					this.tiers.add(tier);
					i++;
				}
			}
			
			this.users.clear();
			JsonArray usersArray = tournamentObj.getArray("us");
			if (usersArray != null) {
				int cnt = usersArray.size();
				int i = 0;
				while (i < cnt) {
					JsonObject userObj = usersArray.getObject(i);
					RaceUser user = new RaceUser().readFrom(userObj);
					this.users.add(user);
					i++;
				}
			}
		}
		
		JsonObject userObj = json.getObject("tu");
		if (userObj != null) {
			int newScore = userObj.getInt("sc", 0);
			if (this.score != newScore) {
				this.score = newScore;
				changed = true;
			}
			
			int newRank = userObj.getInt("rk", 0);
			if (newRank != 0 && this.rank != newRank) {
				this.rank = newRank;
				changed = true;
			}
			
			String newName = userObj.getString("nm", "");
			if (this.name.compareTo(newName) != 0) {
				this.name = newName;
				changed = true;
			}
			
			int newCredits = userObj.getInt("cr", 0);
			if (this.credits != newCredits) {
				this.credits = newCredits;
				changed = true;
			}
			
			String newExtra = AppUtils.encodeName(userObj.getString("ex", ""));
			if (newExtra.compareTo(this.extra) != 0) {
				this.extra = newExtra;
				changed = true;
			}
		}
		
		// advance runs only when notify is set, some part was present and the race is active, and
		// it gets the score from before this update.
		if (notify && (tournamentObj != null || userObj != null) && this.active) {
			advance(prevScore);
		}
		
		return changed ? 1 : 0;
	}
}
