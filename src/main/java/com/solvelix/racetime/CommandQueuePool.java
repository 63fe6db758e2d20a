package com.solvelix.racetime;

/** Free CommandQueues kept for reuse: take() gives one back (null when empty), give() stores one. */
class CommandQueuePool
{
	static CommandQueue blank;

	CommandQueue[] items = new CommandQueue[0];
	int count = 0;

	public final CommandQueuePool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final CommandQueue take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		CommandQueue item = items[count];
		items[count] = blank;
		return item;
	}

	public final void give(CommandQueue item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (CommandQueue[]) ArrayUtil.resize(items, count * 2 + 10, CommandQueue.class);
		}
		items[count] = item;
		count += 1;
	}
}
