/*
 * Stand-in for the Facebook SDK's utilities (its obfuscated name kept): parsing a Graph response.
 */
package com.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class l {

    /**
     * Parses a Graph response; throws the error type for an error object or a "false" answer.
     */
    public static JSONObject b(String response) throws JSONException {
        if (response.equals("false")) {
            throw new f("request failed");
        }
        if (response.equals("true")) {
            response = "{\"value\":true}";
        }
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            JSONObject error = json.getJSONObject("error");
            throw new f(error.optString("message", error.toString()));
        }
        return json;
    }
}
