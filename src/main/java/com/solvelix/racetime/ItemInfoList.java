package com.solvelix.racetime;

/** String-keyed map. */
class ItemInfoList extends StringNodeMap<Object>
{
}
