package com.nd.pptshell.clock;

/**
 * Set through CountDownTimerImpl.setListener, these callbacks always run on the main thread
 * through CountDownTimerListenerWrapper.
 */
public interface CountDownTimerListener {

    /**
     * 收到设置的结果
     *
     * @param millisecond
     */
    void onSetup(long millisecond);

    /**
     * 开始
     */
    void onStart();

    /**
     * 嘀嗒
     *
     * @param remainingMillisecond
     */
    void onTick(long remainingMillisecond);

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
