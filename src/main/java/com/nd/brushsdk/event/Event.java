/*
 * Base for brush events, holding the time each event was generated.
 */
package com.nd.brushsdk.event;

public class Event {
    //事件生成时间
    protected long eventTime;

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }
}
