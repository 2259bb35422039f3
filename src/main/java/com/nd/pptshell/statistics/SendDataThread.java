package com.nd.pptshell.statistics;

/**
 * Sends the stored statistics every upload interval (StatisticsConst.uploadInterval) until it is
 * marked dead.
 */
public class SendDataThread extends Thread {

    private final static String Tag = "SendDataThread";

    public volatile boolean isDead = false;

    @Override
    public void run() {
        while (!isDead) {
            try {
                SendDataUtils.sendData();
            } catch (Exception e) {
                LogUtils.e(Tag, "发送统计数据失败", e);
            }
            try {
                Thread.sleep(StatisticsConst.uploadInterval);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
