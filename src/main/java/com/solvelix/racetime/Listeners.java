package com.solvelix.racetime;

/**
 * The screen list (also called ScreenManager) and the display metrics. Screens (RaceNodes) are
 * added and removed here; each update lays every added screen out and ticks it, each frame draws
 * them from the lowest layer up (the node manager's order, a screen's child screens after it),
 * and touches go to the topmost screen that takes input. A removed screen is detached (its
 * entities are released).
 *
 * The game app calls init() at start, update(dt) once per update, render() once per frame and
 * touchDown/touchMove/touchUp with screen pixels.
 */
class Listeners
{
	static RaceNode[] screens;
	static int screenCount;
	static RaceNode[] deferred;
	static int deferredCount;
	static int frames;
	static int lastId;
	static Entity touchTarget;
	static RaceNode[] laidOut;
	static int laidOutCount;
	static float lastWidth;
	static float lastHeight;

	public static int init()
	{
		screens = new RaceNode[8];
		screenCount = 0;
		deferred = new RaceNode[4];
		deferredCount = 0;
		frames = 0;
		lastId = 0;
		touchTarget = null;
		laidOut = new RaceNode[8];
		laidOutCount = 0;
		lastWidth = 0.0f;
		lastHeight = 0.0f;
		RaceNode.nodeManager = new NodeManager().init();
		ScreenManager.instance = new ScreenManager();
		return 0;
	}

	static int ensure()
	{
		if (screens == null)
		{
			init();
		}
		return 0;
	}

	// ------------------------------------------------------------------ display metrics

	public static float getDeviceWidth()
	{
		ensure();
		return App.deviceWidth > 0 ? App.deviceWidth : 640.0f;
	}

	public static float getDeviceHeight()
	{
		ensure();
		return App.deviceHeight > 0 ? App.deviceHeight : 960.0f;
	}

	public static float getScreenWidth()
	{
		return getDeviceWidth();
	}

	public static float getScreenHeight()
	{
		return getDeviceHeight();
	}

	public static float getViewportWidth()
	{
		return getDeviceWidth();
	}

	public static float getViewportHeight()
	{
		return getDeviceHeight();
	}

	public static boolean isLandscape()
	{
		return getDeviceWidth() > getDeviceHeight();
	}

	/**
	 * Screen size over the 640 x 960 design size (960 x 640 in landscape), the smaller ratio.
	 */
	public static float getDisplayScale()
	{
		float designW = isLandscape() ? 960.0f : 640.0f;
		float designH = isLandscape() ? 640.0f : 960.0f;
		return Math.min(getDeviceWidth() / designW, getDeviceHeight() / designH);
	}

	public static int frameCount()
	{
		return frames;
	}

	/**
	 * A new number each call, from 1.
	 */
	public static int nextId()
	{
		lastId += 1;
		return lastId;
	}

	public static int handleFKey()
	{
		return App.toggleFullscreen();
	}

	// ------------------------------------------------------------------ the list

	public static boolean contains(RaceNode screen)
	{
		ensure();
		for (int i = 0; i < screenCount; i++)
		{
			if (screens[i] == screen)
			{
				return true;
			}
		}
		return false;
	}

	public static int size()
	{
		ensure();
		return screenCount;
	}

	public static RaceNode get(int index)
	{
		ensure();
		return index >= 0 && index < screenCount ? screens[index] : null;
	}

	/**
	 * Adds a screen (once); it is laid out, ticked, drawn and can take input from the next update.
	 */
	public static int add(RaceNode screen)
	{
		ensure();
		if (screen == null || contains(screen))
		{
			return 0;
		}
		if (screenCount == screens.length)
		{
			screens = java.util.Arrays.copyOf(screens, screenCount * 2);
		}
		screens[screenCount] = screen;
		screenCount += 1;
		return 0;
	}

	public static int register(RaceNode screen)
	{
		return add(screen);
	}

	public static int addListener(RaceNode screen)
	{
		return add(screen);
	}

	public static int addScreen(RaceNode screen)
	{
		return add(screen);
	}

	public static int push(RaceNode screen)
	{
		return add(screen);
	}

	public static int show(RaceNode screen)
	{
		return add(screen);
	}

	/**
	 * Adds the screen at the start of the next update, after the current one is done.
	 */
	public static int defer(RaceNode screen)
	{
		ensure();
		if (deferredCount == deferred.length)
		{
			deferred = java.util.Arrays.copyOf(deferred, deferredCount * 2);
		}
		deferred[deferredCount] = screen;
		deferredCount += 1;
		return 0;
	}

	/**
	 * Takes the screen out of the list without releasing it.
	 */
	public static int unregister(RaceNode screen)
	{
		ensure();
		for (int i = 0; i < screenCount; i++)
		{
			if (screens[i] == screen)
			{
				System.arraycopy(screens, i + 1, screens, i, screenCount - i - 1);
				screenCount -= 1;
				screens[screenCount] = null;
				break;
			}
		}
		if (touchTarget != null && screen != null && touchTarget == screen.getRenderer())
		{
			touchTarget = null;
		}
		forgetLayout(screen);
		return 0;
	}

	/**
	 * Takes the screen out of the list and detaches it (its entities are released); a screen
	 * already detached is only taken out.
	 */
	public static int remove(RaceNode screen)
	{
		if (screen == null)
		{
			return 0;
		}
		unregister(screen);
		if (screen.getRenderer() != null)
		{
			Entity root = screen.getRenderer();
			if (touchTarget != null && (touchTarget == root || isUnder(touchTarget, root)))
			{
				touchTarget = null;
			}
			screen.detach();
		}
		return 0;
	}

	public static int remove(RaceNode screen, boolean animate)
	{
		return remove(screen);
	}

	public static int close(RaceNode screen, boolean animate)
	{
		return remove(screen);
	}

	public static int dismiss(RaceNode screen)
	{
		return remove(screen);
	}

	public static int dismiss(RaceNode screen, boolean animate)
	{
		return remove(screen);
	}

	static boolean isUnder(Entity e, Entity root)
	{
		while (e != null)
		{
			if (e == root)
			{
				return true;
			}
			e = e.getParent();
		}
		return false;
	}

	/**
	 * The added top-level screens, lowest layer first.
	 */
	static RaceNode[] ordered()
	{
		ensure();
		RaceNode[] all = RaceNode.nodeManager.toArray();
		RaceNode[] out = new RaceNode[screenCount];
		int n = 0;
		for (int i = 0; i < all.length; i++)
		{
			if (all[i] != null && contains(all[i]))
			{
				out[n] = all[i];
				n += 1;
			}
		}
		for (int i = 0; i < screenCount; i++)
		{
			boolean listed = false;
			for (int j = 0; j < n; j++)
			{
				if (out[j] == screens[i])
				{
					listed = true;
				}
			}
			if (!listed)
			{
				out[n] = screens[i];
				n += 1;
			}
		}
		return java.util.Arrays.copyOf(out, n);
	}

	// ------------------------------------------------------------------ update and draw

	/**
	 * One update: deferred screens join, then each added screen is laid out when it is new, when
	 * its layout nodes changed or when the display size changed, and ticked.
	 */
	public static int update(float dt)
	{
		ensure();
		frames += 1;
		while (deferredCount > 0)
		{
			RaceNode screen = deferred[0];
			System.arraycopy(deferred, 1, deferred, 0, deferredCount - 1);
			deferredCount -= 1;
			deferred[deferredCount] = null;
			add(screen);
		}
		boolean resized = getScreenWidth() != lastWidth || getScreenHeight() != lastHeight;
		lastWidth = getScreenWidth();
		lastHeight = getScreenHeight();
		if (resized)
		{
			laidOutCount = 0;
		}
		RaceNode[] list = ordered();
		for (int i = 0; i < list.length; i++)
		{
			RaceNode screen = list[i];
			if (contains(screen) && screen.getRenderer() != null)
			{
				if (screen.dirty || !wasLaidOut(screen))
				{
					screen.updateFrame(0.0f);
					screen.dirty = false;
					markLaidOut(screen);
				}
				if (!screen.isPaused())
				{
					screen.tick(dt);
				}
			}
		}
		return 0;
	}

	static boolean wasLaidOut(RaceNode screen)
	{
		for (int i = 0; i < laidOutCount; i++)
		{
			if (laidOut[i] == screen)
			{
				return true;
			}
		}
		return false;
	}

	static int markLaidOut(RaceNode screen)
	{
		if (laidOutCount == laidOut.length)
		{
			laidOut = java.util.Arrays.copyOf(laidOut, laidOutCount * 2);
		}
		laidOut[laidOutCount] = screen;
		laidOutCount += 1;
		return 0;
	}

	static int forgetLayout(RaceNode screen)
	{
		for (int i = 0; i < laidOutCount; i++)
		{
			if (laidOut[i] == screen)
			{
				System.arraycopy(laidOut, i + 1, laidOut, i, laidOutCount - i - 1);
				laidOutCount -= 1;
				laidOut[laidOutCount] = null;
				break;
			}
		}
		return 0;
	}

	/**
	 * Draws the added screens from the lowest layer up.
	 */
	public static int render()
	{
		ensure();
		RaceNode[] list = ordered();
		for (int i = 0; i < list.length; i++)
		{
			renderScreen(list[i]);
		}
		return 0;
	}

	static int renderScreen(RaceNode screen)
	{
		if (screen == null || screen.getRenderer() == null)
		{
			return 0;
		}
		screen.getRenderer().renderTree();
		RaceNodeEnumerator it = screen.children2.toList();
		while (it.hasNext())
		{
			renderScreen(it.next());
		}
		return 0;
	}

	/**
	 * Lays every added screen out again (after the display changed).
	 */
	public static int relayout()
	{
		RaceNode[] list = ordered();
		for (int i = 0; i < list.length; i++)
		{
			if (list[i].getRenderer() != null)
			{
				list[i].updateFrame(0.0f);
			}
		}
		return 0;
	}

	// ------------------------------------------------------------------ input

	/**
	 * The screen that takes input: the topmost added screen that is interactable.
	 */
	public static RaceNode getTopScreen()
	{
		RaceNode[] list = ordered();
		for (int i = list.length - 1; i >= 0; i--)
		{
			// isReady, not isInteractable: that one runs the screen's back handler (isSelectable).
			if (list[i].isReady() && list[i].getRenderer() != null && list[i].getRenderer().isVisible())
			{
				return list[i];
			}
		}
		return null;
	}

	/**
	 * A touch down: the entities of the screens from the top down to the active one (the icon bar
	 * over a menu) get it first; when none takes it, the top screen's root does.
	 */
	public static int touchDown(float x, float y)
	{
		touchTarget = null;
		RaceNode top = getTopScreen();
		if (top != null)
		{
			Entity root = top.getRenderer();
			RaceNode[] list = ordered();
			for (int i = list.length - 1; i >= 0 && touchTarget == null; i--)
			{
				Entity r = list[i].getRenderer();
				if (list[i].isReady() && r != null && r.isVisible() && r.dispatchPress(x, y))
				{
					touchTarget = Entity.getCaptured();
				}
				else if (list[i].isActive())
				{
					break;
				}
			}
			if (touchTarget == null)
			{
				root.pressAt(x, y);
				touchTarget = root;
			}
		}
		return 0;
	}

	public static int touchMove(float x, float y)
	{
		if (touchTarget != null && !touchTarget.isRemoved())
		{
			touchTarget.dragTo(x, y);
		}
		return 0;
	}

	public static int touchUp(float x, float y)
	{
		Entity target = touchTarget;
		touchTarget = null;
		if (target != null && !target.isRemoved())
		{
			target.releaseAt(x, y);
		}
		return 0;
	}
}
