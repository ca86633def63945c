/*
 * Adds the parsed JSON body to WebApiResponse. getError reads the server's {"error":{"code":...}}
 * object, which WebApiClient reports as JSON_RESULT_ERROR.
 */
package com.norratro.webapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON で返った WebAPI の応答
 */
public final class JsonWebApiResponse extends WebApiResponse {

    private final JSONObject json;

    JsonWebApiResponse(final WebApiRequestType requestType, final WebApiResultCode resultCode,
            final int httpResponseCode, final JSONObject json) {
        super(requestType, resultCode, httpResponseCode);
        this.json = json;
    }

    /** 応答の JSON、読めなかったときは null */
    public JSONObject getJson() {
        return json;
    }

    /**
     * サーバーが返したエラー
     * @throws JSONException エラーオブジェクトが無いとき
     */
    public Error getError() throws JSONException {
        // When json is null after a network or parse failure, this throws NullPointerException,
        // not JSONException, so check the result code first.
        return new Error(json.getJSONObject("error"));
    }

    public static final class Error {
        private final JSONObject error;

        Error(final JSONObject error) {
            this.error = error;
        }

        public String getCode() throws JSONException {
            // getString throws JSONException when code is missing.
            return error.getString("code");
        }
    }
}
