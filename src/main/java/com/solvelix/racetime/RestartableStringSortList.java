package com.solvelix.racetime;

/** String-keyed map. */
class RestartableStringSortList extends StringNodeMap<Object>
{
}
