package com.solvelix.racetime;

/** An item held by a ResourceList (through DoubleLink). Its callers only store and pass it. */
class RegistryItem
{
}
