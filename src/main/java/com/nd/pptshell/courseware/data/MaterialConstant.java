/*
 * Integer codes for resource types and download task types, plus the format strings a resource can
 * carry. The two code sets number the same kinds differently: media is resource type 5 but task
 * type 2, and exercise is 2 versus 3.
 */
package com.nd.pptshell.courseware.data;

public abstract class MaterialConstant {

    public static final int RES_TYPE_COURSEWARE = 1;

    public static final int RES_TYPE_EXERCISE = 2;

    public static final int RES_TYPE_FUN_EXERCISE = 3;

    public static final int RES_TYPE_PPT_BG = 4;

    public static final int RES_TYPE_MEDIA = 5;

    /**
     * Task types form a separate numbering and do not match the RES_TYPE values above.
     */
    public static final int TASK_TYPE_COURSEWARE = 1;

    public static final int TASK_TYPE_MEDIA = 2;

    public static final int TASK_TYPE_EXERCISE = 3;

    public static final int TASK_TYPE_FUN_EXERCISE = 4;

    public static final int TASK_TYPE_PPT_BG = 5;

    /**
     * 资源格式，系统预定参数
     */
    public static final String FORMAT_MEDIA_IMAGE = "image";
    public static final String FORMAT_MEDIA_VIDEO = "video";
    public static final String FORMAT_MEDIA_AUDIO = "audio";

    /**
     * Standard MIME type strings, unlike the plain media words above.
     */
    public static final String FORMAT_APPLICATION_FLASH = "application/x-shockwave-flash";
    public static final String FORMAT_APPLICATION_PPT = "application/vnd.ms-powerpoint";
    public static final String FORMAT_APPLICATION_EDITOR = "application/editor";
    public static final String FORMAT_APPLICATION_ZIP = "application/zip";

    /**
     * Fallback format value for resources that match none of the above.
     */
    public static final String FORMAT_UNKNOWN = "unknown";
}
