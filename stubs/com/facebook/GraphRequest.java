/*
 * Stand-in for com.facebook.GraphRequest of the Facebook Android SDK (see FacebookStandIn) and its
 * callbacks, for the four requests the game makes: me, my friends, a graph path and deleting an object.
 * Answers come from the local test account and the data the run put in FacebookStandIn; nothing goes
 * over the network.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private static final int ME = 0;
    private static final int FRIENDS = 1;
    private static final int PATH = 2;
    private static final int DELETE = 3;

    final AccessToken token;
    final int kind;
    final String path;
    final Object callback;
    Bundle parameters = new Bundle();

    GraphRequest(AccessToken token, int kind, String path, Object callback) {
        this.token = token;
        this.kind = kind;
        this.path = path;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, ME, "me", callback);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, FRIENDS, "me/friends", callback);
    }

    public static GraphRequest newGraphPathRequest(AccessToken token, String path, Callback callback) {
        return new GraphRequest(token, PATH, path, callback);
    }

    public static GraphRequest newDeleteObjectRequest(AccessToken token, String id, Callback callback) {
        return new GraphRequest(token, DELETE, id, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /** Runs the request against the stand-in and delivers the answer on the main thread. */
    public void executeAsync() {
        FacebookStandIn.post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    void deliver() {
        FacebookStandIn.log((kind == DELETE ? "DELETE " : "GET ") + path);
        FacebookException error = null;
        // Only the object held in AccessToken.current passes here, so any other token is refused,
        // even an equal one, while the SDK sends whatever token it is given to the server to
        // check.
        if (token == null || token != AccessToken.current) {
            error = new FacebookException("Error validating access token");
        }
        try {
            if (kind == ME) {
                JSONObject me = error == null ? me() : null;
                ((GraphJSONObjectCallback) callback).onCompleted(me, new GraphResponse(me, error));
            } else if (kind == FRIENDS) {
                JSONArray list = error == null ? friends() : null;
                JSONObject body = list == null ? null : new JSONObject().put("data", list);
                ((GraphJSONArrayCallback) callback).onCompleted(list, new GraphResponse(body, error));
            } else {
                JSONObject body = null;
                if (error == null) {
                    body = kind == DELETE ? delete() : path();
                }
                if (callback != null) {
                    ((Callback) callback).onCompleted(new GraphResponse(body, error));
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
    }

    private List<String> fields() {
        String list = parameters.getString("fields", "");
        return Arrays.asList(list.split(","));
    }

    private JSONObject me() throws JSONException {
        JSONObject me = new JSONObject();
        List<String> fields = fields();
        me.put("id", FacebookStandIn.testUserId);
        // Name comes back only when "fields" lists it, whereas the Graph API's me answer carries
        // id and name when no fields are asked for.
        if (fields.contains("name")) {
            me.put("name", FacebookStandIn.testUserName);
        }
        if (fields.contains("first_name")) {
            me.put("first_name", FacebookStandIn.testFirstName);
        }
        if (fields.contains("last_name")) {
            me.put("last_name", FacebookStandIn.testLastName);
        }
        if (fields.contains("email")) {
            me.put("email", FacebookStandIn.testEmail);
        }
        for (String field : fields) {
            if (field.startsWith("picture")) {
                // Picture is a fixed silhouette with an empty url here, where the Graph API
                // returns the address of the user's profile picture.
                JSONObject data = new JSONObject().put("url", "").put("is_silhouette", true);
                me.put("picture", new JSONObject().put("data", data));
            }
        }
        return me;
    }

    private JSONArray friends() throws JSONException {
        int limit = parameters.getInt("limit", Integer.MAX_VALUE);
        JSONArray all = FacebookStandIn.friends;
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length() && i < limit; i++) {
            list.put(all.get(i));
        }
        return list;
    }

    private JSONObject path() throws JSONException {
        // Any path but me/apprequests answers an empty data array here, while the SDK fetches
        // whatever the path names.
        JSONArray data = path.equals("me/apprequests") ? FacebookStandIn.appRequests : new JSONArray();
        return new JSONObject().put("data", data);
    }

    private JSONObject delete() throws JSONException {
        synchronized (FacebookStandIn.class) {
            FacebookStandIn.deleted.add(path);
            JSONArray kept = new JSONArray();
            JSONArray all = FacebookStandIn.appRequests;
            for (int i = 0; i < all.length(); i++) {
                JSONObject request = all.optJSONObject(i);
                if (request == null || !path.equals(request.optString("id"))) {
                    kept.put(all.get(i));
                }
            }
            FacebookStandIn.appRequests = kept;
        }
        // Success is reported even when no app request had this id, unlike the Graph API, which
        // answers an error for an unknown object.
        return new JSONObject().put("success", true);
    }
}
