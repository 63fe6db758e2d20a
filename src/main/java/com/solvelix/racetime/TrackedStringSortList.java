package com.solvelix.racetime;

/** Strings by key (ids, avatar urls). */
class TrackedStringSortList extends StringNodeMap<String>
{
}
