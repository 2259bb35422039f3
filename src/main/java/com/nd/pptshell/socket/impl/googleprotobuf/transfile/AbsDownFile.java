package com.nd.pptshell.socket.impl.googleprotobuf.transfile;

import com.nd.ppt.dbroadcast.entity.PPTShellCSFileTransferModule;
import com.nd.pptshell.socket.impl.googleprotobuf.CSServerHelper;
import com.nd.pptshell.util.Log;
import com.nd.smartcan.content.model.Dentry;

import java.io.File;
import java.util.UUID;

/**
 * A file that the PC put on the content service: fetches it by its dentry id into the path the
 * subclass chooses, and tells the subclass when it starts and ends.
 */
public abstract class AbsDownFile {
    protected final String Tag = getClass().getSimpleName();
    private String savePath;

    /**
     * Told of a file sent to the PC.
     */
    public interface TransListener {
        void onCancel(FileStateBean fileStateBean);

        void onProgress(long pos);

        void onFailure(FileStateBean fileStateBean, Exception exception);

        void onComplete(FileStateBean fileStateBean);
    }

    protected abstract String initSavePath(PPTShellCSFileTransferModule.PPTShellCSFileDownload order);

    protected abstract void onFileDownComplete(PPTShellCSFileTransferModule.PPTShellCSFileDownload order, String path);

    protected void onStartDown(PPTShellCSFileTransferModule.PPTShellCSFileDownload order) {
        Log.i(Tag, "start " + order.getFileName());
    }

    protected void onFileDownFailure(Exception e) {
        Log.e(Tag, "download failed " + savePath, e);
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * Fetches the file named by the order from the content service.
     */
    public void autoDownloadFile(final PPTShellCSFileTransferModule.PPTShellCSFileDownload order) {
        savePath = initSavePath(order);
        File parent = new File(savePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        onStartDown(order);
        Dentry dentry = new Dentry();
        dentry.setDentryId(UUID.fromString(order.getDentryID()));
        CSServerHelper.getInstance().downFile(savePath, order.getRandomID(), dentry, new CSServerHelper.DownFileListener() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onFailure(Exception e) {
                onFileDownFailure(e);
            }

            @Override
            public void onSuccess(String localFilePath) {
                onFileDownComplete(order, savePath);
            }
        });
    }
}
