/*
 * Keeps mutable static state shared across the short video module. This is the liked-resource list
 * and a flag that gates local video playback, both open to any code.
 */
package com.nd.pptshell.shortvideo.common;

import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;

/**
 * 静态可变变量存放类
 */

public class Variable {

    public static ArrayList<NdrResource> likeResList = new ArrayList<>();
    public static boolean iaAllowStartPlay = false;             //本地是否可以开始播放video

    public Variable() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
