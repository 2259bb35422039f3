package org.greenrobot.eventbus;

import com.nd.pptshell.eventbus.EventBusHacker;

/**
 * The app's default EventBus: asks EventBusHacker before each delivery whether the subscriber
 * takes the event (broadcast and tag filtering), the call the maker's build injected into
 * EventBus.invokeSubscriber. It lives in EventBus's package to override that package-private step.
 * As a phone's runtime does, it calls a public @Subscribe method of a class that is not public
 * (a private inner class, say); the JVM's reflection refuses that call unless it is made accessible.
 */
public class FilteredEventBus extends EventBus {

    /**
     * Makes it EventBus.getDefault(); called first thing when the app starts.
     */
    public static void install() {
        synchronized (EventBus.class) {
            if (!(defaultInstance instanceof FilteredEventBus)) {
                defaultInstance = new FilteredEventBus();
            }
        }
    }

    @Override
    void invokeSubscriber(Subscription subscription, Object event) {
        if (!EventBusHacker.onInvokeSubscriber(subscription, event)) {
            subscription.subscriberMethod.method.setAccessible(true);
            super.invokeSubscriber(subscription, event);
        }
    }
}
