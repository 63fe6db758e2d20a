/*
 * Growable list of Entity references compared by identity; add appends, removeAll compacts out
 * every match, and clear empties it.
 */
package com.solvelix.racetime;

class NodeList
{
	static Entity placeholder;
	
	int size = 0;
	Entity[] items = new Entity[0];
	
	public final int size()
	{
		return size;
	}
	
	public final Entity get(int index)
	{
		return items[index];
	}
	
	public final NodeList self()
	{
		return this;
	}	
	
	public final boolean sameItem(Entity a, Entity b)
	{
		return a == b;
	}

	public final void removeAll(Entity item)
	{
		int i = 0;
		
		final int savedSize = size;
		
		// Each run of matches is closed by sliding the later items left; removing X from [A, X, X,
		// B, X, C] gives [A, B, X, C], then [A, B, C] with size 3.
		while (i < size)
		{
			if (sameItem(items[i], item))
			{
				int j = i + 1;
				
				while (j < size && sameItem(items[j], item))
				{
					++j;
				}
				
				int i1 = i;
				
				while (j < size)
				{
					items[i1] = items[j];
					++j;
					++i1;
				}
				
				size -= j - i1;
				
				// The item now at i came from beyond the run, so it is known not to match and can
				// be skipped.
				++i;
			} else {
				
				++i;
			}
		}
		
		// Slots between the new and old size still hold shifted copies, so they are overwritten
		// with placeholder.
		for (int i1 = size; i1 < savedSize; ++i1)
		{
			items[i1] = placeholder;
		}
	}
	
	public final void clear()
	{
	    for (int i = 0; i < size; ++i)
	    {
			items[i] = placeholder;
	    }

	    size = 0;
	}

	public final void add(Entity item)
	{		 
		 if (size == ArrayUtil.length(items))
		 {
			int newSize = size * 2 + 10;
			items = (Entity[])ArrayUtil.resize(items, newSize, Entity.class);
		 }
	        
		 items[size] = item;
		 ++size;
	}
	
}
