/*
 * Stand-in for the Facebook SDK's utilities: parsing a Graph response.
 */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

    /**
     * Parses a Graph response; throws the error type for an error object or a "false" answer.
     */
    public static JSONObject parseJson(String response) throws JSONException {
        if (response.equals("false")) {
            throw new FacebookError("request failed");
        }
        if (response.equals("true")) {
            response = "{\"value\":true}";
        }
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            JSONObject error = json.getJSONObject("error");
            throw new FacebookError(error.optString("message", error.toString()));
        }
        return json;
    }
}
