// Stand-in for the Facebook SDK's GraphRequest (com.facebook): answers "/{id}" and "/{id}/friends" from a
// small in-memory graph (users who signed in through the stand-in login, plus users and friendships a test
// adds), on the main thread as the real async request does. Not the real SDK.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final Map<String, String> USERS = new HashMap<>();
    private static final Map<String, List<String>> FRIENDS = new HashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    /**
     * httpMethod is never used; each request only reads.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    /** Adds a user to the stand-in graph (the stand-in login adds the signed-in user itself). */
    public static void putUser(String id, String name) {
        USERS.put(id, name);
    }

    /** Makes two users of the stand-in graph friends. */
    public static void putFriend(String userId, String friendId) {
        addFriend(userId, friendId);
        addFriend(friendId, userId);
    }

    private static void addFriend(String userId, String friendId) {
        if (!FRIENDS.containsKey(userId)) {
            FRIENDS.put(userId, new ArrayList<String>());
        }
        if (!FRIENDS.get(userId).contains(friendId)) {
            FRIENDS.get(userId).add(friendId);
        }
    }

    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    /** The JSON the graph holds for the path, or null (an error) without a token or for an unknown user. */
    private JSONObject answer() {
        // "me" is taken as a literal id here, not as the token's user as in the Graph API.
        String[] parts = graphPath.replaceAll("^/+", "").split("/");
        if (accessToken == null || !USERS.containsKey(parts[0])) {
            // Failure shows only as a null JSON object here; the SDK's GraphResponse carries an
            // error instead.
            return null;
        }
        try {
            if (parts.length == 2 && parts[1].equals("friends")) {
                JSONArray data = new JSONArray();
                List<String> friends = FRIENDS.get(parts[0]);
                if (friends != null) {
                    for (String friendId : friends) {
                        data.put(new JSONObject().put("id", friendId).put("name", USERS.get(friendId)));
                    }
                }
                return new JSONObject().put("data", data);
            } else if (parts.length == 1) {
                String fields = parameters == null ? "id,name" : parameters.getString("fields", "id,name");
                JSONObject user = new JSONObject();
                for (String field : fields.split(",")) {
                    if (field.equals("id")) {
                        user.put("id", parts[0]);
                    } else if (field.equals("name")) {
                        user.put("name", USERS.get(parts[0]));
                    } else if (field.equals("picture")) {
                        user.put("picture", new JSONObject().put("data", new JSONObject()
                                .put("url", "http://graph.facebook.com/" + parts[0] + "/picture")));
                    }
                }
                return user;
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }
}
