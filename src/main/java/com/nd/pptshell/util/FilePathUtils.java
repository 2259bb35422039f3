/*
 * Resolves the directories and file paths the app stores data in and publishes them as static
 * fields that other code reads after init has run with a Context. init first fixes the private
 * cache root, falling back to the internal cache dir, then derives most fields from it by string
 * concatenation, so that root must be set before the derived assignments run. Only
 * APP_IMAGE_CACHE_PATH is created on disk by init; the other fields are just strings. The public
 * helpers work out the picture and album folders on demand and map a dentry id to a download URL.
 */
package com.nd.pptshell.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.nd.pptshell.appstart.AppConfigManager;

import java.io.File;

/**
 * 获取相关路径的工具类
 */
public class FilePathUtils {

    private static final String Tag = "FilePathUtils";    
    
    // 公有文件路径
    public static String SDCARD_PATH = null;// sd卡路径
    /**
     * Set only by init when external storage is mounted, as SDCARD_PATH plus /PPTShell. Like
     * SDCARD_PATH and PPT_RECV_PATH, it otherwise keeps its previous value, which is null before
     * any init.
     */
    public static String APP_BASE_PATH = null;// PPTShell基础存储路径
    public static String PPT_RECV_PATH = null;// PPT文件接收、下载存储路径
    public static String LOG_PATH = null;// Log日志文件存储路径
    public static String LOG_RECORD_PATH = null;// 上课记录日志存储路径
    public static String CSV_FILE_PATH = null; // 演讲助手文档

    // app私有文件路径
    public static String APP_PRIVATE_CACHE_PATH = null;// 私有文件下的缓存目录(外部存储)
    public static String APP_PRIVATE_FILE_PATH = null;// 私有文件目录(外部存储)
    /**
     * Also the root of LOG_PATH and LOG_RECORD_PATH, so those two depend on this being resolved.
     */
    public static String APP_PRIVATE_FIFLE_LOG_PATH = null;// 私有文件目录下录存放log的目录(外部存储)
    /**
     * Unlike the other private roots, this one ends with a separator, and it is the only directory
     * that init creates.
     */
    public static String APP_IMAGE_CACHE_PATH;// 按相册类别存储图片的缓存路径(外部存储)
 
    public static String APK_UPDATE_PATH = null;// app升级文件下载存放路径(外部存储)
    /**
     * Starts under the private cache, but init replaces it with a folder under APP_BASE_PATH when
     * external storage is mounted.
     */
    public static String TAKE_PHOTO_PATH = null;// 拍照保存路径(外部存储)
    public static String RECORD_VIDEO_PATH = null; // 录制视频保存路径(外部存储)
    public static String HEAD_SCULPTURE_PATH = null; // 老师头像（外部存储）
    public static String IMAGE_SEARCH_PATH = null; // work_A识别保存路径（外部存储）
    public static String SEARCH_HISTORY_PATH = null; // 搜索保存记录路径（外部存储）
    
    public static String TRANSFER_FILE_RECV_PATH = null; // 传输文档类型保存路径（外部存储）
    public static String TRANSFER_FILE_CACHE_IMAGE_PATH = null;// 缓存的快捷传输共享图片路径（外部存储）
    
    public static String SYSTEM_PICTURE_PATH = null;// 系统相册路径（外部存储）

    public static String PPT_PAGE_THUMBNAIL_CACHE_PATH = null;// PPT文件页编辑封面时，当前页缩略图路径(外部存储)
    
    public static String APK_RECV_PATH = null;// apk文件接收、下载存储路径（外部存储）    
    public static String IMAGE_RECV_PATH = null; // 图片接收、下载存储路径（外部存储）
    public static String IMAGE_CONTENT_RECV_PATH = null; // 通知接收、下载存储路径（外部存储）
    public static String SCRIPT_RECV_PATH = null; // 脚本接收、下载存储路径（外部存储）
    public static String OTHER_RECV_PATH = null; // 其他接收内容存储路径（外部存储）
    public static String RECORD_RECV_PATH = null; // 录课接收、下载存储路径（外部存储）
    public static String SLIDE_RECV_PATH = null; // 已解析的课件接收、下载存储路径（外部存储）
    public static String HD_SLIDE_RECV_PATH = null; // 高清缩略图存储路径（外部存储）
   
    /**
     * Holds the external storage state seen by the last init call; it does not change if the media
     * is mounted or removed later.
     */
    public static boolean HAS_EXTERNAL_STORAGE = false;

    /**
     * 该方法必须在应用启动时调用
     *
     * @param context 上下文
     */
    public static void init(Context context) throws IllegalArgumentException {
        // A null context is rejected before any field changes, so earlier values stay as they
        // were.
        if (context == null) {
            throw new IllegalArgumentException("参数错误");
        }
        
        // APP_PRIVATE_CACHE_PATH
        File file = context.getExternalCacheDir();
        if (null != file) {
        	APP_PRIVATE_CACHE_PATH = file.getAbsolutePath();
        } else {
        	// When the external cache dir is unavailable, the internal cache dir is used instead.
        	Log.e(Tag, "context.getExternalCacheDir()==null, so APP_PRIVATE_CACHE_PATH is NOT exist.");
        	// With this fallback the cache root is set either way, so each path built from it
        	// below has a real directory prefix.
        	APP_PRIVATE_CACHE_PATH = context.getCacheDir().getAbsolutePath();
        }
        
        // APP_PRIVATE_FILE_PATH
        file = context.getExternalFilesDir("");
        if (null != file) {
        	APP_PRIVATE_FILE_PATH = file.getAbsolutePath();
        } else {
        	// The field keeps its previous value here, which is null on the first init.
        	Log.e(Tag, "context.getExternalFilesDir(\"\")==null, so APP_PRIVATE_FILE_PATH is NOT exist.");
        }
        
        // APP_PRIVATE_FIFLE_LOG_PATH
        file = context.getExternalFilesDir("log");
        if (null != file) {
        	APP_PRIVATE_FIFLE_LOG_PATH = file.getAbsolutePath();
        } else {
        	Log.e(Tag, "context.getExternalFilesDir(\"log\")==null, so APP_PRIVATE_FIFLE_LOG_PATH is NOT exist.");
        }
        
        // APP_IMAGE_CACHE_PATH
        file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (null != file) {
            // A trailing separator is added so callers can append file names directly.
            APP_IMAGE_CACHE_PATH = file.getAbsolutePath() + File.separator;
            FileUtils.makeDirs(APP_IMAGE_CACHE_PATH);
        } else {
            Log.e(Tag, "context.getExternalFilesDir(\"Pictures\")==null, so APP_IMAGE_CACHE_PATH is NOT exist.");
        }

        // 录制视频保存路径(外部存储)
        RECORD_VIDEO_PATH = APP_PRIVATE_CACHE_PATH + "/video/";

        // app升级文件下载存放路径
        APK_UPDATE_PATH = APP_PRIVATE_CACHE_PATH + "/update/";

        // 拍照保存位置
        TAKE_PHOTO_PATH = APP_PRIVATE_CACHE_PATH + "/image/";

        // 传输文档类型保存路径
        TRANSFER_FILE_RECV_PATH = APP_PRIVATE_CACHE_PATH + "/receive/transferfile/";
        // TRANSFER_FILE_RECV_PATH already ends in a slash, so this places cacheimg inside that
        // folder.
        TRANSFER_FILE_CACHE_IMAGE_PATH = TRANSFER_FILE_RECV_PATH + "cacheimg/";

        // work_A搜图的拍照、从相册选出、网络下载、搜索的保存路径
        SEARCH_HISTORY_PATH    = APP_PRIVATE_CACHE_PATH + "/search/";

        // PPT文件页编辑封面时，当前页缩略图路径
        PPT_PAGE_THUMBNAIL_CACHE_PATH = APP_PRIVATE_CACHE_PATH + "/receive/pptThumbnail/";

        // apk文件接收、下载存储路径
        APK_RECV_PATH = APP_PRIVATE_CACHE_PATH + "/receive/apk/";
        
        // 图片缓存路径
        IMAGE_RECV_PATH = APP_PRIVATE_CACHE_PATH + "/receive/image/";

        // 通知内容中图片存储路径
        IMAGE_CONTENT_RECV_PATH = APP_PRIVATE_CACHE_PATH + "/receive/contentimage/";
        
        // 脚本文件缓存路径
        SCRIPT_RECV_PATH = APP_PRIVATE_CACHE_PATH + "/receive/scripts/";

        // 其他接收内容也目录
        OTHER_RECV_PATH = APP_PRIVATE_CACHE_PATH + "/receive/others/";

        // 录课存储缓存目录
        RECORD_RECV_PATH = APP_PRIVATE_CACHE_PATH + "/receive/record/";
        
        // 已解析的课件接收、下载存储路径（外部存储）
        SLIDE_RECV_PATH = APP_PRIVATE_CACHE_PATH + "/receive/slide/";
        
        // 高清缩略图存储路径（外部存储）
        HD_SLIDE_RECV_PATH = APP_PRIVATE_CACHE_PATH + "/receive/hdslide/";
        
        //// work_A 拍照和从相册选中图片裁剪保存位置
        IMAGE_SEARCH_PATH = APP_PRIVATE_CACHE_PATH + "/serach/image/";

        // 头像PNG存储路径
        HEAD_SCULPTURE_PATH = APP_PRIVATE_CACHE_PATH + "/headsculpture.png";
        
        // 演讲助手文档及Log日志缓存位置
        CSV_FILE_PATH = APP_PRIVATE_CACHE_PATH + "/csv/";
        // These are built on APP_PRIVATE_FIFLE_LOG_PATH, which has no internal fallback, unlike
        // the cache root.
        LOG_PATH = APP_PRIVATE_FIFLE_LOG_PATH + "/crash/"; // 添加私有存储卡目录
        LOG_RECORD_PATH = APP_PRIVATE_FIFLE_LOG_PATH + "/record/";  // 添加私有存储卡下课程记录目录

        // 是否有外部存储
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Only the fully mounted state counts; read-only media leaves the flag false.
            HAS_EXTERNAL_STORAGE = true;
            // 初始化应用内的各个路径
            SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
            APP_BASE_PATH = SDCARD_PATH + "/PPTShell";
            // PPT_RECV_PATH is the only receive folder under the public base path; the other
            // receive folders stay in the private cache.
            PPT_RECV_PATH = APP_BASE_PATH + "/receive/ppts/";
                
            // 拍照保存位置
            TAKE_PHOTO_PATH = APP_BASE_PATH + "/cache/image/";      
        }
        else
        {
        	// The public paths are not reset here, so any values from an earlier init remain.
        	HAS_EXTERNAL_STORAGE = false;
        }
    }

    /**
     * 获取系统相册图片的路径
     */
    public static String getSystemPicturePath() {
        // Because path starts empty, a missing picture directory makes the method return just the
        // separator.
        String path = "";
        // Get the top level public picture" directory.
        File picture = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (picture != null) {
            if (!picture.exists()) {
                // Creates the folder on first use; the path is returned whether or not creation
                // succeeded.
                picture.mkdirs();
            }
            path = picture.getAbsolutePath();
        }
        return path + File.separator;
    }

    /**
     * 获取相机相册路径
     */
    public static String getAlbumDir() {
        // The album name comes from the app config. When it is empty, the DCIM root itself is used
        // and returned without a trailing separator, for example DCIM rather than DCIM/Name/.
        String albumName = AppConfigManager.getInstance().getAppAlbumName();
        String result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        if (!TextUtils.isEmpty(albumName)) {
            result = result + File.separator + albumName + File.separator;
        }
        // Creates the folder if needed, so callers can write into the returned path straight away.
        if (!FileUtils.isFolderExist(result)) {
            FileUtils.makeDirs(result);
        }
        return result;
    }

    /**
     * 内容服务上文件的下载地址, "" without a dentry id.
     */
    public static String getCsFileUrl(String dentryId) {
        // Null and empty ids are both treated as empty; any other id is passed to ConstantUtils to
        // build the content-service URL.
        return TextUtils.isEmpty(dentryId) ? "" : ConstantUtils.getCsResourceUrlByDentryId(dentryId);
    }
}
