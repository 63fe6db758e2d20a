package com.solvelix.racetime;

/** Layouts by name. */
class ResettableStringSortList extends StringNodeMap<LayoutSize>
{
}
