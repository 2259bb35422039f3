/*
 * Collects the SDK's shared constants: numeric codes for errors, business types and download
 * events, keys for intents, bundles and SharedPreferences, cache and download path suffixes, and
 * request parameters. As interface fields they are implicitly public static final, so any class
 * can read them, or implement the interface to use them unqualified.
 */
package com.nd.pptshell.courseware.pptcousesdk.api;

public interface CoursewareSDKType {

    /**
     * 操作自己定义的类型
     */
    //课件sdk错误
    int TYPE_COURSE_ERROR_JSONRPC                   = 505;
    /**
     * The JSON-RPC error codes run from 505 to 509, apart from the 3000 and 4000 ranges below, so
     * a code received in one int can be matched against all three groups without overlap.
     */
    int TYPE_CHAPTER_ERROR_JSONRPC                  = 506;
    int TYPE_PPT_ERROR_JSONRPC                      = 507;
    int TYPE_TECH_ERROR_JSONRPC                     = 508;
    int TYPE_CLOUD_RECOURCE_ERROR_JSONRPC           = 509;



    //课件sdk业务
    int COUSEWARE_TYPE_COURSE                  = 4000;
    int COUSEWARE_TYPE_PPT                     = 4001;
    int COURSEWARE_TYPE_TEMP                   = 4003;
    int COUSEWARE_TYPE_CHAPTER                 = 4004;
    int COUSEWARE_TYPE_ADDRESS                 = 4005;
    int COURSEWARE_TYPE_TECHINFO               = 4006;

    //课件下载业务操作
    int COUSEWARE_TYPE_DOWNLOAD_ADDTASK        = 3001;
    int COUSEWARE_TYPE_DOWNLOAD_PAUSE          = 3002;
    int COUSEWARE_TYPE_DOWNLOAD_PROGRESS       = 3003;
    int COUSEWARE_TYPE_DOWNLOAD_PENDING        = 3004;
    int COUSEWARE_TYPE_DOWNLOAD_COMPLETE       = 3005;
    int COUSEWARE_TYPE_DOWNLOAD_TRAFFICEREMINDER = 3006;
    int COUSEWARE_TYPE_DOWNLOAD_LIST           = 3007;
    int COUSEWARE_TYPE_DOWNLOAD_FAILURE        = 3008;

    /**
     * Starts with a slash, so it can be appended straight to a directory path. The download path
     * below also ends with one, so a file name can follow it directly.
     */
    String REQUEST_HTTP_CACHE_PATH          = "/pptcoursesdkcache/response";

    String PPT_DOWNLOAD_PATH                = "/pptcoursesdk/download/";

    /**
     * DOWNLOADID has the same value as PPT_DOWNLOAD_INTENT_KEY below, so both name one slot in an
     * Intent or Bundle. A value written under either one is read back under the other.
     */
    String DOWNLOADID                       = "DOWNLOADID";
    String CURRENT_BYTES                    = "CURRENT_BYTES";
    String TOTAL_BYTES                      = "TOTAL_BYTES";
    String ERROR_CODE                       = "ERROR_CODE";

    /**
     * 公用参数
     */
    String PPT_PAGE_SIZE                    = "ppt_page_size";
    String PPT_TAG_NAME                     = "ppt_tag_name";
    String PPT_IS_PREVIEW                   = "PPT_IS_PREVIEW";
    /**
     * The key actually used is the string DOWNLOADID_URL, not the constant's name.
     */
    String PPT_DOWNLOAD_URL                 = "DOWNLOADID_URL";
    String PPT_DOWNLOAD_INTENT_KEY          = "DOWNLOADID";
    String PPT_DOWNLOAD_NAME_INTENT_KEY     = "DOWNLOADID_NAME";
    String PPT_DOWNLOAD_SIZE_INTENT_KEY     = "DOWNLOADID_SIZE";

    /**
     * 缓存参数 sp
     */
    String SP_COURSE_SDK_CACHE               = "COURSE_SDK";


    String SP_KEY_TEMP_KEYWORD   = "spKeyTemp_v2";
    String SP_KEY_SELECTIONEDU   = "spKeySelectionEdu";
    String SP_KEY_TECH           = "spKeyTech";
    String SP_KEY_TECH_VERSION   = "spKeyTechVersion";
    String SP_KEY_TECH_VERSION_IMAGLE   = "spKeyTechVersionThumb";
    String SP_KEY_SUBJECT        = "spKeySubject";
    String SP_KEY_GRADLE         = "spKeyGradle";
    String SP_KEY_CHAPTER_LIST   = "spKeyChapterList";
    String SP_KEY_CHAPER         = "spKeyChapter";


    String SP_KEY_FILED_ID       = "ID";
    String SP_KEY_FILED_NAME     = "NAME";

    String SP_KEY_FILTED_PATH         = "PATH";
    String SP_KEY_FILTED_THUMB        = "THUMB";
    String SP_KEY_FILTED_POSITION        = "POSITION";
    String SP_KEY_FILTED_CONTENTPATH  = "CONTENTPATH";




    /**
     * 请求参数
     */
    String PROJECT_NAME                     = "pptcoursesdk";
    /**
     * This filter code goes as a pair with COURSE_FILTER_FIELD_NAME. The same code-and-name
     * pairing appears again in the _DYJY constants at the end.
     */
    String COURSE_FILTER_FIELD              = "$ON040000";
    String COURSE_FILTER_FIELD_NAME         = "高中";

    int CLOUD_TYPE_RESOURCE                 = 6001;

    /**
     * Already holds its query string, so it is a ready path plus patternPath parameter rather than
     * a bare id.
     */
    String RESOURCE_ID                      = "/v0.6/categories/relations?patternPath=K12";

    String RESOURCE_ID_TWD                  = "/v0.6/coursewares/actions/query";

    String COURSE_FILTER_FIELD_DYJY = "$SB7900";
    String COURSE_FILTER_FIELD_NAME_DYJY = "党课学习";

}
