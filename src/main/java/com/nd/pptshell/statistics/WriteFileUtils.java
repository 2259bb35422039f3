/*
 * Runs the statistics pipeline: add puts strings on a shared queue, and a WriteFileThread started
 * by start takes them off and calls write, which stores each one as a database row. stop only
 * flags the current thread and forgets it; that thread finishes draining the queue on its own. add
 * must follow start, or the data is dropped.
 */
package com.nd.pptshell.statistics;

import com.nd.pptshell.commonsdk.bean.StatisticsBean;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.dao.StatisticsBeanDao;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Statistics 写文件线程控制方法
 */

public class WriteFileUtils {

    public WriteFileUtils() {

    }

    private final static String Tag = "WriteFileUtils";

    /**
     * Shared with WriteFileThread, which polls it; the deque has no set capacity, so add does not
     * wait for space.
     */
    protected static BlockingDeque<String> writeQueue = new LinkedBlockingDeque<String>();

    private static StatisticsBeanDao writeDao;

    private static WriteFileThread writeFileThread;

    /**
     * Stops any running thread first, so a restart can leave the old thread draining while the new
     * one polls the same queue.
     */
    static void start() {
        stop();
        LogUtils.d(Tag, "数据统计，写文件线程start");
        if (writeFileThread != null) {
            writeFileThread.isDead = true;
        }
        writeFileThread = new WriteFileThread();
        writeFileThread.start();
    }

    static void stop() {
        if (writeFileThread != null) {
            LogUtils.d(Tag, "数据统计，写文件线程stop");
            writeFileThread.isDead = true;
            writeFileThread = null;
        }
    }

    /**
     * Data passed before start or after stop is logged as an error and discarded, not queued.
     */
    static synchronized void add(String data) {
        if (writeFileThread == null) {
            LogUtils.e(Tag, "数据统计未启动");
        } else {
            writeQueue.add(data);
        }
    }

    /**
     * Synchronized, so inserts from an old and a new thread run one at a time; each row gets state
     * 0 and the server time as its creation time.
     */
    static synchronized void write(String data) {
        StatisticsBean bean = new StatisticsBean();
        bean.setData(data);
        bean.setCreateTime(ServerTimeUtils.getRealTime());
        bean.setState(0);
        // The DAO is fetched on the first write and reused afterwards.
        if (writeDao == null) {
            writeDao = (StatisticsBeanDao) DbManager.getDao(StatisticsBean.class);
        }
        writeDao.insert(bean);
    }
}
