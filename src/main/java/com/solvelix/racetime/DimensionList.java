/*
 * Growable list of Dimension references with a count; add appends, and toArray copies out exactly
 * size entries.
 */
package com.solvelix.racetime;

class DimensionList
{
	Dimension[] items = new Dimension[0];
	int size = 0;
	
	public final DimensionList self()
	{
		return this;
	}
	
	public final void add(Dimension item)
	{		 
		 if (size == ArrayUtil.length(items))
		 {
			// Capacity grows as size * 2 + 10: from 0 to 10, then 30, then 70.
			int newSize = size * 2 + 10;
			items = (Dimension[])ArrayUtil.resize(items, newSize, Dimension.class);
		 }

		 items[size] = item;
		 size++;
	}
	
	public final Dimension[] toArray()
	{
		Dimension[] result = new Dimension[size];
		
		for (int i = 0; i < size; i++)
		{
			Dimension obj = items[i];
			
			result[i] = obj;
		}

		return result;
	}
	
}
