package com.solvelix.racetime;

/** An item kept in a PooledItemStack. Its callers only store and pass it. */
class PooledItem
{
}
