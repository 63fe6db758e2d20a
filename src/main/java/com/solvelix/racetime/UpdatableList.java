/*
 * Growable list of Updatable references compared by identity, with append, indexed get, a
 * membership test and removal of every occurrence.
 */
package com.solvelix.racetime;

class UpdatableList
{
	static Updatable placeholder;
	
	Updatable[] items = new Updatable[0];
	int size = 0;
	
	public final UpdatableList self()
	{
		return this;
	}	
	
	public final Updatable get(int index)
	{
		return items[index];
	}
	
	public final boolean sameItem(Updatable a, Updatable b)
	{
		return a == b;
	}

	public final boolean contains(Updatable item)
	{
		boolean found = false;
		
		// Linear scan that stops at the first identical reference.
		for (int i = 0; i < size; ++i)
		{
			if (sameItem(items[i], item))
			{
				found = true;
				break;
			}
		}
		
		return found;
	}

	public final int size()
	{
		return size;
	}

	public final void add(Updatable item)
	{		 
		 if (size == ArrayUtil.length(items))
		 {
			int newSize = size * 2 + 10;
			items = (Updatable[])ArrayUtil.resize(items, newSize, Updatable.class);
		 }
	        
		 items[size] = item;
		 ++size;
	}
	
	public final void removeAll(Updatable item)
	{
		int i = 0;
		
		final int savedSize = size;
		
		// Each run of matches is closed by sliding the later items left; removing X from [X, X, A]
		// moves A to slot 0 and lowers size from 3 to 1.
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
	
}
