/*
 * Fills a leaderboard row from a JSON object with short keys, passing the name, time and date
 * through AppUtils.encodeName. A null object leaves every field unchanged.
 */
package com.solvelix.racetime;

class LeaderboardEntry
{
	public final LeaderboardEntry parse(JsonObject obj)
	{
		if (obj != null)
		{
			rowId = obj.getString("rid", "");
			userId = obj.getString("uid", "");
			name = AppUtils.encodeName(obj.getString("nm", ""));
			timeMs = AppUtils.encodeName(obj.getString("ms", ""));
			date = AppUtils.encodeName(obj.getString("dt", ""));
			action = obj.getString("ac", "");
			objectId = obj.getString("ob", "");
		}
		return this;
	}
	
	public final String getRowId()
	{
		return rowId;
	}
	
	String rowId = "";
	String userId = "";
	String name = "";
	String timeMs = "";
	String date = "";
	String action = "";
	String objectId = "";
}
