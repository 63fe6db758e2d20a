/*
 * Holds a NodeTreeBase set by setTarget and returns an id iterator over its view; getScript needs
 * a target set first.
 */
package com.solvelix.racetime;

class ScriptHolder
{
	NodeTreeBase target = null;
	
	public final ScriptHolder setTarget(NodeTreeBase a)
	{
		target = a;
		return this;
	}
	
	public final IdIterator getScript()
	{
		return target.view().toIdIterator();
	}
}
