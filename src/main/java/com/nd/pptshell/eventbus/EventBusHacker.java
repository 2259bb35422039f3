/*
 * Decides per delivery whether a subscriber should be skipped: onInvokeSubscriber receives
 * EventBus's subscription object and the event, and returns true to intercept. Broadcast handling
 * reads @IgnoreBroadcastEvent from the subscriber method, tag handling reads @SubscriberTag from
 * the subscriber class, both through private fields of the subscription. onInvokeSubscriber also
 * sets a static flag, and checkIsHackSuccess posts a probe event to confirm it is reached during
 * dispatch.
 */
package com.nd.pptshell.eventbus;

import com.nd.pptshell.event.BaseEvent;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 在EventBus调用订阅者之前判断是否拦截该事件（广播事件、标签事件）
 */
public class EventBusHacker {
    /**
     * Set only by onInvokeSubscriber and never reset, so once any delivery reaches it every later
     * check passes.
     */
    private static boolean sIsHackSuccess;

    public EventBusHacker() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static boolean onInvokeSubscriber(Object subscription, Object event) {
        sIsHackSuccess = true;

        // Events that are not BaseEvent instances follow the broadcast rule.
        if (!(event instanceof BaseEvent) ) {
            return isInterceptBroadcastEvent(subscription);
        } else {
            BaseEvent baseEvent = (BaseEvent) event;
            // 1: 广播事件, 2: 标签事件
            if (baseEvent.getEventType() == 1) {
                return isInterceptBroadcastEvent(subscription);
            } else if (baseEvent.getEventType() == 2) {
                return isInterceptTagEvent(subscription, baseEvent);
            }
        }
        // BaseEvent types other than 1 and 2 are always delivered.
        return false;
    }

    private static boolean isInterceptBroadcastEvent(Object subscription) {
        IgnoreBroadcastEvent interceptBroadcastEvent = getIgnoreBroadcastEventAnnotation(subscription);
        return interceptBroadcastEvent != null;
    }

    private static boolean isInterceptTagEvent(Object subscription, BaseEvent baseEvent) {
        // Intercept by default: null event tags or a subscriber class without SubscriberTag mean
        // the event is skipped.
        boolean isIntercept = true;
        if (baseEvent.getTags() != null) {
            SubscriberTag subscriberTag = getSubscriberTagAnnotation(subscription);
            if (subscriberTag != null) {
                // Example: event tags {a, b}, subscriber tags {b}: a matches nothing, b matches,
                // so the result is false and the event is delivered; break leaves only the inner
                // loop.
                for (String eTag : baseEvent.getTags()) {
                    for (String sTag : subscriberTag.tags()) {
                        if (eTag.equals(sTag)) {
                            isIntercept = false;
                            break;
                        }
                    }
                }
            }
        }
        return isIntercept;
    }

    private static SubscriberTag getSubscriberTagAnnotation(Object subscription) {
        SubscriberTag tag = null;
        try {
            // Reads the subscriber instance out of the subscription; any reflection failure leaves
            // tag null, which makes the tag event intercepted.
            Field field = subscription.getClass().getDeclaredField("subscriber");
            field.setAccessible(true);
            Object subscriber = field.get(subscription);
            Class subscriberCls = subscriber.getClass();
            tag = (SubscriberTag) subscriberCls.getAnnotation(SubscriberTag.class);
        } catch (Exception e) {

        }          
        return tag;    
    }

    private static IgnoreBroadcastEvent getIgnoreBroadcastEventAnnotation(Object subscription) {
        IgnoreBroadcastEvent event = null;
        try {
            // Walks subscription.subscriberMethod.method to reach the Method; on any failure the
            // result is null and the broadcast event is delivered.
            Field field = subscription.getClass().getDeclaredField("subscriberMethod");
            field.setAccessible(true);
            org.greenrobot.eventbus.SubscriberMethod subscriberMethod = (org.greenrobot.eventbus.SubscriberMethod) field.get(subscription);
            Field methodField = subscriberMethod.getClass().getDeclaredField("method");
            methodField.setAccessible(true);
            Method method = (Method) methodField.get(subscriberMethod);
            event = method.getAnnotation(IgnoreBroadcastEvent.class);
        } catch (Exception e) {

        }
        return event;
    }

    public static void checkIsHackSuccess() throws RuntimeException{
        CheckHackSubscriber subscriber = new CheckHackSubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            // The flag is read right after post, so the check passes only if onInvokeSubscriber
            // runs before post returns.
            EventBus.getDefault().post(new CheckHackEvent());
            if(!sIsHackSuccess){
                throw new RuntimeException("EventBus注入失败，请检查，否则会导致PPT常规放映、本地放映功能事件相互冲突！");
            }
        } finally {
            // Unregistering in finally keeps the probe subscriber off the default bus even when
            // the check throws.
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static class CheckHackSubscriber{
        public CheckHackSubscriber() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(CheckHackEvent event){

        }
    }

    public static class CheckHackEvent extends BaseEvent{
        public CheckHackEvent() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
