/*
 * Acts as a reference with no backing store. Writes and goOffline return 0 without effect, and
 * child ignores its path and returns a new reference.
 */
package com.solvelix.racetime;

class DatabaseReference
{
	public final DatabaseReference getReference()
	{
		return this;
	}

	public final DatabaseReference child(String s)
	{
		return new DatabaseReference().getReference();
	}

	/**
	 * The returned registry keeps this reference as its owner.
	 */
	public final QueryRegistry query()
	{
		return new QueryRegistry().setReference(this);
	}

	public final int setValueAt(String s, ActionHandler handler, int flags)
	{
		return 0;
	}

	public final int setValue(JsonObject obj, ActionHandler handler, int flags)
	{
		return 0;
	}

	public final int goOffline()
	{
		return 0;
	}
}
