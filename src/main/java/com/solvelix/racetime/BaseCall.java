package com.solvelix.racetime;

/**
 * A database call in flight (the base of PendingCall): ready once its answer has come, with the
 * flag telling whether it succeeded. FirebaseRoot.update hands both to the call's listener.
 */
class BaseCall {
	boolean ready = false;
	boolean flag = false;

	public final boolean isReady() {
		return ready;
	}

	public final boolean getFlag() {
		return flag;
	}
}
