package com.solvelix.racetime;

/** A node kept in a PooledNodeStack. Its callers only store and pass it. */
class PooledNode
{
}
