package com.solvelix.racetime;

/** The value held by a TreeNodeStoredValue. Its callers only store and pass it. */
class StoredValue
{
}
