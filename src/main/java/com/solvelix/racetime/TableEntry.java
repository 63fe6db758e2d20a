package com.solvelix.racetime;

/** An entry of a TableEntryArray. Its callers only store and pass it. */
class TableEntry
{
}
