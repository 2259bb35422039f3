/*
 * Holds string keys and ids shared by the short video module. These are a SharedPreferences key, a
 * resource owner container id, the tag for short video queries, and a first-entry flag key.
 */
package com.nd.pptshell.shortvideo.common;

import com.nd.sdp.imapp.fix.Hack;

public class Constant {

    public static final String UC_SERVER = "uc_server";     //主机用户memcard在SharedPreferences里的键值
    public static final String CONTAINER_ID = "App_fj_OWNER";  //资源属于所属者的id
    public static final String SHORT_VIDEO_TAG = "2036326391";  //用于查询短视频
    public static final String IS_FIRST_ENTER_SHORT_VIDEO = "is_first_enter_short_video";   //首次进短视频界面

    public Constant() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
