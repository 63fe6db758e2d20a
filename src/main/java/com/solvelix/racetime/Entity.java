package com.solvelix.racetime;

/**
 * A node of the scene graph (also called Node): a pooled, positioned, tinted box that draws
 * itself and its children, takes touches, carries effects (its root Element) and can be laid out
 * from a UiNode template. A child's position is relative to its parent's top-left corner; x and y
 * are the pivot point. UiNode.render and RaceNode.buildElement create the entities of a template
 * through the factory methods here (create* and spawn*), which hand each new entity to the kind
 * its type code names (label 1011, button 1010, image 1009, 9-slice 1008, slider 1007, ...).
 * The find and get lookups search the children by type code and id.
 *
 * Hooks return 0 and come under several names (see the notes in each group): subclasses
 * override one name of a group, and the entity calls every name of the group.
 */
class Entity
{
	static Entity focused;
	static Entity captured;
	static boolean inputFocus;

	Entity parent = null;
	Entity[] children = new Entity[0];
	int childCount = 0;
	int id = 0;
	int index = -1;
	int kind = 0;
	Object tag = null;
	EventData userData = null;
	String name = "";
	float x = 0.0f;
	float y = 0.0f;
	float width = 0.0f;
	float height = 0.0f;
	float pivotX = 0.0f;
	float pivotY = 0.0f;
	float scaleX = 1.0f;
	float scaleY = 1.0f;
	float textScaleX = 1.0f;
	float cropX0 = 0.0f;
	float cropY0 = 0.0f;
	float cropX1 = 1.0f;
	float cropY1 = 1.0f;
	float textScaleY = 1.0f;
	float rotation = 0.0f;
	float alpha = 1.0f;
	float fadeLevel = 1.0f;
	// The alpha the layout node gave: the entity's own, not what it holds.
	float layoutAlpha = 1.0f;
	int color = 0xFFFFFF;
	int defaultColor = 0xFFFFFF;
	int flags = 0;
	int depth = 0;
	int touchMode = 0;
	int touchMargin = 0;
	float scrollUnit = 0.0f;
	float drawOffsetX = 0.0f;
	float drawOffsetY = 0.0f;
	float anchorX = 0.0f;
	float anchorY = 0.0f;
	float baseWidth = 0.0f;
	float baseHeight = 0.0f;
	float progress = 0.0f;
	float time = 0.0f;
	float row = 0.0f;
	boolean visible = true;
	boolean touchEnabled = false;
	boolean enabled = true;
	boolean removed = true;
	boolean active = true;
	boolean flipX = false;
	boolean flipY = false;
	boolean silhouette = false;
	boolean wrapping = false;
	boolean touched = false;
	boolean animated = false;
	boolean inheritsTransform = true;
	boolean transformValid = false;
	boolean renderValid = false;
	UiNode template = null;
	UiNode attachedNode = null;
	RaceNode builder = null;
	Element element = null;
	DrawLayer scene = null;
	float[] matrix = null;
	float pressX = 0.0f;
	float pressY = 0.0f;
	boolean dragged = false;

	// ================================================================== init

	/**
	 * The 14-value form: parent, id, box (x, y, w, h), pivot, scale, rotation, flags, alpha and
	 * colour. The entity joins the parent's children (none for a root).
	 */
	public int initFull(Entity parentEntity, int entityId, float px, float py, float w, float h, float pivX, float pivY, float sx, float sy, float rot, int flagBits, float a, int rgb)
	{
		removed = false;
		id = entityId;
		tag = Integer.valueOf(entityId);
		x = px;
		y = py;
		width = w;
		height = h;
		baseWidth = w;
		baseHeight = h;
		pivotX = pivX;
		pivotY = pivY;
		scaleX = sx;
		scaleY = sy;
		rotation = rot;
		flags = flagBits;
		alpha = a;
		fadeLevel = 1.0f;
		layoutAlpha = 1.0f;
		color = rgb;
		defaultColor = 0xFFFFFF;
		visible = true;
		enabled = true;
		active = true;
		touchEnabled = false;
		touchMode = 0;
		touchMargin = 0;
		touched = false;
		flipX = false;
		flipY = false;
		inheritsTransform = true;
		textScaleX = 1.0f;
		textScaleY = 1.0f;
		cropX0 = 0.0f;
		cropY0 = 0.0f;
		cropX1 = 1.0f;
		cropY1 = 1.0f;
		depth = 0;
		drawOffsetX = 0.0f;
		drawOffsetY = 0.0f;
		scene = null;
		template = null;
		attachedNode = null;
		transformValid = false;
		if (element == null)
		{
			element = new Element();
		}
		element.initRoot(this);
		if (parentEntity != null)
		{
			parentEntity.addChild(this);
		}
		return 0;
	}

	/**
	 * The linked form: the box comes from the template node (its pivot point, size and pivot);
	 * the given pivot is kept as the anchor.
	 */
	public int initLinked(Entity parentEntity, int entityId, UiNode node, float pivX, float pivY, float sx, float sy, float rot, int flagBits, float a, int rgb)
	{
		if (node == null)
		{
			return initFull(parentEntity, entityId, 0, 0, 0, 0, pivX, pivY, sx, sy, rot, flagBits, a, rgb);
		}
		initFull(parentEntity, entityId, node.getX(), node.getY(), node.getWidth(), node.getHeight(), node.getPivotX(), node.getPivotY(), sx, sy, rot, flagBits, a, rgb);
		anchorX = pivX;
		anchorY = pivY;
		template = node;
		if (parent != null)
		{
			parent.sortByDepth();
		}
		return 0;
	}

	public int init(Entity p, int i, float px, float py, float w, float h, float pivX, float pivY, float sx, float sy, float rot, int f, float a, int rgb)
	{
		return initFull(p, i, px, py, w, h, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int init(Entity p, int i, UiNode n, float pivX, float pivY, float sx, float sy, float rot, int f, float a, int rgb)
	{
		return initLinked(p, i, n, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int initEntity(Entity p, int i, float px, float py, float w, float h, float pivX, float pivY, float sx, float sy, float rot, int f, float a, int rgb)
	{
		return initFull(p, i, px, py, w, h, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int initEntity(Entity p, int i, UiNode n, float pivX, float pivY, float sx, float sy, float rot, int f, float a, int rgb)
	{
		return initLinked(p, i, n, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int initEntity(Entity p, int i, float px, float py, float w, float h, int pivX, int pivY, int sx, int sy, int rot, int f, int a, int rgb)
	{
		return initFull(p, i, px, py, w, h, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int initBounds(Entity p, int i, float px, float py, float w, float h, int pivX, int pivY, int sx, int sy, int rot, int f, int a, int rgb)
	{
		return initFull(p, i, px, py, w, h, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int initEntityInNode(Entity p, int i, UiNode n, int pivX, int pivY, int sx, int sy, int rot, int f, int a, int rgb)
	{
		return initLinked(p, i, n, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int initInLayout(Entity p, int i, UiNode n, int pivX, int pivY, int sx, int sy, int rot, int f, int a, int rgb)
	{
		return initLinked(p, i, n, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int initFromWidget(Entity p, int i, UiNode n, float pivX, float pivY, float sx, float sy, float rot, int f, float a, int rgb)
	{
		return initLinked(p, i, n, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int initLayout(Entity p, int i, UiNode n, float pivX, float pivY, float sx, float sy, float rot, int f, float a, int rgb)
	{
		return initLinked(p, i, n, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int initNode(Entity p, int i, float px, float py, float w, float h, float pivX, float pivY, float sx, float sy, float rot, int f, float a, int rgb)
	{
		return initFull(p, i, px, py, w, h, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int initNode(Entity p, int i, UiNode n, float pivX, float pivY, float sx, float sy, float rot, int f, float a, int rgb)
	{
		return initLinked(p, i, n, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int initNodeLinked(Entity p, int i, UiNode n, float pivX, float pivY, float sx, float sy, float rot, int f, float a, int rgb)
	{
		return initLinked(p, i, n, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int initWidget(Entity p, int i, UiNode n, float pivX, float pivY, float sx, float sy, float rot, int f, float a, int rgb)
	{
		return initLinked(p, i, n, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int setup(Entity p, int i, float px, float py, float w, float h, float pivX, float pivY, float sx, float sy, float rot, int f, float a, int rgb)
	{
		return initFull(p, i, px, py, w, h, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int setup(Entity p, int i, UiNode n, float pivX, float pivY, float sx, float sy, float rot, int f, float a, int rgb)
	{
		return initLinked(p, i, n, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int setupEntity(Entity p, int i, float px, float py, float w, float h, float pivX, float pivY, float sx, float sy, float rot, int f, float a, int rgb)
	{
		return initFull(p, i, px, py, w, h, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int setupEntity(Entity p, int i, UiNode n, float pivX, float pivY, float sx, float sy, float rot, int f, float a, int rgb)
	{
		return initLinked(p, i, n, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	public int attachTo(ZoomableTileMapPanel p, int i, float px, float py, float w, float h, float pivX, float pivY, float sx, float sy, float rot, int f, float a, int rgb)
	{
		return initFull(p, i, px, py, w, h, pivX, pivY, sx, sy, rot, f, a, rgb);
	}

	/**
	 * A plain entity (a group) with the 14-value form.
	 */
	public static Entity create(Entity p, int i, float px, float py, float w, float h, float pivX, float pivY, float sx, float sy, float rot, int f, float a, int rgb)
	{
		Entity e = obtainPlain();
		e.initFull(p, i, px, py, w, h, pivX, pivY, sx, sy, rot, f, a, rgb);
		return e;
	}

	public static Entity createLinked(Entity p, int i, UiNode n)
	{
		Entity e = obtainPlain();
		e.initLinked(p, i, n, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 0xFFFFFF);
		return e;
	}

	/**
	 * Plain entities use pool 1.
	 */
	public static Entity obtainPlain()
	{
		Pool pool = PoolRegistry.getPool(1);
		if (pool.size() > 0)
		{
			return (Entity)pool.take();
		}
		Entity e = new Entity();
		e.kind = 1;
		return e;
	}

	// ------------------------------------------------------------------ pool id (several names)

	public int setKind(int k)
	{
		kind = k;
		return 0;
	}

	public int setPoolType(int k)
	{
		kind = k;
		return 0;
	}

	public int setPoolId(int k)
	{
		kind = k;
		return 0;
	}

	public int setCapacity(int k)
	{
		kind = k;
		return 0;
	}

	public int setTypeId(int k)
	{
		kind = k;
		return 0;
	}

	public int initPooled(int k)
	{
		kind = k;
		return 0;
	}

	public int initWithId(int k)
	{
		kind = k;
		return 0;
	}

	public int init(int k)
	{
		kind = k;
		return 0;
	}

	public int initEntity(int k)
	{
		kind = k;
		return 0;
	}

	public Entity setMode(int k)
	{
		kind = k;
		return this;
	}

	public int getKind()
	{
		return kind;
	}

	// ================================================================== children

	public int addChild(Entity child)
	{
		if (child == null || child == this)
		{
			return 0;
		}
		if (child.parent != null)
		{
			child.parent.unlinkChild(child);
		}
		if (childCount == children.length)
		{
			children = java.util.Arrays.copyOf(children, childCount * 2 + 4);
		}
		children[childCount] = child;
		childCount += 1;
		child.parent = this;
		child.transformValid = false;
		sortByDepth();
		return 0;
	}

	final int unlinkChild(Entity child)
	{
		for (int i = 0; i < childCount; i++)
		{
			if (children[i] == child)
			{
				System.arraycopy(children, i + 1, children, i, childCount - i - 1);
				childCount -= 1;
				children[childCount] = null;
				child.parent = null;
				break;
			}
		}
		return 0;
	}

	/**
	 * Children draw in depth order (lower first); at equal depths, children built from layout
	 * nodes draw in the order their nodes were added, and the others keep the order they were
	 * added.
	 */
	final int sortByDepth()
	{
		for (int i = 1; i < childCount; i++)
		{
			Entity e = children[i];
			int j = i - 1;
			while (j >= 0 && (children[j].depth > e.depth || children[j].depth == e.depth && children[j].template != null
					&& e.template != null && children[j].template.order > e.template.order))
			{
				children[j + 1] = children[j];
				j -= 1;
			}
			children[j + 1] = e;
		}
		return 0;
	}

	public int removeChild(Entity child)
	{
		if (child != null && child.parent == this)
		{
			child.remove();
		}
		return 0;
	}

	public int removeAllChildren()
	{
		while (childCount > 0)
		{
			children[childCount - 1].remove();
		}
		return 0;
	}

	public int clearChildren()
	{
		return removeAllChildren();
	}

	public int getChildCount()
	{
		return childCount;
	}

	public Entity[] getChildArray()
	{
		return java.util.Arrays.copyOf(children, childCount);
	}

	public Entity getParent()
	{
		return parent;
	}

	public Entity getParentNode()
	{
		return parent;
	}

	/**
	 * The index given by setIndex (a car part's index into its car's visuals, a scroller row's
	 * item); without one, the place among the parent's children.
	 */
	public int getIndex()
	{
		if (index >= 0)
		{
			return index;
		}
		if (parent != null)
		{
			for (int i = 0; i < parent.childCount; i++)
			{
				if (parent.children[i] == this)
				{
					return i;
				}
			}
		}
		return -1;
	}

	// ================================================================== removal and pooling

	/**
	 * Takes the entity out of the tree: its effects stop, its children are removed, the clean-up
	 * hooks (dispose, destroy, release, recycle, onDestroy) and the pool-reset hooks (reset,
	 * onReset) run, and it goes back to the pool of its kind. remove, detach, dispose and destroy
	 * start it.
	 */
	public int removeEntity()
	{
		if (removed)
		{
			return 0;
		}
		removed = true;
		if (captured == this)
		{
			captured = null;
		}
		if (focused == this)
		{
			focused = null;
		}
		if (element != null)
		{
			element.stopChildren(0, true);
			element.sweep();
		}
		while (childCount > 0)
		{
			Entity child = children[childCount - 1];
			child.removeEntity();
			if (child.parent == this)
			{
				unlinkChild(child);
			}
		}
		if (parent != null)
		{
			parent.unlinkChild(this);
		}
		onRemoved();
		// Pool type -1 (setPoolType) is never pooled: its reset() may be a layout hook (LadderRow).
		if (kind >= 0)
		{
			reset();
		}
		onReset();
		index = -1;
		template = null;
		attachedNode = null;
		builder = null;
		userData = null;
		if (kind > 0)
		{
			PoolRegistry.getPool(kind).give(this);
		}
		return 0;
	}

	int onRemoved()
	{
		dispose();
		destroy();
		release();
		recycle();
		onDestroy();
		return 0;
	}

	public int remove()
	{
		return removeEntity();
	}

	public int detach()
	{
		return removeEntity();
	}

	/**
	 * Removes the entity (as remove does); called again during the removal as a clean-up hook,
	 * when it does nothing more.
	 */
	public int dispose()
	{
		return removed ? 0 : removeEntity();
	}

	public int destroy()
	{
		return removed ? 0 : removeEntity();
	}

	public int release()
	{
		return 0;
	}

	public int recycle()
	{
		return 0;
	}

	public int onDestroy()
	{
		return 0;
	}

	public int reset()
	{
		return 0;
	}

	public int onReset()
	{
		return 0;
	}

	public int clear()
	{
		return 0;
	}

	public int pop()
	{
		return remove();
	}

	public boolean isRemoved()
	{
		return removed;
	}

	public boolean isDisposed()
	{
		return removed;
	}

	public boolean isDestroyed()
	{
		return removed;
	}

	// ================================================================== geometry

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public float getPosX()
	{
		return x;
	}

	public float getPosY()
	{
		return y;
	}

	public float getLocalX()
	{
		return x;
	}

	public float getLocalY()
	{
		return y;
	}

	public float getOffsetX()
	{
		return drawOffsetX;
	}

	public float getOffsetY()
	{
		return drawOffsetY;
	}

	public int setX(float value)
	{
		x = value;
		transformValid = false;
		return 0;
	}

	public int setY(float value)
	{
		y = value;
		transformValid = false;
		return 0;
	}

	public int setX(int value)
	{
		return setX((float)value);
	}

	public int setY(int value)
	{
		return setY((float)value);
	}

	public int setPosition(float px, float py)
	{
		x = px;
		y = py;
		transformValid = false;
		return 0;
	}

	public int setPosition(float slot)
	{
		return 0;
	}

	public int setLocation(float px, float py)
	{
		return setPosition(px, py);
	}

	public int setLocation(int px, int py)
	{
		return setPosition(px, py);
	}

	public int move(float dx, float dy)
	{
		return setPosition(x + dx, y + dy);
	}

	public int moveBy(float dx, float dy)
	{
		return move(dx, dy);
	}

	public int scrollBy(float dx, float dy)
	{
		return move(dx, dy);
	}

	public int offsetBy(float dx, float dy, boolean contentOnly)
	{
		if (contentOnly)
		{
			for (int i = 0; i < childCount; i++)
			{
				children[i].move(dx, dy);
			}
			return 0;
		}
		return move(dx, dy);
	}

	public int placeAt(float px, float py, float w, float h)
	{
		setPosition(px, py);
		setSize(w, h);
		return 0;
	}

	public float getWidth()
	{
		return width;
	}

	public float getHeight()
	{
		return height;
	}

	public float getSizeX()
	{
		return getWidth();
	}

	public float getSizeY()
	{
		return getHeight();
	}

	public int setWidth(float w)
	{
		width = w;
		transformValid = false;
		return 0;
	}

	public int setHeight(float h)
	{
		height = h;
		transformValid = false;
		return 0;
	}

	public int setSize(float w, float h)
	{
		setWidth(w);
		setHeight(h);
		return 0;
	}

	public int setSize(int w, int h)
	{
		return setSize((float)w, (float)h);
	}

	public int setDimensions(int w, int h)
	{
		return setSize((float)w, (float)h);
	}

	public int setBounds(float w, float h)
	{
		return setSize(w, h);
	}

	public int setBaseWidth(float w)
	{
		baseWidth = w;
		return 0;
	}

	public int setBaseHeight(float h)
	{
		baseHeight = h;
		return 0;
	}

	public int fitTo(float w, float h)
	{
		return setSize(w, h);
	}

	public int resize(float factor)
	{
		return setScale(factor);
	}

	public int resize(float w, float h)
	{
		return setSize(w, h);
	}

	public float getCenterX()
	{
		return x + (0.5f - pivotX) * width;
	}

	public float getCenterY()
	{
		return y + (0.5f - pivotY) * height;
	}

	/**
	 * The vertical extent around the box's middle: -height / 2 and height / 2.
	 */
	public float getBoundsMin()
	{
		return -0.5f * getHeight();
	}

	public float getBoundsMax()
	{
		return 0.5f * getHeight();
	}

	public float getPivotX()
	{
		return pivotX;
	}

	public float getPivotY()
	{
		return pivotY;
	}

	public int setPivot(float px, float py)
	{
		pivotX = px;
		pivotY = py;
		transformValid = false;
		return 0;
	}

	public int setAnchor(float ax, float ay)
	{
		anchorX = ax;
		anchorY = ay;
		return setPivot(ax, ay);
	}

	public int setAnchorScale(float ax, float ay, float sx, float sy)
	{
		setAnchor(ax, ay);
		return setScale(sx, sy);
	}

	public int setOffset(float ox, float oy)
	{
		drawOffsetX = ox;
		drawOffsetY = oy;
		return 0;
	}

	public int setOffsetY(float oy)
	{
		drawOffsetY = oy;
		return 0;
	}

	public int setDrawOffsetX(float ox)
	{
		drawOffsetX = ox;
		return 0;
	}

	public int setDrawOffsetY(float oy)
	{
		drawOffsetY = oy;
		return 0;
	}

	public float getScale()
	{
		return scaleX;
	}

	public float getScaleX()
	{
		return scaleX;
	}

	public float getScaleY()
	{
		return scaleY;
	}

	public float getLocalScaleX()
	{
		return scaleX;
	}

	public float getLocalScaleY()
	{
		return scaleY;
	}

	public int setScale(float s)
	{
		return setScale(s, s);
	}

	public int setScale(float sx, float sy)
	{
		scaleX = sx;
		scaleY = sy;
		transformValid = false;
		return 0;
	}

	public int setScaleX(float sx)
	{
		scaleX = sx;
		transformValid = false;
		return 0;
	}

	public int setScaleY(float sy)
	{
		scaleY = sy;
		transformValid = false;
		return 0;
	}

	public int setScaleX(int sx)
	{
		return setScaleX((float)sx);
	}

	public int setScaleY(int sy)
	{
		return setScaleY((float)sy);
	}

	public int setUniformScale(float s, float unused)
	{
		return setScale(s, s);
	}

	public float getRotation()
	{
		return rotation;
	}

	public int setRotation(float degrees)
	{
		rotation = degrees;
		transformValid = false;
		return 0;
	}

	public int setSpriteRotation(float degrees)
	{
		return setRotation(degrees);
	}

	/**
	 * The value a SlideAction animates: the rotation in degrees.
	 */
	public float getCoord()
	{
		return getRotation();
	}

	public int setCoord(float value)
	{
		return setRotation(value);
	}

	public int setFlip(boolean fx, boolean fy)
	{
		flipX = fx;
		flipY = fy;
		transformValid = false;
		return 0;
	}

	public int setFlipX(boolean fx)
	{
		return setFlip(fx, flipY);
	}

	public int setFlipY(boolean fy)
	{
		return setFlip(flipX, fy);
	}

	public int getDepth()
	{
		return depth;
	}

	/**
	 * The draw order among siblings (screens use the renderer's as their layer). The pool-making
	 * code also passes the pool id through this name on a new entity: an entity without a pool id
	 * takes the first value as its pool id too.
	 */
	public Entity setDepth(int d)
	{
		if (kind == 0 && removed && parent == null)
		{
			kind = d;
		}
		depth = d;
		if (parent != null)
		{
			parent.sortByDepth();
		}
		return this;
	}

	public int setZOrder(int d)
	{
		setDepth(d);
		return 0;
	}

	/**
	 * Stores an index that getIndex gives back; on a new entity without a pool id it is also the
	 * pool id, as the pool-making code passes it.
	 */
	public int setIndex(int d)
	{
		if (kind == 0 && removed && parent == null)
		{
			kind = d;
		}
		index = d;
		return 0;
	}

	// ------------------------------------------------------------------ transform

	/**
	 * The local transform (ix, iy, jx, jy, tx, ty): place the pivot point at (x, y), rotate, scale
	 * (and flip), with the box's top-left corner at -pivot * size.
	 */
	public float[] getMatrix()
	{
		if (matrix == null)
		{
			matrix = new float[6];
		}
		if (!transformValid)
		{
			double r = Math.toRadians(rotation);
			float c = (float)Math.cos(r);
			float s = (float)Math.sin(r);
			float sx = flipX ? -scaleX : scaleX;
			float sy = flipY ? -scaleY : scaleY;
			float ix = c * sx;
			float iy = s * sx;
			float jx = -s * sy;
			float jy = c * sy;
			float ox = -pivotX * width;
			float oy = -pivotY * height;
			matrix[0] = ix;
			matrix[1] = iy;
			matrix[2] = jx;
			matrix[3] = jy;
			matrix[4] = x + drawOffsetX + ix * ox + jx * oy;
			matrix[5] = y + drawOffsetY + iy * ox + jy * oy;
			transformValid = true;
		}
		return matrix;
	}

	/**
	 * Sets the local transform directly; it stays until a position, size, scale or rotation
	 * change makes the entity compute it again.
	 */
	public int setMatrix(float[] m)
	{
		if (matrix == null)
		{
			matrix = new float[6];
		}
		System.arraycopy(m, 0, matrix, 0, 6);
		transformValid = true;
		return 0;
	}

	public int markDirty()
	{
		transformValid = false;
		return 0;
	}

	public int setTransformValid(boolean valid)
	{
		transformValid = valid;
		return 0;
	}

	public int setInheritsTransform(boolean inherit)
	{
		inheritsTransform = inherit;
		return 0;
	}

	public int setValid(boolean valid)
	{
		renderValid = valid;
		return 0;
	}

	public int resetTransform()
	{
		transformValid = false;
		return 0;
	}

	/**
	 * For an entity that does not inherit its parent's transform (renderTree calls it): the
	 * transform it draws with, from the screen, is its parent's and then its own.
	 */
	public int updateTransform()
	{
		GraphicsState.push();
		applyParentTransform();
		applyLocalTransform();
		setMatrix(GraphicsState.top());
		GraphicsState.pop();
		return 0;
	}

	/**
	 * Multiplies the parent's transform from the screen (none at the root).
	 */
	public int applyParentTransform()
	{
		if (parent != null)
		{
			GraphicsState.multiply(parent.getWorldMatrix());
		}
		return 0;
	}

	public int applyLocalTransform()
	{
		GraphicsState.multiply(getMatrix());
		return 0;
	}

	/**
	 * The transform from this entity's box (top-left origin) to the screen.
	 */
	public float[] getWorldMatrix()
	{
		float[] m = java.util.Arrays.copyOf(getMatrix(), 6);
		Entity p = inheritsTransform ? parent : null;
		while (p != null)
		{
			float[] pm = p.getMatrix();
			float ix = m[0] * pm[0] + m[1] * pm[2];
			float iy = m[0] * pm[1] + m[1] * pm[3];
			float jx = m[2] * pm[0] + m[3] * pm[2];
			float jy = m[2] * pm[1] + m[3] * pm[3];
			float tx = m[4] * pm[0] + m[5] * pm[2] + pm[4];
			float ty = m[4] * pm[1] + m[5] * pm[3] + pm[5];
			m[0] = ix;
			m[1] = iy;
			m[2] = jx;
			m[3] = jy;
			m[4] = tx;
			m[5] = ty;
			p = p.inheritsTransform ? p.parent : null;
		}
		return m;
	}

	/**
	 * Screen point to this entity's box coordinates (top-left origin), or null when the transform
	 * is degenerate.
	 */
	public float[] toLocal(float sx, float sy)
	{
		float[] m = getWorldMatrix();
		float det = m[0] * m[3] - m[2] * m[1];
		if (det == 0.0f)
		{
			return null;
		}
		float dx = sx - m[4];
		float dy = sy - m[5];
		return new float[] {(dx * m[3] - dy * m[2]) / det, (dy * m[0] - dx * m[1]) / det};
	}

	public float getWorldX()
	{
		return getWorldMatrix()[4];
	}

	public float getWorldY()
	{
		return getWorldMatrix()[5];
	}

	public float getGlobalX()
	{
		return getWorldX();
	}

	public float getGlobalY()
	{
		return getWorldY();
	}

	public float getScreenX()
	{
		return getWorldX();
	}

	public float getScreenY()
	{
		return getWorldY();
	}

	public float getWorldScaleX()
	{
		float[] m = getWorldMatrix();
		return (float)Math.sqrt(m[0] * m[0] + m[1] * m[1]);
	}

	public float getWorldScaleY()
	{
		float[] m = getWorldMatrix();
		return (float)Math.sqrt(m[2] * m[2] + m[3] * m[3]);
	}

	public float getWorldScale()
	{
		return Math.min(getWorldScaleX(), getWorldScaleY());
	}

	public float getDrawScale()
	{
		return getWorldScale();
	}

	public float getWorldRotation()
	{
		float[] m = getWorldMatrix();
		return (float)Math.toDegrees(Math.atan2(m[1], m[0]));
	}

	public float getScreenRotation()
	{
		return getWorldRotation();
	}

	public float getWorldWidth()
	{
		return getWidth() * getWorldScaleX();
	}

	public float getWorldHeight()
	{
		return getHeight() * getWorldScaleY();
	}

	public float getScreenWidth()
	{
		return getWorldWidth();
	}

	public float getScreenHeight()
	{
		return getWorldHeight();
	}

	public float getScreenRight()
	{
		return getWorldX() + getWorldWidth();
	}

	public float getScreenBottom()
	{
		return getWorldY() + getWorldHeight();
	}

	/**
	 * Whether the box, seen on screen, overlaps the viewport.
	 */
	public boolean isInView()
	{
		float left = getWorldX();
		float top = getWorldY();
		return left < Listeners.getViewportWidth() && top < Listeners.getViewportHeight() && left + getWorldWidth() > 0 && top + getWorldHeight() > 0;
	}

	/**
	 * Whether the screen point (with a margin in screen units) falls in the box.
	 */
	public boolean hitTest(float sx, float sy, float padX, float padY)
	{
		float[] local = toLocal(sx, sy);
		if (local == null)
		{
			return false;
		}
		float wsx = getWorldScaleX();
		float wsy = getWorldScaleY();
		float px = wsx != 0.0f ? padX / wsx : 0.0f;
		float py = wsy != 0.0f ? padY / wsy : 0.0f;
		return local[0] >= -px && local[0] <= getWidth() + px && local[1] >= -py && local[1] <= getHeight() + py;
	}

	public boolean hitTest(float sx, float sy)
	{
		return hitTest(sx, sy, touchMargin, touchMargin);
	}

	/**
	 * Whether the screen point falls in the box with its top moved by minY and its bottom by maxY
	 * (a button widens its touch area up and down this way; 0 and 0 is the box itself).
	 */
	public boolean containsPoint(float sx, float sy, float minY, float maxY)
	{
		float[] local = toLocal(sx, sy);
		if (local == null)
		{
			return false;
		}
		return local[0] >= 0 && local[0] <= getWidth() && local[1] >= minY && local[1] <= getHeight() + maxY;
	}

	// ================================================================== appearance

	public float getAlpha()
	{
		return alpha;
	}

	public int setAlpha(float a)
	{
		alpha = a;
		return 0;
	}

	/**
	 * The int form sets the draw order.
	 */
	public int setAlpha(int a)
	{
		setDepth(a);
		return 0;
	}

	public int setOpacity(float a)
	{
		return setAlpha(a);
	}

	public int setFadeLevel(float level)
	{
		fadeLevel = level;
		return 0;
	}

	public int getColor()
	{
		return color;
	}

	public int setColor(int rgb)
	{
		color = rgb & 0xFFFFFF;
		return 0;
	}

	public int setColor(float[] rgb)
	{
		color = ColorUtils.packRgb(rgb[0], rgb[1], rgb[2]);
		return 0;
	}

	public int setValue(int rgb)
	{
		return setColor(rgb);
	}

	public float[] getRgbArray()
	{
		return ColorUtils.toRgbArray(color);
	}

	/**
	 * The colour as three components from 0 to 255.
	 */
	public float[] getColorComponents()
	{
		return ColorUtils.toRgbArray(color);
	}

	public int getDefaultColor()
	{
		return defaultColor;
	}

	public int setDefaultColor(int rgb)
	{
		defaultColor = rgb & 0xFFFFFF;
		return 0;
	}

	public int setAux(int rgb)
	{
		return setDefaultColor(rgb);
	}

	public int setTint(int rgb)
	{
		return setColor(rgb);
	}

	/**
	 * What a subclass tints through applyTint: the entity itself.
	 */
	public Entity getRenderable()
	{
		return this;
	}

	public Entity getRenderState()
	{
		return this;
	}

	public Entity getRenderNode()
	{
		return this;
	}

	public Entity getSprite()
	{
		return this;
	}

	public Entity getView()
	{
		return this;
	}

	public Element getElement()
	{
		return element;
	}

	public Element getEffectRoot()
	{
		return element;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public boolean isShown()
	{
		return visible;
	}

	/**
	 * The names run inverted, as RaceNode.setHidden does: setHidden(true) shows, setHidden(false)
	 * hides, isHidden tells whether it is shown. FloatTween's show-at-start (65536) and
	 * hide-at-end (131072) flags, TimedPopup.onFade and BadgeView rely on that.
	 */
	public boolean isHidden()
	{
		return visible;
	}

	public int setVisible(boolean v)
	{
		visible = v;
		return 0;
	}

	public int setShown(boolean v)
	{
		return setVisible(v);
	}

	public int setHidden(boolean h)
	{
		return setVisible(h);
	}

	public int onHide()
	{
		return 0;
	}

	public int onShow()
	{
		return 0;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public int setEnabled(boolean e)
	{
		enabled = e;
		return 0;
	}

	public int setDisabled(boolean d)
	{
		// Touches need enabled (dispatchPress), so enabling again restores them.
		enabled = !d;
		return 0;
	}

	public boolean isActive()
	{
		return active;
	}

	public int setActive(boolean a)
	{
		active = a;
		return 0;
	}

	public boolean isRunning()
	{
		return active && !removed;
	}

	public boolean isLoaded()
	{
		return true;
	}

	public boolean isReady()
	{
		return isLoaded();
	}

	public boolean isDrawReady()
	{
		return true;
	}

	public int setSilhouette(boolean s)
	{
		silhouette = s;
		return 0;
	}

	public int setWrapping(boolean w)
	{
		wrapping = w;
		return 0;
	}

	public int setAnimated(boolean a)
	{
		animated = a;
		return 0;
	}

	public float getProgress()
	{
		return progress;
	}

	public int setProgress(float p)
	{
		progress = p;
		return 0;
	}

	public int setTime(float t)
	{
		time = t;
		return 0;
	}

	public int setRow(float r)
	{
		row = r;
		return 0;
	}

	public int getFlags()
	{
		return flags;
	}

	/**
	 * The scale of the entity's own drawing (not its box or children): a label draws its glyphs
	 * in font pixels and sets this to reach the wanted size.
	 */
	public float getTextScaleX()
	{
		return textScaleX;
	}

	public float getTextScaleY()
	{
		return textScaleY;
	}

	public int setTextScaleX(float s)
	{
		textScaleX = s;
		return 0;
	}

	public int setTextScaleY(float s)
	{
		textScaleY = s;
		return 0;
	}

	public Entity setFlags(int f)
	{
		flags = f;
		return this;
	}

	public boolean hasFlag(int bits)
	{
		return (flags & bits) == bits;
	}

	public int removeAttr(int bits)
	{
		flags &= ~bits;
		return 0;
	}

	/**
	 * The step by which the content scrolls, as a fraction of the width (a prize reel moves one
	 * slot of seven per step: 0.143).
	 */
	public int setScrollUnit(float unit)
	{
		scrollUnit = unit;
		return 0;
	}

	// ------------------------------------------------------------------ identity

	public int getId()
	{
		return id;
	}

	public int getNodeId()
	{
		return getId();
	}

	public int getFocus()
	{
		return getId();
	}

	/**
	 * The type code of the template (EventCodes.combine(type, id)); the id alone without one.
	 */
	public int getLookupCode()
	{
		return template != null ? template.getTypeCodeValue() : id;
	}

	public Object getTag()
	{
		return tag;
	}

	public int setTag(Object t)
	{
		tag = t;
		return 0;
	}

	public EventData getUserData()
	{
		return userData;
	}

	public EventData getEventData()
	{
		return userData;
	}

	public EventData getEventSource()
	{
		return userData;
	}

	public String getName()
	{
		return name;
	}

	public int setName(String n)
	{
		name = n == null ? "" : n;
		return 0;
	}

	// ------------------------------------------------------------------ template (several names)

	public UiNode getTemplate()
	{
		return template;
	}

	public UiNode getWidget()
	{
		return template;
	}

	public UiNode getUiNode()
	{
		return template;
	}

	public UiNode getFrame()
	{
		return template;
	}

	public UiNode getLayout()
	{
		return template;
	}

	public UiNode getLayoutNode()
	{
		return template;
	}

	public UiNode getLink()
	{
		return template;
	}

	public UiNode getOwner()
	{
		return template;
	}

	public UiNode getParentWidget()
	{
		return parent != null ? parent.template : null;
	}

	public UiNode getViewport()
	{
		return template;
	}

	public UiNode getNode()
	{
		return template;
	}

	public int setFrame(UiNode node, float dt)
	{
		return applyTemplateNow(node);
	}

	public RaceNode getBuilder()
	{
		return builder;
	}

	/**
	 * The scene layer the entity draws in: its own, else its nearest ancestor's.
	 */
	public DrawLayer getSceneLayer()
	{
		Entity e = this;
		while (e != null)
		{
			if (e.scene != null)
			{
				return e.scene;
			}
			e = e.parent;
		}
		return null;
	}

	// ================================================================== update and draw

	/**
	 * One frame for the entity and its subtree: the frame hooks, the effects, then the children
	 * (each through its own advance), then postUpdate. Subclasses that override advance call
	 * super.advance to keep this. Frame hooks: update, tick, step.
	 */
	public int advance(float dt)
	{
		if (removed)
		{
			return 0;
		}
		update(dt);
		tick(dt);
		step(dt);
		// The per-frame refresh some kinds have under this name (the text field polls the
		// keyboard, the fitted image reloads a lost texture); for the others it changes nothing.
		setAlpha(alpha);
		if (element != null && !removed)
		{
			element.advance(dt);
		}
		Entity[] list = getChildArray();
		for (int i = 0; i < list.length; i++)
		{
			if (list[i].parent == this)
			{
				list[i].advance(dt);
			}
		}
		if (!removed)
		{
			postUpdate();
		}
		return 0;
	}

	public int update(float dt)
	{
		return 0;
	}

	public int tick(float dt)
	{
		return 0;
	}

	public int step(float dt)
	{
		return 0;
	}

	public int onUpdate()
	{
		return 0;
	}

	/**
	 * A texture the entity draws has (re)loaded.
	 */
	public int onTextureReady()
	{
		return 0;
	}

	public int postUpdate()
	{
		return 0;
	}

	/**
	 * Draws the subtree: skipped when hidden or fully transparent; the transform and alpha are
	 * pushed (alpha multiplies down the tree, less the layout's own alpha), the colour set, the
	 * entity draws itself in its box (top-left origin), then its children in depth order. Hooks:
	 * draw, render, onRender, renderContent.
	 */
	public int renderTree()
	{
		if (removed || !visible || alpha * fadeLevel <= 0.0f)
		{
			return 0;
		}
		float oldAlpha = GraphicsState.getAlpha();
		float[] oldColor = GraphicsState.getColor();
		GraphicsState.push();
		if (!inheritsTransform)
		{
			GraphicsState.setIdentity();
			markDirty();
			updateTransform();
		}
		GraphicsState.multiply(getMatrix());
		GraphicsState.setAlpha(oldAlpha * alpha * fadeLevel);
		// The entity draws in its colour times its default colour (a label's text colour, an
		// image's tint).
		float[] own = ColorUtils.multiplyColor(ColorUtils.toRgbArray(color), ColorUtils.toRgbArray(getDefaultColor()));
		GraphicsState.setColor(own[0], own[1], own[2]);
		if (isDrawReady())
		{
			boolean cropped = cropX0 != 0.0f || cropY0 != 0.0f || cropX1 != 1.0f || cropY1 != 1.0f;
			boolean scaled = cropped || textScaleX != 1.0f || textScaleY != 1.0f;
			if (scaled)
			{
				GraphicsState.push();
				if (cropped)
				{
					GraphicsState.translate(cropX0 * getWidth(), cropY0 * getHeight());
					GraphicsState.scale(cropX1 - cropX0, cropY1 - cropY0);
				}
				GraphicsState.scale(textScaleX, textScaleY);
			}
			draw();
			render();
			onRender();
			renderContent();
			if (scaled)
			{
				GraphicsState.pop();
			}
		}
		if (layoutAlpha > 0.0f)
		{
			// A fade below the layout's alpha still fades the children.
			GraphicsState.setAlpha(oldAlpha * Math.min(1.0f, alpha / layoutAlpha) * fadeLevel);
		}
		Entity[] list = getChildArray();
		for (int i = 0; i < list.length; i++)
		{
			list[i].renderTree();
		}
		GraphicsState.pop();
		GraphicsState.setAlpha(oldAlpha);
		GraphicsState.setColor(oldColor[0], oldColor[1], oldColor[2]);
		return 0;
	}

	public int draw()
	{
		return 0;
	}

	public int render()
	{
		return 0;
	}

	public int onRender()
	{
		return 0;
	}

	public int renderContent()
	{
		return 0;
	}

	// ================================================================== touch

	public int setTouchEnabled(boolean t)
	{
		touchEnabled = t;
		return 0;
	}

	public int setInteractive(boolean t)
	{
		return setTouchEnabled(t);
	}

	public int setTouchable(boolean t)
	{
		return setTouchEnabled(t);
	}

	public int setTouchable(boolean t, boolean lock)
	{
		setTouchEnabled(t);
		touchMode = lock ? 1 : 0;
		return 0;
	}

	public int setTouchMode(int mode)
	{
		touchMode = mode;
		return 0;
	}

	/**
	 * Touch mode 1 takes every touch, wherever it lands.
	 */
	public boolean isTouchLocked()
	{
		return touchMode == 1;
	}

	public int setTouched(boolean t)
	{
		touched = t;
		return 0;
	}

	public boolean isTouched()
	{
		return touched;
	}

	public boolean isPressed()
	{
		return touched;
	}

	public boolean hasCapture()
	{
		return captured == this;
	}

	public int releaseCapture()
	{
		if (captured == this)
		{
			captured = null;
		}
		return 0;
	}

	public static Entity getCaptured()
	{
		return captured;
	}

	/**
	 * A touch down at a screen point: the topmost visible child that takes it wins, else this
	 * entity when it is touch enabled, enabled and hit. The winner captures the touch and hears
	 * the moves and the release.
	 */
	public boolean dispatchPress(float sx, float sy)
	{
		if (removed || !visible)
		{
			return false;
		}
		Entity[] list = getChildArray();
		for (int i = list.length - 1; i >= 0; i--)
		{
			if (list[i].dispatchPress(sx, sy))
			{
				return true;
			}
		}
		// Both hit tests must pass: kinds refine one or the other (a disabled button fails its own).
		if (touchEnabled && enabled && (isTouchLocked() || (hitTest(sx, sy, touchMargin, touchMargin) && hitTest(sx, sy))))
		{
			pressAt(sx, sy);
			return true;
		}
		return false;
	}

	/**
	 * The touch-down hooks: onPress, onTouchDown, onTouchBegin, setCursorAlpha, rescale.
	 */
	public int pressAt(float sx, float sy)
	{
		captured = this;
		pressX = sx;
		pressY = sy;
		dragged = false;
		touched = true;
		onPress(sx, sy);
		onTouchDown(sx, sy);
		onTouchBegin(sx, sy);
		setCursorAlpha(sx, sy);
		rescale(sx, sy);
		return 0;
	}

	/**
	 * The touch-move hooks: onDrag, onTouchMove, onTouchMoved.
	 */
	public int dragTo(float sx, float sy)
	{
		if (Math.abs(sx - pressX) > 8.0f || Math.abs(sy - pressY) > 8.0f)
		{
			dragged = true;
		}
		onDrag(sx, sy);
		onTouchMove(sx, sy);
		onTouchMoved(sx, sy);
		return 0;
	}

	/**
	 * The touch-up hooks: onRelease, onTouchUp, onTouchEnd; then onTap when the touch did not move.
	 */
	public int releaseAt(float sx, float sy)
	{
		if (captured == this)
		{
			captured = null;
		}
		touched = false;
		onRelease(sx, sy);
		onTouchUp(sx, sy);
		onTouchEnd(sx, sy);
		if (!dragged)
		{
			onTap(sx, sy);
		}
		return 0;
	}

	public int onPress(float sx, float sy)
	{
		return 0;
	}

	public int onTouchDown(float sx, float sy)
	{
		return 0;
	}

	public int onTouchBegin(float sx, float sy)
	{
		return 0;
	}

	public int setCursorAlpha(float sx, float sy)
	{
		return 0;
	}

	public int rescale(float sx, float sy)
	{
		return 0;
	}

	public int onDrag(float sx, float sy)
	{
		return 0;
	}

	public int onTouchMove(float sx, float sy)
	{
		return 0;
	}

	public int onTouchMoved(float sx, float sy)
	{
		return 0;
	}

	public int onRelease(float sx, float sy)
	{
		return 0;
	}

	public int onTouchUp(float sx, float sy)
	{
		return 0;
	}

	public int onTouchEnd(float sx, float sy)
	{
		return 0;
	}

	public int onTap(float sx, float sy)
	{
		return 0;
	}

	public int onCancel()
	{
		return 0;
	}

	public int onCancel(float sx, float sy)
	{
		return 0;
	}

	public int onPinch(float cx, float cy, float factor)
	{
		return 0;
	}

	public int onRotate(float cx, float cy, float degrees)
	{
		return 0;
	}

	public int deselect()
	{
		return 0;
	}

	public int onDeselect()
	{
		return 0;
	}

	public int onDeactivate(boolean lost)
	{
		return 0;
	}

	// ------------------------------------------------------------------ keyboard focus

	public boolean hasFocus()
	{
		return focused == this;
	}

	/**
	 * Gives this entity the keyboard focus; the one that had it hears onFocusLost, the new one
	 * onFocusGained.
	 */
	public int takeFocus()
	{
		if (focused != this)
		{
			Entity old = focused;
			focused = this;
			inputFocus = true;
			if (old != null)
			{
				old.onFocusLost();
			}
			onFocusGained();
		}
		return 0;
	}

	public int requestFocus()
	{
		return takeFocus();
	}

	public int onFocusGained()
	{
		return 0;
	}

	/**
	 * The keyboard focus went to another entity or was cleared.
	 */
	public int onFocusLost()
	{
		return 0;
	}

	public int setFocusable(boolean f)
	{
		return setTouchEnabled(f);
	}

	/**
	 * Drops the keyboard focus; the entity that had it hears it (a text field reports its text).
	 */
	public static int clearFocus(boolean keepKeyboard)
	{
		Entity old = focused;
		focused = null;
		inputFocus = false;
		if (old != null)
		{
			old.onFocusLost();
		}
		return 0;
	}

	public static int setInputFocus(boolean on)
	{
		if (!on)
		{
			return clearFocus(true);
		}
		inputFocus = true;
		return 0;
	}

	/**
	 * Posts an entity notice on the bus: code (kind, entity id) with the entity as first argument.
	 */
	public static int notify(int kind, Entity entity, EventData extra)
	{
		int entityId = entity != null ? entity.getId() : 0;
		EventLogger.post(EventCodes.combine(kind, entityId), EventData.of(entity), extra, null);
		return 0;
	}

	// ================================================================== layout from a template

	/**
	 * Takes the box from a laid-out template node: its pivot point (relative to the parent's box),
	 * its size and its pivot.
	 */
	public int applyTemplateNow(UiNode node)
	{
		if (node == null)
		{
			return 0;
		}
		if (template != node)
		{
			template = node;
			if (parent != null)
			{
				parent.sortByDepth();
			}
		}
		x = node.getX();
		y = node.getY();
		width = node.getWidth();
		height = node.getHeight();
		pivotX = node.getPivotX();
		pivotY = node.getPivotY();
		transformValid = false;
		return 0;
	}

	/**
	 * Lays the entity out from its node, runs the layout hooks, then lays out each child against
	 * the node's descendant with the child's type code. Hooks: applyLayout, loadAttributes,
	 * applyTemplate, applyNode, update(UiNode, float), layout, onLayout, relayout, refreshLayout,
	 * updateLayout, onResize.
	 */
	public int layoutChildren(UiNode node, float dt)
	{
		if (node == null)
		{
			return 0;
		}
		applyTemplateNow(node);
		applyLayout(node, dt);
		loadAttributes(node, dt);
		applyTemplate(node, dt);
		applyNode(node, dt);
		update(node, dt);
		layout();
		onLayout();
		relayout();
		refreshLayout();
		updateLayout();
		onResize();
		Entity[] list = getChildArray();
		for (int i = 0; i < list.length; i++)
		{
			Entity child = list[i];
			if (child.template != null)
			{
				UiNode childNode = node.findDescendant(child.getLookupCode(), false);
				if (childNode != null)
				{
					child.layoutChildren(childNode, dt);
				}
			}
		}
		return 0;
	}

	public int applyLayout(UiNode node, float dt)
	{
		return applyTemplateNow(node);
	}

	public int loadAttributes(UiNode node, float dt)
	{
		return applyTemplateNow(node);
	}

	public int applyTemplate(UiNode node, float dt)
	{
		return applyTemplateNow(node);
	}

	public int applyNode(UiNode node, float dt)
	{
		return applyTemplateNow(node);
	}

	public int update(UiNode node, float dt)
	{
		return 0;
	}

	public int layout()
	{
		return 0;
	}

	public int onLayout()
	{
		return 0;
	}

	public int relayout()
	{
		return 0;
	}

	public int refreshLayout()
	{
		return 0;
	}

	public int updateLayout()
	{
		return 0;
	}

	public int updateScale()
	{
		return 0;
	}

	public int onResize()
	{
		return 0;
	}

	public int refresh()
	{
		return 0;
	}

	public int refresh(boolean all)
	{
		refresh();
		if (all)
		{
			for (int i = 0; i < childCount; i++)
			{
				children[i].refresh(true);
			}
		}
		return 0;
	}

	// ------------------------------------------------------------------ attach to a node (several names)

	/**
	 * Binds the entity to its template node under a parent, for a builder screen: takes the box
	 * and the node's layer and alpha, then builds the entities of the node's children (once per
	 * node). attach, attachTo, bindNode and handleEvent all do this; the factory calls each name
	 * so the one a subclass overrides runs.
	 */
	public int linkTo(UiNode node, Entity parentEntity, RaceNode raceNode)
	{
		if (raceNode != null)
		{
			builder = raceNode;
		}
		if (parentEntity != null && parentEntity != parent && parentEntity != this)
		{
			parentEntity.addChild(this);
		}
		if (node == null || attachedNode == node)
		{
			return 0;
		}
		attachedNode = node;
		applyTemplateNow(node);
		if (node.hasAttr(38))
		{
			setDepth(node.getInt(38, depth));
		}
		if (node.hasAttr(2))
		{
			alpha = node.getPercent(2, alpha);
			layoutAlpha = alpha;
		}
		if (node.hasAttr(3))
		{
			fadeLevel = node.getPercent(3, fadeLevel);
		}
		if (node.hasAttr(1))
		{
			visible = false;
		}
		touchMargin = node.getInt(68, 0);
		if (node.hasAttr(70))
		{
			setRotation(node.getPercent(70, 0.0f));
		}
		node.renderChildren(this, builder);
		return 0;
	}

	public int attach(UiNode node, Entity parentEntity, RaceNode raceNode)
	{
		return linkTo(node, parentEntity, raceNode);
	}

	public int attachTo(UiNode node, Entity parentEntity, RaceNode raceNode)
	{
		return linkTo(node, parentEntity, raceNode);
	}

	public int bindNode(UiNode node, Entity parentEntity, RaceNode raceNode)
	{
		return linkTo(node, parentEntity, raceNode);
	}

	public int handleEvent(UiNode node, Entity parentEntity, RaceNode raceNode)
	{
		return linkTo(node, parentEntity, raceNode);
	}

	public int bindNode(UiNode node)
	{
		return linkTo(node, parent, builder);
	}

	public int attachNode(RaceNode raceNode)
	{
		builder = raceNode;
		return 0;
	}

	/**
	 * A screen's own factory step after creating an entity for a node: joins the parent and
	 * binds the node (all the attach hooks).
	 */
	public int buildElement(UiNode node, Entity parentEntity, RaceNode raceNode)
	{
		if (parentEntity != null && parentEntity != parent && parentEntity != this)
		{
			parentEntity.addChild(this);
		}
		return attachAll(node, raceNode);
	}

	final int attachAll(UiNode node, RaceNode raceNode)
	{
		attach(node, parent, raceNode);
		attachTo(node, parent, raceNode);
		bindNode(node, parent, raceNode);
		handleEvent(node, parent, raceNode);
		return 0;
	}

	/**
	 * Rebuilds the children from the template node.
	 */
	public int refreshRoot()
	{
		if (template != null)
		{
			attachedNode = null;
			removeAllChildren();
			linkTo(template, parent, builder);
		}
		return 0;
	}

	// ================================================================== the factory

	/**
	 * The subscription handle a builder screen gives the entities that post events.
	 */
	static EventTimer listenerOf(RaceNode raceNode)
	{
		return raceNode != null ? raceNode.getScene() : null;
	}

	final <T extends Entity> T built(T e, UiNode node, RaceNode raceNode)
	{
		e.attachAll(node, raceNode);
		return e;
	}

	/** 1000: a group. */
	public Entity createEmpty(UiNode n, int i, RaceNode b)
	{
		return built(createLinked(this, i, n), n, b);
	}

	/** 1001: a colour rectangle. */
	public UiList createFill(UiNode n, int i, RaceNode b, int rgb)
	{
		return built(UiList.createLinked(this, i, n, rgb), n, b);
	}

	/** 1002: an ellipse. */
	public EllipseSprite createColorBox(UiNode n, int i, RaceNode b, int rgb)
	{
		return built(EllipseSprite.createAt(this, i, n, rgb), n, b);
	}

	/** 1005: a scrolling list whose rows the builder supplies. */
	public RaceScroller createCheckable(UiNode n, int i, RaceNode b, boolean dynamicSize, int mode)
	{
		return built(RaceScroller.create(this, i, n, dynamicSize, mode, b), n, b);
	}

	/** 1007: a slider (track and handle images). */
	public Slider createTextBox(UiNode n, int i, RaceNode b, String track, String handle, boolean stretch)
	{
		return built(Slider.create(this, i, n, track, handle, stretch, listenerOf(b)), n, b);
	}

	/** 1008: a 9-slice image. */
	public ProgressBar createImage(UiNode n, int i, RaceNode b, String image, int imageFlags, float sliceX, float sliceY, float sx, float sy, int rgb)
	{
		return built(ProgressBar.createWithImage(this, i, n, image, imageFlags, sliceX, sliceY, sx, sy, rgb), n, b);
	}

	/** 1018: a 9-slice image with its own slice fractions. */
	public ProgressBar createImageGrid(UiNode n, int i, RaceNode b, String image, int imageFlags, float left, float right, float top, float bottom, float sx, float sy, int rgb)
	{
		return built(ProgressBar.createWithImage(this, i, n, image, imageFlags, (left + right) * 0.5f, (top + bottom) * 0.5f, sx, sy, rgb), n, b);
	}

	/** 1009: an image fitted to the node. */
	public FittedLabel createFittedLabel(UiNode n, int i, RaceNode b, String image, int rgb, boolean caps)
	{
		return built(FittedLabel.create(this, i, n, image, rgb, n.getPivotX(), n.getPivotY(), 1.0f, 1.0f, caps), n, b);
	}

	/** 1010: an image button. */
	public SelectableButton createSelectableButton(UiNode n, int i, RaceNode b, String image, String sound, boolean highlight, boolean rich)
	{
		return built(SelectableButton.create(this, i, n, image, sound, highlight, rich, listenerOf(b)), n, b);
	}

	/** 1011: a text label. */
	public UiLabel createSprite(UiNode n, int i, RaceNode b, String text, String font, float size, int rgb, int outline, int align, boolean wrap)
	{
		return built(UiLabel.create(this, i, n, text, font, size, rgb, outline, align, wrap), n, b);
	}

	/** 1012: an editable text field. */
	public TextField createBorderedSprite(UiNode n, int i, RaceNode b, String text, String font, float size, int rgb, int outline, int align)
	{
		return built(TextField.create(this, i, n, text, font, size, rgb, outline, align, listenerOf(b)), n, b);
	}

	/** 1015: a JSON animation named by the node. */
	public JsonAnimation createNamedNode(UiNode n, int i, RaceNode b, String path)
	{
		return built(JsonAnimation.createFromTemplate(this, i, n, path), n, b);
	}

	/** 1023: a text label under a name. */
	public UiLabel createNamedBorderedSprite(UiNode n, int i, RaceNode b, String text, String font, float size, int rgb, int outline, int align, boolean wrap)
	{
		return createSprite(n, i, b, text, font, size, rgb, outline, align, wrap);
	}

	/** 1024: a text label without wrapping; the flags pick the alignment. */
	public UiLabel createNamedSprite(UiNode n, int i, RaceNode b, String text, String font, float size, int rgb, int outline, boolean center, boolean right, boolean wrap)
	{
		return createSprite(n, i, b, text, font, size, rgb, outline, center ? 1 : right ? 2 : 0, wrap);
	}

	/** 1019, 1020, 1022: groups. */
	public Entity createGroup(UiNode n, int i, RaceNode b)
	{
		return createEmpty(n, i, b);
	}

	public Entity createSubGroup(UiNode n, int i, RaceNode b)
	{
		return createEmpty(n, i, b);
	}

	public Entity createNamedGroup(UiNode n, int i, RaceNode b, String groupName)
	{
		Entity e = createEmpty(n, i, b);
		e.setName(groupName);
		return e;
	}

	/** 1004, 1013, 1014, 1016, 1017, 1021, 1003: kinds this game builds no entity class for; a group keeps their place and children. */
	public Entity createSlider(UiNode n, int i, RaceNode b, float min, float max, float v1, float v2, boolean vertical, boolean inverted)
	{
		return createEmpty(n, i, b);
	}

	public Entity createLabel(UiNode n, int i, RaceNode b, String s4, String s27, String s36, boolean b28, boolean b37, int rgb)
	{
		return createEmpty(n, i, b);
	}

	public Entity createMultiText(UiNode n, int i, RaceNode b, String s33, String s4, String s27, String s40)
	{
		return built(AnimatedSprite.createLinked(this, i, n, s33, s4, s27, s40), n, b);
	}

	public Entity createProgress(UiNode n, int i, RaceNode b, String image, int mode, float max, float value)
	{
		Entity e = createEmpty(n, i, b);
		e.setProgress(max != 0.0f ? value / max : 0.0f);
		return e;
	}

	public Entity createRegion(UiNode n, int i, RaceNode b, String image, int rx, int ry, int rw, int rh, boolean fx, boolean fy, float px, float py, boolean b55, boolean b46)
	{
		Entity e = createEmpty(n, i, b);
		e.setFlip(fx, fy);
		return e;
	}

	public Entity createSpriteSet(UiNode n, int i, RaceNode b, String image, String text, int count)
	{
		return createEmpty(n, i, b);
	}

	public Entity createTextOverlay(UiNode n, int i, RaceNode b, String s27, String s36)
	{
		return createEmpty(n, i, b);
	}

	// RaceNode.buildElement's names for the same factory calls.

	public Entity spawn(UiNode n, int i, RaceNode b)
	{
		return createEmpty(n, i, b);
	}

	public UiList spawn(UiNode n, int i, RaceNode b, int rgb)
	{
		return createFill(n, i, b, rgb);
	}

	public EllipseSprite spawnAlt(UiNode n, int i, RaceNode b, int rgb)
	{
		return createColorBox(n, i, b, rgb);
	}

	public RaceScroller spawn(UiNode n, int i, RaceNode b, boolean dynamicSize, int mode)
	{
		return createCheckable(n, i, b, dynamicSize, mode);
	}

	public Slider spawn(UiNode n, int i, RaceNode b, String track, String handle, boolean stretch)
	{
		return createTextBox(n, i, b, track, handle, stretch);
	}

	public ProgressBar spawn(UiNode n, int i, RaceNode b, String image, int imageFlags, float sliceX, float sliceY, float sx, float sy, int rgb)
	{
		return createImage(n, i, b, image, imageFlags, sliceX, sliceY, sx, sy, rgb);
	}

	public ProgressBar spawn(UiNode n, int i, RaceNode b, String image, int imageFlags, float left, float right, float top, float bottom, float sx, float sy, int rgb)
	{
		return createImageGrid(n, i, b, image, imageFlags, left, right, top, bottom, sx, sy, rgb);
	}

	public FittedLabel spawn(UiNode n, int i, RaceNode b, String image, int rgb, boolean caps)
	{
		return createFittedLabel(n, i, b, image, rgb, caps);
	}

	public SelectableButton spawn(UiNode n, int i, RaceNode b, String image, String sound, boolean highlight, boolean rich)
	{
		return createSelectableButton(n, i, b, image, sound, highlight, rich);
	}

	public UiLabel spawn(UiNode n, int i, RaceNode b, String text, String font, float size, int rgb, int outline, int align, boolean wrap)
	{
		return createSprite(n, i, b, text, font, size, rgb, outline, align, wrap);
	}

	public TextField spawn(UiNode n, int i, RaceNode b, String text, String font, float size, int rgb, int outline, int align)
	{
		return createBorderedSprite(n, i, b, text, font, size, rgb, outline, align);
	}

	public JsonAnimation spawn(UiNode n, int i, RaceNode b, String path)
	{
		return createNamedNode(n, i, b, path);
	}

	public UiLabel spawnAlt(UiNode n, int i, RaceNode b, String text, String font, float size, int rgb, int outline, int align, boolean wrap)
	{
		return createNamedBorderedSprite(n, i, b, text, font, size, rgb, outline, align, wrap);
	}

	public UiLabel spawn(UiNode n, int i, RaceNode b, String text, String font, float size, int rgb, int outline, boolean center, boolean right, boolean wrap)
	{
		return createNamedSprite(n, i, b, text, font, size, rgb, outline, center, right, wrap);
	}

	public Entity spawnAlt(UiNode n, int i, RaceNode b)
	{
		return createGroup(n, i, b);
	}

	public Entity spawnThird(UiNode n, int i, RaceNode b)
	{
		return createSubGroup(n, i, b);
	}

	public Entity spawnAlt(UiNode n, int i, RaceNode b, String groupName)
	{
		return createNamedGroup(n, i, b, groupName);
	}

	public Entity spawn(UiNode n, int i, RaceNode b, float min, float max, float v1, float v2, boolean vertical, boolean inverted)
	{
		return createSlider(n, i, b, min, max, v1, v2, vertical, inverted);
	}

	public Entity spawn(UiNode n, int i, RaceNode b, String s4, String s27, String s36, boolean b28, boolean b37, int rgb)
	{
		return createLabel(n, i, b, s4, s27, s36, b28, b37, rgb);
	}

	public Entity spawn(UiNode n, int i, RaceNode b, String s33, String s4, String s27, String s40)
	{
		return createMultiText(n, i, b, s33, s4, s27, s40);
	}

	public Entity spawn(UiNode n, int i, RaceNode b, String image, int mode, float max, float value)
	{
		return createProgress(n, i, b, image, mode, max, value);
	}

	public Entity spawn(UiNode n, int i, RaceNode b, String image, int rx, int ry, int rw, int rh, boolean fx, boolean fy, float px, float py, boolean b55, boolean b46)
	{
		return createRegion(n, i, b, image, rx, ry, rw, rh, fx, fy, px, py, b55, b46);
	}

	public Entity spawn(UiNode n, int i, RaceNode b, String image, String text, int count)
	{
		return createSpriteSet(n, i, b, image, text, count);
	}

	public Entity spawn(UiNode n, int i, RaceNode b, String s27, String s36)
	{
		return createTextOverlay(n, i, b, s27, s36);
	}

	// ------------------------------------------------------------------ text and misc

	/**
	 * The text of kinds that show one (labels, fields, images named by their text).
	 */
	public int setText(String text)
	{
		return 0;
	}

	public String getText()
	{
		return "";
	}

	/**
	 * The draw order, like setDepth; the kinds that make their pools through this name return
	 * themselves.
	 */
	public Entity setLayer(int d)
	{
		return setDepth(d);
	}

	public int show()
	{
		return setVisible(true);
	}

	public int hide()
	{
		return setVisible(false);
	}

	public Element show(String param, float duration)
	{
		return fadeIn(param, duration, false);
	}

	public Element hide(String param, float duration)
	{
		return fadeOut(param, duration, false, false);
	}

	/**
	 * No effect runs on the entity.
	 */
	public boolean isIdle()
	{
		return !isAnimating(0);
	}

	/**
	 * The children, to walk with iterator().
	 */
	public Entity getChildren()
	{
		return this;
	}

	/**
	 * Walks the children (a copy taken now) as entries whose getEntity() is the child.
	 */
	public ChildIterator iterator()
	{
		int[] ids = new int[childCount];
		Object[] items = new Object[childCount];
		for (int i = 0; i < childCount; i++)
		{
			ids[i] = children[i].getId();
			items[i] = children[i];
		}
		return new ChildIterator().init(ids, items);
	}

	/**
	 * Draws only the part (x0, y0)-(x1, y1) of the box, as fractions: the entity's drawing is
	 * squeezed into that part (a meter fill shows its value this way).
	 */
	public int setCrop(float x0, float y0, float x1, float y1)
	{
		cropX0 = x0;
		cropY0 = y0;
		cropX1 = x1;
		cropY1 = y1;
		return 0;
	}

	// ================================================================== lookups

	/**
	 * The first child (and with recursive, the first descendant, nearest level first) whose type
	 * code is code. The last argument is not used.
	 */
	public Entity find(int code, boolean recursive, int unused)
	{
		for (int i = 0; i < childCount; i++)
		{
			if (children[i].getLookupCode() == code)
			{
				return children[i];
			}
		}
		if (recursive)
		{
			for (int i = 0; i < childCount; i++)
			{
				Entity found = children[i].find(code, true, unused);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	public Entity findChild(int code, boolean recursive, int unused)
	{
		return find(code, recursive, unused);
	}

	/**
	 * The first child (or descendant) with this id, whatever its kind.
	 */
	public Entity findById(int entityId, boolean recursive)
	{
		for (int i = 0; i < childCount; i++)
		{
			if (children[i].getId() == entityId)
			{
				return children[i];
			}
		}
		if (recursive)
		{
			for (int i = 0; i < childCount; i++)
			{
				Entity found = children[i].findById(entityId, true);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T> T as(Entity e)
	{
		return (T)e;
	}

	final Entity findKind(int type, int entityId, boolean recursive)
	{
		return find(EventCodes.combine(type, entityId), recursive, 0);
	}

	public <T extends Entity> T getChild(int entityId, boolean recursive)
	{
		return as(findById(entityId, recursive));
	}

	public <T extends Entity> T getChild(int entityId)
	{
		return as(findById(entityId, false));
	}

	public <T extends Entity> T child(int entityId, boolean recursive)
	{
		return as(findById(entityId, recursive));
	}

	public <T extends Entity> T childAt(int entityId, boolean recursive)
	{
		return as(findById(entityId, recursive));
	}

	public <T extends Entity> T lookup(int entityId, boolean recursive)
	{
		return as(findById(entityId, recursive));
	}

	public <T extends Entity> T findChildByType(int entityId, boolean recursive)
	{
		return as(findById(entityId, recursive));
	}

	public <T extends Entity> T getChildAnim(int entityId, boolean recursive)
	{
		return as(findById(entityId, recursive));
	}

	public <T extends Entity> T requireChild(int entityId, boolean recursive)
	{
		return as(findById(entityId, recursive));
	}

	public <T extends Entity> T getOrAddChild(int entityId, boolean recursive)
	{
		return as(findById(entityId, recursive));
	}

	public <T extends Entity> T findElement(int entityId, boolean recursive)
	{
		return as(findById(entityId, recursive));
	}

	public Entity findChild(int entityId, boolean recursive)
	{
		return findById(entityId, recursive);
	}

	public UiLabel findLabel(int i, boolean r)
	{
		return (UiLabel)findKind(1011, i, r);
	}

	public UiLabel findTextLabel(int i, boolean r)
	{
		return (UiLabel)findKind(1011, i, r);
	}

	public UiLabel getTextLabel(int i, boolean r)
	{
		return (UiLabel)findKind(1011, i, r);
	}

	public SelectableButton findButton(int i, boolean r)
	{
		return (SelectableButton)findKind(1010, i, r);
	}

	public SelectableButton getButton(int i, boolean r)
	{
		return (SelectableButton)findKind(1010, i, r);
	}

	public SelectableButton findWidget(int i, boolean r)
	{
		return (SelectableButton)findKind(1010, i, r);
	}

	public FittedLabel findImage(int i, boolean r)
	{
		return (FittedLabel)findKind(1009, i, r);
	}

	public FittedLabel findFittedLabel(int i, boolean r)
	{
		return (FittedLabel)findKind(1009, i, r);
	}

	public FittedLabel getFittedLabel(int i, boolean r)
	{
		return (FittedLabel)findKind(1009, i, r);
	}

	public ProgressBar findPanel(int i, boolean r)
	{
		return (ProgressBar)findKind(1008, i, r);
	}

	public ProgressBar findProgressBar(int i, boolean r)
	{
		return (ProgressBar)findKind(1008, i, r);
	}

	public ProgressBar getProgressBar(int i, boolean r)
	{
		return (ProgressBar)findKind(1008, i, r);
	}

	public Slider findSlider(int i, boolean r)
	{
		return (Slider)findKind(1007, i, r);
	}

	public UiList findRect(int i, boolean r)
	{
		return (UiList)findKind(1001, i, r);
	}

	public TextField findTextField(int i, boolean r)
	{
		return (TextField)findKind(1012, i, r);
	}

	public TextField getTextField(int i, boolean r)
	{
		return (TextField)findKind(1012, i, r);
	}

	public Entity findEntity(int i, boolean r)
	{
		return findKind(1000, i, r);
	}

	public Entity findView(int i, boolean r)
	{
		return findKind(1000, i, r);
	}

	public Entity findGroup(int i, boolean r)
	{
		return findKind(1000, i, r);
	}

	public Entity findChildGroup(int i, boolean r)
	{
		return findKind(1000, i, r);
	}

	public Entity findContainer(int i, boolean r)
	{
		return findKind(1000, i, r);
	}

	public RaceScroller findScroller(int i, boolean r)
	{
		return (RaceScroller)findKind(1005, i, r);
	}

	/**
	 * Kind 2000: the car drawn in a row (subclasses that hold one override this).
	 */
	public CarView findSprite(int i, boolean r)
	{
		return (CarView)findKind(2000, i, r);
	}

	// ================================================================== entry and exit animations

	static final int CHANNEL_FADE = 512;
	static final int CHANNEL_SCALE = 1024;
	static final int CHANNEL_MOVE = 2048;

	/**
	 * A tween of the entity's alpha, scale or position from a start to an end value; at its end
	 * it can hide or remove the entity.
	 */
	static class Transition extends Element
	{
		static final int ALPHA = 0;
		static final int SCALE = 1;
		static final int MOVE = 2;
		static final int PULSE = 3;
		static final int BLINK = 4;
		int property = ALPHA;
		float from = 0.0f;
		float to = 1.0f;
		float fromX = 0.0f;
		float fromY = 0.0f;
		float toX = 0.0f;
		float toY = 0.0f;
		float duration = 0.0f;
		float elapsed = 0.0f;
		float period = 0.0f;
		boolean hideAtEnd = false;
		boolean removeAtEnd = false;
		boolean restoreAlpha = false;
		boolean returnAtEnd = false;
		float returnX = 0.0f;
		float returnY = 0.0f;

		@Override
		public int onFirstUpdate()
		{
			elapsed = 0.0f;
			apply(0.0f);
			if (duration <= 0.0f)
			{
				finishNow();
			}
			return 0;
		}

		@Override
		public int update(float dt)
		{
			elapsed += dt;
			if (elapsed >= duration)
			{
				finishNow();
			}
			else
			{
				apply(elapsed / duration);
			}
			return 0;
		}

		final int apply(float t)
		{
			Entity e = getTarget();
			float k = 1.0f - ease(1.0f - t);
			if (property == ALPHA)
			{
				e.setAlpha(from + (to - from) * k);
			}
			else if (property == SCALE)
			{
				e.setScale(from + (to - from) * k);
			}
			else if (property == MOVE)
			{
				e.setPosition(fromX + (toX - fromX) * k, fromY + (toY - fromY) * k);
			}
			else if (property == PULSE)
			{
				float s = (float)Math.sin(Math.PI * t);
				e.setScale(from + (to - from) * s);
			}
			else if (property == BLINK)
			{
				boolean on = period <= 0.0f || ((int)(elapsed / period) % 2) == 0;
				e.setAlpha(on ? to : from);
			}
			return 0;
		}

		final int finishNow()
		{
			Entity e = getTarget();
			if (property == MOVE)
			{
				e.setPosition(toX, toY);
			}
			else if (property == SCALE || property == PULSE)
			{
				e.setScale(property == PULSE || hideAtEnd ? from : to);
			}
			else
			{
				e.setAlpha(to);
			}
			complete(true);
			if (hideAtEnd)
			{
				e.setVisible(false);
				if (restoreAlpha)
				{
					e.setAlpha(1.0f);
				}
			}
			if (returnAtEnd)
			{
				e.setPosition(returnX, returnY);
			}
			if (removeAtEnd)
			{
				e.remove();
			}
			return 0;
		}

		/**
		 * Stopped early: the end state is applied.
		 */
		@Override
		public int onCancel()
		{
			if (!isDone())
			{
				finishNow();
			}
			return 0;
		}
	}

	final Transition transition(int channel, int property, float duration)
	{
		Transition t = new Transition();
		t.attach(element, channel, 8, 0);
		t.property = property;
		t.duration = duration;
		return t;
	}

	/**
	 * A number in the name is the value the tween starts from ("0.01" starts a fade nearly
	 * transparent); otherwise fades start from 0.
	 */
	static float startValue(String param, float fallback)
	{
		if (param != null && param.length() > 0)
		{
			try
			{
				return Float.parseFloat(param);
			}
			catch (NumberFormatException e)
			{
				return fallback;
			}
		}
		return fallback;
	}

	/**
	 * Shows the entity and fades it in over duration seconds; keep starts from the current alpha.
	 * Returns the tween (setDelay delays it).
	 */
	public Element fadeIn(String param, float duration, boolean keep)
	{
		float start = keep && visible ? alpha : startValue(param, 0.0f);
		// Made first: it ends a fade-out still running, which hides the entity at its end.
		Transition t = transition(CHANNEL_FADE, Transition.ALPHA, duration);
		setVisible(true);
		setAlpha(start);
		t.from = start;
		t.to = 1.0f;
		return t;
	}

	public Element fadeIn(String param, float duration)
	{
		return fadeIn(param, duration, false);
	}

	/**
	 * Fades the entity out and hides it at the end (its alpha back at 1 for the next show);
	 * remove removes it at the end, keep leaves it at alpha 0.
	 */
	public Element fadeOut(String param, float duration, boolean remove, boolean keep)
	{
		Transition t = transition(CHANNEL_FADE, Transition.ALPHA, duration);
		t.from = alpha;
		t.to = 0.0f;
		t.hideAtEnd = true;
		t.restoreAlpha = !keep;
		t.removeAtEnd = remove;
		return t;
	}

	public Element fadeOut(String param, float duration)
	{
		return fadeOut(param, duration, false, false);
	}

	public Element fadeTo(String param, float duration, boolean keep)
	{
		return fadeIn(param, duration, keep);
	}

	public Element fadeTo(String param, float duration, boolean remove, boolean keep)
	{
		return fadeOut(param, duration, remove, keep);
	}

	public Element animateIn(String param, float duration, boolean keep)
	{
		return fadeIn(param, duration, keep);
	}

	public Element animateOut(String param, float duration, boolean remove, boolean keep)
	{
		return fadeOut(param, duration, remove, keep);
	}

	public Element animateOut(String param, float duration)
	{
		return fadeOut(param, duration, false, false);
	}

	public Element tweenIn(String param, float duration, boolean keep)
	{
		return fadeIn(param, duration, keep);
	}

	public Element tweenOut(String param, float duration, boolean remove, boolean keep)
	{
		return fadeOut(param, duration, remove, keep);
	}

	public Element transitionIn(String param, float duration, boolean keep)
	{
		return fadeIn(param, duration, keep);
	}

	public Element transitionOut(String param, float duration, boolean remove, boolean keep)
	{
		return fadeOut(param, duration, remove, keep);
	}

	public Element startAnim(String param, float duration, boolean keep)
	{
		return fadeIn(param, duration, keep);
	}

	public Element startAnim(String param, float duration, boolean remove, boolean keep)
	{
		return fadeOut(param, duration, remove, keep);
	}

	public Element start(String param, float duration, boolean remove, boolean keep)
	{
		return fadeOut(param, duration, remove, keep);
	}

	/**
	 * Moves from (x, y) + from offset to (x, y) + to offset while fading in, or fading out and
	 * hiding (then back at (x, y) for the next show).
	 */
	final Element slide(float fromDx, float fromDy, float toDx, float toDy, float duration, boolean out)
	{
		Transition t = transition(CHANNEL_MOVE, Transition.MOVE, duration);
		float baseX = x;
		float baseY = y;
		if (out)
		{
			fadeOut("", duration, false, false);
		}
		else
		{
			fadeIn("", duration, false);
		}
		t.fromX = baseX + fromDx;
		t.fromY = baseY + fromDy;
		t.toX = baseX + toDx;
		t.toY = baseY + toDy;
		if (out)
		{
			t.hideAtEnd = true;
			t.restoreAlpha = true;
			t.returnX = baseX;
			t.returnY = baseY;
			t.returnAtEnd = true;
		}
		setPosition(t.fromX, t.fromY);
		return t;
	}

	public Element slideIn(String param, float duration)
	{
		return slide(-getWidth(), 0.0f, 0.0f, 0.0f, duration, false);
	}

	public Element slideInReverse(String param, float duration)
	{
		return slide(getWidth(), 0.0f, 0.0f, 0.0f, duration, false);
	}

	public Element slideOut(String param, float duration)
	{
		return slide(0.0f, 0.0f, -getWidth(), 0.0f, duration, true);
	}

	public Element dropIn(String param, float duration)
	{
		return slide(0.0f, -getHeight(), 0.0f, 0.0f, duration, false);
	}

	public Element dropOut(String param, float duration)
	{
		return slide(0.0f, 0.0f, 0.0f, getHeight(), duration, true);
	}

	/**
	 * Grows from nothing to the current scale (zoom and pop are the same).
	 */
	public Element zoomIn(String param, float duration)
	{
		Transition t = transition(CHANNEL_SCALE, Transition.SCALE, duration);
		float target = scaleX;
		setVisible(true);
		t.from = startValue(param, 0.0f);
		t.to = target;
		setScale(t.from);
		return t;
	}

	public Element zoomOut(String param, float duration)
	{
		Transition t = transition(CHANNEL_SCALE, Transition.SCALE, duration);
		t.from = scaleX;
		t.to = 0.0f;
		t.hideAtEnd = true;
		return t;
	}

	public Element popIn(String param, float duration)
	{
		return zoomIn(param, duration);
	}

	public Element popOut(String param, float duration)
	{
		return zoomOut(param, duration);
	}

	/**
	 * Grows to peak times the scale and back once.
	 */
	public Element animatePulse(String param, float duration, float peak)
	{
		Transition t = transition(CHANNEL_SCALE, Transition.PULSE, duration);
		t.from = scaleX;
		t.to = scaleX * peak;
		return t;
	}

	/**
	 * Blinks (alpha 1 and 0 every period) for duration seconds, then shows.
	 */
	public Element flash(String param, float period, float duration)
	{
		Transition t = transition(CHANNEL_FADE, Transition.BLINK, duration);
		setVisible(true);
		t.period = period;
		t.from = 0.0f;
		t.to = 1.0f;
		return t;
	}

	public Element shake(String param, float period, float duration)
	{
		return flash(param, period, duration);
	}

	/**
	 * Blinks for one period and hides.
	 */
	public Element flashOut(String param, float period)
	{
		Transition t = transition(CHANNEL_FADE, Transition.BLINK, period * 4.0f);
		t.period = period;
		t.from = 0.0f;
		t.to = 1.0f;
		t.hideAtEnd = true;
		t.restoreAlpha = true;
		return t;
	}

	/**
	 * Whether an effect of the channels in mask (0: any) runs on the entity.
	 */
	public boolean isAnimating(int mask)
	{
		return element != null && element.hasRunning(mask, true);
	}

	public boolean isPlaying(int mask)
	{
		return isAnimating(mask);
	}

	public boolean isRunning(int mask)
	{
		return isAnimating(mask);
	}

	public boolean isRunningAction(int mask)
	{
		return isAnimating(mask);
	}

	public boolean isFinished(int mask)
	{
		return isAnimating(mask);
	}

	public boolean isSettled()
	{
		return !isAnimating(0);
	}

	public boolean isSuspended()
	{
		return !visible;
	}

	public int cancelEffect(int mask)
	{
		if (element != null)
		{
			element.stopChildren(mask, true);
		}
		return 0;
	}

	public int cancelEffects()
	{
		return cancelEffect(0);
	}

	public int stopAnimations()
	{
		return cancelEffect(0);
	}
}
