package com.solvelix.racetime;

/** String-keyed map. */
class DiscardableStringSortList extends StringNodeMap<Object>
{
}
