/*
 * Both search routes ignore the request body and return every added video, newest first, with no
 * paging. Votes are keyed by resource id alone, whatever the user, so a second vote for a video
 * fails with 409 until it is deleted. The liked list holds only voted ids that were also added as
 * videos.
 */
package com.nd.pptshell.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's micro-lesson video library (the resource repository search, newest
 * first) and its votes ("likes") service: the videos the run adds, and one vote per user and
 * video. The env config's NDRURL (UrlKey.NDR_GATEWAY) and NDR_PROXY_HOST point at it.
 */
public class ShortVideoServer extends LoopbackServer {

    public static final String VOTE_EXISTS = "NDR_PROXY/USER_RESOURCE_VOTE_EXISTS";
    private final List<JsonObject> mVideos = new ArrayList<>();
    private final Map<String, JsonObject> mVotes = new LinkedHashMap<>();

    public ShortVideoServer() {
        route("POST", "/v1\\.0/([^/]+)/(search/query|business/actions/search)", r -> ok(list(mVideos)));
        route("POST", "/v0\\.1/c/resources/votes", r -> {
            JsonObject body = r.bodyAs(JsonObject.class);
            String id = body.get("resource_id").getAsString();
            if (mVotes.containsKey(id)) {
                return error(409, VOTE_EXISTS, "already voted");
            }
            JsonObject vote = new JsonObject();
            vote.addProperty("resource_id", id);
            vote.addProperty("resource_type", body.has("resource_type") ? body.get("resource_type").getAsString() : "");
            vote.addProperty("container_id", body.has("container_id") ? body.get("container_id").getAsString() : "");
            mVotes.put(id, vote);
            return ok(vote);
        });
        route("GET", "/v0\\.1/c/resources/votes/([^/]+)", r -> {
            JsonObject vote = mVotes.get(r.groups.get(0));
            return vote == null ? error(404, "NDR_PROXY/USER_RESOURCE_VOTE_NOT_FOUND", "no vote") : ok(vote);
        });
        route("DELETE", "/v0\\.1/c/resources/votes/([^/]+)", r -> {
            JsonObject vote = mVotes.remove(r.groups.get(0));
            return vote == null ? error(404, "NDR_PROXY/USER_RESOURCE_VOTE_NOT_FOUND", "no vote") : ok(vote);
        });
        route("GET", "/v0\\.1/c/resources/votes", r -> {
            List<JsonObject> liked = new ArrayList<>();
            for (JsonObject video : mVideos) {
                if (mVotes.containsKey(video.get("id").getAsString())) {
                    liked.add(video);
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("total_count", liked.size());
            body.add("resources", list(liked));
            return ok(body);
        });
    }

    private static JsonObject list(List<JsonObject> videos) {
        JsonArray items = new JsonArray();
        for (JsonObject video : videos) {
            items.add(video);
        }
        JsonObject body = new JsonObject();
        body.addProperty("count", videos.size());
        body.add("items", items);
        return body;
    }

    /** Adds a video (newest first) whose file and cover are served from the given URLs. */
    public synchronized void addVideo(String id, String title, String videoUrl, String coverUrl) {
        JsonObject video = new JsonObject();
        video.addProperty("id", id);
        video.addProperty("resource_type_code", "video");
        JsonObject titles = new JsonObject();
        titles.addProperty("zh-CN", title);
        titles.addProperty("en-US", title);
        video.add("global_title", titles);
        JsonObject preview = new JsonObject();
        preview.addProperty("video", videoUrl);
        preview.addProperty("cover", coverUrl);
        video.add("preview", preview);
        video.addProperty("update_time", String.valueOf(System.currentTimeMillis()));
        mVideos.add(0, video);
    }

    /** Ids of the videos voted for. */
    public synchronized List<String> votes() {
        return new ArrayList<>(mVotes.keySet());
    }
}
