package com.solvelix.racetime;

/**
 * Hears the events an EventTimer subscribed to. Implementers name the hook onEvent (GarageStats,
 * RaceEvent, the balloons), dispatchEvent (RaceNode) or onTouch (SceneNode); the bus calls
 * deliver, which reaches whichever of the three the class defines.
 */
interface EventCallback
{
	default int onEvent(int code, EventData a, EventData b, EventData c)
	{
		return 0;
	}

	default int dispatchEvent(int code, EventData a, EventData b, EventData c)
	{
		return 0;
	}

	default int onTouch(int code, EventData a, EventData b, EventData c)
	{
		return 0;
	}

	/**
	 * The subscription handle the callback listens through, when it keeps one.
	 */
	default EventTimer getScene()
	{
		return null;
	}

	static int deliver(EventCallback target, int code, EventData a, EventData b, EventData c)
	{
		target.onEvent(code, a, b, c);
		target.dispatchEvent(code, a, b, c);
		target.onTouch(code, a, b, c);
		return 0;
	}
}
