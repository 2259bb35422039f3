/*
 * Records pop-up and entry events for operating activities. Each method gets a map from newMap(),
 * fills it with the call's values and passes it with a fixed EnumEvent to
 * CollectionManager.addFlag. The two eventShowPopWindow overloads write the same id and url keys
 * under the same event, so either one can be used.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.commonsdk.bean.activities.OperatingActivityEvent;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;

/**
 * 收集运营活动相关数据
 */
public class OperatingActivityDataHelper extends BaseDataHelper {

    public OperatingActivityDataHelper(Context mContext) {
        super(mContext);
        // Unboxes to false, so nothing prints; Hack.class is only referenced.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void eventShowPopWindow(OperatingActivityEvent activity) {
        // A null activity records nothing, so no pop-window flag is sent for it.
        if (activity == null) {
            return;
        }

        Map<String, Object> maps = newMap();

        maps.put("id", activity.id);
        maps.put("url", activity.linkUrl);

        CollectionManager.addFlag(EnumEvent.EVENT_ACTIVITY_SHOW_POP_WINDOW, maps);
    }

    public void eventPopWindowOperation(int operation) {
        Map<String, Object> maps = newMap();

        // The int is boxed to Integer; for example, operation 2 yields {"operation": 2}.
        maps.put("operation", operation);

        CollectionManager.addFlag(EnumEvent.EVENT_ACTIVITY_POP_WINDOW_OPERATION, maps);
    }

    /** The pop window of an activity shown: its id and link. */
    public void eventShowPopWindow(int activityId, String url) {
        Map<String, Object> maps = newMap();
        maps.put("id", activityId);
        maps.put("url", url);
        CollectionManager.addFlag(EnumEvent.EVENT_ACTIVITY_SHOW_POP_WINDOW, maps);
    }

    /** An activity entered, from the given place. */
    public void eventEnterActivity(int from) {
        Map<String, Object> maps = newMap();
        // Stored under event_from, not from; for example, from 1 gives {"event_from": 1}.
        maps.put("event_from", from);
        CollectionManager.addFlag(EnumEvent.EVENT_ACTIVITY_ENTER, maps);
    }
}
