package com.nd.pptshell.servers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's user task and level server: the levels the run gives users, the task
 * steps reported, and the task list. The env config's PBL_TASK_SERVER_HOST points at it.
 */
public class UserTaskServer extends LoopbackServer {

    private final Map<String, Integer> mLevels = new LinkedHashMap<>();
    private final List<String> mSchedules = new ArrayList<>();

    public UserTaskServer() {
        route("GET", "/v0\\.1/level/accounts", r -> {
            Integer level = mLevels.get(r.param("bizid"));
            return ok(level == null ? "{\"items\":[]}"
                    : "{\"items\":[{\"bizid\":\"" + r.param("bizid") + "\",\"level\":" + level + "}]}");
        });
        route("POST", "/v0\\.1/tasks/schedules", r -> {
            mSchedules.add(String.valueOf(r.bodyAs(Map.class).get("task_code")));
            return ok("{}");
        });
        route("GET", "/v0\\.1/tasks", r -> ok("{\"items\":[]}"));
    }

    /** The user's level; null: the user has none. */
    public synchronized void setLevel(long userId, Integer level) {
        mLevels.put(String.valueOf(userId), level);
    }

    /** Task codes reported, in order. */
    public synchronized List<String> schedules() {
        return new ArrayList<>(mSchedules);
    }
}
