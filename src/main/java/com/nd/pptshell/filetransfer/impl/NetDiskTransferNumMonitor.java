/*
 * Tracks the number of net-disk transfers for the current user through a monitor registered with
 * TransferMonitorManager. requestTransmittingTaskNum replaces any earlier monitor with one for the
 * user who is logged in now and asks it for a count. When nobody is logged in, it posts a count of
 * zero on the default EventBus instead.
 */
package com.nd.pptshell.filetransfer.impl;

import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.TransferMonitorManager;
import com.nd.pptshell.commonsdk.transfer.TransferNumChangeEvent;
import com.nd.pptshell.commonsdk.transfer.TransferNumMonitor;
import com.nd.pptshell.commonsdk.utils.MacTokenUtils;

import org.greenrobot.eventbus.EventBus;

public class NetDiskTransferNumMonitor extends TransferNumMonitor {
    private static NetDiskTransferNumMonitor sInstance;

    public NetDiskTransferNumMonitor() {
        super(MacTokenUtils.getCurrentUserId(), TransferCategory.NET_DISK);
    }

    /**
     * Synchronized so that two calls at the same time cannot both swap the shared instance.
     */
    public static synchronized void requestTransmittingTaskNum() {
        TransferMonitorManager.removeMonitor(sInstance);
        if (MacTokenUtils.isLogin()) {
            sInstance = new NetDiskTransferNumMonitor();
            TransferMonitorManager.addMonitor(sInstance);
            sInstance.requestCountTransmittingTask();
        } else {
            postZeroTransmittingTaskEvent();
        }
    }

    public static void postZeroTransmittingTaskEvent() {
        TransferNumChangeEvent event = new TransferNumChangeEvent(0, TransferCategory.NET_DISK);
        EventBus.getDefault().post(event);
    }
}
