/*
 * Screen node that owns a pooled renderer, an event timer and two template slots, one per
 * orientation. setup creates these and places the node in the manager's layer-ordered link list.
 * onSpriteSet builds runtime entities from the current slot, and updateFrame re-picks the slot,
 * sizes it to the screen and lays out the renderer against it; tick advances the renderer. Both
 * recurse into child nodes. A hide counter gates input and visibility, static activeNode and
 * focusedNode track the single active screen, and detach tears everything down in reverse. Lookups
 * find renderer entities by a packed category and label, and many aliases forward to them.
 */
package com.solvelix.racetime;

class RaceNode extends UiNode implements EventCallback, RoadProvider
{
	public final UiNode getSlotA()
	{
		return getChildById(EventCodes.pack(997, 999), false);
	}
	
	public final UiNode getSlotB()
	{
		return getChildById(EventCodes.pack(997, 998), false);
	}
	
	/**
	 * Last orientation code chosen, 999 or 998, written by updateRootElement and setup2.
	 */
	int pendingMode = 0;
	
	/**
	 * Slot used as the layout root; setup2 must set it before updateFrame, findChild or findNode
	 * read it.
	 */
	UiNode rootElement = null;
	
	/**
	 * Null before setup and after detach, which is why tick, getLayer and the visibility code test
	 * it.
	 */
	PooledNodeRenderer renderer = null;
	
	/**
	 * Child screen nodes; each one's parentNode points back here and its layer follows this node's
	 * in setLayer2.
	 */
	RaceNodeList children2 = new RaceNodeList().self();
	
	/**
	 * Count of outstanding hide holds: setHidden(false) adds one, setHidden(true) removes one but
	 * never goes below zero.
	 */
	int pauseDepth = 0;
	
	boolean paused = false;
	
	String name = "";
	
	/**
	 * Node that detachParent closes through Listeners.close.
	 */
	RaceNode nextNode = null;
	
	RaceNode parentNode = null;
	
	/**
	 * This node's entry in the manager's layer-ordered list; only top-level nodes keep one.
	 */
	NodeLink link = null;
	
	// Slot 999 holds the landscape layout, slot 998 the portrait one.
	public final int updateRootElement()
	{
		UiNode aSlot = getSlotA();
		UiNode bSlot = getSlotB();
		if (Listeners.isLandscape())
		{
			pendingMode = 999;
		}
		else
		{
			pendingMode = 998;
		}
		// Operator precedence makes this (landscape and A filled) or B empty. Landscape with A
		// filled takes A. Any orientation with B empty also takes A. Portrait with B filled takes
		// B.
		if (pendingMode == 999 && !aSlot.isChildrenEmpty() || bSlot.isChildrenEmpty())
		{
			rootElement = aSlot;
		}
		else
		{
			rootElement = getSlotB();
		}
		return 0;
	}
	
	public final Entity getRenderer()
	{
		return renderer;
	}
	
	/**
	 * The slot is picked again on every call, so an orientation change shows up on the next frame;
	 * layout and child updates pass 0.0f whatever dt is.
	 */
	public final int updateFrame(float dt)
	{
		updateRootElement();
		rootElement.setSize(Listeners.getScreenWidth(), Listeners.getScreenHeight(), false);
		// The renderer pairs its entities with template nodes under the chosen slot by type code.
		getRenderer().layoutChildren(rootElement, 0.0f);
		if (children2 != null)
		{
			RaceNodeEnumerator it = children2.toList();
			while (it.hasNext())
			{
				RaceNode el = it.next();
				el.updateFrame(0.0f);
			}
		}
		return 0;
	}
	
	public int onInit()
	{
		return 0;
	}
	
	/**
	 * Releases the renderer first, then each child recursively, and runs the onInit hook last.
	 */
	public final int releaseResources()
	{
		if (renderer != null)
		{
			renderer.release();
		}
		RaceNodeEnumerator it = children2.toList();
		while (it.hasNext())
		{
			RaceNode el = it.next();
			el.releaseResources();
		}
		onInit();
		return 0;
	}
	
	/**
	 * Event timer created in setup and released and cleared in detach; getScene, getTimer,
	 * getEvents and the other aliases return it.
	 */
	EventTimer scene = null;
	
	/**
	 * Shared by every node; it must be set before any top-level node runs sortChildren.
	 */
	static NodeManager nodeManager;
	
	public static NodeManager getNodeManager()
	{
		return nodeManager;
	}
	
	public final boolean isIdle()
	{
		return pauseDepth <= 0;
	}
	
	public final boolean hasRenderer()
	{
		return renderer != null ? renderer.isLoaded() : false;
	}
	
	public boolean isSelectable()
	{
		return false;
	}
	
	public final boolean isInteractable()
	{
		// A screen takes input only when no hide hold is outstanding, its renderer is loaded and
		// the subclass's isSelectable agrees; the default isSelectable refuses.
		return isIdle() && hasRenderer() ? isSelectable() : false;
	}
	
	public boolean matchesTag(String tag)
	{
		return onKey(tag);
	}
	
	/**
	 * Only direct children are asked, through matchesTag rather than hasTag, so grandchildren and
	 * the children's own idle state play no part.
	 */
	public final boolean hasTag(String tag)
	{
		if (!(isIdle() && hasRenderer()))
		{
			return false;
		}
		if (matchesTag(tag))
		{
			return true;
		}
		RaceNodeEnumerator it = children2.toList();
		while (it.hasNext())
		{
			RaceNode el = it.next();
			if (el.matchesTag(tag))
			{
				return true;
			}
		}
		return false;
	}
	
	public int onTick(float dt)
	{
		return 0;
	}
	
	public int tick(float dt)
	{
		onTick(dt);
		// A screen may remove itself in onTick (Listeners.remove detaches it at once).
		if (renderer == null)
		{
			return 0;
		}
		// The renderer advances before the child nodes tick, so the children see this frame's
		// parent state.
		renderer.advance(dt);
		RaceNodeEnumerator it = children2.toList();
		while (it.hasNext())
		{
			RaceNode el = it.next();
			el.tick(dt);
		}
		return 0;
	}
	
	public final int setPaused(boolean p)
	{
		paused = p;
		return 0;
	}
	
	public final boolean isPaused()
	{
		return paused;
	}
	
	public final int onPausedChanged(boolean p)
	{
		return 0;
	}
	
	/**
	 * A true argument releases one hold and a false one adds one. Starting at zero, false, false,
	 * true, true gives 1, 2, 1, 0. The renderer is hidden on the step to 1 and shown again on the
	 * step back to 0. A true at zero returns early and changes nothing.
	 */
	public final int setHidden(boolean h)
	{
		if (h)
		{
			if (pauseDepth <= 0)
			{
				return 0;
			}
			pauseDepth -= 1;
		}
		else
		{
			pauseDepth += 1;
		}
		if (pauseDepth == 0 && h)
		{
			if (renderer != null)
			{
				renderer.setVisible(true);
			}
			onPausedChanged(true);
		}
		if (pauseDepth == 1 && !h)
		{
			if (renderer != null)
			{
				renderer.setVisible(false);
			}
			onPausedChanged(false);
		}
		return 0;
	}
	
	public final int onAttached()
	{
		return 0;
	}
	
	public int onHide()
	{
		return 0;
	}
	
	public final int detach2()
	{
		Listeners.close(this, true);
		return 0;
	}
	
	/**
	 * The reference is cleared after closing, so a second call does nothing.
	 */
	public final int detachParent()
	{
		if (nextNode != null)
		{
			nextNode.detach2();
			nextNode = null;
		}
		return 0;
	}
	
	boolean updatedFlag = false;
	
	/**
	 * A node without a renderer reports layer 0.
	 */
	public final int getLayer()
	{
		return renderer != null ? renderer.getDepth() : 0;
	}
	
	// Keeps top-level nodes ordered by layer inside the manager's link list.
	public final int sortChildren()
	{
		// A child node gives up its link, because only top-level nodes are ordered in the
		// manager's list.
		if (parentNode != null)
		{
			if (link != null)
			{
				link.release();
			}
		}
		else
		{
			if (link == null)
			{
				link = nodeManager.obtainLink(this);
			}
			else if (link.isDetached())
			{
				// A link that has dropped out of the list is handed back to the manager, which
				// puts it in again.
				nodeManager.recycle(link);
			}
			// Top-level nodes need a renderer here, since the depth is read from it without a
			// check.
			int layer = renderer.getDepth();
			boolean sorted = false;
			// Each pass moves the link past one neighbour whose layer is out of order, until
			// neither side is. Example: layers 1, 5, 3 with this node at 3 on the end move it past
			// 5, giving 1, 3, 5. Equal layers are left where they are.
			while (!sorted)
			{
				NodeLink prevLink = link.prev();
				NodeLink nextLink = link.next();
				if (prevLink != null && prevLink.owner().getLayer() > layer)
				{
					link.link(prevLink, null);
				}
				else if (nextLink != null && nextLink.owner().getLayer() < layer)
				{
					link.link(nextLink.getLink(), null);
				}
				else
				{
					sorted = true;
				}
			}
		}
		return 0;
	}
	
	/**
	 * A node that is not a child is ignored. parentNode is cleared before sortChildren, so the
	 * removed node gets a top-level link of its own.
	 */
	public final int removeChild(RaceNode el)
	{
		if (el != null && children2.contains(el))
		{
			children2.removeAll(el);
			el.parentNode = null;
			el.sortChildren();
		}
		return 0;
	}
	
	public final int removeFromParent()
	{
		if (parentNode != null)
		{
			parentNode.removeChild(this);
		}
		return 0;
	}
	
	/**
	 * The node is unhooked from its parent before Listeners.remove detaches it.
	 */
	public final int destroy()
	{
		if (parentNode != null)
		{
			removeFromParent();
		}
		Listeners.remove(this);
		return 0;
	}
	
	@Override
	public final int detach()
	{
		// Clears the flag that setup set under the same name.
		StubLookup.stubLookupFlagged(name, false);
		onHide();
		detachParent();
		// Children are destroyed from the last one. Each destroy removes that child from this list
		// through removeFromParent, so the size drops and the loop ends.
		while (children2.size() != 0)
		{
			children2.get(children2.size() - 1).destroy();
		}
		if (scene != null)
		{
			scene.release();
			scene = null;
		}
		if (renderer != null)
		{
			renderer.dispose();
			renderer = null;
		}
		link.release();
		return 0;
	}
	
	public final int onUnload()
	{
		return 0;
	}
	
	public int onLeave()
	{
		return 0;
	}
	
	@Override
	public final EventTimer getScene()
	{
		return scene;
	}
	
	/**
	 * The timer a RaceScroller of this node listens on (RoadProvider); the same as getScene.
	 */
	public final EventTimer getTimer()
	{
		return scene;
	}
	
	/**
	 * Old slots are deleted first, so calling setup again does not stack them. Slot 998 is created
	 * at the screen size and 999 at the same size turned 90 degrees.
	 */
	public final int setup2()
	{
		removeChildById(EventCodes.pack(997, 998));
		removeChildById(EventCodes.pack(997, 999));
		UiNode slot = createChild(0f, 0f, Listeners.getScreenWidth(), Listeners.getScreenHeight(), 131072, EventCodes.pack(997, 998), null);
		createChild(0f, 0f, Listeners.getScreenHeight(), Listeners.getScreenWidth(), 131072, EventCodes.pack(997, 999), null);
		if (Listeners.isLandscape())
		{
			pendingMode = 999;
			rootElement = slot;
		}
		else
		{
			pendingMode = 998;
			rootElement = getSlotB();
		}
		return 0;
	}
	
	/**
	 * Slot B gets the first size pair and slot A the second.
	 */
	public final int setSlots(float wa, float ha, float wb, float hb)
	{
		getSlotB().rescale(wa, ha);
		getSlotA().rescale(wb, hb);
		return 0;
	}
	
	/**
	 * Order matters here. The renderer must exist before setup2 and before sortChildren reads its
	 * depth, and initNode already attaches this node to it. The setName, setTag, setLabel and
	 * setScreenName aliases each run this whole method.
	 */
	public final RaceNode setup(String name)
	{
		super.setBaseSize(Listeners.getDeviceWidth(), Listeners.getDeviceHeight());
		StubLookup.stubLookupFlagged(name, true);
		scene = EventTimer.create(this);
		this.name = name;
		int width = (int)Listeners.getDeviceWidth();
		int height = (int)Listeners.getDeviceHeight();
		renderer = PooledNodeRenderer.create(this);
		setup2();
		// Either branch leaves B tall and A wide. A 1920x1080 device passes (1080, 1920, 1920,
		// 1080), the same as a 1080x1920 one.
		if (width > height)
		{
			setSlots(height, width, width, height);
		}
		else
		{
			setSlots(width, height, height, width);
		}
		renderer.getView().refresh();
		sortChildren();
		return this;
	}
	
	public DiffState createDiffState()
	{
		return null;
	}
	
	public int syncState()
	{
		return 0;
	}
	
	/**
	 * When createDiffState returns null, only a log line is written. An empty new state is filled
	 * with a snapshot of getState after syncState runs. A non-empty one replaces getState's
	 * contents and the screen is laid out again. updatedFlag is set in both non-null cases, which
	 * need getState to be non-null.
	 */
	public final int copyState()
	{
		DiffState state = createDiffState();
		if (state == null)
		{
			DebugLog.log("0");
		}
		else
		{
			DiffState existing = getState();
			if (state.size() == 0)
			{
				syncState();
				IntIterator it = existing.keys().iterator();
				while (it.hasNext())
				{
					int key = it.next();
					state.put(key, existing.get(key));
				}
			}
			else
			{
				existing.clear();
				IntIterator it = state.keys().iterator();
				while (it.hasNext())
				{
					int key = it.next();
					existing.put(key, state.get(key));
				}
				updateFrame(0.0f);
			}
			updatedFlag = true;
		}
		return 0;
	}
	
	// Creates the entity that matches the node's type code, reading its attributes by id.
	public int buildElement(UiNode root, Entity target)
	{
		// The category picks the branch below, and the id goes to spawn as the option. A category
		// not listed spawns nothing.
		int category = EventCodes.typeOf(root.getTypeCode());
		int option = EventCodes.idOf(root.getTypeCode());
		if (category == 1009)
		{
			// For category 1009, attributes 35 and 34 turn on fit-height and fit-width; the same
			// ids mean italic and bold for 1010.
			FittedLabel spr = target.spawn(root, option, this, root.getString(4, ""), root.getInt(6, 0xffffff), root.hasAttr(46));
			if (root.hasAttr(35))
			{
				spr.setFitHeight(true);
			}
			if (root.hasAttr(34))
			{
				spr.setFitWidth(true);
			}
			if (root.hasAttr(63))
			{
				spr.setFitToContent(true);
			}
		}
		else if (category == 1010)
		{
			SelectableButton btn = target.spawn(root, option, this, root.getString(4, ""), root.getString(18, ""), root.hasAttr(45), root.hasAttr(62));
			if (root.hasAttr(35))
			{
				btn.setItalic(true);
			}
			if (root.hasAttr(34))
			{
				btn.setBold(true);
			}
			// A zero percent, which is also the fallback, leaves the button's scale untouched.
			float scale = root.getPercent(56, 0.0f);
			if (scale != 0.0f)
			{
				btn.setScale(scale);
			}
		}
		else if (category == 1000)
		{
			target.spawn(root, option, this);
		}
		else if (category == 1001)
		{
			target.spawn(root, option, this, root.getInt(6, 0xffffff));
		}
		else if (category == 1008)
		{
			target.spawn(root, option, this, root.getString(4, ""), root.getInt(61, 0), root.getPercent(31, 0.5f), root.getPercent(32, 0.5f), root.getScaleX(), root.getScaleY(), root.getInt(6, 0xffffff));
		}
		else if (category == 1018)
		{
			target.spawn(root, option, this, root.getString(4, ""), root.getInt(61, 0), root.getPercent(57, 0.3333f), root.getPercent(59, 0.6667f), root.getPercent(58, 0.3333f), root.getPercent(60, 0.6667f), root.getScaleX(), root.getScaleY(), root.getInt(6, 0xffffff));
		}
		else if (category == 1011)
		{
			target.spawn(root, option, this, root.getString(8, ""), root.getString(9, ""), root.getPercent(10, 0.0f), root.getInt(6, 0), root.getInt(7, -1), root.getInt(11, 0), root.hasAttr(12));
		}
		else if (category == 1012)
		{
			target.spawn(root, option, this, root.getString(8, ""), root.getString(9, ""), root.getPercent(10, 0.0f), root.getInt(6, 0), root.getInt(7, -1), root.getInt(11, 1));
		}
		else if (category == 1005)
		{
			target.spawn(root, option, this, root.hasAttr(19), 0);
		}
		else if (category == 1004)
		{
			target.spawn(root, option, this, root.getPercent(23, 0.0f), root.getPercent(24, 0.0f), 0.0f, 0.0f, root.hasAttr(25), root.hasAttr(26));
		}
		else if (category == 1013)
		{
			target.spawn(root, option, this, root.getString(4, ""), root.getString(27, ""), root.getString(36, ""), root.hasAttr(28), root.hasAttr(37), root.getInt(6, 0xffffff));
		}
		else if (category == 1015)
		{
			target.spawn(root, option, this, root.getString(4, ""));
		}
		else if (category == 1007)
		{
			target.spawn(root, option, this, root.getString(4, ""), root.getString(5, ""), root.hasAttr(62));
		}
		else if (category == 1014)
		{
			target.spawn(root, option, this, root.getString(33, ""), root.getString(4, ""), root.getString(27, ""), root.getString(40, ""));
		}
		else if (category == 1002)
		{
			target.spawnAlt(root, option, this, root.getInt(6, 0xffffff));
		}
		else if (category == 1016)
		{
			target.spawn(root, option, this, root.getString(41, ""), root.getInt(42, 0), root.getPercent(43, 1.0f), root.getPercent(44, 0.0f));
		}
		else if (category == 1017)
		{
			target.spawn(root, option, this, root.getString(4, ""), root.getInt(47, 0), root.getInt(48, 0), root.getInt(49, 0), root.getInt(50, 0), root.hasAttr(53), root.hasAttr(54), root.getPercent(51, 0.0f), root.getPercent(52, 0.0f), root.hasAttr(55), root.hasAttr(46));
		}
		else if (category == 1019)
		{
			target.spawnAlt(root, option, this);
		}
		else if (category == 1020)
		{
			target.spawnThird(root, option, this);
		}
		else if (category == 1021)
		{
			target.spawn(root, option, this, root.getString(4, ""), root.getString(8, ""), root.getInt(23, 0));
		}
		else if (category == 1022)
		{
			target.spawnAlt(root, option, this, root.getString(4, ""));
		}
		else if (category == 1023)
		{
			target.spawnAlt(root, option, this, root.getString(8, ""), root.getString(9, ""), root.getPercent(10, 0.0f), root.getInt(6, 0), root.getInt(7, -1), root.getInt(11, 0), root.hasAttr(12));
		}
		else if (category == 1024)
		{
			target.spawn(root, option, this, root.getString(8, ""), root.getString(9, ""), root.getPercent(10, 0.0f), root.getInt(6, 0), root.getInt(7, -1), root.hasAttr(65), root.hasAttr(67), root.hasAttr(66));
		}
		else if (category == 1003)
		{
			target.spawn(root, option, this, root.getString(27, ""), root.getString(36, ""));
		}
		return 0;
	}
	
	/**
	 * Statics shared by all nodes; setActive keeps at most one node active at a time.
	 */
	static RaceNode focusedNode;
	
	static RaceNode activeNode;
	
	/**
	 * The slot is re-picked first, so the entities are built from the template that matches the
	 * current orientation.
	 */
	public int onSpriteSet()
	{
		updateRootElement();
		rootElement.buildSprite(renderer, this);
		return 0;
	}
	
	/**
	 * Same lookup as getProgressBar, both under category 1008.
	 */
	public final ProgressBar getImageSprite(int label, boolean required)
	{
		return (ProgressBar)ArrayUtil.cast(ProgressBar.class, getRenderer().find(EventCodes.pack(1008, label), required, 0));
	}
	
	/**
	 * Children on the old layer move with this node and keep moving down their own subtrees;
	 * children on other layers stay put. Example: a node at 2 with children at 2 and 5, after
	 * setLayer2(4), has children at 4 and 5. The node is then re-sorted.
	 */
	public final int setLayer2(int l)
	{
		int oldLayer = renderer.getDepth();
		if (renderer != null)
		{
			renderer.setDepth(l);
		}
		RaceNodeEnumerator it = children2.toList();
		while (it.hasNext())
		{
			RaceNode el = it.next();
			if (el.getLayer() == oldLayer)
			{
				el.setLayer2(l);
			}
		}
		sortChildren();
		return 0;
	}
	
	@Override
	public final float getWidth()
	{
		return renderer.getWidth();
	}
	
	@Override
	public final float getHeight()
	{
		return renderer.getHeight();
	}
	
	/**
	 * Each alias is called in turn, and every default does nothing, so a screen overrides only the
	 * one it uses.
	 */
	public int onNodeEvent(int id, EventData x, EventData y)
	{
		// The screens name this hook onEvent, onMessage, handleEvent or dispatchTouch.
		onEvent(id, x, y);
		onMessage(id, x, y);
		handleEvent(id, x, y);
		onDialogClosed(id, x, y);
		dispatchTouch(id, x, y);
		return 0;
	}
	
	public int dispatchTouch(int type, EventData x, EventData y, EventData id)
	{
		// The screens name this hook onResult, onMessage or handleCallback (MenuScreen's onEvent
		// is the EventCallback one, which the bus calls itself).
		onResult(type, x, y, id);
		onMessage(type, x, y, id);
		handleCallback(type, x, y, id);
		return 0;
	}
	
	// Type 100 carries a node event id; everything else is passed on as touch input.
	@Override
	public final int dispatchEvent(int type, EventData x, EventData y, EventData id)
	{
		if (EventCodes.typeOf(type) == 100)
		{
			// A type-100 event whose first value is not an int is dropped. Otherwise that int
			// becomes the event id, and y and id shift into the hook's two data slots.
			if (x.isInt())
			{
				int idv = x.intValue();
				StubLookup.stubLookup(" Node event(" + String.valueOf(idv) + ")");
				onNodeEvent(idv, y, id);
			}
		}
		else
		{
			dispatchTouch(type, x, y, id);
		}
		return 0;
	}
	
	@Override
	public final int count(RaceScroller scroller)
	{
		return 0;
	}
	
	@Override
	public final float sampleAt(RaceScroller scroller, int index)
	{
		return 0.0f;
	}
	
	@Override
	public final ScrollItem locate(RaceScroller scroller, int index)
	{
		return null;
	}
	
	/**
	 * Size of the cell template 1006:renderIndex along the scroll axis: its width for a horizontal
	 * scroller, its height otherwise. An index of -1, no scroller node or no such cell gives 0.
	 */
	@Override
	public final float sampleAtRange(RaceScroller scroller, int index, int renderIndex)
	{
		float result = 0.0f;
		if (renderIndex != -1)
		{
			UiNode scrollNode = scroller.getUiNode();
			if (scrollNode != null)
			{
				UiNode cellNode = scrollNode.getChildById(EventCodes.pack(1006, renderIndex), false);
				if (cellNode != null)
				{
					if (scroller.isHorizontal())
					{
						result = cellNode.getWidth();
					}
					else
					{
						result = cellNode.getHeight();
					}
				}
			}
		}
		return result;
	}
	
	@Override
	public int apply(ScrollItem item, int viewportWidth, int viewportHeight, boolean apply)
	{
		return 0;
	}
	
	@Override
	public final ScrollItem findNode(RaceScroller scroller, int x, int y, int index)
	{
		ScrollItem result = null;
		// An index of -1, no scroller node, or no item created all give null, and apply runs only
		// on a created item.
		if (index != -1)
		{
			UiNode scrollNode2 = scroller.getUiNode();
			if (scrollNode2 != null)
			{
				result = scroller.createItem(scrollNode2, index, x, y, this);
				if (result != null)
				{
					apply(result, y, index, false);
				}
			}
		}
		return result;
	}
	
	public int onDrag(float x, float y)
	{
		return 0;
	}
	
	public final int onPress(float x, float y)
	{
		return 0;
	}
	
	public final int onRelease(float x, float y)
	{
		return 0;
	}
	
	public final int onCancel(float x, float y)
	{
		return 0;
	}
	
	public final int clearNodes()
	{
		return 0;
	}
	
	public final UiLabel getTextLabel(int label, boolean required)
	{
		return (UiLabel)ArrayUtil.cast(UiLabel.class, getRenderer().find(EventCodes.pack(1011, label), required, 0));
	}
	
	public final SelectableButton getButton(int label, boolean required)
	{
		return (SelectableButton)ArrayUtil.cast(SelectableButton.class, getRenderer().find(EventCodes.pack(1010, label), required, 0));
	}
	
	public final boolean isActive()
	{
		return activeNode == this;
	}
	
	public float getSavedScale(float def)
	{
		return 0.0f;
	}
	
	public int onFade(float scale)
	{
		Listeners.remove(this);
		return 0;
	}
	
	/**
	 * On activation the node takes focus and the previous active node gets onFade with this node's
	 * saved scale; by default onFade removes that node from the screen list. Activating a node
	 * that is already active does nothing. Deactivation clears focus if held, fades this node with
	 * -1 and clears the active slot.
	 */
	public final int setActive(boolean a)
	{
		if (a)
		{
			if (!isActive())
			{
				focusedNode = this;
				float scale = getSavedScale(-1.0f);
				if (activeNode != null)
				{
					activeNode.onFade(scale);
				}
				activeNode = this;
			}
		}
		else if (isActive())
		{
			if (focusedNode == this)
			{
				focusedNode = null;
			}
			onFade(-1.0f);
			activeNode = null;
		}
		return 0;
	}
	
	@Override
	public final UiNode findChild(int label, boolean required)
	{
		// Looks in the current root slot for a cell template, category 1006, unlike findNode,
		// which takes a raw code.
		return rootElement.getChildById(EventCodes.pack(1006, label), required);
	}
	
	public final Slider getSlider(int label, boolean required)
	{
		return (Slider)ArrayUtil.cast(Slider.class, getRenderer().find(EventCodes.pack(1007, label), required, 0));
	}
	
	public final Entity getEntity(int label, boolean required)
	{
		return getRenderer().find(EventCodes.pack(1000, label), required, 0);
	}
	
	public final ProgressBar getProgressBar(int label, boolean required)
	{
		return (ProgressBar)ArrayUtil.cast(ProgressBar.class, getRenderer().find(EventCodes.pack(1008, label), required, 0));
	}
	
	public static RaceNode getActiveNode()
	{
		return activeNode;
	}
	
	public final int setAlpha(int value)
	{
		// A zero value returns at once and changes nothing. Any other value goes to the renderer
		// and every descendant node, and each one re-sorts.
		if (value == 0)
		{
			return 0;
		}
		if (renderer != null)
		{
			renderer.setAlpha(value);
		}
		RaceNodeEnumerator it = children2.toList();
		while (it.hasNext())
		{
			RaceNode node = it.next();
			node.setAlpha(value);
		}
		sortChildren();
		return 0;
	}
	
	public final TextField getTextField(int label, boolean required)
	{
		return (TextField)ArrayUtil.cast(TextField.class, getRenderer().find(EventCodes.pack(1012, label), required, 0));
	}
	
	public final FittedLabel getSpriteFactoryOf(int label, boolean required)
	{
		return (FittedLabel)ArrayUtil.cast(FittedLabel.class, getRenderer().find(EventCodes.pack(1009, label), required, 0));
	}
	
	public final RaceScroller getScroller(int label, boolean required)
	{
		return (RaceScroller)ArrayUtil.cast(RaceScroller.class, getRenderer().find(EventCodes.pack(1005, label), required, 0));
	}
	
	public final UiNode getRootElement()
	{
		return rootElement;
	}
	
	public final EllipseSprite getEllipse(int label, boolean required)
	{
		return (EllipseSprite)ArrayUtil.cast(EllipseSprite.class, getRenderer().find(EventCodes.pack(1002, label), required, 0));
	}
	
	public final JsonAnimation getJsonAnimation(int label, boolean required)
	{
		return (JsonAnimation)ArrayUtil.cast(JsonAnimation.class, getRenderer().find(EventCodes.pack(1015, label), required, 0));
	}
	
	public final AnimatedSprite getAnimNode(int label, boolean required)
	{
		return (AnimatedSprite)ArrayUtil.cast(AnimatedSprite.class, getRenderer().find(EventCodes.pack(1014, label), required, 0));
	}

	// ------------------------------------------------------------ other names the screens use
	// A screen's life: a name (setup), buildLayout on the template root (slot B), the runtime
	// entities built from it (onSpriteSet), then the layout pass (updateFrame).

	/** A widget's event (type 100), under the names the screens give the hook. */
	public int onEvent(int id, EventData x, EventData y)
	{
		return 0;
	}

	public int onMessage(int id, EventData x, EventData y)
	{
		return 0;
	}

	public int handleEvent(int id, EventData x, EventData y)
	{
		return 0;
	}

	public int onDialogClosed(int id, EventData x, EventData y)
	{
		return 0;
	}

	public int dispatchTouch(int id, EventData x, EventData y)
	{
		return 0;
	}

	/** A subscribed bus event, under the names the screens give the hook. */
	public int onResult(int type, EventData x, EventData y, EventData z)
	{
		return 0;
	}

	public int handleCallback(int type, EventData x, EventData y, EventData z)
	{
		return 0;
	}

	public int onMessage(int type, EventData x, EventData y, EventData z)
	{
		return 0;
	}

	/** A key (matchesTag) under the name ResultsScreen gives it. */
	public boolean onKey(String tag)
	{
		return false;
	}

	/** Builds the screen's template under getRoot(); the screens override it. */
	public int buildLayout()
	{
		return 0;
	}

	/** The screen's saved state that copyState diffs against; null when the screen keeps none. */
	public DiffState getState()
	{
		return null;
	}

	/**
	 * Each of these runs the full setup, creating a new timer, renderer and slots.
	 */
	public final RaceNode setName(String name)
	{
		return setup(name);
	}

	public final RaceNode setTag(String name)
	{
		return setup(name);
	}

	public final RaceNode setLabel(String name)
	{
		return setup(name);
	}

	public final RaceNode setScreenName(String name)
	{
		return setup(name);
	}

	/**
	 * Unlike the final aliases below, this one can be overridden.
	 */
	public int refreshRoot()
	{
		return onSpriteSet();
	}

	public final int initLayout()
	{
		return onSpriteSet();
	}

	public final int layoutTitle()
	{
		return onSpriteSet();
	}

	public final int instantiateLayout()
	{
		return onSpriteSet();
	}

	public final int attachLayout()
	{
		return onSpriteSet();
	}

	public final int initDefaults()
	{
		return onSpriteSet();
	}

	public final int applyLayout(float dt)
	{
		return updateFrame(dt);
	}

	public final int setTransition(float dt)
	{
		return updateFrame(dt);
	}

	public final int reveal(float dt)
	{
		return updateFrame(dt);
	}

	public final int setCountdown(float dt)
	{
		return updateFrame(dt);
	}

	public final int setBorder(float dt)
	{
		return updateFrame(dt);
	}

	/** The template root the screen builds its layout under. */
	public final UiNode getRoot()
	{
		return getSlotB();
	}

	public final UiNode getRootWidget()
	{
		return getSlotB();
	}

	public final UiNode rootScene()
	{
		return getSlotB();
	}

	public final UiNode getView()
	{
		return getSlotB();
	}

	/** The runtime root entity (the renderer). */
	public final Entity getRootNode()
	{
		return getRenderer();
	}

	public final Entity getTransition()
	{
		return getRenderer();
	}

	public final Entity getContent()
	{
		return getRenderer();
	}

	public final Entity getHeader()
	{
		return getRenderer();
	}

	/** The renderer's depth (the layer the icon bar is moved onto). */
	public final int getScore()
	{
		return getLayer();
	}

	public final int getTitle()
	{
		return getLayer();
	}

	public final int setDepth(int l)
	{
		return setLayer2(l);
	}

	/** The node's bus subscription handle. */
	public final EventTimer getEvents()
	{
		return scene;
	}

	public final EventTimer getMessenger()
	{
		return scene;
	}

	public final EventTimer eventHub()
	{
		return scene;
	}

	public final EventTimer getCallbacks()
	{
		return scene;
	}

	/**
	 * These forward unchanged, so the required flag and the result follow the method each one
	 * calls.
	 */
	public final SelectableButton findButton(int label, boolean required)
	{
		return getButton(label, required);
	}

	public final Slider findSlider(int label, boolean required)
	{
		return getSlider(label, required);
	}

	public final TextField findTextField(int label, boolean required)
	{
		return getTextField(label, required);
	}

	public final UiLabel findText(int label, boolean required)
	{
		return getTextLabel(label, required);
	}

	public final UiLabel findLabel(int label, boolean required)
	{
		return getTextLabel(label, required);
	}

	public final UiLabel findTextLabel(int label, boolean required)
	{
		return getTextLabel(label, required);
	}

	public final UiLabel getValueLabel(int label, boolean required)
	{
		return getTextLabel(label, required);
	}

	public final UiLabel getTitledChild(int label, boolean required)
	{
		return getTextLabel(label, required);
	}

	/**
	 * Both resolve through getImageSprite, category 1008.
	 */
	public final ProgressBar findProgressBar(int label, boolean required)
	{
		return getImageSprite(label, required);
	}

	public final ProgressBar findPanel(int label, boolean required)
	{
		return getImageSprite(label, required);
	}

	public final FittedLabel findFittedLabel(int label, boolean required)
	{
		return getSpriteFactoryOf(label, required);
	}

	public final FittedLabel getWidget(int label, boolean required)
	{
		return getSpriteFactoryOf(label, required);
	}

	public final Entity findEntity(int label, boolean required)
	{
		return getEntity(label, required);
	}

	public final Entity findView(int label, boolean required)
	{
		return getEntity(label, required);
	}

	public final Entity findContainer(int label, boolean required)
	{
		return getEntity(label, required);
	}

	public final Entity findGroup(int label, boolean required)
	{
		return getEntity(label, required);
	}

	public final Entity getGroup(int label, boolean required)
	{
		return getEntity(label, required);
	}

	public final Entity getList(int label, boolean required)
	{
		return getEntity(label, required);
	}

	/** The race screen's track backdrop image (type 1009) that the race model draws under. */
	public final FittedLabel findLayer(int label, boolean required)
	{
		return getSpriteFactoryOf(label, required);
	}

	public final Entity getAnchor(int label, boolean required)
	{
		return getEntity(label, required);
	}

	/** A plain colour rectangle (type 1001). */
	public final UiList findRect(int label, boolean required)
	{
		return (UiList)ArrayUtil.cast(UiList.class, getRenderer().find(EventCodes.pack(1001, label), required, 0));
	}

	/** Loaded and not held hidden. */
	public final boolean isReady()
	{
		return isIdle() && hasRenderer();
	}

	/** Makes the screen the active one (it takes the input; the one before it fades). */
	public final int setInteractive(boolean a)
	{
		return setActive(a);
	}

	public final int setFinished(boolean a)
	{
		return setActive(a);
	}

	/** A template node of the current root slot by its raw code (RaceScreen's hint balloons). */
	public final UiNode findNode(int code, boolean recursive)
	{
		return rootElement.getChildById(code, recursive);
	}

	/** Takes the screen off the screen list. */
	public final int removeScreen()
	{
		// Same as the default onFade, with no active-node bookkeeping.
		Listeners.remove(this);
		return 0;
	}

	public final UiList findColorPanel(int label, boolean required)
	{
		return findRect(label, required);
	}

	public final RaceScroller findScroller(int label, boolean required)
	{
		return getScroller(label, required);
	}

	public final EllipseSprite findBox(int label, boolean required)
	{
		return getEllipse(label, required);
	}

	public final JsonAnimation findEffect(int label, boolean required)
	{
		return getJsonAnimation(label, required);
	}

	public final AnimatedSprite findAnimNode(int label, boolean required)
	{
		return getAnimNode(label, required);
	}
}
