/*
 * Process-wide registry that creates upload implementations on demand, caches one per class, and
 * tears them all down together. getImpl and release synchronize on the instance. release also
 * clears the singleton, so the next getInstance builds a fresh, empty registry.
 */
package com.nd.pptshell.commonsdk.transfer.upload;

import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.commonsdk.utils.ExecutorsHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件上传器,管理多种业务的文件上传
 */
public class FileUploader {

    /** 单实例 */
    private static volatile FileUploader sInstance;
    /** 实现类集合 */
    private Map<Class<? extends FileUploadImpl>, FileUploadImpl> mImplMap = new ConcurrentHashMap<>();

    private FileUploader() {
    }

    /**
     * 获取单一实例
     * @return 单一实例
     */
    public static FileUploader getInstance() {
        // Double-checked locking; the volatile field makes the fully constructed instance visible
        // to threads that skip the lock.
        if(sInstance == null) {
            synchronized (FileUploader.class) {
                if (sInstance == null) {
                    sInstance = new FileUploader();
                }
            }
        }
        return sInstance;
    }

    public void init() {
        DbManager.init(CommonSdkConstant.mContext);
    }



    /**
     * 获取上传实现类
     * @param implCls 实现类类型
     * @param <T> 类型
     * @return 实现类
     */
    public synchronized <T> FileUploadImpl<T> getImpl(Class<? extends FileUploadImpl<T>> implCls) {
        FileUploadImpl impl = null;
        if(mImplMap.containsKey(implCls)) {
            impl = mImplMap.get(implCls);
        } else {
            try {
                // Needs an accessible no-argument constructor; on failure null is returned and
                // nothing is cached, so the next call tries again.
                impl = implCls.newInstance();
                mImplMap.put(implCls, impl);
            } catch (Exception e) {
                impl = null;
            }
        }
        return (FileUploadImpl<T>) impl;
    }

    /**
     * 释放资源
     */
    public synchronized void release() {
        try {
            // Stops the shared upload pool first, which interrupts its running workers, before
            // each implementation releases its own state.
            ExecutorsHelper.instance().getUploadExecutor().shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mImplMap.size() > 0) {
            for (Class<? extends FileUploadImpl> key : mImplMap.keySet()) {
                try {
                    mImplMap.get(key).release();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        mImplMap.clear();
        synchronized (FileUploader.class) {
            sInstance = null;
        }
    }
}
