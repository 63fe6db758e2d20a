package com.solvelix.racetime;

/** Walks a ProfileAvatarList in order. */
class RaceResultIterator
{
	ProfileAvatarList list = null;
	int index = 0;

	public final RaceResultIterator init(ProfileAvatarList list)
	{
		this.list = list;
		this.index = 0;
		return this;
	}

	public final boolean hasNext()
	{
		return index < list.size();
	}

	/** Call only after hasNext() is true. */
	public final ProfileAvatar next()
	{
		index += 1;
		return list.items[index - 1];
	}
}
