/*
 * Growable list of TextConfig items with indexed get, append, removal by index, and pop from the
 * end.
 */
package com.solvelix.racetime;

class TextConfigList
{
	static TextConfig placeholder;
	
	TextConfig[] items = new TextConfig[0];
	int size = 0;

	public final TextConfigList self()
	{
		return this;
	}

	public final int size()
	{
		return size;
	}

	public final TextConfig get(int index)
	{
		return items[index];
	}

	public final void add(TextConfig value)
	{
		 if (size == ArrayUtil.length(items))
		 {
			 items = (TextConfig[])ArrayUtil.resize(items, size * 2 + 10, TextConfig.class);
		 }

		 items[size] = value;
		 size++;
	}

	public final void removeAt(int index)
	{
	    // Later items shift one place left; removing index 0 from [P, Q, R] leaves [Q, R], and the
	    // freed last slot gets placeholder.
	    for (int i = index; i < size - 1; ++i)
	    {
	      items[i] = items[(i + 1)];
	    }

	    size -= 1;

	    items[size] = placeholder;
	}

	public final boolean isEmpty()
	{
		return size == 0;
	}

	public final TextConfig pop()
	{
		// Callers check isEmpty first, because at size 0 this would index slot -1.
		size--;
		final TextConfig result = items[size];
		items[size] = placeholder;
		return result;
	}

}
