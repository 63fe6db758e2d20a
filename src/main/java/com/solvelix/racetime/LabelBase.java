package com.solvelix.racetime;

/**
 * The base LabelHolder names; it adds nothing of its own.
 */
class LabelBase
{
}
