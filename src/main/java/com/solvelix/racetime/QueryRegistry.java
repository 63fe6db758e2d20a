/*
 * Owns a queue of transactions for one database reference. listen returns null, and
 * listenIfEnabled calls it only when FirebaseRoot.initialized is set, returning null either way.
 * removeListeners dispatches matching uncancelled transactions, and each dispatch takes the
 * transaction out of FirebaseRoot's queue and pushes it onto its owner's queue.
 */
package com.solvelix.racetime;

class QueryRegistry
{
	public final QueryRegistry setReference(DatabaseReference ref)
	{
		reference = ref;
		return this;
	}

	public final Transaction listen(String ns, ResultCallback handler, ResultCallbackAlt obj, int flags)
	{
		return null;
	}

	public final Transaction listenIfEnabled(String ns, ResultCallback handler, ResultCallbackAlt obj, int flags)
	{
		if (FirebaseRoot.initialized)
		{
			this.listen(ns, handler, obj, flags);
		}
		return null;
	}

	public final int enqueue(Transaction op)
	{
		queue.push(op);
		return 0;
	}

	public final int removeListeners(String ns, ResultCallback handler)
	{
		// count is read once and the loops run from the end, so the bounds stay fixed even if a
		// dispatch pushes onto this queue.
		int count = this.queue.size();
		if (ns.compareTo("") == 0)
		{
			for (int index = count - 1; index >= 0; --index)
			{
				Transaction item0 = this.queue.get(index);
				if (!item0.cancelled)
				{
					item0.dispatch();
				}
			}
			return 0;
		}
		// An empty ns matches every transaction. A null handler matches by tag alone. Otherwise
		// both the tag and the same handler instance must match.
		if (handler == null)
		{
			for (int index = count - 1; index >= 0; --index)
			{
				Transaction item1 = this.queue.get(index);
				if (!item1.cancelled)
				{
					if (item1.tag.compareTo(ns) == 0)
					{
						item1.dispatch();
					}
				}
			}
			return 0;
		}
		for (int index = count - 1; index >= 0; --index)
		{
			Transaction item2 = this.queue.get(index);
			if (!item2.cancelled)
			{
				if (item2.tag.compareTo(ns) == 0)
				{
					if (item2.handler == handler)
					{
						item2.dispatch();
					}
				}
			}
		}
		return 0;
	}

	DatabaseReference reference = null;
	OpQueue queue = new OpQueue().self();
}
