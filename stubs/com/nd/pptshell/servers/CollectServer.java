package com.nd.pptshell.servers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's analytics collector: hands out the collector account's MAC token
 * (POST /v0.93/tokens) and takes the event batches a device uploads
 * (POST /v0.1/c/devices/{device}/events, body {"items":[...]}). An item without a positive
 * event_id is refused: its index is listed in "failed" and it is not kept. The env config's
 * UC_RESTFUL_URL and DATA_COLLECT_HOST point at it (no trailing slash: the code adds the path).
 */
public class CollectServer extends LoopbackServer {

    public static final String MAC_KEY = "collector-mac-key";
    public static final String ACCESS_TOKEN = "collector-access-token";

    private final List<Map<String, Object>> mEvents = new ArrayList<>();
    private final List<String> mDevices = new ArrayList<>();
    private int mTokenCount;

    public CollectServer() {
        route("POST", "/v0\\.93/tokens", r -> {
            Map<?, ?> login = r.bodyAs(Map.class);
            if (login == null || login.get("login_name") == null || login.get("password") == null) {
                return error(400, "UC/INVALID_ARGUMENT", "login_name and password are required");
            }
            mTokenCount++;
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("mac_key", MAC_KEY);
            token.put("access_token", ACCESS_TOKEN);
            token.put("expires_at", "2099-01-01T00:00:00.000+0800");
            return ok(token);
        });
        route("POST", "/v0\\.1/c/devices/([^/]+)/events", r -> {
            Map<?, ?> body = r.bodyAs(Map.class);
            List<?> items = body == null ? null : (List<?>) body.get("items");
            List<Integer> failed = new ArrayList<>();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    Object item = items.get(i);
                    Object id = item instanceof Map ? ((Map<?, ?>) item).get("event_id") : null;
                    if (id instanceof Number && ((Number) id).intValue() > 0) {
                        mEvents.add(new LinkedHashMap<String, Object>((Map<String, Object>) item));
                        mDevices.add(r.groups.get(0));
                    } else {
                        failed.add(i);
                    }
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("failed", failed);
            return ok(result);
        });
    }

    /** The events taken so far, in order, as parsed JSON objects. */
    public synchronized List<Map<String, Object>> events() {
        return new ArrayList<>(mEvents);
    }

    /** The device id each taken event was uploaded under. */
    public synchronized List<String> devices() {
        return new ArrayList<>(mDevices);
    }

    /** How many tokens were handed out. */
    public synchronized int tokenCount() {
        return mTokenCount;
    }
}
