package com.solvelix.racetime;

/** A friend: user id, display name and avatar url. */
class ItemRecord
{
	String userId = "";
	String name = "";
	String avatarUrl = "";

	public final ItemRecord init(String userId, String name, String avatarUrl)
	{
		this.userId = userId;
		this.name = name;
		this.avatarUrl = avatarUrl;
		return this;
	}
}
