package com.solvelix.racetime;

/** String-keyed map. */
class CachedStringSortList extends StringNodeMap<Object>
{
}
