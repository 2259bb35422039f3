/*
 * Callbacks for stopwatch start, pause, resume, reset and each elapsed-time update in
 * milliseconds.
 */
package com.nd.pptshell.clock;

public interface StopWatchListener {
    /**
     * 开始
     */
    void onStart();

    /**
     * 嘀嗒
     *
     */
    void onTick(long currentMillisecond);

    /**
     * 暂停
     */
    void onPause();

    /**
     * 重新开始
     */
    void onResume();

    /**
     * 重置成初始状态
     */
    void onReset();
}
