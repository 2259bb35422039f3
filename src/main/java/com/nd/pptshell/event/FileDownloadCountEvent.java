/*
 * Carries a count int stored without a check; zero passes through like any other value.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 检查RecycleView可见item是否有正在下载的item
 */
public class FileDownloadCountEvent extends BaseEvent {
    public int count;

    public FileDownloadCountEvent(int count) {
        this.count = count;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
