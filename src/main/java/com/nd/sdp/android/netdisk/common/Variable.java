package com.nd.sdp.android.netdisk.common;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.android.netdisk.data.bean.FileItem;

import java.util.ArrayList;
import java.util.List;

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
    /** The local documents found by the last full load of the local document list. */
    public static List<FileItem> localDocCacheList = new ArrayList<>();

    public Variable() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
