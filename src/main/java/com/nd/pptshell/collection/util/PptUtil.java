/*
 * Holds one process-wide PptData that every caller reads and replaces.
 */
package com.nd.pptshell.collection.util;

import com.nd.pptshell.collection.bean.PptData;
import com.nd.sdp.imapp.fix.Hack;

/**
 * ppt操作工具类
 *
 */

public class PptUtil {

    /**
     * Starts as an empty instance, so getPptData is non-null unless setPptData is given null.
     */
    private static PptData pptData = new PptData();

    public PptUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取ppt信息
     */
    public static PptData getPptData() {
        return pptData;
    }

    /**
     * 设置ppt信息
     */
    public static void setPptData(PptData pptData) {
        PptUtil.pptData = pptData;
    }

}
