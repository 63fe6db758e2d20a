package com.solvelix.racetime;

/** String-keyed map. */
class RecyclableStringSortList extends StringNodeMap<Object>
{
}
