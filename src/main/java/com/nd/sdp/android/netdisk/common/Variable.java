package com.nd.sdp.android.netdisk.common;

import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;

/**
 * Application Variable Class
 */
public class Variable {

    /**
     * These are process-wide static fields. The list is a plain ArrayList with no synchronization.
     */
    public static long userId;
    public static boolean isLogin;
    public static ArrayList<String> choosedMediaList = new ArrayList<>();

    public Variable() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
