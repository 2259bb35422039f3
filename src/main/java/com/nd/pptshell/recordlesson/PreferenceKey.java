/*
 * Names the preference keys that store the recording quality, the float window switch and the
 * intro-shown flag.
 */
package com.nd.pptshell.recordlesson;

public class PreferenceKey {

    /**
     * 录制画质
     */
    public static final String RECORD_QUALITY = "record_01";
    /**
     * 是否开启录制悬浮窗
     */
    public static final String RECORD_FLOAT_WINDOW_ENABLE = "record_02";

    public static final String RECORD_HAS_INTRODUCE = "record_03";
}
