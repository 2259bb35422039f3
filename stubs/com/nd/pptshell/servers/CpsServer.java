package com.nd.pptshell.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's content publishing service (CPS): the banner ads a run publishes in an
 * ad space, each an image kept in the content store (its dentry) and the page a tap opens. The
 * env config's CPS_HOST points at it.
 */
public class CpsServer extends LoopbackServer {
    private final Map<String, JsonArray> mAds = new LinkedHashMap<>();

    public CpsServer() {
        route("GET", "/v0\\.1/spaces/([^/]+)/ads", r -> {
            JsonArray ads = mAds.get(r.groups.get(0));
            JsonObject body = new JsonObject();
            body.addProperty("time_interval", 5);
            body.add("items", ads == null ? new JsonArray() : ads);
            return ok(body);
        });
    }

    /** Publishes an ad in the space: its image (a content-store dentry) opens url when tapped. */
    public synchronized void publish(String space, String dentryId, String url, String description) {
        JsonObject ad = new JsonObject();
        ad.addProperty("dentry_id", dentryId);
        ad.addProperty("url", url);
        ad.addProperty("description", description);
        if (!mAds.containsKey(space)) {
            mAds.put(space, new JsonArray());
        }
        mAds.get(space).add(ad);
    }
}
