/*
 * Runs a per-frame update that drains two queues. Pending calls fire their listeners once ready.
 * Transactions run their handler, or their callback before removal. Removals requested through
 * dequeue during the pass are parked in pendingRemoves. After the pass, pendingAdds are appended
 * and pendingRemoves are removed, so the index loop stays valid. onResult records a session from
 * the latest snapshot.
 */
package com.solvelix.racetime;

class FirebaseRoot implements Updatable, ResultCallback
{
	public static DatabaseReference getDatabase()
	{
		return database;
	}

	// Always off, so the Firebase setup in update() never runs
	public static boolean isLoggingEnabled()
	{
		return false;
	}

	@Override
	public final void update()
	{
		tickCount++;
		if (isLoggingEnabled())
		{
			if (database == null)
			{
				database = new DatabaseReference().getReference();
				database.goOffline();
			}
			if (authHandler == null)
			{
				authHandler = new AuthHandler().getSelf();
				authHandler.init();
			}
			if (offsetPending)
			{
				offsetPending = false;
				QueryRegistry offsetQuery = database.child(".info/serverTimeOffset").query();
				offsetQuery.listenIfEnabled("value", instance, null, 0);
			}
		}
		// Walks backwards so that removeAt(index) only shifts entries that were already visited.
		for (int index = pendingOps.size() - 1; index >= 0; --index)
		{
			PendingCall item0 = pendingOps.get(index);
			if (!item0.isReady())
			{
				continue;
			}
			item0.listener.handle(item0.owner, item0.flags, item0.getFlag());
			pendingOps.removeAt(index);
		}
		int queued = eventQueue.size();
		if (queued != 0)
		{
			// While dispatching is true, dequeue defers removals to pendingRemoves so the loop's
			// indexes stay valid.
			dispatching = true;
			for (int index = queued - 1; index >= 0; --index)
			{
				Transaction item1 = eventQueue.get(index);
				if (!item1.isActive())
				{
					continue;
				}
				if (!item1.isReady())
				{
					item1.execute();
					item1.handler.onResult(item1.owner, item1.priority, item1.tag, item1);
					// The task list is cleared after the handler sees it, and the transaction
					// stays queued unless it was cancelled.
					item1.reset();
					if (item1.cancelled)
					{
						eventQueue.removeAt(index);
					}
				}
				else
				{
					if (item1.callback != null)
					{
						item1.callback.onResult2(item1.owner, item1.priority, item1.tag, item1);
					}
					eventQueue.removeAt(index);
				}
			}
			while (!pendingAdds.isEmpty())
			{
				eventQueue.add(pendingAdds.pop());
			}
			while (!pendingRemoves.isEmpty())
			{
				eventQueue.remove(pendingRemoves.pop());
			}
			dispatching = false;
		}
	}

	@Override
	public final int onResult(QueryRegistry query, int flags, String ns, Transaction transaction)
	{
		authenticated = true;
		DataSnapshot snapshot = transaction.getTask(-1);
		// The child count of the most recent snapshot becomes sessionId, and the session clock
		// restarts from now.
		sessionId = snapshot.getChildCount();
		sessionStore.reset();
		sessionStartTime = AppUtils.now();
		sessionStore.setMode(sessionId);
		return 0;
	}

	/**
	 * Removes op from eventQueue, deferring the removal while a dispatch is running.
	 */
	public static int dequeue(Transaction op)
	{
		if (dispatching)
		{
			pendingRemoves.add(op);
		}
		else
		{
			eventQueue.remove(op);
		}
		return 0;
	}

	static DatabaseReference database = null;
	static boolean initialized = false;
	static AuthHandler authHandler;
	/**
	 * The listener given to the server-offset query.
	 */
	static FirebaseRoot instance = null;
	/**
	 * When true, the next enabled update issues one server-offset query and clears the flag.
	 */
	static boolean offsetPending = false;
	static int tickCount = 0;
	static OpQueue eventQueue;
	static OpQueue pendingAdds;
	static OpQueue pendingRemoves;
	static PendingOpList pendingOps;
	static boolean dispatching = false;
	static boolean authenticated = false;
	static int sessionId = 0;
	static int sessionStartTime;
	static ToggleSprite sessionStore;
}
