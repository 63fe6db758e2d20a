/*
 * Runs one HTTP request at a time over an HttpConnection and reports completion by polling. Calls
 * must come in order: open (or openChained) first, then send or sendEmpty, and getStatus or
 * getBody only after that. Each send registers this object with EventBus so that update is called
 * every tick. When the connection stops being busy, update unregisters the object and hands it to
 * the listener.
 */
package com.solvelix.racetime;

class AsyncHttpRequest implements Updatable {
   HttpConnection connection = null;
   ResponseListener listener = null;

   /**
    * Runs on each tick while registered. It unregisters before calling the listener, so the
    * listener runs once per send, and a listener that sends again on this object registers it
    * anew.
    */
   @Override
   public final void update() {
      if (!this.connection.isBusy()) {
         EventBus.unregister(this);
         this.listener.onResponse(this);
      }
   }

   public final void open(String method, String url, ResponseListener listener) {
      if (this.connection != null && this.connection.isBusy()) {
         ArrayUtil.fail("HttpRequest in progress");
      }

      // Each open makes a fresh connection, so the status and body of an earlier request are no
      // longer reachable from this object.
      this.connection = new HttpConnection();
      this.listener = listener;
      this.connection.open(method, url);
   }

   public final void send(String body, String contentType, String charset) {
      if (this.connection == null) {
         ArrayUtil.fail("HttpRequest not open");
      }

      if (this.connection.isBusy()) {
         ArrayUtil.fail("HttpRequest in progress");
      }

      // An empty contentType sets no header, so the connection's default content type applies.
      if (contentType.length() != 0) {
         this.connection.setHeader("Content-Type", contentType);
      }

      // Registration comes before the send, so polling is already in place when the connection
      // turns busy.
      EventBus.register(this);
      this.connection.send(body, charset);
   }

   /**
    * Returns this object so that Http can create, open and send a request in one expression.
    */
   public final AsyncHttpRequest openChained(String method, String url, ResponseListener listener) {
      this.open(method, url, listener);
      return this;
   }

   public final void sendEmpty() {
      if (this.connection == null) {
         ArrayUtil.fail("HttpRequest not open");
      }

      if (this.connection.isBusy()) {
         ArrayUtil.fail("HttpRequest in progress");
      }

      EventBus.register(this);
      this.connection.send();
   }

   public final int getStatus() {
      if (this.connection == null) {
         ArrayUtil.fail("HttpRequest not open");
      }

      return this.connection.getStatus();
   }

   public final String getBody() {
      if (this.connection == null) {
         ArrayUtil.fail("HttpRequest not open");
      }

      return this.connection.getBody();
   }
}
