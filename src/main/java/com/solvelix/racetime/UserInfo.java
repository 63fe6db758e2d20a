package com.solvelix.racetime;

/**
 * Fills a user record from a JSON object with short keys. The name, first name and last name pass
 * through AppUtils.encodeName, while the uid and picture URL are copied as read. A null object
 * leaves every field unchanged.
 */
class UserInfo
{
	String uid = "";
	String name = "";
	String firstName = "";
	String lastName = "";
	String pictureUrl = "";
	
	public final UserInfo parse(JsonObject obj)
	{
		if (obj != null)
		{
			uid = obj.getString("uid", "");
			name = AppUtils.encodeName(obj.getString("nm", ""));
			firstName = AppUtils.encodeName(obj.getString("fn", ""));
			lastName = AppUtils.encodeName(obj.getString("ln", ""));
			pictureUrl = obj.getString("pu", "");
		}
		return this;
	}
	
	public final String getUid()
	{
		return uid;
	}
	
	public final String getFirstName()
	{
		return firstName;
	}
	
	public final String getName()
	{
		return name;
	}
}
