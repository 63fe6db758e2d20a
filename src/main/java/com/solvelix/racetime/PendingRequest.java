/*
 * Pairs an in-flight AsyncHttpRequest with the callback that Http notifies when it completes.
 */
package com.solvelix.racetime;

class PendingRequest
{
	AsyncHttpRequest request;
	ResponseCallback callback;
}
