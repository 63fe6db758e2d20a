package com.solvelix.racetime;

/** String-keyed map. */
class OrderedStringList extends StringNodeMap<Object>
{
}
