package com.solvelix.racetime;

class Listeners
{
}
