package com.solvelix.racetime;

class Pool
{
}
