package com.nd.pptshell.commonsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared thread pools: one thread for database writes (kept in order), a few for
 * network calls, for uploads and for downloads, and a cached pool for the rest. A pool that was
 * shut down (e.g. by FileUploader.release) is made anew on the next request.
 */
public class ExecutorsHelper {

    private static final ExecutorsHelper INSTANCE = new ExecutorsHelper();

    private ExecutorService mDataBaseExecutor;
    private ThreadPoolExecutor mNetworkExecutor;
    private ThreadPoolExecutor mUploadExecutor;
    private ThreadPoolExecutor mDownloadExecutor;
    private ExecutorService mCommonExecutor;

    public static ExecutorsHelper instance() {
        return INSTANCE;
    }

    private static ThreadPoolExecutor fixed(int threads) {
        return new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public synchronized ExecutorService getDataBaseExecutor() {
        if (mDataBaseExecutor == null || mDataBaseExecutor.isShutdown()) {
            mDataBaseExecutor = Executors.newSingleThreadExecutor();
        }
        return mDataBaseExecutor;
    }

    public synchronized ThreadPoolExecutor getNetworkExecutor() {
        if (mNetworkExecutor == null || mNetworkExecutor.isShutdown()) {
            mNetworkExecutor = fixed(4);
        }
        return mNetworkExecutor;
    }

    public synchronized ThreadPoolExecutor getUploadExecutor() {
        if (mUploadExecutor == null || mUploadExecutor.isShutdown()) {
            mUploadExecutor = fixed(2);
        }
        return mUploadExecutor;
    }

    public synchronized ThreadPoolExecutor getDownloadExecutor() {
        if (mDownloadExecutor == null || mDownloadExecutor.isShutdown()) {
            mDownloadExecutor = fixed(3);
        }
        return mDownloadExecutor;
    }

    public synchronized ExecutorService getCommonExecutor() {
        if (mCommonExecutor == null || mCommonExecutor.isShutdown()) {
            mCommonExecutor = Executors.newCachedThreadPool();
        }
        return mCommonExecutor;
    }
}
