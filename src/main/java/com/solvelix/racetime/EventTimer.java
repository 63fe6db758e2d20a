package com.solvelix.racetime;

class EventTimer
{
}
