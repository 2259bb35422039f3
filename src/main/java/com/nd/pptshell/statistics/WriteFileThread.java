/*
 * Background consumer that takes strings off WriteFileUtils.writeQueue one at a time and stores
 * each non-empty one through WriteFileUtils.write, until it is flagged dead and the queue is
 * empty.
 */
package com.nd.pptshell.statistics;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

public class WriteFileThread extends Thread {

    private final static String Tag = "WriteFileThread";

    private final static int WRITE_QUEUE_WAITING_MS = 100;

    public volatile boolean isDead = false;

    @Override
    public void run() {
        // Any exception is logged and polling resumes, so the thread exits only through the return
        // below.
        while (true) {
            try {
                do {
                    // Waits at most 100 ms, so isDead is rechecked regularly even when nothing
                    // arrives.
                    String data = WriteFileUtils.writeQueue.poll(WRITE_QUEUE_WAITING_MS, TimeUnit.MILLISECONDS);
                    if (!TextUtils.isEmpty(data)) {
                        WriteFileUtils.write(data);
                    }
                } while (!isDead || WriteFileUtils.writeQueue.size() != 0);
                return;
            } catch (InterruptedException e) {
                LogUtils.e(Tag, "阻塞等待统计数据时被打断", e);
            } catch (Exception e) {
                LogUtils.e(Tag, "写入文件失败", e);
            }
        }
    }
}
