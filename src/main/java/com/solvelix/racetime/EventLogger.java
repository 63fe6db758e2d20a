package com.solvelix.racetime;

/**
 * The in-game event bus. An event is a code (often EventCodes.combine(kind, id)) with up to three
 * EventData arguments; posting it hands it at once to every EventTimer subscribed to that code.
 * post, dispatch, logEvent, log, send and record are the same call. init() is run by the
 * program's start; the list is also made on first use.
 */
class EventLogger
{
	static EventTimer[] subscribers;
	static int subscriberCount;

	public static int init()
	{
		subscribers = new EventTimer[16];
		subscriberCount = 0;
		return 0;
	}

	public static int addSubscriber(EventTimer timer)
	{
		if (subscribers == null)
		{
			init();
		}
		for (int i = 0; i < subscriberCount; i++)
		{
			if (subscribers[i] == timer)
			{
				return 0;
			}
		}
		if (subscriberCount == subscribers.length)
		{
			subscribers = java.util.Arrays.copyOf(subscribers, subscriberCount * 2 + 16);
		}
		subscribers[subscriberCount] = timer;
		subscriberCount += 1;
		return 0;
	}

	public static int removeSubscriber(EventTimer timer)
	{
		if (subscribers == null)
		{
			return 0;
		}
		for (int i = 0; i < subscriberCount; i++)
		{
			if (subscribers[i] == timer)
			{
				System.arraycopy(subscribers, i + 1, subscribers, i, subscriberCount - i - 1);
				subscriberCount -= 1;
				subscribers[subscriberCount] = null;
				break;
			}
		}
		return 0;
	}

	/**
	 * Delivers to a snapshot of the subscribers, so a handler may subscribe or cancel while the
	 * event is passed on. A handler that consumes the first argument stops the delivery.
	 */
	public static int post(int code, EventData a, EventData b, EventData c)
	{
		if (subscribers == null || subscriberCount == 0)
		{
			return 0;
		}
		EventTimer[] snapshot = java.util.Arrays.copyOf(subscribers, subscriberCount);
		for (int i = 0; i < snapshot.length; i++)
		{
			if (snapshot[i].active)
			{
				snapshot[i].receive(code, a, b, c);
				if (a != null && a.isConsumed())
				{
					break;
				}
			}
		}
		return 0;
	}

	public static int dispatch(int code, EventData a, EventData b, EventData c)
	{
		return post(code, a, b, c);
	}

	public static int logEvent(int code, EventData a, EventData b, EventData c)
	{
		return post(code, a, b, c);
	}

	public static int log(int code, EventData a, EventData b, EventData c)
	{
		return post(code, a, b, c);
	}

	public static int send(int code, EventData a, EventData b, EventData c)
	{
		return post(code, a, b, c);
	}

	public static int record(int code, EventData a, EventData b, EventData c)
	{
		return post(code, a, b, c);
	}
}
