package com.solvelix.racetime;

/** Sprite animations by name. */
class TaggedStringSortList extends StringNodeMap<SpriteAnimation>
{
}
