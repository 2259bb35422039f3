/*
 * Holds one process-wide registry of download implementations, with one cached instance per
 * FileDownloadImpl subclass created by reflection on first request. init only sets up the
 * database. getImpl without arguments returns the shared DefaultImpl. release shuts down the
 * download executor, releases every cached implementation, empties the registry and drops the
 * singleton, so the next getInstance builds a fresh one.
 */
package com.nd.pptshell.commonsdk.transfer.download;

import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.commonsdk.utils.ExecutorsHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile FileDownloader sInstance;
    private Map<Class<? extends FileDownloadImpl>, FileDownloadImpl> mImplMap;

    private FileDownloader() {
        mImplMap = new ConcurrentHashMap<>();
    }

    public static FileDownloader getInstance() {
        if (sInstance == null) {
            synchronized (FileDownloader.class) {
                if (sInstance == null) {
                    sInstance = new FileDownloader();
                }
            }
        }
        return sInstance;
    }

    public void init() {
        DbManager.init(CommonSdkConstant.mContext);
    }

    /**
     * newInstance needs a public no-argument constructor. If creation fails, null is returned and
     * nothing is cached, so a later call tries again.
     */
    public synchronized <T> FileDownloadImpl<T> getImpl(Class<? extends FileDownloadImpl<T>> implCls) {
        FileDownloadImpl impl;
        if (mImplMap.containsKey(implCls)) {
            impl = mImplMap.get(implCls);
        } else {
            try {
                impl = implCls.newInstance();
                mImplMap.put(implCls, impl);
            } catch (Exception e) {
                impl = null;
            }
        }
        return impl;
    }

    public synchronized FileDownloadImpl getImpl() {
        return getImpl(DefaultImpl.class);
    }

    public synchronized void release() {

        try {
            ExecutorsHelper.instance().getDownloadExecutor().shutdownNow();
        }catch (Exception e){
            e.printStackTrace();
        }

        if (mImplMap.size() > 0) {
            for (Class<? extends FileDownloadImpl> key : mImplMap.keySet()) {
                try {
                    // An exception from one implementation is printed, and the rest are still
                    // released.
                    mImplMap.get(key).release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mImplMap.clear();
        sInstance = null;
    }

    /**
     * Gives getImpl a concrete class with a public no-argument constructor.
     */
    public static class DefaultImpl extends FileDownloadImpl<Object> {

        public DefaultImpl() {
        }

    }
}
