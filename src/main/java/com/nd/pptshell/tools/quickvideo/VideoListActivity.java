/*
 * Shows the device's local videos so the user can pick one to preview or send to the PC, or select
 * several to upload to a net disk folder. onCreate reads the intent flags, fills the shared
 * `datas` list and the helpers in initData, then wires the views in initUi. Single-item preview
 * and upload both apply the same checks (duration from 3 to 600 and the file exists) before
 * handing the item to QuickVideoHelper. Batch upload goes through checkLogin and the presenter. A
 * GetUploadedFileEvent marks items whose name and CRC match the server's list, and
 * onActivityResult decides whether the page closes after a child screen returns.
 */
package com.nd.pptshell.tools.quickvideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.GetUploadedFileEvent;
import com.nd.pptshell.filetransfer.ui.activity.TransferListActivity;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.socket.ConnectionType;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.quickvideo.presenter.IVideoTransferContract;
import com.nd.pptshell.tools.quickvideo.presenter.impl.VideoTransferPresenter;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.CrcUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.view.adapter.VideoAdapter;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.enums.PreviewMode;
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;
import com.nd.sdp.android.netdisk.util.PageCtrl;
import com.nd.sdp.imapp.fix.Hack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  视频列表界面
 */
public class VideoListActivity extends BaseActivity implements View.OnClickListener, VideoAdapter.ISelectedCallback,IVideoTransferContract.IVideoTransferView {
    /**
     * Shared by the adapter and the background marking task; initData replaces it with
     * provider.getList() before initUi builds the adapter, so initData must run first.
     */
    private List<VideoInfo> datas = new ArrayList<>();
    VideoAdapter adapter;
    VideoProvider provider;
    /**
     * Holds the last item passed to upload().
     */
    VideoInfo videoInfo;
    private QuickVideoHelper helper;
    public static final String TAG = "VideoListActivity";
    /**
     * Comes from the "is_finish_list_page" extra, defaulting to true; decides whether returning
     * from a transfer screen closes this list.
     */
    private boolean isExitPageAfterActivityResult;
    /**
     * Copied onto each single-upload VideoInfo through setFromScreenLive.
     */
    private boolean isFromLive;

    private ListView listView;
    private TitleBar mTitleBar;
    /**
     * True while multi-select mode is on; the title bar's secondary button toggles it.
     */
    private boolean isShowCheck;
    private RelativeLayout rlNetDiskUpload;
    private Button btUploadBtn;
    private TextView tvDirPath;
    private CheckBox cbCheckAll;

    private String dirId = "0"; // 目录ID：0代表根目录
    private String dirPath; //目录的路径
    private VideoTransferPresenter presenter;
    /**
     * Set in onCreate and passed to the exit analytics event in onDestroy.
     */
    private long mEnterTime;

    public VideoListActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEnterTime = System.currentTimeMillis();
        // Guards against a null intent here, and the flag defaults to false when the extra is
        // absent.
        isFromLive = getIntent() != null && getIntent().getBooleanExtra("is_from_live", false);
        setContentView(R.layout.activity_videolist);
        // Order matters: initData creates `datas`, helper and presenter, which the listeners built
        // in initUi use.
        initData();
        initUi();

        // Only an internet connection asks the server for already-uploaded files; the reply
        // arrives as a GetUploadedFileEvent, handled below.
        if (GlobalParams.getConnectionType() == ConnectionType.INTERNET) {
            TalkWithServer.getInstance().sendGetUploadFile();
        }
        // PPT_PLAY_STATUS selects which analytics event records opening the list, one for while a
        // presentation plays and one otherwise.
        if (ConstantUtils.PPT_PLAY_STATUS) {
            DataAnalysisHelper.getInstance().eventLivePlayPptPlayRecordedVideo();
        } else {
            DataAnalysisHelper.getInstance().eventLivePlayRecordedVideo();
        }
    }

    public void initUi() {
        listView = (ListView) findViewById(R.id.rv_list);
        mTitleBar = findViewById(R.id.title_bar);
        rlNetDiskUpload = findViewById(com.nd.sdp.android.netdisk.R.id.rl_netdisk_upload_layout);
        tvDirPath = findViewById(com.nd.sdp.android.netdisk.R.id.tv_netdisk_upload_dir_path);
        btUploadBtn = findViewById(com.nd.sdp.android.netdisk.R.id.bt_netdisk_upload_btn);
        cbCheckAll = findViewById(com.nd.sdp.android.netdisk.R.id.cb_netdisk_upload_check_all);

        mTitleBar.setTitle(getString(R.string.select_video));
        mTitleBar.showImageButton(false);
        mTitleBar.showBackButton(true);
        // The multi-select button appears only when the locale config enables the net disk switch.
        boolean isSupportNetDisk = LocaleAnalysis.getInstance().isSupport(EnvConfigDetail.SwitchKey.NET_DISK);
        mTitleBar.showSecondaryButton(isSupportNetDisk);
        mTitleBar.setSecondaryButtonText(getString(R.string.courseware_multi_selection));
        mTitleBar.setBackButtonListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.getSecondaryButton().setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Toggles multi-select mode; setCheckVisibility updates the title text, the upload
                // bar and the check boxes.
                setCheckVisibility(!isShowCheck);
            }
        });

        adapter = new VideoAdapter(datas, this, listView,new VideoAdapter.PreviewItemListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPreviewClick(String path, int position) {
                // clickResponseHelper from the base class filters repeated taps; when it returns
                // false the tap is ignored.
                if (clickResponseHelper.onClick()) {
                    // 视频时间长度检查,首先要对视频时长做出限制，如果时长大于10分钟，弹出提示框：您选择的视频时长太长
                    VideoInfo videoInfo = datas.get(position);
                    // Example: 601 is rejected as too long, 2 as too short, and both 3 and 600
                    // pass on to the file-exists check.
                    int duration = videoInfo.getDuration();
                    if (duration > 600) {
                        ToastHelper.showShortToast(VideoListActivity.this, getResources().getString(R.string.video_duration_too_long));
                    } else if (duration < 3) {//太短
                        ToastHelper.showShortToast(VideoListActivity.this, getResources().getString(R.string.video_duration_too_short));
                    } else if (!FileUtils.isFileExist(videoInfo.getPath())) {
                        ToastHelper.showShortToast(VideoListActivity.this, getResources().getString(R.string.video_no_exist));
                    } else {
                        // This is the same item as videoInfo above, read again from `datas`.
                        VideoInfo video = datas.get(position);
                        helper.gotoPreviewActivity(video);
                        if (ConstantUtils.PPT_PLAY_STATUS) {
                            DataAnalysisHelper.getInstance().eventLivePlayPptChooseVideo(video.getDisplayName(),video.getSize(),video.getDuration());
                        } else {
                            DataAnalysisHelper.getInstance().eventLiveChooseVideo(video.getDisplayName(),video.getSize(),video.getDuration());
                        }
                    }
                }
            }

            @Override
            public void onUploadClick(int position) {
                if (clickResponseHelper.onClick()) {
                    upload(position);
                    DataAnalysisHelper.getInstance().eventQvGalleryVideoUpload(ConstantUtils.PPT_PLAY_STATUS);
                }
            }
        });

        adapter.setCallBack(this);
        listView.setAdapter(adapter);

        tvDirPath.setText(getString(R.string.netdisk_send_to, getString(R.string.netdisk_mine_netdisk)));
        tvDirPath.setOnClickListener(this);
        btUploadBtn.setOnClickListener(this);
        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed separates a real tap from the setChecked calls in refreshCheckedState
                // and setCheckVisibility, so those programmatic changes do not re-check every row.
                if (buttonView.isPressed()) {
                    adapter.checkAll(isChecked, true);
                }
            }
        });
    }

    /**
     * Applies the same three checks as preview. Only an item that passes all of them is tagged
     * with isFromLive and given to helper.uploadVideo.
     */
    private void upload (int position) {
        videoInfo = datas.get(position);
        int duration = videoInfo.getDuration();
        if (duration > 600) {
            ToastHelper.showShortToast(this, getResources().getString(R.string.video_duration_too_long));
        } else if (duration < 3) {//太短
            ToastHelper.showShortToast(this, getResources().getString(R.string.video_duration_too_short));
        } else if (!FileUtils.isFileExist(videoInfo.getPath())) {
            ToastHelper.showShortToast(this, getResources().getString(R.string.video_no_exist));
        } else {
            videoInfo.setFromScreenLive(isFromLive);
            helper.uploadVideo(videoInfo);
        }
    }

    public void initData() {
        provider = new VideoProvider(this);
        helper = new QuickVideoHelper(this);
        // Replaces the initial empty list; the adapter created later in initUi keeps this
        // instance.
        datas = provider.getList();
        // Defaults to true, so the page closes after a transfer unless the caller passes false.
        isExitPageAfterActivityResult = getIntent().getBooleanExtra("is_finish_list_page", true);
        presenter = new VideoTransferPresenter(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes the page directly without calling super.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the time spent on the list, measured from mEnterTime.
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventVideoQuickListExit(mEnterTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "requestCode=" + requestCode + "; resultCode=" + resultCode);
        // Request codes: the transfer request and 223 finish only when
        // isExitPageAfterActivityResult is set, preview finishes on any result except
        // RESULT_CANCELED, and 243 handles the net disk result.
        switch (requestCode) {
            case QuickVideoHelper.REQUEST_TRANSFER:
            case 223:
                if (isExitPageAfterActivityResult) {
                    finish();
                }
                break;
            case QuickVideoHelper.REQUEST_PREVIEW:
                // Example: backing out of preview gives RESULT_CANCELED, which keeps the list open
                // so another video can be picked.
                if (resultCode != RESULT_CANCELED) {
                    finish();
                }
                break;
            case 243:
                if (resultCode == RESULT_OK) {
                    // A missing extra defaults to SELECT_DIR_AND_UPLOAD, which takes the finish
                    // branch below.
                    int previewModeIndex = data.getIntExtra("preview_mode_index", PreviewMode.SELECT_DIR_AND_UPLOAD.ordinal());
                    // 判断返回的预览模式是否为选择目录后返回本界面
                    if (previewModeIndex == PreviewMode.SELECT_DIR.ordinal()) {
                        // Stores the chosen folder; a later batch upload sends dirId to
                        // presenter.uploadVideoFiles.
                        dirId = data.getStringExtra("dir_id");
                        dirPath = data.getStringExtra("dir_path");

                        StringBuilder builder = new StringBuilder();
                        builder.append(getString(R.string.netdisk_mine_netdisk));
                        // With an empty dirPath the label shows only the root net disk name.
                        if (!TextUtils.isEmpty(dirPath)) {
                            builder.append(dirPath);
                        }
                        tvDirPath.setText(getString(R.string.netdisk_send_to, builder));
                    } else {
                        // Any mode other than SELECT_DIR closes this list.
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (clickResponseHelper.onClick()) {
            int id = v.getId();
            if (id == com.nd.sdp.android.netdisk.R.id.bt_netdisk_upload_btn) {
                // Batch upload needs a net disk login. checkLogin runs the callback at once when
                // logged in, otherwise it shows a login prompt first.
                checkLogin(new Callback0() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call() {
                        List<VideoInfo> checkedAudioList = adapter.getCheckedList();
                        // An empty selection sends nothing; refreshCheckedState also disables the
                        // button when the count is 0.
                        if (!CollectionUtils.isEmpty(checkedAudioList)) {
                            // dirId stays "0" (root) unless a folder was chosen through request
                            // 243.
                            presenter.uploadVideoFiles(dirId, checkedAudioList);
                        }
                    }
                });
            } else if (id == com.nd.sdp.android.netdisk.R.id.tv_netdisk_upload_dir_path) {
                checkLogin(new Callback0() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call() {
                        // Opens the net disk folder list, also behind the login check.
                        PageCtrl.startNetDiskFileListActivity(VideoListActivity.this);
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final GetUploadedFileEvent event) {
        // A null result only shows a toast; a file count of 0 does nothing.
        if (event.result == null) {
            ToastHelper.showShortToast(this, "PC端返回PADDING为空");
        } else if (event.result.getFileCount() != 0) {
            // Computing CRCs reads whole files, so it runs in an AsyncTask; onPostExecute runs on
            // the main thread and refreshes the list.
            new AsyncTask<String, Integer, Boolean>() {
                boolean reslut = false;

                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                protected Boolean doInBackground(String... params) {
                    int size = datas.size();
                    int len = event.result.getUpload_files().size();
                    for (int i = 0; i < size; i++) {
                        VideoInfo info = datas.get(i);
                        String fileName = info.getDisplayName();
                        int duration = info.getDuration();
                        // Skips videos outside the 3 to 600 range, which cannot be uploaded
                        // anyway, so no CRC is computed for them.
                        if (duration > 600 || duration < 3) {
                            continue;
                        }
                        for (int j = 0; j < len; j++) {
                            String uploadFileName = event.result.getUpload_files().get(j).getFile_name();
                            // A matching name alone is not enough; the checksum below must also
                            // equal the server's value.
                            if (!TextUtils.isEmpty(fileName) && fileName.equals(uploadFileName)) {
                                String filePath = info.getPath();
                                long crc = 0;
                                try {
                                    // On an IOException crc stays 0, so the item is marked only if
                                    // the server also reports 0.
                                    crc = CrcUtils.checksumBufferedInputStream(filePath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.i(TAG, e.getLocalizedMessage(), e);
                                }
                                if (crc == event.result.getUpload_files().get(j).getFile_crc()) {
                                    // Sets the flag on the shared item in place; the rows show it
                                    // after notifyDataSetChanged.
                                    datas.get(i).setUpload(true);
                                }
                            }
                        }
                    }
                    reslut = true;
                    return reslut;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    adapter.notifyDataSetChanged();
                }
            }.execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DisconnectEvent event) {
        android.util.Log.i(TAG, "收到断开连接，关闭VideoListActivity页面");
        // Closes the page when the PC connection drops.
        finish();
    }

    //产生视频缩略图帧
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height) {
        // Takes a MICRO_KIND frame, then scales and crops it to width by height;
        // OPTIONS_RECYCLE_INPUT recycles the intermediate bitmap.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    @Override
    public void onConnectSuccessEvent() {
        super.onConnectSuccessEvent();
        // adapter is assigned only in initUi, hence the null check before refreshing rows after a
        // reconnect.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaving multi-select clears every check and the check-all box before hiding the boxes;
     * entering it only shows the boxes and the upload bar.
     */
    public void setCheckVisibility(boolean visibility) {
        isShowCheck = visibility;
        mTitleBar.setSecondaryButtonText(getString(visibility ? R.string.global_cancel : R.string.courseware_multi_selection));
        rlNetDiskUpload.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (!visibility) {
            adapter.checkAll(false, false);
            cbCheckAll.setChecked(false);
        }
        adapter.setCheckVisibility(visibility);
    }

    private void checkLogin(final Callback0 callback) {
        final NetDiskDependency netDiskDependency = NetDiskDependency.getInstance();
        // A null dependency counts as logged in, so the callback runs immediately.
        if (netDiskDependency == null || netDiskDependency.isLogin()) {
            if (callback != null) {
                callback.call();
            }
            return;
        }

        NetDiskDialogUtil.showLoginTipDialog(this, new NetDiskDialogUtil.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(Object... values) {
                // Hands the pending callback to the net disk login activity.
                netDiskDependency.startLoginActivity(VideoListActivity.this, callback);
            }
        });
    }

    @Override
    public void refreshCheckedState(int checkedCount, boolean isCheckedAll) {
        // The upload button is enabled only when at least one item is checked.
        btUploadBtn.setEnabled(checkedCount > 0);
        cbCheckAll.setChecked(isCheckedAll);
    }

    @Override
    public void insertUploadListComplete() {
        // Called once the presenter has queued the batch; opens the transfer list and closes this
        // page.
        TransferListActivity.start(this, Integer.valueOf(1));
        finish();
    }

    @Override
    public void setPresenter(Object presenter) {

    }
}
