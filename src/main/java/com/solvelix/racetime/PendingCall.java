package com.solvelix.racetime;

/**
 * Stores the reference, flags and listener that FirebaseRoot.update hands to the listener once the
 * call is ready.
 */
class PendingCall extends BaseCall
{
	DatabaseReference owner = null;
	int flags = 0;
	ActionHandler listener = null;
}
