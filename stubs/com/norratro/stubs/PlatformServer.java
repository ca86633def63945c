/*
 * Stand-in for the app's platform server, which can't be had here: a small HTTP server on this
 * machine (see StubHttpServer). Point the app at it with the system property
 * norratro.platform.url. It records the push registration of each app key: its id and its status.
 * An unregistration ("0") comes after the device has dropped its id, so it may name none.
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
        return error(404, "unknown_api", path);
    }
}
