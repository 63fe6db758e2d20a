package com.solvelix.racetime;

/**
 * One child of an int-keyed child map: getKey() gives it as a UiNode (IntDifferenceNodeMap),
 * getEntity() as an Entity (an entity's children); getId() is its id.
 */
class ChildEntry
{
	int id = 0;
	Object child = null;

	public final ChildEntry set(int id, Object child)
	{
		this.id = id;
		this.child = child;
		return this;
	}

	public final UiNode getKey()
	{
		return (UiNode) child;
	}

	public final Entity getEntity()
	{
		return (Entity) child;
	}

	public final int getId()
	{
		return id;
	}
}
