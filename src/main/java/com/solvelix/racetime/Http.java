/*
 * Sends signed GET and POST requests and routes each finished AsyncHttpRequest back to whoever
 * issued it. configure must run first to set the base URL, the query prefix, the hash parameter
 * name and the default listener, which is an Http instance. onResponse looks for the finished
 * request first in the single pendingRequest slot, then in queueA, then in queueB. It writes
 * parsed values into storage and records per-key states, with 3 for success and 4 for failure. It
 * then calls the matching PendingRequest's callback.
 */
package com.solvelix.racetime;

class Http implements ResponseListener {
   public final Http getSelf() {
      return this;
   }

   static String baseUrl;
   static String queryPrefix;
   static String hashKeyName;
   static Http defaultCallback;
   static PendingRequest pendingRequest;
   static IdSet storage;
   static SortableStringComparator stateStore;
   static int pendingState;
   static PartitionedStringComparator queueA;
   static SortableStringComparator stateStore2;
   static PartitionedStringComparator queueB;

   /**
    * An empty queryParam leaves queryPrefix unchanged. Always returns 0.
    */
   public static int configure(String url, String queryParam, String hashKey) {
      Http.baseUrl = url;
      if (queryParam.length() != 0) {
         Http.queryPrefix = "?" + queryParam;
      }

      Http.hashKeyName = hashKey;
      Http.defaultCallback = new Http().getSelf();
      return 0;
   }

   public static AsyncHttpRequest post(String endpoint, String param, String body, String secret, ResponseListener callback, boolean chainHash) {
      if (body.length() == 0) {
         body = "x";
      }

      // When a secret is given, the query prefix passed through ArrayUtil.substring(…, 1), then
      // param, then the body if chainHash is set, then the secret are hashed with
      // AgeHash.translate. The digest is appended as &hashKeyName=digest, so the signature covers
      // everything placed before it.
      if (secret.length() != 0) {
         String source = chainHash
                 ? ArrayUtil.substring(queryPrefix, 1) + param + body + secret
                 : ArrayUtil.substring(queryPrefix, 1) + param + secret;
         String digest = AgeHash.translate(source);
         param = param + "&" + hashKeyName + "=" + digest;
      }

      // For example, endpoint "score", queryPrefix "?v=1" and param "&id=5" give baseUrl +
      // "score?v=1&id=5", so param must begin with its own separator.
      String url = baseUrl + endpoint + queryPrefix + param;
      // A null callback falls back to the Http instance made by configure, whose onResponse does
      // the routing.
      ResponseListener handler = callback != null ? callback : defaultCallback;
      AsyncHttpRequest request = new AsyncHttpRequest().openChained("POST", url, handler);
      if (body.length() != 0) {
         request.send(body, "text/plain;charset=UTF-8", "utf8");
      } else {
         request.sendEmpty();
      }

      return request;
   }

   /**
    * Builds and signs the request the same way as post, but with the GET method; the body, or "x"
    * in its place, is still sent.
    */
   public static AsyncHttpRequest get(String endpoint, String param, String body, String secret, ResponseListener callback, boolean chainHash) {
      if (body.length() == 0) {
         body = "x";
      }

      if (secret.length() != 0) {
         String source = chainHash
                 ? ArrayUtil.substring(queryPrefix, 1) + param + body + secret
                 : ArrayUtil.substring(queryPrefix, 1) + param + secret;
         String digest = AgeHash.translate(source);
         param = param + "&" + hashKeyName + "=" + digest;
      }

      String url = baseUrl + endpoint + queryPrefix + param;
      ResponseListener handler = callback != null ? callback : defaultCallback;
      AsyncHttpRequest request = new AsyncHttpRequest().openChained("GET", url, handler);
      if (body.length() != 0) {
         request.send(body, "text/plain;charset=UTF-8", "utf8");
      } else {
         request.sendEmpty();
      }

      return request;
   }

   /**
    * joinUrl("a", "b") gives "a/b", while an empty base returns the key alone, for example "b".
    */
   public static String joinUrl(String base, String key) {
      return base.length() != 0 ? base + "/" + key : key;
   }

   @Override
   public final void onResponse(AsyncHttpRequest request) {
      // The single pendingRequest slot is cleared before the callback runs, so the callback can
      // start another request.
      if (pendingRequest != null && request == pendingRequest.request) {
         PendingRequest p = pendingRequest;
         pendingRequest = null;
         // A request fails when its status is -1 or its body is exactly "error"; anything else
         // counts as success.
         boolean isError = request.getStatus() == -1 || request.getBody().compareTo("error") == 0;
         if (!isError) {
            String[] lines = ArrayUtil.split(request.getBody(), "|");
            int count = ArrayUtil.length(lines);

            // The body is read as url|key|value triples. With 7 fields, triples start at 0 and 3,
            // and field 6 is dropped by the i + 2 < count check.
            for (int i = 0; i < count; i += 3) {
               if (i + 2 < count) {
                  String url = lines[i];
                  String key = lines[i + 1];
                  String value = lines[i + 2];
                  String fullUrl = joinUrl(url, key);
                  storage.put(fullUrl, value);
                  stateStore.setState(fullUrl, 3);
               }
            }

            pendingState = 3;
         } else {
            pendingState = 4;
         }

         if (p.callback != null) {
            // A batch response carries no single key or body, so the callback gets empty strings
            // for both.
            p.callback.onComplete(p, !isError, "", "");
         }

      } else {
         // If no queueA entry holds this request, queueB is searched. A request in neither map is
         // ignored.
         PartitionedListIterator cursor = queueA.iterator().reset();

         String key;
         do {
            if (!cursor.hasNext()) {
               PartitionedListIterator iterB = queueB.iterator().reset();

               String keyB;
               while (iterB.hasNext()) {
                  keyB = iterB.next();
                  PendingRequest pr = queueB.get(keyB);
                  if (pr.request == request) {
                     // The entry is removed whatever its state, and the method returns right away,
                     // so the iterator is never advanced after the removal.
                     queueB.remove(keyB);
                     int state = stateStore.getState(keyB);
                     // State 1 expects data, so the body is stored under the key. State 2 expects
                     // an acknowledgement, so only an exact "ok" counts as success. Any other
                     // state removes the entry without a callback.
                     if (state == 1) {
                        boolean isRequestError = request.getStatus() == -1 || request.getBody().compareTo("error") == 0;
                        if (!isRequestError) {
                           String responseBody = request.getBody();
                           storage.put(keyB, responseBody);
                           stateStore.setState(keyB, 3);
                           if (pr.callback != null) {
                              pr.callback.onComplete(pr, true, keyB, responseBody);
                           }
                        } else {
                           stateStore.setState(keyB, 4);
                           if (pr.callback != null) {
                              pr.callback.onComplete(pr, false, keyB, "");
                           }
                        }
                     } else if (state == 2) {
                        boolean okResponse = request.getStatus() != -1 && request.getBody().compareTo("ok") == 0;
                        if (okResponse) {
                           stateStore.setState(keyB, 3);
                        } else {
                           stateStore.setState(keyB, 4);
                        }

                        if (pr.callback != null) {
                           pr.callback.onComplete(pr, okResponse, keyB, "");
                        }
                     }

                     return;
                  }
               }

               return;
            }

            key = cursor.next();
         } while (queueA.get(key).request != request);

         // The key found by the scan names the batch: stateStore2 records the outcome for the
         // batch, while each triple's full URL gets its own state in stateStore.
         PendingRequest p = queueA.get(key);
         queueA.remove(key);
         boolean isError = request.getStatus() == -1 || request.getBody().compareTo("error") == 0;
         if (!isError) {
            String[] lines = ArrayUtil.split(request.getBody(), "|");
            int count = ArrayUtil.length(lines);

            for (int i = 0; i < count; i += 3) {
               if (i + 2 < count) {
                  String url = lines[i];
                  String line = lines[i + 1];
                  String value = lines[i + 2];
                  String fullUrl = joinUrl(url, line);
                  storage.put(fullUrl, value);
                  stateStore.setState(fullUrl, 3);
               }
            }

            stateStore2.setState(key, 3);
         } else {
            stateStore2.setState(key, 4);
         }

         if (p.callback != null) {
            p.callback.onComplete(p, !isError, key, "");
         }

      }
   }
}
