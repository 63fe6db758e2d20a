package com.solvelix.racetime;

/**
 * A subscription handle on the event bus: it holds the codes its owner listens to and passes
 * every event posted under one of them to the owner's EventCallback hook. Created by create or
 * register; listen, subscribe, register and play add a code; cancel and release drop them all.
 */
class EventTimer implements ClickListener, EventSubscriber, EventRegistry
{
	EventCallback owner = null;
	int[] codes = new int[0];
	int count = 0;
	boolean active = false;

	public final EventTimer init(EventCallback callback)
	{
		owner = callback;
		count = 0;
		active = false;
		return this;
	}

	public static EventTimer create(EventCallback callback)
	{
		return new EventTimer().init(callback);
	}

	public static EventTimer register(EventCallback callback)
	{
		return create(callback);
	}

	public final EventCallback getOwner()
	{
		return owner;
	}

	public final boolean hears(int code)
	{
		for (int i = 0; i < count; i++)
		{
			if (codes[i] == code)
			{
				return true;
			}
		}
		return false;
	}

	public final int listen(int code)
	{
		if (!hears(code))
		{
			if (count == codes.length)
			{
				codes = java.util.Arrays.copyOf(codes, count * 2 + 4);
			}
			codes[count] = code;
			count += 1;
		}
		if (!active)
		{
			active = true;
			EventLogger.addSubscriber(this);
		}
		return 0;
	}

	@Override
	public final int subscribe(int code)
	{
		return listen(code);
	}

	@Override
	public final int register(int code)
	{
		return listen(code);
	}

	public final int play(int code)
	{
		return listen(code);
	}

	public final int listenFor(int code)
	{
		return listen(code);
	}

	public final int addListener(int code)
	{
		return listen(code);
	}

	public final int unlisten(int code)
	{
		int kept = 0;
		for (int i = 0; i < count; i++)
		{
			if (codes[i] != code)
			{
				codes[kept] = codes[i];
				kept += 1;
			}
		}
		count = kept;
		if (count == 0)
		{
			cancel();
		}
		return 0;
	}

	@Override
	public final int unsubscribe(int code)
	{
		return unlisten(code);
	}

	@Override
	public final int unregister(int code)
	{
		return unlisten(code);
	}

	public final int removeListener(int code)
	{
		return unlisten(code);
	}

	public final int cancel()
	{
		count = 0;
		if (active)
		{
			active = false;
			EventLogger.removeSubscriber(this);
		}
		return 0;
	}

	public final int release()
	{
		return cancel();
	}

	public final int stop()
	{
		return cancel();
	}

	/**
	 * Called by the bus for every posted event; passes on only the codes this handle holds.
	 */
	public final int receive(int code, EventData a, EventData b, EventData c)
	{
		if (owner != null && hears(code))
		{
			EventCallback.deliver(owner, code, a, b, c);
		}
		return 0;
	}
}
