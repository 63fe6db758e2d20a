package com.solvelix.racetime;

/** A record kept in a PooledRecordStack. Its callers only store and pass it. */
class PooledRecord
{
}
