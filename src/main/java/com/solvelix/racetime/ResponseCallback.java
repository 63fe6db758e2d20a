package com.solvelix.racetime;

/**
 * Completion hook: Http passes a success flag, a key and the response body, or empty strings.
 */
interface ResponseCallback {
   int onComplete(PendingRequest pendingRequest, boolean flag, String s, String s2);
}
