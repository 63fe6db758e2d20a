/*
 * Doubly linked list node holding a RegistryItem; link splices this node between the non-null
 * neighbours p and n and rewires both of them to point at it.
 */
package com.solvelix.racetime;

class DoubleLink
{
    DoubleLink prev = null;
    DoubleLink next = null;
    RegistryItem value = null;

    public final DoubleLink link(DoubleLink p, DoubleLink n, RegistryItem v)
    {
        prev = p;
        next = n;
        prev.next = this;
        next.prev = this;
        value = v;
        return this;
    }

    public final DoubleLink self()
    {
        return this;
    }
}
