// Stand-in for the maker's content service object client (not served): stores an upload in the local content store
// and reports the new entry.
package com.nd.smartcan.content.obj;

import com.google.gson.Gson;
import com.nd.smartcan.content.ContentStore;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.obj.bean.UploadRequest;
import com.nd.smartcan.content.obj.listener.IUploadProcessListener;
import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;

import java.io.File;
import java.io.IOException;

public class CSClient {
    public static String upload(final UploadRequest request, final IUploadProcessListener listener) {
        final String id = ContentStore.newId();
        final File src = new File(request.localPath);
        final String remote = request.remotePath == null ? "/" + src.getName() : request.remotePath;
        final int cut = remote.lastIndexOf('/');
        return DataTransfer.getInstance().copy(remote, src, ContentStore.dataFile(null, id), false, new IDataProcessListener() {
            @Override
            public void onNotifyBeginExecute(String remoteUrl, String localFilePath, boolean isDownFile) {
            }

            @Override
            public void onNotifyProgress(String remoteUrl, String localFilePath, boolean isDownFile, long progress, long total) {
                listener.onNotifyProgress(localFilePath, progress, total, progress / (float) total);
            }

            @Override
            public void onNotifyPostExecute(String remoteUrl, String localFilePath, boolean isDownFile, Object result) {
                listener.onNotifySuccess(localFilePath, new Gson().fromJson(result.toString(), Dentry.class));
            }

            @Override
            public void onNotifyPostFail(String remoteUrl, String localFilePath, boolean isDownFile, Exception e) {
                listener.onNotifyFail(localFilePath, e);
            }
        }, new DataTransfer.Finisher() {
            @Override
            public Object finish() throws IOException {
                return ContentStore.writeMeta(null, id, remote.substring(cut + 1), cut > 0 ? remote.substring(0, cut) : "", request.scope);
            }
        });
    }
}
