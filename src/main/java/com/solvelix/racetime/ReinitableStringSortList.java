package com.solvelix.racetime;

/** Animation data by name. */
class ReinitableStringSortList extends StringNodeMap<AnimationData>
{
}
