package com.solvelix.racetime;

class EventLogger
{
}
