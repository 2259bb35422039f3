package com.nd.pptshell.servers;

import com.nd.adhoc.push.PushSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the maker's notice service: it lists the notices that were pushed to the app (the
 * push SDK's stand-in keeps what it delivered; a notice is a JSON object with a title and content),
 * newest first, as {"items": [{"title", "content"}]}. The env config's NOTICE_HOST points at it.
 */
public class NoticeServer extends LoopbackServer {

    public NoticeServer() {
        route("GET", "/notices", r -> {
            JSONArray items = new JSONArray();
            List<String> pushed = PushSdk.getInstance().delivered();
            for (int i = pushed.size() - 1; i >= 0; i--) {
                try {
                    JSONObject notice = new JSONObject(pushed.get(i));
                    items.put(new JSONObject().put("title", notice.optString("title")).put("content", notice.optString("content")));
                } catch (JSONException e) {
                    // not a notice
                }
            }
            return ok(new JSONObject().put("items", items).toString());
        });
    }
}
