/*
 * Holds one @SubscribeEvent method with its event name and sync flag, as found by
 * AppFactoryEventBus for registering and unregistering.
 */
package com.nd.pptshell.eventbus;

import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Method;

public class SubscriberMethod {
    final Method method;
    final String event;
    final boolean isSync;

    public SubscriberMethod(Method method, String event, boolean isSync) {
        this.method = method;
        this.event = event;
        this.isSync = isSync;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
