package com.solvelix.racetime;

/**
 * A screen's saved state: values by int key. RaceNode.copyState fills an empty one from the
 * screen's current state, or copies a filled one back into it.
 */
class DiffState extends IntNodeMap<Object>
{
}
