package com.nd.pptshell.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's campaign (operating activity) server: it recommends the campaigns the
 * run adds, newest priority first, for the ad place asked (1 pop-up, 2 banner, 3 floating
 * button), stamped with the server's current time. The env config's OPERATING_ACTIVITY_HOST points
 * at it.
 */
public class OperatingServer extends LoopbackServer {

    private final List<JsonObject> mEvents = new ArrayList<>();

    public OperatingServer() {
        route("GET", "/v0\\.1/visitor/operating_activity_events/recommendations", r -> {
            int limit = r.param("$limit") == null ? Integer.MAX_VALUE : Integer.parseInt(r.param("$limit"));
            JsonArray items = new JsonArray();
            for (JsonObject event : mEvents) {
                if (items.size() < limit && event.get("ad_place").getAsString().equals(r.param("ad_place_type"))) {
                    JsonObject copy = event.deepCopy();
                    copy.addProperty("current_time", System.currentTimeMillis());
                    items.add(copy);
                }
            }
            JsonObject body = new JsonObject();
            body.add("items", items);
            return ok(body);
        });
    }

    /** Adds a campaign shown at adPlace ("1" pop-up) until endTime, opening linkUrl. */
    public synchronized void addEvent(int id, String name, String adPlace, String linkUrl, long endTime) {
        JsonObject event = new JsonObject();
        event.addProperty("id", id);
        event.addProperty("name", name);
        event.addProperty("ad_place", adPlace);
        event.addProperty("link_type", 1);
        event.addProperty("link_url", linkUrl);
        event.addProperty("start_time", System.currentTimeMillis() - 1000);
        event.addProperty("end_time", endTime);
        mEvents.add(0, event);
    }
}
