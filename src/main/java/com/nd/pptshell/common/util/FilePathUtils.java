/*
 * Computes the app's directory paths once into public static fields. init takes the external cache
 * directory, falling back to the internal cache, as the base for most receive and cache paths,
 * takes the external files and log directories when available, and sets the SD-card-based paths
 * only when external storage is mounted. The fields stay null until init runs, so it must be
 * called before any of them are read. getSystemPicturePath and getAlbumDir return public picture
 * and DCIM folders, creating them when missing.
 */
package com.nd.pptshell.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.nd.pptshell.common.log.Log;
import com.nd.sdp.imapp.fix.Hack;

import java.io.File;

public class FilePathUtils {
    private static final String Tag = "FilePathUtils";
    
    /**
     * Set by init from the external storage state; false until init runs.
     */
    public static boolean HAS_EXTERNAL_STORAGE;
    public static String SDCARD_PATH;
    public static String APP_BASE_PATH;
    

    public static String APP_PRIVATE_CACHE_PATH;
    public static String APP_PRIVATE_FIFLE_PATH;
    public static String APP_PRIVATE_FIFLE_LOG_PATH;
    public static String APP_PRIVATE_NET_DISK_PATH;

    public static String TAKE_PHOTO_PATH;
    public static String RECORD_VIDEO_PATH;
    public static String ALBUMNAME;
    public static String PPTFILE_RECV_PATH;
    public static String PPT_RECV_PATH;
    public static String APK_RECV_PATH;
    public static String IMAGE_RECV_PATH;

    public static String RECORD_RECV_PATH;

    public static String IMAGE_CONTENT_RECV_PATH;


    public static String PPT_PAGE_THUMBNAIL_CACHE_PATH;
    public static String OTHER_RECV_PATH;

    public static String HEAD_SCULPTURE_PATH;

    public static String SLIDE_RECV_PATH;
    public static String SCRIPT_RECV_PATH;
    
    public static String APK_UPDATE_PATH;
    public static String CSV_FILE_PATH;
    public static String LOG_PATH;
    public static String LOG_RECORD_PATH;
    public static String IMAGE_SEARCH_PATH;

    public FilePathUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Must run before reading any path field. A null context throws IllegalArgumentException
     * before any field is changed.
     */
    public static void init(Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("参数错误");
        }
        File dir;
        // 应用程序私有缓存
        dir=context.getExternalCacheDir();
        // A null dir is logged and the internal cache directory is used instead.
        if (dir != null) {
            APP_PRIVATE_CACHE_PATH= dir.getAbsolutePath();
        }else {
            Log.e(Tag, "context.getExternalCacheDir()==null, so APP_PRIVATE_CACHE_PATH is NOT exist.");
            // The internal cache directory is the fallback, so APP_PRIVATE_CACHE_PATH is non-null
            // after init and every path derived from it has a real base.
            APP_PRIVATE_CACHE_PATH= context.getCacheDir().getAbsolutePath();
        }
        // An empty type asks for the root of the external files directory; when null is returned
        // the field keeps whatever value it had before.
        dir=context.getExternalFilesDir("");
        if (dir != null) {
            APP_PRIVATE_FIFLE_PATH= dir.getAbsolutePath();
        }else {
            Log.e(Tag,"context.getExternalFilesDir(\"\")==null, so APP_PRIVATE_FIFLE_PATH is NOT exist.");
        }
        dir=context.getExternalFilesDir("log");
        if (dir != null) {
            APP_PRIVATE_FIFLE_LOG_PATH =  dir.getAbsolutePath();
        }else {
            Log.e(Tag, "context.getExternalFilesDir(\"log\")==null, so APP_PRIVATE_FIFLE_LOG_PATH is NOT exist.");
        }
        
        // 外部存储可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // SD card paths are only filled when storage is mounted; when it is not, they keep
            // their earlier values, null on a first call.
            HAS_EXTERNAL_STORAGE= true;
            SDCARD_PATH= Environment.getExternalStorageDirectory().getAbsolutePath();
            // If SDCARD_PATH is /sdcard, the base is /sdcard/PPTShell and the pptfile folder is
            // /sdcard/PPTShell/receive/pptfile.
            APP_BASE_PATH= SDCARD_PATH + "/PPTShell";
            PPTFILE_RECV_PATH = APP_BASE_PATH + "/receive/pptfile";
            PPT_RECV_PATH = APP_BASE_PATH + "/receive/ppts/";
            TAKE_PHOTO_PATH= APP_BASE_PATH + "/cache/image/";
        }else {
            HAS_EXTERNAL_STORAGE= false;
        }
        // Built from APP_PRIVATE_CACHE_PATH, which is always set above.
        RECORD_VIDEO_PATH= APP_PRIVATE_CACHE_PATH + "/video/";
        
        APK_UPDATE_PATH= APP_PRIVATE_CACHE_PATH + "/update/";
        // Replaces the SD card value set in the mounted branch, so after init TAKE_PHOTO_PATH
        // always lies under the private cache directory.
        TAKE_PHOTO_PATH= APP_PRIVATE_CACHE_PATH + "/image/";
        PPT_PAGE_THUMBNAIL_CACHE_PATH = APP_PRIVATE_CACHE_PATH + "/receive/pptThumbnail/";
        APK_RECV_PATH = APP_PRIVATE_CACHE_PATH + "/receive/apk/";
        IMAGE_RECV_PATH = APP_PRIVATE_CACHE_PATH + "/receive/image/";
        IMAGE_CONTENT_RECV_PATH = APP_PRIVATE_CACHE_PATH + "/receive/contentimage/";

        SCRIPT_RECV_PATH = APP_PRIVATE_CACHE_PATH + "/receive/scripts/";

        OTHER_RECV_PATH = APP_PRIVATE_CACHE_PATH + "/receive/others/";
        RECORD_RECV_PATH = APP_PRIVATE_CACHE_PATH + "/receive/record/";
        SLIDE_RECV_PATH = APP_PRIVATE_CACHE_PATH + "/receive/slide/";
        IMAGE_SEARCH_PATH = APP_PRIVATE_CACHE_PATH + "/serach/image/";
        HEAD_SCULPTURE_PATH = APP_PRIVATE_CACHE_PATH + "/headsculpture.png";
        CSV_FILE_PATH = APP_PRIVATE_CACHE_PATH + "/csv/";

        // Both log paths are built from APP_PRIVATE_FIFLE_LOG_PATH, so they depend on the external
        // log directory found earlier in init.
        LOG_PATH= APP_PRIVATE_FIFLE_LOG_PATH + "/crash/";
        LOG_RECORD_PATH = APP_PRIVATE_FIFLE_LOG_PATH + "/record/";
        APP_PRIVATE_NET_DISK_PATH= APP_BASE_PATH + "/receive/.netdisk/";
    }
  
    /**
     * Creates the public Pictures directory when it is missing and returns its path with a
     * trailing separator; a null directory gives just the separator.
     */
    public static String getSystemPicturePath(){
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String dirPath = "";
        if(dir!=null){
            if(!dir.exists()){
                dir.mkdirs();
            }
            dirPath = dir.getAbsolutePath();
         }
        return dirPath+ File.separator;
    }

    public static void setAlbumName(String name){
        ALBUMNAME = name;
    }

    /**
     * Sets the album name first so getAlbumDir can use it, then runs the normal initialisation.
     */
    public static void init(Context context,String name){
        ALBUMNAME = name;
        init(context);
    }

    /**
     * With ALBUMNAME set to Shots the result is the DCIM path plus /Shots/ with a trailing
     * separator; with no name it is the bare DCIM path without one. The folder is created through
     * FileUtils when its check reports it missing.
     */
    public static String getAlbumDir() {
        String albumDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        if (!TextUtils.isEmpty(ALBUMNAME)) {//拼接相册目录
            albumDir = albumDir + File.separator + ALBUMNAME + File.separator;
        }

        if(!FileUtils.isFolderExist(albumDir)) {
            FileUtils.makeDirs(albumDir);
        }
        return albumDir;
    }


}
