package com.solvelix.racetime;

/** Scheduled tasks waiting to run, oldest first. */
class TaskQueue
{
	static ScheduledTask blank;

	ScheduledTask[] items = new ScheduledTask[0];
	int head = 0;
	int count = 0;

	public final TaskQueue self()
	{
		return this;
	}

	public final void add(ScheduledTask item)
	{
		if (count == ArrayUtil.length(items))
		{
			if (head > 0)
			{
				// Moves the live entries down before growing.
				System.arraycopy(items, head, items, 0, count - head);
				for (int i = count - head; i < count; i++)
				{
					items[i] = blank;
				}
				count -= head;
				head = 0;
			}
			if (count == ArrayUtil.length(items))
			{
				items = (ScheduledTask[]) ArrayUtil.resize(items, count * 2 + 10, ScheduledTask.class);
			}
		}
		items[count] = item;
		count += 1;
	}

	public final boolean isEmpty()
	{
		return head == count;
	}

	public final int size()
	{
		return count - head;
	}

	/** Takes the oldest entry off; null when empty. */
	public final ScheduledTask poll()
	{
		if (head == count)
		{
			return null;
		}
		ScheduledTask item = items[head];
		items[head] = blank;
		head += 1;
		if (head == count)
		{
			head = 0;
			count = 0;
		}
		return item;
	}
}
