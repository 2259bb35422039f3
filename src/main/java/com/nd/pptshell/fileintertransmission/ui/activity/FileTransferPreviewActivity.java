/*
 * Shows a preview of one transferred file whose URI, name, size and optional page-image list
 * arrive as intent extras. initUI reads the extras, inflates the root view, sets up the title bar,
 * and hands a previewer to the FilePreviewFragment found by id; onCreate then installs that
 * already built view as the content. Presentation files go through PptFilePreviewer, and every
 * other type gets a previewer from FilePreviewerFactory. The screen closes itself when a
 * Switch2UnConnectModeEvent is delivered on the main thread.
 */
package com.nd.pptshell.fileintertransmission.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.file.preview.AbstractFilePreviewer;
import com.nd.pptshell.file.preview.FilePreviewerFactory;
import com.nd.pptshell.file.preview.FileType;
import com.nd.pptshell.file.preview.UriType;
import com.nd.pptshell.file.preview.biz.PptFilePreviewer;
import com.nd.pptshell.file.preview.ui.FilePreviewFragment;
import com.nd.pptshell.fileintertransmission.util.PageCtrl;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.FileUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileTransferPreviewActivity extends BaseActivity {

    private static final String TAG = "PPTPreviewActivity";

    private FilePreviewFragment mPreviewFragment;
    private TitleBar mTitleBar;
    private View mRootView;
    /**
     * Set once in initUI from the launching intent and read later by the share handler, so sharing
     * always uses the values the screen was opened with.
     */
    private String mFileUri;
    private String mFileName;
    private long mFileSize;

    public FileTransferPreviewActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        setContentView(mRootView);
    }

    private void initUI() {
        mFileUri = getIntent().getStringExtra("FILE_URI");
        mFileName = getIntent().getStringExtra("FILE_NAME");
        // Defaults to 0 when the caller passes no size.
        mFileSize = getIntent().getLongExtra("FILE_SIZE", 0);
        // Stays null when the extra is absent, and the null list is then passed on to the PPT
        // previewer as is.
        ArrayList<String> filePreviewImageList = null;
        if (getIntent().hasExtra("FILE_PREVIEW_IMAGE_LIST")) {
            filePreviewImageList = getIntent().getStringArrayListExtra("FILE_PREVIEW_IMAGE_LIST");
        }

        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_file_transfer_preview, null);

        mTitleBar = (TitleBar) mRootView.findViewById(R.id.titleBar_preview_ppt);
        mTitleBar.setLeftButtonDrawable(R.drawable.img_back);
        mTitleBar.showImageButton(true);

        mTitleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                FileTransferPreviewActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick() {
                // Local URIs are shared as a file, always labelled "application/msword" whatever
                // the real type. Any other URI is shared as text built from the file name and URI.
                // The analytics event is recorded in both cases.
                if (UriType.match(mFileUri) == UriType.LOCAL) {
                    PageCtrl.startSingleShareActivity(FileTransferPreviewActivity.this, "application/msword",
                            mFileUri);
                } else {
                    PageCtrl.shareText(mContext, getString(R.string.lp_transfer_record_share_text, mFileName, mFileUri));
                }
                DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventShareDoc();
            }
        });
        mTitleBar.showLogo(false);
        mTitleBar.showBackground(true);
        // With no FILE_NAME extra, or an empty one, the title falls back to
        // FileUtils.getFileNameWithoutExtension of the URI.
        if (TextUtils.isEmpty(mFileName)) {
            String title = FileUtils.getFileNameWithoutExtension(mFileUri);
            mTitleBar.setTitle(title);
        } else {
            mTitleBar.setTitle(mFileName);
        }

        mPreviewFragment = (FilePreviewFragment)getSupportFragmentManager().findFragmentById(R.id.preview_fragment);

        // The type comes from the URI alone. PPT, PPTX and NDPX files get a PptFilePreviewer
        // carrying the image list, name and size, with the play button hidden. Every other type
        // uses whatever previewer the factory picks for the URI. Both branches pass null as the
        // second argument to preview.
        FileType fileType = FileType.match(mFileUri);
        if (fileType == FileType.PPT || fileType == FileType.PPTX || fileType == FileType.NDPX) {
            AbstractFilePreviewer filePreviewer = new PptFilePreviewer(mContext, PptFilePreviewer.buildArguments(
                    PptFilePreviewer.Arguments.newArguments()
                            .imageUriList(filePreviewImageList)
                            .fileUri(mFileUri)
                            .fileName(mFileName).fileSize(mFileSize).isShowPlayButton(false).build()
            ));
            mPreviewFragment.preview(filePreviewer, null);
        } else {
            AbstractFilePreviewer filePreviewer = FilePreviewerFactory.getPreviewer(this, mFileUri);
            mPreviewFragment.preview(filePreviewer, null);
        }
    }

    /**
     * Closes this screen on the main thread as soon as the disconnect event is delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Switch2UnConnectModeEvent event) {
        finish();
    }
}
