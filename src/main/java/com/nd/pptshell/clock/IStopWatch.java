package com.nd.pptshell.clock;

/**
 * Unlike the count-down timer, this has no setup or stop. Its time comes only from value events.
 */
public interface IStopWatch {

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
     * 添加监听
     *
     * @param listener
     */
    void setListener(StopWatchListener listener);

    /**
     * 获取定时器状态
     *
     * @return 返回秒表的状态
     */
    int getState();


    /**
     * 获取当前纪录的时间
     *
     * @return
     */
    long getCurrentMillis();


    /**
     * 释放资源
     */
    void release();
}
