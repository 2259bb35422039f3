/*
 * Marks events as type 2 tagged "tag_local_play", matching the command's SubscriberTag, and can
 * post them; null passes through.
 */
package com.nd.pptshell.localplay.helper;

import com.nd.pptshell.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class LocalPlayHelper {

    public static BaseEvent wrapEvent(BaseEvent event) {
        if (event != null) {
            event.setEventType(2);
            event.setTags(new String[]{"tag_local_play"});
        }
        return event;
    }

    public static void postWrapEvent(BaseEvent event){
        BaseEvent wrapEvent = wrapEvent(event);
        EventBus.getDefault().post(wrapEvent);
    }
}
