package com.solvelix.racetime;

class Entity
{
}
