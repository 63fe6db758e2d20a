package com.solvelix.racetime;

/** String-keyed map. */
class PlainStringSortList extends StringNodeMap<Object>
{
}
