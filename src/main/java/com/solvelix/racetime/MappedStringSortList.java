package com.solvelix.racetime;

/** Cached assets by name. */
class MappedStringSortList extends StringNodeMap<CachedAsset>
{
}
