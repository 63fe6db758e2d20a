package com.solvelix.racetime;

/** The value held by a TreeEntryNamedAsset. Its callers only store and pass it. */
class NamedAsset
{
}
