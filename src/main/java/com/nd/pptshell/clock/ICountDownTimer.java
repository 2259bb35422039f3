package com.nd.pptshell.clock;

/**
 * Most commands are only forwarded to ITalkService, and state changes arrive back as events.
 * stop() is local only.
 */
public interface ICountDownTimer {

    /**
     * 设置计时时间
     *
     * @param millisecond
     */
    void setup(long millisecond);

    /**
     * 开始计时
     */
    void start();

    /**
     * 暂停计时
     */
    void pause();

    /**
     * 重新开始
     */
    void resume();

    /**
     * 重置
     */
    void reset();

    /**
     * 停止
     */
    void stop();

    /**
     * 添加监听
     *
     * @param listener
     */
    void setListener(CountDownTimerListener listener);

    /**
     * 获取定时器状态
     *
     * @return 返回定时器的状态
     */
    int getState();

    /**
     * 获取用户设置的毫秒数
     *
     * @return
     */
    long getSetUpMills();


    /**
     * 获取定时器剩余时间
     *
     * @return
     */
    long getRemainingMills();


    /**
     * 释放资源
     */
    void release();


}
