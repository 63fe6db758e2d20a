package com.solvelix.racetime;

/** String-keyed map. */
class SlicedStringSortList extends StringNodeMap<Object>
{
}
