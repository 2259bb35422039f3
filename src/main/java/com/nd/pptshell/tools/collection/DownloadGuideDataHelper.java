/*
 * Records visits to the download guide as enter and exit collection events, linked by the shared
 * static start time. Enter stamps the elapsed-realtime clock and reports its from code; exit
 * reports whole seconds since then and clears the stamp, so an exit without a prior enter sends
 * nothing.
 */
package com.nd.pptshell.tools.collection;

import android.os.SystemClock;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;

public class DownloadGuideDataHelper {
    private static Long sEnterTime;

    public DownloadGuideDataHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void eventGuideEnter(int from) {
        sEnterTime = SystemClock.elapsedRealtime();

        Map<String, Object> map = BaseDataHelper.newMap();
        map.put("from", from);
        CollectionManager.addFlag(EnumEvent.EVENT_DOWNLOAD_GUIDE_ENTER, map);
    }

    public static void eventGuideExit() {
        if (sEnterTime != null) {
            Map<String, Object> map = BaseDataHelper.newMap();
            // duration in seconds
            long duration = (SystemClock.elapsedRealtime() - sEnterTime) / 1000;
            // Division truncates, so a 2,500 ms stay is reported as 2.
            map.put("duration", duration);
            CollectionManager.addFlag(EnumEvent.EVENT_DOWNLOAD_GUIDE_EXIT, map);
            sEnterTime = null;
        }
    }
}
