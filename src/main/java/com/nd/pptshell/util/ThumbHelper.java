/*
 * Tracks a thumbnail file path for each page, asks the server for a page's thumbnail when its path
 * is missing, and decodes thumbnails into an LRU cache of up to 50 bitmaps keyed by page. getThumb
 * checks the bitmap cache, then the path map. On a miss it sends a throttled server request and
 * returns null until setThumbPath supplies the file. One lazily created instance also holds a
 * mirror map of earlier paths and the last request time for each page.
 */
package com.nd.pptshell.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import com.nd.pptshell.socket.TalkWithServer;

import java.util.HashMap;

public class ThumbHelper {

    //当前各页码的缩略图文件路径
    private HashMap<Integer, String> thumbPaths;
    //镜像保存的各页码缩略图文件路径
    private HashMap<Integer, String> mirrorThumbPaths;

    static private ThumbHelper sharedInstance = null;

    private HashMap<Integer, SyncThumbEntry> thumbsync;
    private static final long REQUEST_THUMB_SYNC = 2 * 1000;
    private LruCache<Integer, Bitmap> bitmapCache;

    private ThumbHelper() {
        init();
    }

    private void init() {

        mirrorThumbPaths = new HashMap<Integer, String>();
        thumbPaths = new HashMap<Integer, String>();
        thumbsync = new HashMap<Integer, SyncThumbEntry>();
        bitmapCache = new LruCache<>(50);
    }
    static public ThumbHelper sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ThumbHelper();
        }
        return sharedInstance;
    }

    public synchronized void syncThumb(int page) {
        SyncThumbEntry ent = thumbsync.get(page);
        if (ent == null) {
            ent = new SyncThumbEntry(0);
        }
        long nowTime = SystemClock.elapsedRealtime();
        // Throttles each page: a request sent at 10,000 ms makes a call at 11,500 return, while
        // one at 12,100 sends again. The entry stays until setThumbPath or cleanThumb removes it.
        if ((nowTime - ent.tryTime)  < REQUEST_THUMB_SYNC) {
            return;
        }

        ent.tryTime = nowTime;
        thumbsync.put(page, ent);
        TalkWithServer.getInstance().getSendSyncDataOrder().sendRequestPPTThumbOrder( page);
    }
    public void setThumbPath(int page, String path) {
        thumbPaths.put(page, path);
        // Clearing the request time lets the next miss ask at once, and dropping the cached bitmap
        // makes getThumb decode the new file.
        thumbsync.remove(page);
        bitmapCache.remove(page);
    }
    public String getThumbPath(int page, boolean autosync) {
        String str = thumbPaths.get(page);
        if (str == null) {
            if (autosync) {
                syncThumb(page);
            }
        }

        return str;
    }

    public void setThumbDirty(int page) {
        // Keeps the request time, so the refetch triggered by the next getThumb is still
        // throttled.
        thumbPaths.remove(page);
        bitmapCache.remove(page);
    }
    public String getThumbMirrorPath(int page) {
        return mirrorThumbPaths.get(page);
    }

    public void setThumbmirrorPath(int page, String path) {
        mirrorThumbPaths.put(page, path);
    }

    public void makeThumbPathMirror() {
        // The current map object itself becomes the mirror, and the previous mirror is dropped.
        mirrorThumbPaths = thumbPaths;
        thumbPaths = new HashMap<Integer, String>();
    }

    public void cleanThumb() {
        thumbPaths.clear();
        mirrorThumbPaths.clear();
        thumbsync.clear();
        bitmapCache.evictAll();
    }

    static public class SyncThumbEntry {
        long tryTime;
        SyncThumbEntry(long time) {
            tryTime = time;
        }
    }

    public Bitmap getThumb(int pos) {
        Bitmap result = null;
        Bitmap cacheBitmap = bitmapCache.get(pos);
        if (cacheBitmap != null) {
            result = cacheBitmap;
        }else {
            String thumbPath = getThumbPath(pos, true);
            if (!TextUtils.isEmpty(thumbPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
                if (bitmap != null) {
                    bitmapCache.put(pos, bitmap);
                    result = bitmap;
                }
            }
        }
        return result;
    }
}
