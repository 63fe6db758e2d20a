/*
 * Holds one cached exchange lookup and fetches its result with a "geex" request. pendingCall marks
 * a call in flight. onResponse stores the encoded body only on status 200, and otherwise leaves
 * the old result.
 */
package com.solvelix.racetime;

class ExchangeRequest implements ResponseListener {
   String trackName = "";
   String opName = "";
   int score = 0;
   String result = "";
   AsyncHttpRequest pendingCall = null;

   public final int sendExchange() {
      String params = "&tn=" + this.trackName + "&op=" + this.opName + "&sc=" + String.valueOf(this.score);
      this.pendingCall = AccountManager.sendRequest("geex", params, "", this, false, true);
      return 0;
   }

   public final ExchangeRequest init(String trackName, String opName, int point, String result) {
      this.trackName = trackName;
      this.opName = opName;
      this.score = point;
      this.result = result;
      return this;
   }

   @Override
   public final void onResponse(AsyncHttpRequest req) {
      // Replies for any request other than the stored one are ignored.
      if (req == this.pendingCall) {
         this.pendingCall = null;
         boolean ok = req.getStatus() == 200;
         if (ok) {
            this.result = req.getBody();
            this.result = AppUtils.encodeName(this.result);
         }
      }
   }
}
