/*
 * Holds shared constants for lesson recording: the quality codes stored in preferences, the pixel
 * size for each code, and the default for the recording float window.
 */
package com.nd.pptshell.recordlesson;

import android.graphics.Point;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constant {

    public static final boolean VERBOSE = false;

    /**
     * 画质标准
     */
    public static final String QUALITY_STANDARD = "q1";
    /**
     * 高画质
     */
    public static final String QUALITY_HIGH = "q2";
    /**
     * 超级画质
     */
    public static final String QUALITY_SUPER = "q3";

    /**
     * Used as the fallback when no quality has been saved, so RecordSettingActivity shows super
     * quality until another code is stored.
     */
    public static final String DEFAULT_QUALITY = QUALITY_SUPER;

    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordQuality {}

    /**
     * 标准画质，宽*高
     */
    public static final Point QUALITY_STANDARD_SIZE = new Point(480, 720);
    /**
     * 高画质，宽*高
     */
    public static final Point QUALITY_HIGH_SIZE = new Point(720, 1280);
    /**
     * 超级画质，宽*高
     */
    public static final Point QUALITY_SUPER_SIZE = new Point(1080, 1920);

    /**
     * 录制悬浮窗默认是否开启
     */
    public static final boolean DEFAULT_FLOAT_WINDOW_ENABLE = true;
}
