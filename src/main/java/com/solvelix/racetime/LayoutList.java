package com.solvelix.racetime;

/** String-keyed map. */
class LayoutList extends StringNodeMap<Object>
{
}
