/*
 * Same parameters as ResultCallback, exposed under the method name onResult2.
 */
package com.solvelix.racetime;

interface ResultCallbackAlt {
	int onResult2(QueryRegistry object, int result, String s, Transaction betEntry);
}
