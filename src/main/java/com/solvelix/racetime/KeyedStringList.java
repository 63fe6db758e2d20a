package com.solvelix.racetime;

/** Friend records by id. */
class KeyedStringList extends StringNodeMap<ItemRecord>
{
}
