package com.solvelix.racetime;

/**
 * Receives a QueryRegistry, an integer result, a string and a Transaction.
 */
interface ResultCallback {
	int onResult(QueryRegistry object, int result, String s, Transaction betEntry);
}
