package com.solvelix.racetime;

/** String-keyed map. */
class MergingStringSortList extends StringNodeMap<Object>
{
}
