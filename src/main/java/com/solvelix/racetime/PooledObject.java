package com.solvelix.racetime;

/** An object kept in a PooledObjectStack. Its callers only store and pass it. */
class PooledObject
{
}
