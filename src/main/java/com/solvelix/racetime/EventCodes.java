package com.solvelix.racetime;

class EventCodes
{
}
