package com.solvelix.racetime;

/**
 * The event bus under its other name: every call is EventLogger's (inherited statics).
 */
class EventLog extends EventLogger
{
}
