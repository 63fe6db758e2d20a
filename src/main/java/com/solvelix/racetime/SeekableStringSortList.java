package com.solvelix.racetime;

/** String-keyed map. */
class SeekableStringSortList extends StringNodeMap<Object>
{
}
