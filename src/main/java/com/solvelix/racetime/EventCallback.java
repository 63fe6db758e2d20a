package com.solvelix.racetime;

interface EventCallback
{
	int onEvent(int code, EventData a, EventData b, EventData c);
}
