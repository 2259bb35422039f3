package com.nd.pptshell.clock;

/**
 * The type argument selects the target tool: StopWatchImpl passes 1 and CountDownTimerImpl passes
 * 2.
 */
public interface ITalkService {
    /**
     * 移动悬浮窗
     *
     * @param startX 开始的x
     * @param startY 开始的y
     */
    void moveTimer(float startX, float startY);

    /**
     * 重置计时工具
     *
     * @param type
     */
    void resetTimer(int type);

    /**
     * 暂停计时工具
     *
     * @param type
     */
    void pauseTimer(int type);

    /**
     * 开始计时工具
     *
     * @param type
     */
    void startTimer(int type);

    /**
     * 切换计时工具
     *
     * @param type
     */
    void switchTimer(int type);

    /**
     * 设置计时工具
     *
     * @param type
     */
    void setUpTimer(int type, long millisecond);


    /**
     * 打开计时工具
     */
    void openTimer();

    /**
     * 关闭计时工具
     */
    void closeTimer();

    void restoreTimer();

    void setTimerMinimize();

    /**
     * Takes the same type values as the other timer commands.
     */
    void resumeTimer(int type);
}
