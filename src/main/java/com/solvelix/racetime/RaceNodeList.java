/*
 * Growable list of RaceNode references compared by identity, with append, indexed get, pop from
 * the end, a membership test and removal of every occurrence.
 */
package com.solvelix.racetime;

class RaceNodeList
{
	static RaceNode placeholder;

	RaceNode[] items = new RaceNode[0];
	int size = 0;

	public final RaceNodeList self()
	{
		return this;
	}

	public final RaceNodeEnumerator toList()
	{
		return new RaceNodeEnumerator().init(this);
	}

	public final int size()
	{
		return size;
	}

	public final RaceNode pop()
	{
		// There is no empty check here; callers compare size with zero first.
		--size;
		final RaceNode result = items[size];
		items[size] = placeholder;
		return result;
	}

	public final boolean sameItem(RaceNode a, RaceNode b)
	{
		return a == b;
	}

	public final boolean contains(RaceNode item)
	{
		boolean found = false;

		// Linear scan that stops at the first identical reference; a distinct node with equal
		// content does not match.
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

	public final void removeAll(RaceNode item)
	{
		int i = 0;

		final int savedSize = size;

		// Each run of matches is closed by sliding the later items left; removing X from [X, A, X]
		// gives [A, X], then [A].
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

				// The item now at i came from beyond the run and is known not to match.
				++i;
			} else {

				++i;
			}
		}

		// Vacated tail slots still hold shifted references and are set to placeholder.
		for (int i1 = size; i1 < savedSize; ++i1)
		{
			items[i1] = placeholder;
		}
	}

	public final void add(RaceNode value)
	{
		if (size == ArrayUtil.length(items))
		{
			items = (RaceNode[])ArrayUtil.resize(items, size * 2 + 10, RaceNode.class);
		}

		items[size] = value;
		++size;
	}

	public final RaceNode get(int index)
	{
		return items[index];
	}

}
