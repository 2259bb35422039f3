/*
 * Screen that receives a serializable DownloadInfo through the Intent extra "download_info", looks
 * up the preview fragment in its layout and hands it every download parameter in one call. start
 * checks the context, url and path before launching. onCreate must set the layout before initView
 * looks up the fragment, and initData runs after that so the fragment reference exists. The
 * transfer listener and interceptor passed along do nothing, so interception never blocks the
 * preview and progress is shown only through the fragment's own event handling.
 */
package com.nd.pptshell.file.preview.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.nd.pptshell.R;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.commonsdk.transfer.ITransferFile;
import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.download.FileDownloadImpl;
import com.nd.pptshell.dao.TransferTask;

import java.io.Serializable;

public class FileDownloadPreviewActivity extends BaseActivity {

    /**
     * Parameter bundle carried in the Intent extra; the constructors set only url, path,
     * previewUrl and the implementation class, so category, totalBytes and extras stay null unless
     * assigned directly.
     */
    public static class DownloadInfo<T> implements Serializable {
        public Class<? extends FileDownloadImpl<T>> downloadImplClass;
        public TransferCategory category;
        public Long totalBytes;
        public Object extras;
        public String url;
        public String path;
        public String previewUrl;

        public DownloadInfo(String url, String path, Class<? extends FileDownloadImpl<T>> downloadImplClass) {
            this.url = url;
            this.path = path;
            this.downloadImplClass = downloadImplClass;
        }

        /**
         * previewUrl, when non-empty, is opened instead of the saved path once the download
         * completes.
         */
        public DownloadInfo(String url, String path, String previewUrl, Class<? extends FileDownloadImpl<T>> downloadImplClass) {
            this.url = url;
            this.path = path;
            this.previewUrl = previewUrl;
            this.downloadImplClass = downloadImplClass;
        }
    }

    private DownloadInfo mDownloadInfo;
    private FileDownloadPreviewFragment mDownloadPreviewFragment;

    private ITransferFile.TransferListener mTransferListener = new ITransferFile.TransferListener() {
        @Override
        public void pending(TransferTask transferTask, long soFarBytes, long totalBytes) {

        }

        @Override
        public void progress(TransferTask transferTask, long soFarBytes, long totalBytes) {

        }

        @Override
        public void completed(TransferTask transferTask, String result) {

        }

        @Override
        public void paused(TransferTask transferTask, long soFarBytes, long totalBytes) {

        }

        @Override
        public void error(TransferTask transferTask, Throwable throwable) {

        }

    };

    private FileDownloadPreviewFragment.PreviewInterceptor mPreviewInterceptor = new FileDownloadPreviewFragment.PreviewInterceptor() {

        @Override
        public boolean intercept(String url) {
            return false;
        }
    };

    /**
     * Returns false without launching when context or info is null or url or path is empty; true
     * only means the Intent was sent, not that any download started.
     */
    public static boolean start(Context context, DownloadInfo downloadInfo) {
        boolean isSuccess = false;
        if ((context != null && downloadInfo != null
                && !TextUtils.isEmpty(downloadInfo.url)
                && !TextUtils.isEmpty(downloadInfo.path))) {
            Intent intent = new Intent(context, FileDownloadPreviewActivity.class);
            intent.putExtra("download_info", downloadInfo);
            context.startActivity(intent);
            isSuccess = true;
        }

        return isSuccess;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download_preview_activity);

        initView();
        initData();
    }

    private void initView() {
        mDownloadPreviewFragment = (FileDownloadPreviewFragment) getSupportFragmentManager().findFragmentById(R.id.download_fragment);
    }

    private void initData() {
        try {
            // An extra of the wrong type makes the cast throw, and the screen closes before any
            // download is requested.
            mDownloadInfo = (DownloadInfo) getIntent().getSerializableExtra("download_info");
        } catch (Exception e) {
            finish();
            return;
        }

        // The raw DownloadInfo type means these fields reach the fragment unchecked; initView must
        // already have found the fragment.
        mDownloadPreviewFragment.download(mDownloadInfo.downloadImplClass, mDownloadInfo.category
                , mDownloadInfo.totalBytes, mDownloadInfo.extras, mDownloadInfo.url
                , mDownloadInfo.path, mDownloadInfo.previewUrl, mTransferListener, mPreviewInterceptor);
    }

    @Override
    public void onBackPressed() {
        // Does not call super; the fragment closes the activity and clears the current task, so
        // pressing back also drops the download.
        mDownloadPreviewFragment.finish(true);
    }
}
