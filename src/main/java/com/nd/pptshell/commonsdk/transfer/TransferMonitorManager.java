/*
 * Keeps a process-wide static registry of IMonitor transfer listeners and lets callers broadcast
 * to all of them through an INotify callback. Every method is synchronized on the class, and the
 * first addMonitor call creates the list.
 */
package com.nd.pptshell.commonsdk.transfer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 传输监听者管理器
 */

public class TransferMonitorManager {
    public static interface IMonitor extends ITransferFile.TransferListener {
        /**
         * 清除
         */
        void clear();
    }

    public static interface INotify {
        /**
         * 传输监听者通知
         *
         * @param monitor 监听者
         */
        void onNotify(IMonitor monitor);
    }

    /**
     * Stays null until a monitor is added, and every method checks for that. The same monitor can
     * be added twice and is then notified twice.
     */
    private static List<IMonitor> sMonitorList;

    /**
     * 通知所有传输监听者
     */
    public synchronized static void notifyAllMonitor(INotify notify) {
        if (notify == null || sMonitorList == null || sMonitorList.size() <= 0)
            return;

        // The class lock is held for the whole loop, and an exception from one monitor stops the
        // loop for the rest. onNotify must not add or remove monitors, because the list is being
        // iterated.
        for (IMonitor temp : sMonitorList) {
            notify.onNotify(temp);
        }
    }

    /**
     * 添加监听
     */
    public synchronized static void addMonitor(IMonitor transferMonitor) {
        if (transferMonitor == null)
            return;

        if(sMonitorList == null)
            sMonitorList = Collections.synchronizedList(new ArrayList<IMonitor>());

        sMonitorList.add(transferMonitor);
    }

    /**
     * 移除监听
     */
    public synchronized static void removeMonitor(IMonitor transferMonitor) {
        if (transferMonitor == null || sMonitorList == null)
            return;

        if (sMonitorList.contains(transferMonitor)) {
            // When a monitor was added more than once, only its first occurrence is removed.
            sMonitorList.remove(transferMonitor);
        }
    }

    /**
     * 清空所有传输监听者
     */
    public synchronized static void clear() {
        if(sMonitorList == null || sMonitorList.size() <= 0)
            return;

        sMonitorList.clear();
    }

    public synchronized static boolean containsMonitor(IMonitor transferMonitor) {
        return sMonitorList != null && sMonitorList.contains(transferMonitor);
    }
}
