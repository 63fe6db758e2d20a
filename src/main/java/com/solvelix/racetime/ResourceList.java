/*
 * A circular doubly linked list of registry items around the sentinel node ring. size counts nodes
 * by walking prev links back to the sentinel and returns 0 when empty, and toArray fills an array
 * of that size from the iterator.
 */
package com.solvelix.racetime;

class ResourceList
{
	public final ResourceList self()
	{
		return this;
	}

	DoubleLink ring = new ResettableState().reset();

	final public DoubleLink append(RegistryItem item)
	{
		DoubleLink result = new DoubleLink().link(ring, ring.next, item);
		return result;
	}

	public final ResourceIterator iterator()
	{
		ResourceIterator i = new ResourceIterator().init(this);
		return i;
	}

	final public int size()
	{
		int result = 0;

		for (DoubleLink ring = this.ring.prev; ring != this.ring; ring = ring.prev, ++result);

		return result;
	}

	final public RegistryItem[] toArray()
	{
		int size = size();
		RegistryItem[] result = new RegistryItem[size];

		int i = 0;
		for (ResourceIterator iterator = iterator(); iterator.hasNext(); i++)
			result[i] = iterator.next();

		return result;
	}
}
