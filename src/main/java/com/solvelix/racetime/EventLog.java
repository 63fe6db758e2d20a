package com.solvelix.racetime;

class EventLog
{
}
