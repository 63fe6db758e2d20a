package com.solvelix.racetime;

class EventData
{
}
