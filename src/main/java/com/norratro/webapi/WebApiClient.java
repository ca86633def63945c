/*
 * Sends a form-encoded POST to the base URL plus the request type's path and sorts the reply into
 * a WebApiResultCode. An IOException anywhere in the exchange gives NETWORK_ERROR with no JSON. A
 * body that isn't JSON gives JSON_PARSE_ERROR on status 200 and HTTP_ERROR otherwise. A parsed
 * body with an error key gives JSON_RESULT_ERROR whatever the status. Anything else is SUCCESS on
 * 200 and HTTP_ERROR otherwise.
 */
package com.norratro.webapi;

import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.ServiceEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * プラットフォームサーバーの WebAPI を HTTP で呼び出す。<br/>
 * パラメータはフォーム形式で POST し、応答は JSON。エラーは {"error":{"code":..}}。
 */
public final class WebApiClient {

    /**
     * 15 seconds, used for both connecting and reading.
     */
    private static final int TIMEOUT = 15000;

    public static JsonWebApiResponse post(final WebApiRequestType type, final Map<String, String> params) {
        // Stays -1 when the failure comes before a status is read.
        int httpCode = -1;
        String body;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Keys and values are URL-encoded as UTF-8, and a null value is sent as the text
                // "null". For a key a with value "x y" the body is a=x+y.
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(ServiceEnvironment.getBaseUrl() + type.path)
                    .openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            httpCode = connection.getResponseCode();
            // For status 400 and above the body is on the error stream; getInputStream would throw
            // instead.
            InputStream in = httpCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            // read gives "" for a null stream, and that text then fails JSON parsing.
            body = read(in);
            connection.disconnect();
        } catch (IOException e) {
            LogUtil.error("WebApiClient " + type + " e:" + e.toString());
            return new JsonWebApiResponse(type, WebApiResultCode.NETWORK_ERROR, httpCode, null);
        }
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            WebApiResultCode code = httpCode == HttpURLConnection.HTTP_OK ? WebApiResultCode.JSON_PARSE_ERROR
                    : WebApiResultCode.HTTP_ERROR;
            return new JsonWebApiResponse(type, code, httpCode, null);
        }
        // The error key wins over the status: a 200 with an error key is JSON_RESULT_ERROR, and a
        // 500 with valid JSON and no error key is HTTP_ERROR.
        WebApiResultCode code = json.has("error") ? WebApiResultCode.JSON_RESULT_ERROR
                : httpCode == HttpURLConnection.HTTP_OK ? WebApiResultCode.SUCCESS : WebApiResultCode.HTTP_ERROR;
        LogUtil.debug("WebApiClient " + type + " http:" + httpCode + " result:" + code);
        return new JsonWebApiResponse(type, code, httpCode, json);
    }

    private static String read(final InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Collects chunks of up to 4096 bytes until read reports no more.
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // The body is decoded only once all bytes are in, so a multi-byte UTF-8 character split
        // across two chunks stays intact.
        return bytes.toString("UTF-8");
    }
}
