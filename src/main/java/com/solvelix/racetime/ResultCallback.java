package com.solvelix.racetime;

/**
 * Receives a ResultData, an integer result, a string and a ResultInfo.
 */
interface ResultCallback {
	int onResult(ResultData object, int result, String s, Transaction betEntry);
}
