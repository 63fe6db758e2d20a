/*
 * Pooled Entity that serves as a RaceNode's runtime root. create takes a spare instance from the
 * pool registered under 20, or builds one with capacity 20, then sizes it to the viewport and
 * attaches the node. Pointer callbacks and child clearing are handed on to the attached node
 * through getNode. reset detaches it again, and layoutChildren pairs its child entities with the
 * matching template nodes.
 */
package com.solvelix.racetime;

class PooledNodeRenderer extends Entity
{
	public final PooledNodeRenderer withCapacity(int capacity)
	{
		super.setCapacity(capacity);
		return this;
	}
	
	public static Object obtain()
	{
		Pool temp = PoolRegistry.get(20);
		// A pooled instance is reused while the pool holds any; only an empty pool leads to a new
		// renderer.
		return temp.size() > 0 ? temp.pop() : new PooledNodeRenderer().withCapacity(20);
	}
	
	public final int initNode(RaceNode owner)
	{
		super.init(null, 0, 0.0f, 0.0f, Listeners.getViewportWidth(), Listeners.getViewportHeight(), 0.0f, 0.0f, 1.0f, 1.0f, 0f, 0, 1.0f, 0xffffff);
		attachNode(owner);
		return 0;
	}
	
	public static PooledNodeRenderer create(RaceNode owner)
	{
		// obtain returns Object, so the result is cast before initNode attaches the owner.
		PooledNodeRenderer r = (PooledNodeRenderer)ArrayUtil.cast(PooledNodeRenderer.class, obtain());
		r.initNode(owner);
		return r;
	}
	
	@Override
	public final int reset()
	{
		attachNode(null);
		return 0;
	}
	
	@Override
	public final int rescale(float x, float y)
	{
		getNode().onPress(x, y);
		return 0;
	}
	
	@Override
	public final int onRelease(float x, float y)
	{
		getNode().onRelease(x, y);
		return 0;
	}
	
	@Override
	public final int onDrag(float x, float y)
	{
		getNode().onDrag(x, y);
		return 0;
	}
	
	@Override
	public final int onCancel(float x, float y)
	{
		getNode().onCancel(x, y);
		return 0;
	}
	
	@Override
	public final int clearChildren()
	{
		getNode().clearNodes();
		return 0;
	}
	
	// Lays out each child entity against the node with the same type code.
	@Override
	public final int layoutChildren(UiNode root, float dt)
	{
		setBounds(Listeners.getViewportWidth(), Listeners.getViewportHeight());
		// With no children only the bounds change; the loop runs only when a child collection
		// exists.
		if (getChildren() != null)
		{
			ChildIterator it = getChildren().iterator();
			while (it.hasNext())
			{
				Entity child = it.next().getEntity();
				UiNode ch = root.getChildById(child.getUiNode().getTypeCode(), false);
				// A child whose type code has no template under root is skipped and keeps its
				// previous layout.
				if (ch != null)
				{
					child.layoutChildren(ch, dt);
				}
			}
		}
		return 0;
	}

	/**
	 * The screen this renderer draws and passes input to (set by attachNode).
	 */
	@Override
	public final RaceNode getNode()
	{
		return getBuilder();
	}
}
