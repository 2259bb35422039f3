/*
 * Keeps a per-page cache of high-definition thumbnail paths and, when a page has none, asks the
 * server for one after a one-second pause. Requests are debounced on a main-looper Handler: each
 * syncThumb call cancels the pending request, and the handler sends only if that page is still the
 * one being shown, so flipping quickly through pages requests only the last one.
 */
package com.nd.pptshell.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.TalkWithServer;

import java.util.HashMap;

/**
 * 高清缩略图的获取
 */
public class HDThumbHelper {

    private static HDThumbHelper sharedInstance;

    private final static int HANDLER_HD = 1;

    private HashMap<Integer, String> thumbPaths;

    private HDThumbHelper() {
        init();
    }

    public static HDThumbHelper sharedInstance() {
        if (null == sharedInstance) {
            // Lazy creation without locking; the first call sets up the empty map.
            sharedInstance = new HDThumbHelper();
        }
        return sharedInstance;
    }

    private void init() {
        thumbPaths = new HashMap<>();
    }

    public synchronized void syncThumb(int page) {
        // Dropping any queued request first means that only the latest page within the delay is
        // kept.
        handler.removeMessages(HANDLER_HD);

        Message message = Message.obtain();
        message.what = HANDLER_HD;
        message.arg1 = page;
        handler.sendMessageDelayed(message, 1000);
    }

    public void setThumbPath(int page, String path) {
        thumbPaths.put(page, path);
    }

    public String getThumbPath(int page) {
        // A null result both reports a miss and schedules a fetch; the path is filled in later
        // through setThumbPath.
        String path = thumbPaths.get(page);
        if (null == path) {
            syncThumb(page);
        }
        return path;
    }

    public void setThumbDirty(int page) {
        thumbPaths.remove(page);
    }

    public void cleanThumb() {
        thumbPaths.clear();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Requests for a page that is no longer shown are discarded.
            if (GlobalParams.showingThumbPageNum != msg.arg1) {
                return;
            }

            switch (msg.what) {
                case HANDLER_HD:
                    TalkWithServer.getInstance().getSendSyncDataOrder()
                            .sendRequestPPTHDThumbOrder(msg.arg1, ConstantUtils.SCREEN_WIDTH, ConstantUtils.SCREEN_HEIGHT);
                    break;
                default:
                    break;
            }
        }
    };
}
