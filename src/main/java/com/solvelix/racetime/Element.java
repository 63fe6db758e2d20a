package com.solvelix.racetime;

class Element
{
}
