package com.solvelix.racetime;

/** String-keyed map. */
class SnapshotStringSortList extends StringNodeMap<Object>
{
}
