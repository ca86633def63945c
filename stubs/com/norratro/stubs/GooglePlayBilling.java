/*
 * Stand-in for Google Play's billing service, which can't be had here: the binder that the host
 * hands the app when it binds com.android.vending.billing.MarketBillingService.BIND. It answers
 * each request type of the billing protocol, and it answers unpaid: a purchase request ends in a
 * RESPONSE_CODE broadcast of RESULT_USER_CANCELED (1), unless a test's own call to setPaid has
 * marked it paid; then it sends IN_APP_NOTIFY, and GET_PURCHASE_INFORMATION is answered with a
 * PURCHASE_STATE_CHANGED carrying the orders and the nonce. It has no key to sign with: its
 * signature is random bytes, so the app's verification fails, as it must.
 */
package com.norratro.stubs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayBilling extends com.android.vending.a.a.b {

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_DEVELOPER_ERROR = 5;

    private final Context context;
    private final List<Bundle> requests = new ArrayList<Bundle>();
    private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private boolean paid = false;
    private long nextId = 1;

    public GooglePlayBilling(Context context) {
        this.context = context;
    }

    /** Marks the purchases that follow as paid; only a test's own call does. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The requests the app made, oldest first. */
    public List<Bundle> requests() {
        return new ArrayList<Bundle>(requests);
    }

    @Override
    public Bundle a(Bundle request) {
        requests.add(request);
        String method = request.getString("BILLING_REQUEST");
        String packageName = request.getString("PACKAGE_NAME");
        Bundle response = new Bundle();
        long requestId = nextId++;
        response.putLong("REQUEST_ID", requestId);
        response.putInt("RESPONSE_CODE", RESULT_OK);
        if ("CHECK_BILLING_SUPPORTED".equals(method)) {
            response.remove("REQUEST_ID");
        } else if ("REQUEST_PURCHASE".equals(method)) {
            response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(context, 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            responseCode(packageName, requestId, paid ? RESULT_OK : RESULT_USER_CANCELED);
            if (paid) {
                order(packageName, request);
            }
        } else if ("GET_PURCHASE_INFORMATION".equals(method)) {
            responseCode(packageName, requestId, RESULT_OK);
            purchaseStateChanged(packageName, request.getLong("NONCE"), request.getStringArray("NOTIFY_IDS"));
        } else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
            for (String id : request.getStringArray("NOTIFY_IDS")) {
                orders.remove(id);
            }
            responseCode(packageName, requestId, RESULT_OK);
        } else {
            response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
        }
        return response;
    }

    private void order(String packageName, Bundle request) {
        String notificationId = "notify-" + nextId++;
        try {
            JSONObject order = new JSONObject().put("notificationId", notificationId)
                    .put("orderId", "order-" + nextId++).put("packageName", packageName)
                    .put("productId", request.getString("ITEM_ID")).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("developerPayload", request.getString("DEVELOPER_PAYLOAD", ""));
            orders.put(notificationId, order);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        send(new Intent("com.android.vending.billing.IN_APP_NOTIFY").setPackage(packageName)
                .putExtra("notification_id", notificationId));
    }

    private void purchaseStateChanged(String packageName, long nonce, String[] notifyIds) {
        JSONArray found = new JSONArray();
        for (String id : notifyIds) {
            if (orders.containsKey(id)) {
                found.put(orders.get(id));
            }
        }
        String signedData;
        try {
            signedData = new JSONObject().put("nonce", nonce).put("orders", found).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        byte[] signature = new byte[256];
        new SecureRandom().nextBytes(signature);
        send(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(packageName)
                .putExtra("inapp_signed_data", signedData)
                .putExtra("inapp_signature", Base64.encodeToString(signature, Base64.NO_WRAP)));
    }

    private void responseCode(String packageName, long requestId, int code) {
        send(new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(packageName)
                .putExtra("request_id", requestId).putExtra("response_code", code));
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent);
    }
}
