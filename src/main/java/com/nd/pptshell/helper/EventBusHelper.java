package com.nd.pptshell.helper;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Scheduler.Worker;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * EventBus 帮助类
 *
 */
public class EventBusHelper {
    /**
     *  移除 sticky event
     * @param event 事件对象
     */
    public static void delayRemoveSticky(final Object event) {
        // Runs on the main thread after 2000 ms.
        Worker worker = AndroidSchedulers.mainThread().createWorker();
        // 延迟2秒清除
        worker.schedule(new Action0() {
            @Override
            public void call() {
                // The lookup is by the event's class, so the current sticky event of that type is
                // removed only when it is still the object passed in.
                Object temp = EventBus.getDefault().getStickyEvent(event.getClass());
                if (temp != null && event.equals(temp)) {
                    EventBus.getDefault().removeStickyEvent(temp);
                }
            }
        }, 2 * 1000, TimeUnit.MILLISECONDS);
    }
}
