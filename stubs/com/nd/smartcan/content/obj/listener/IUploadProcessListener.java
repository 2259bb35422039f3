// Stand-in for the maker's content service (CS, not served): progress and outcome of an object upload.
package com.nd.smartcan.content.obj.listener;

import com.nd.smartcan.content.base.bean.Dentry;

public interface IUploadProcessListener {
    void onNotifyProgress(String localPath, long soFarBytes, long totalBytes, float percent);

    void onNotifySuccess(String filePath, Dentry dentry);

    void onNotifyFail(String filePath, Exception e);
}
