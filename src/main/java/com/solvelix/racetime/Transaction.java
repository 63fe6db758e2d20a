/*
 * A queued database operation holding a list of snapshots, a tag, a handler and an owner registry.
 * isActive and isReady always return true, and execute does nothing.
 */
package com.solvelix.racetime;

class Transaction
{
	public final boolean isActive()
	{
		return true;
	}

	public final boolean isReady()
	{
		return true;
	}

	public final int execute()
	{
		return 0;
	}

	public final DataSnapshot getTask(int index)
	{
		int count = this.taskList.size();
		// Index -1 selects the last snapshot, and an empty list or an out-of-range index gives
		// null. For example, with 3 snapshots -1 returns index 2 and 3 returns null.
		if (index == -1)
		{
			if (count == 0)
			{
				return null;
			}
			return this.taskList.get(count - 1);
		}
		if (index >= 0)
		{
			if (index < count)
			{
				return this.taskList.get(index);
			}
		}
		return null;
	}

	public final int getTaskCount()
	{
		return this.taskList.size();
	}

	public final int dispatch()
	{
		// A cancelled transaction is left in place.
		if (!cancelled)
		{
			FirebaseRoot.dequeue(this);
			this.owner.enqueue(this);
		}
		return 0;
	}

	public final int reset()
	{
		taskList.reset();
		return 0;
	}

	ResultCallbackAlt callback = null;
	QueryRegistry owner = null;
	int priority = 0;
	String tag = "";
	ResultCallback handler = null;
	TaskList taskList = new TaskList().self();
	boolean cancelled = false;
}
