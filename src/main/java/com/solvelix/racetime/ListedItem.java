package com.solvelix.racetime;

/** An entry of a ListedItemArray. Its callers only store and pass it. */
class ListedItem
{
}
