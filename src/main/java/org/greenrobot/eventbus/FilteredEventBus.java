package org.greenrobot.eventbus;

import com.nd.pptshell.eventbus.EventBusHacker;

/**
 * The app's default EventBus: asks EventBusHacker before each delivery whether the subscriber
 * takes the event (broadcast and tag filtering), the call the maker's build injected into
 * EventBus.invokeSubscriber. It lives in EventBus's package to override that package-private step.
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
            super.invokeSubscriber(subscription, event);
        }
    }
}
