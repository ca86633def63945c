/*
 * Stand-in for the app's platform server, which can't be had here: a small HTTP server on this
 * machine (see StubHttpServer). Point the app at it with the system property
 * norratro.platform.url. It records the push registration of each app key: its id and its status.
 * An unregistration ("0") comes after the device has dropped its id, so it may name none.
 * It takes Google Play purchase reports: it records each order of an item it sells and answers the
 * item code and the coin balance it keeps.
 */
package com.norratro.stubs;

import java.util.HashMap;
import java.util.Map;

public class PlatformServer extends StubHttpServer {

    /** app key to {registration id, status} */
    private final Map<String, String[]> registrations = new HashMap<String, String[]>();

    /** The status last told for a registration id, "1" or "0"; null when never told. */
    public synchronized String registrationStatus(String registrationId) {
        for (String[] registration : registrations.values()) {
            if (registration[0].equals(registrationId)) {
                return registration[1];
            }
        }
        return null;
    }

    private final Map<String, Integer> itemCoins = new HashMap<String, Integer>();
    private final Map<String, String> orders = new HashMap<String, String>();
    private int coinBalance = 0;

    /** Sells an item for so many coins. */
    public synchronized void sell(String itemId, int coins) {
        itemCoins.put(itemId, coins);
    }

    /** The item of a recorded order; null when none. */
    public synchronized String order(String orderId) {
        return orders.get(orderId);
    }

    @Override
    protected Answer answer(String method, String path, Map<String, String> params) {
        if (path.equals("c2dm/register")) {
            String appKey = params.get("app_key");
            String id = params.get("registration_id");
            String status = params.get("status");
            String[] known = registrations.get(appKey);
            if ("0".equals(status) && known != null) {
                known[1] = status;
            } else if (appKey == null || id == null || id.isEmpty() || !"1".equals(status)) {
                return error(400, "invalid_parameter", "app_key, registration_id and status 1, or a known app_key and status 0");
            } else {
                registrations.put(appKey, new String[] { id, status });
            }
            return new Answer(200, "{\"result\":\"ok\"}");
        }
        if (path.equals("purchase/google")) {
            String orderId = params.get("order_id");
            String itemId = params.get("product_id");
            if (orderId == null || orderId.isEmpty() || orders.containsKey(orderId)) {
                return error(400, "invalid_order", "a new order_id is required");
            }
            if (!itemCoins.containsKey(itemId)) {
                return error(400, "unknown_item", "no item " + itemId);
            }
            orders.put(orderId, itemId);
            coinBalance += itemCoins.get(itemId);
            return new Answer(200, "{\"itemCode\":\"" + itemId + "\",\"coinBalance\":\"" + coinBalance + "\"}");
        }
        return error(404, "unknown_api", path);
    }
}
