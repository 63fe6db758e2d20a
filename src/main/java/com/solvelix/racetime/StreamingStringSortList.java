package com.solvelix.racetime;

/** String-keyed map. */
class StreamingStringSortList extends StringNodeMap<Object>
{
}
