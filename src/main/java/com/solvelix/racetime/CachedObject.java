package com.solvelix.racetime;

/** The value held by a TreeEntryCachedObject. Its callers only store and pass it. */
class CachedObject
{
}
