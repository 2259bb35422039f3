/*
 * Offers a static log hook that ignores the given Runnable, so nothing passed to it ever runs.
 */
package com.nd.pptshell.clock.util;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 用来做打桩实现
 */
public class LogUtils {

    public LogUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void log(Runnable runnable) {
        // nothing
    }
}
