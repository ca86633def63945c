/*
 * Stand-in for Facebook's Graph API server, which can't be had here: a small HTTP server on this
 * machine (see StubHttpServer). Point the SDK stand-in at it with the system property
 * facebook.graph.url. It answers me/friends from the friends data file it is given (a JSON object
 * with a "data" array of {"id","name"}), records each post to <id>/feed and answers its new id,
 * and answers an error object for an id it doesn't know or a request without an access token.
 */
package com.norratro.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphServer extends StubHttpServer {

    private final String friends;
    private final List<String> known = new ArrayList<String>();
    private final Map<String, List<Map<String, String>>> feeds = new HashMap<String, List<Map<String, String>>>();

    public GraphServer(File friendsFile) throws IOException, JSONException {
        friends = new String(Files.readAllBytes(friendsFile.toPath()), "UTF-8");
        known.add("me");
        JSONArray data = new JSONObject(friends).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            known.add(data.getJSONObject(i).getString("id"));
        }
    }

    /** The posts made to an id's feed, oldest first, each with its fields. */
    public synchronized List<Map<String, String>> feed(String id) {
        List<Map<String, String>> feed = feeds.get(id);
        return feed == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(feed);
    }

    @Override
    protected Answer answer(String method, String path, Map<String, String> params) {
        String[] parts = path.split("/");
        if (parts.length != 2 || !known.contains(parts[0])) {
            return error(404, "OAuthException", "Unknown path components: /" + path);
        }
        String token = params.remove("access_token");
        if (token == null || token.isEmpty()) {
            return error(400, "OAuthException", "An active access token must be used");
        }
        if (method.equals("GET") && path.equals("me/friends")) {
            return new Answer(200, friends);
        }
        if (method.equals("POST") && parts[1].equals("feed")) {
            List<Map<String, String>> feed = feeds.get(parts[0]);
            if (feed == null) {
                feed = new ArrayList<Map<String, String>>();
                feeds.put(parts[0], feed);
            }
            feed.add(params);
            return new Answer(200, "{\"id\":\"" + parts[0] + "_" + feed.size() + "\"}");
        }
        return error(400, "GraphMethodException", "Unsupported " + method + " request");
    }
}
