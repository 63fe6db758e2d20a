/*
 * Notified by AsyncHttpRequest.update once its connection is no longer busy.
 */
package com.solvelix.racetime;

interface ResponseListener {
   void onResponse(AsyncHttpRequest httpRequest);
}
