package com.nd.pptshell.event;

import android.support.annotation.IntDef;

import com.nd.sdp.imapp.fix.Hack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Events start as BROADCAST_EVENT with null tags until a setter changes them.
 */
public class BaseEvent {
    /**
     * 事件类型
     */
    @IntDef( { BROADCAST_EVENT, TAG_EVENT } )
    @Retention( RetentionPolicy.SOURCE )
    public @interface EventType {
    }

    /** 广播事件, 所有接受者将会收到此事件 */
    public static final int BROADCAST_EVENT = 1;
    /** 定向事件, 只有标签里包含的接受者能接收到此事件 */
    public static final int TAG_EVENT = 2;

    /** 标签 */
    protected String[] mTags;
    /** 事件类型, 默认为广播事件 */
    protected @EventType int mEventType = BROADCAST_EVENT;

    public BaseEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * <p>获取标签</p>
     * @return <p>返回标签数组</p>
     */
    public String[] getTags() {
        // This is null until setTags is called, and it returns the stored array, not a copy.
        return mTags;
    }

    /**
     * <p>设置标签</p>
     * @param tags 标签数组
     */
    public void setTags( String[] tags ) {
        // This keeps the caller's array itself, so later edits to it change this event's tags.
        this.mTags = tags;
    }

    /**
     * <p>获取事件类型</p>
     * @return <p>事件类型 BaseEvent.BROADCAST_EVENT 或 BaseEvent.TAG_EVENT</p>
     */
    public int getEventType() {
        return mEventType;
    }

    /**
     * <p>设置事件类型</p>
     * @param eventType 事件类型 BaseEvent.BROADCAST_EVENT 或 BaseEvent.TAG_EVENT
     */
    public void setEventType( @EventType int eventType ) {
        // IntDef has SOURCE retention, so any int is stored here without a runtime check.
        this.mEventType = eventType;
    }
}
