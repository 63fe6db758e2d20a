package com.solvelix.racetime;

/** Scheduling commands waiting to be applied, oldest first. */
class CommandQueue
{
	static ScheduleCommand blank;

	ScheduleCommand[] items = new ScheduleCommand[0];
	int head = 0;
	int count = 0;

	public final CommandQueue self()
	{
		return this;
	}

	public final void add(ScheduleCommand item)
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
				items = (ScheduleCommand[]) ArrayUtil.resize(items, count * 2 + 10, ScheduleCommand.class);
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
	public final ScheduleCommand poll()
	{
		if (head == count)
		{
			return null;
		}
		ScheduleCommand item = items[head];
		items[head] = blank;
		head += 1;
		if (head == count)
		{
			head = 0;
			count = 0;
		}
		return item;
	}

	/** The entry index places after the oldest. */
	public final ScheduleCommand getAt(int index)
	{
		return items[head + index];
	}

	public final void clear()
	{
		for (int i = head; i < count; i++)
		{
			items[i] = blank;
		}
		head = 0;
		count = 0;
	}
}
