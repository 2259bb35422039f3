/*
 * Answers with fixed or run-set values: one service id for every app, unread counts per uid (0
 * when unset), and result 1 only for that id. Feedback parts are found by a regex over the raw
 * body, and a part with a filename counts as a picture.
 */
package com.nd.pptshell.servers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's online customer service (WebIM) and its feedback inbox: a service id
 * per app, unread message counts the run sets per user, and the feedbacks posted (content and
 * picture names). The env config's WebIMServiceURL points at it.
 */
public class WebImServer extends LoopbackServer {

    public static final String SERVICE_ID = "service-1";

    /** A feedback as received. */
    public static final class Feedback {
        public String uid;
        public String content;
        public final List<String> images = new ArrayList<>();
    }

    private final Map<String, Integer> mUnread = new LinkedHashMap<>();
    private final List<Feedback> mFeedbacks = new ArrayList<>();
    private static final Pattern PART = Pattern.compile(
            "Content-Disposition: form-data; name=\"([^\"]+)\"(?:; filename=\"([^\"]*)\")?[^\\n]*\\n(?:[^\\n]*\\n)*?\\r?\\n([^\\r]*)");

    public WebImServer() {
        route("GET", "/v0\\.1/services", r -> ok("{\"service_id\":\"" + SERVICE_ID + "\"}"));
        route("GET", "/v0\\.1/messages/unread", r -> {
            Integer unread = mUnread.get(r.param("uid"));
            return ok("{\"unread\":" + (unread == null ? 0 : unread) + "}");
        });
        route("GET", "/v0\\.1/messages/result", r -> ok("{\"result\":" + (SERVICE_ID.equals(r.param("service_id")) ? 1 : 2) + "}"));
        route("POST", "/v0\\.1/feedbacks", r -> {
            Feedback feedback = new Feedback();
            Matcher matcher = PART.matcher(r.bodyText());
            while (matcher.find()) {
                String name = matcher.group(1);
                if (matcher.group(2) != null) {
                    feedback.images.add(matcher.group(2));
                } else if ("content".equals(name)) {
                    feedback.content = matcher.group(3);
                } else if ("uid".equals(name)) {
                    feedback.uid = matcher.group(3);
                }
            }
            if (feedback.content == null || feedback.content.isEmpty()) {
                return error(400, "CONTENT_EMPTY", "content is required");
            }
            mFeedbacks.add(feedback);
            return ok("{}");
        });
    }

    public synchronized void setUnread(String uid, int unread) {
        mUnread.put(uid, unread);
    }

    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(mFeedbacks);
    }
}
