/*
 * Event carrying the index of the media list page to refresh; RESRESH_ALL, -999, stands for
 * refreshing every list instead of one page.
 */
package com.nd.sdp.android.netdisk.event;

import com.nd.sdp.imapp.fix.Hack;

public class MediaListRefreshEvent {

    /**
     * 刷新全部列表界面
     */
    public static final int RESRESH_ALL = -999;

    private int pageIndex;

    public MediaListRefreshEvent(int pageIndex) {
        this.pageIndex = pageIndex;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

}
