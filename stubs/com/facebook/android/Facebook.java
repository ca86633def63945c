/*
 * Stand-in for the Facebook SDK's session object, with only the members the app calls. Its sign-in
 * is a plain stand-in: it grants a session at once and calls the listener. Its Graph requests go
 * over HTTP to the Graph base URL, the system property facebook.graph.url (default
 * https://graph.facebook.com/), so a run or test can point it at the GraphServer stand-in on this
 * machine.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class Facebook {

    /** The sign-in callback. */
    public interface DialogListener {
        /** The sign-in completed with these values. */
        void onComplete(Bundle values);

        /** The sign-in failed. */
        void onFacebookError(FacebookError error);

        /** The user canceled the sign-in. */
        void onCancel();
    }

    private final String appId;
    private String accessToken;

    public Facebook(String appId) {
        this.appId = appId;
    }

    /** Whether a session is open. */
    public boolean isSessionValid() {
        return accessToken != null;
    }

    /** The session's access token, null without one. */
    public String getAccessToken() {
        return accessToken;
    }

    /** Signs in: grants a session for the permissions and tells the listener. */
    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        accessToken = "token-" + appId + "-" + UUID.randomUUID();
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        listener.onComplete(values);
    }

    /** An activity result for the sign-in; this sign-in opens no activity. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /** Signs out: ends the session. */
    public String logout(Context context) throws IOException {
        accessToken = null;
        return "true";
    }

    /** A Graph GET request. */
    public String request(String graphPath, Bundle params) throws IOException {
        return request(graphPath, params, "GET");
    }

    /**
     * A Graph request with a method, carrying the session's token unless the params name one; gives
     * the response body, also for an error status.
     */
    public String request(String graphPath, Bundle params, String method) throws IOException {
        if (accessToken != null && !params.containsKey("access_token")) {
            params.putString("access_token", accessToken);
        }
        StringBuilder form = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.getString(key);
            if (value != null) {
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        String url = System.getProperty("facebook.graph.url", "https://graph.facebook.com/") + graphPath;
        boolean get = "GET".equals(method);
        HttpURLConnection connection = (HttpURLConnection) new URL(get ? url + "?" + form : url).openConnection();
        connection.setRequestMethod(method);
        if (!get) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
            in.close();
        }
        return body.toString("UTF-8");
    }
}
