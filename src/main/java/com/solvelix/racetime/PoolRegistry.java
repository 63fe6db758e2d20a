package com.solvelix.racetime;

class PoolRegistry
{
}
