/*
 * Lets a subclass react to recording lifecycle events posted on the default EventBus. The
 * constructor creates an inner EventReceiver, init registers it and release unregisters it, so
 * events reach the six abstract handlers only between those two calls. Each subscriber method runs
 * on the main thread and forwards its event to the matching handler of the enclosing manager.
 */
package com.nd.pptshell.recordlesson.manager;

import com.nd.pptshell.recordlesson.event.RecordErrorEvent;
import com.nd.pptshell.recordlesson.event.RecordPauseEvent;
import com.nd.pptshell.recordlesson.event.RecordResumeEvent;
import com.nd.pptshell.recordlesson.event.RecordStartEvent;
import com.nd.pptshell.recordlesson.event.RecordStopEvent;
import com.nd.pptshell.recordlesson.event.RecordTimeTickEvent;
import com.nd.sdp.imapp.fix.Hack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础管理类
 */
public abstract class BaseManager {

    /**
     * One instance is kept for the manager's lifetime, so init and release register and unregister
     * the same object.
     */
    private EventReceiver mEventReceiver;

    public BaseManager() {
        mEventReceiver = new EventReceiver();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void init() {
        // The isRegistered check makes repeated init calls harmless. EventBus throws if the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(mEventReceiver)) {
            EventBus.getDefault().register(mEventReceiver);
        }
    }

    public void release() {
        // Likewise, release may be called before init or more than once without effect.
        if (EventBus.getDefault().isRegistered(mEventReceiver)) {
            EventBus.getDefault().unregister(mEventReceiver);
        }
    }

    public class EventReceiver { // public: EventBus invokes its methods by reflection, which the JVM checks
        private EventReceiver() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * With ThreadMode.MAIN, a post from any thread is delivered on the main thread. The
         * handlers may therefore touch views directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onEvent(RecordStartEvent event) {
            BaseManager.this.onRecordStart(event);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onEvent(RecordPauseEvent event) {
            BaseManager.this.onRecordPause(event);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onEvent(RecordResumeEvent event) {
            BaseManager.this.onRecordResume(event);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onEvent(RecordStopEvent event) {
            BaseManager.this.onRecordStop(event);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onEvent(RecordErrorEvent event) {
            BaseManager.this.onRecordError(event);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onEvent(RecordTimeTickEvent event) {
            BaseManager.this.onRecordTimeTick(event);
        }
    }

    /**
     * 处理录制开始事件
     *
     * @param event 录制开始事件
     */
    protected abstract void onRecordStart(RecordStartEvent event);

    /**
     * 处理录制暂停事件
     *
     * @param event 录制暂停事件
     */
    protected abstract void onRecordPause(RecordPauseEvent event);

    /**
     * 处理录制恢复事件
     *
     * @param event 录制恢复事件
     */
    protected abstract void onRecordResume(RecordResumeEvent event);

    /**
     * 处理录制停止事件
     *
     * @param event 录制停止事件
     */
    protected abstract void onRecordStop(RecordStopEvent event);

    /**
     * 处理录制出错事件
     *
     * @param event 录制出错事件
     */
    protected abstract void onRecordError(RecordErrorEvent event);

    /**
     * 处理录制计时事件
     *
     * @param event 录制计时事件
     */
    protected abstract void onRecordTimeTick(RecordTimeTickEvent event);
}
