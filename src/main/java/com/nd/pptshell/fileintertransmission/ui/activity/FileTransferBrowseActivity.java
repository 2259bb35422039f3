/*
 * Lets the user pick up to nine files across four tabbed lists (album, video, audio and documents)
 * and hand them off for sending to the PC. Each tab fragment reports taps through onFileChecked,
 * which toggles the path in the static lists on Constant and keeps a running byte total. These
 * lists outlive the activity, so they are cleared on back, on the cancel button and on the
 * disconnected overlay. The radio tabs and the ViewPager drive each other. On confirm, an optional
 * mobile-data dialog runs first, then a background pass renames and checksums the files, and the
 * main thread caches images, returns RESULT_OK and finishes.
 */
package com.nd.pptshell.fileintertransmission.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.command.Callback;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.interfaces.ChoosedFileCallback;
import com.nd.pptshell.fileintertransmission.ui.adapter.FileTransferChoosedImgListAdapter;
import com.nd.pptshell.fileintertransmission.ui.fragment.FileTransferAlbumListFragment;
import com.nd.pptshell.fileintertransmission.ui.fragment.FileTransferAudioListFragment;
import com.nd.pptshell.fileintertransmission.ui.fragment.FileTransferDocListFragment;
import com.nd.pptshell.fileintertransmission.ui.fragment.FileTransferVideoListFragment;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.newui.HomeTabContainerActivity;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.picturecontrast.interfaces.ImageLoader;
import com.nd.pptshell.tools.picturecontrast.ui.adapter.AlbrmViewPagerAdapter;
import com.nd.pptshell.tools.picturecontrast.ui.view.DividerGridItemDecoration;
import com.nd.pptshell.util.CrcUtils;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.ImageUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.MD5Util;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.view.dialog.TrafficTipDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileTransferBrowseActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener ,ChoosedFileCallback{

    public static final String TAG = "FileTransferBrowseActivity";
    private RadioGroup rvTabGroup;
    private TextView tvComfirmBtn, tvInterPreviewBtn, tvChoosedSize;
    private ViewPager vpImgViewPager;
    private RelativeLayout rlSelectedOperate;
    private RelativeLayout  rlDisconnLayout;
    //已选择图片列表
    private RecyclerView rvChoosedImgList;
    /**
     * Handed to the chosen-image strip adapter so each thumbnail is loaded by Glide straight from
     * its file path.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView view) {
            Glide.with(context).load(path).into(view);
        }
    };
    private FileTransferChoosedImgListAdapter choosedImgListAdapter;
    private List<Fragment> mFragments;
    private FileTransferAlbumListFragment albumListFragment;
    private FileTransferVideoListFragment videoListFragment;
    private FileTransferAudioListFragment audioListFragment;
    private FileTransferDocListFragment officeListFragment;
    private AlbrmViewPagerAdapter mViewPagerAdapter;
    private TitleBar titleBar;
    private ArrayList<String> result = new ArrayList<>();
    /**
     * Set when the confirm button is tapped; being static, the value stays readable after this
     * activity has finished.
     */
    public  static  long uploadBegin;


    private View vLoadingView;
    private TextView tvLoadingText;


    /**
     * 所有选中的文件大小
     */
    private long totalFileSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer_select_browse);
        initFragments();
        initView();
        initdata();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }



    private void initView() {

        titleBar = findViewById(R.id.tb_file_transfer_title_bar);
        titleBar.showInlineStatusBar(true);
        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.showLeftButton(true);
        titleBar.showBackButton(true);
        titleBar.setRightButtonLevel(TitleBar.ButtonType.Secondary);
        titleBar.setSecondaryButtonText(getString(R.string.global_cancel));
        titleBar.showRightButton(false);
        titleBar.setTitle(getString(R.string.file_transfer_choose_file));
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
            @Override
            public void onRightClick() {
                clearChoosedFile();
                albumListFragment.notifyDataSetChanged();
                videoListFragment.notifyDataSetChanged();
                officeListFragment.notifyDataSetChanged();
                audioListFragment.notifyDataSetChanged();
                totalFileSize = 0;
                modifyChoosedLayoutState();
                titleBar.showRightButton(false);
            }
        });
        rvTabGroup = findViewById(R.id.rg_file_transfer_tab_group);
        tvComfirmBtn = findViewById(R.id.tv_file_transfer_upload_btn);
        tvChoosedSize = findViewById(R.id.tv_file_transfer_total_file_size);
        tvInterPreviewBtn = findViewById(R.id.tv_file_transfer_inter_preview_btn);
        vpImgViewPager = findViewById(R.id.vp_file_transfer_viewpager);
        rlSelectedOperate = findViewById(R.id.rl_file_transfer_selected_images);
        rlDisconnLayout =   findViewById(R.id.in_file_transfer_dis_connection);

        rvChoosedImgList = findViewById(R.id.rv_file_transfer_choose_images);
        vLoadingView = findViewById(R.id.in_file_transfer_loading);
        tvLoadingText =  findViewById(R.id.tv_transfer_loading_text);
        vLoadingView.setBackgroundColor(0x03);
        vLoadingView.setClickable(true);

        tvLoadingText.setText(R.string.file_transfer_upload_init);

        rvChoosedImgList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvChoosedImgList.addItemDecoration(new DividerGridItemDecoration(this));
        // The adapter is given Constant.choosedImageList itself, so clearing that list and
        // notifying the adapter empties the strip.
        choosedImgListAdapter = new FileTransferChoosedImgListAdapter(this, Constant.choosedImageList, loader);
        rvChoosedImgList.setAdapter(choosedImgListAdapter);

        rvTabGroup.setOnCheckedChangeListener(this);
        tvInterPreviewBtn.setOnClickListener(this);
        tvComfirmBtn.setOnClickListener(this);
        rlDisconnLayout.setOnClickListener(this);

        // With four pages, a limit of three keeps every page retained once created, whichever tab
        // is showing.
        vpImgViewPager.setOffscreenPageLimit(3);
        vpImgViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page position is used as a RESOURCE_TYPE ordinal, so the fragment order from
                // initFragments has to match that enum's order.
                rvTabGroup.check(Constant.RESOURCE_TYPE.values()[position].getResId());
                RelativeLayout.LayoutParams choosedImgListParams = (RelativeLayout.LayoutParams) rvChoosedImgList.getLayoutParams();
                // Only the album page shows the preview button and the chosen-image strip; other
                // pages collapse the strip to zero height without clearing it.
                if (position == Constant.RESOURCE_TYPE.RES_ALBUM.ordinal()) {
                    tvInterPreviewBtn.setVisibility(View.VISIBLE);
                    choosedImgListParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    tvInterPreviewBtn.setVisibility(View.GONE);
                    choosedImgListParams.height = 0;
                }
                rvChoosedImgList.setLayoutParams(choosedImgListParams);
                rvChoosedImgList.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPagerAdapter = new AlbrmViewPagerAdapter(getSupportFragmentManager(), mFragments);
        vpImgViewPager.setAdapter(mViewPagerAdapter);
        // The image list is static and can still hold entries from an earlier visit, so it is
        // emptied before the first tab is shown.
        Constant.choosedImageList.clear();
        // The FILE_TYPE extra picks the opening tab and defaults to 0. Checking that tab's radio
        // button fires onCheckedChanged, which moves the pager. A value outside the enum range
        // throws.
        int typeIndex = getIntent().getIntExtra(Constant.FILE_TYPE, 0);
        rvTabGroup.check(Constant.RESOURCE_TYPE.values()[typeIndex].getResId());
        // The confirm label shows the selected count out of the nine-file cap, starting at 0 of 9.
        tvComfirmBtn.setText(getString(R.string.file_transfer_comfirm, String.valueOf(0), String.valueOf(9)));
        if (GlobalParams.isConnected()){
            rlDisconnLayout.setVisibility(View.GONE);
        }else{
            rlDisconnLayout.setVisibility(View.VISIBLE);
            DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventShowConnectTip();
        }

    }

    private void initdata() {

    }

    private void initFragments() {
        // A fragment's list index is its pager position, which onPageSelected and onCheckedChanged
        // both treat as a RESOURCE_TYPE ordinal.
        mFragments = new ArrayList<>();
        albumListFragment = FileTransferAlbumListFragment.newInstance();
        mFragments.add(albumListFragment);
        videoListFragment = FileTransferVideoListFragment.newInstance();
        mFragments.add(videoListFragment);
        audioListFragment = FileTransferAudioListFragment.newInstance();
        mFragments.add(audioListFragment);
        officeListFragment = FileTransferDocListFragment.newInstance();
        mFragments.add(officeListFragment);
    }

    /**
     * 修改已选布局
     */
    private void modifyChoosedLayoutState() {
        choosedImgListAdapter.notifyDataSetChanged();
        int choosedNum = Constant.choosedFileList.size();
        tvComfirmBtn.setText(getString(R.string.file_transfer_comfirm, String.valueOf(choosedNum), String.valueOf(9)));
        if (choosedNum > 0) {
            tvInterPreviewBtn.setEnabled(true);
            tvComfirmBtn.setEnabled(GlobalParams.isConnected());
        } else {
            tvInterPreviewBtn.setEnabled(false);
            tvComfirmBtn.setEnabled(false);
        }
        if (totalFileSize > 0){
            tvChoosedSize.setText(getString(R.string.file_transfer_choosed_file_size, FileSizeUtil.getHumanFileSize(totalFileSize)));
            tvChoosedSize.setVisibility(View.VISIBLE);
        }else{
            tvChoosedSize.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the transfer record from the path and also stores the bare path, which onFileChecked
     * uses both for toggling and for the nine-file check; the cancel button appears as soon as
     * anything is chosen.
     */
    public void addChoosedFile(String path, Constant.DOCUMENT_TYPE docType){
        TransferRecordInfo recordInfo = FileTransferUtil.createUploadFileBean(path);
        Constant.choosedFileList.add(recordInfo);
        Constant.choosedPathList.add(path);
        titleBar.showRightButton(true);
    }
    /**
     * Removes the first record matching both type and path. The break right after the removal is
     * needed, because going on with the for-each loop after changing the list would throw. The
     * path is removed from choosedPathList whether or not a record matched.
     */
    public void removeChoosedFile(String path, Constant.DOCUMENT_TYPE docType){
        for (TransferRecordInfo recordInfo : Constant.choosedFileList) {
            if (recordInfo.getTFileType() == docType.ordinal() && recordInfo.getTFilePath().equals(path)) {
                Constant.choosedFileList.remove(recordInfo);
                break;
            }
        }
        Constant.choosedPathList.remove(path);
        if (Constant.choosedFileList.isEmpty()){
            titleBar.showRightButton(false);
        }
    }
    /**
     * Clears only the shared lists; callers reset totalFileSize and refresh the views themselves.
     */
    public void clearChoosedFile(){
        Log.i(TAG, "clearChoosedFile");
        Constant.choosedFileList.clear();
        Constant.choosedImageList.clear();
        Constant.choosedPathList.clear();

    }

    private void startUploadFile() {
        // The "enableLocalPptOptions" preference defaults to true, so off Wi-Fi the traffic dialog
        // appears unless it was turned off, and sending starts only from the dialog's callback.
        boolean isNotice = PreferenceUtil.getValue(mContext, "enableLocalPptOptions", true);
        if (!NetworkUtils.isWifiConnected(mContext) && isNotice) {
            TrafficTipDialog dialog = new TrafficTipDialog(this);
            dialog.showDialog(TrafficTipDialog.TRAFFIC_TIP_FUNC.PPT_TRANSFER,new Callback() {
                @Override public void callback() {
                    sendFilesToPc();
                }
            });
        } else {
            sendFilesToPc();
        }
    }
    private  void sendFilesToPc(){
        // The loading view covers the screen while the io thread walks the selection; only after
        // every file is processed does the main thread build the image cache, set RESULT_OK and
        // finish, leaving the caller to start the transfer.
        showLoadingView();
        //rename file
        Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<String, Object>() {
            @Override public Object call(String s) {
                // Uses an index so each updated record can be written back to the same slot with
                // set(i).
                for (int i=0;i<Constant.choosedFileList.size();i++) {
                    TransferRecordInfo recordInfo = Constant.choosedFileList.get(i);

                    //批量更新文件名称
                    File newFile = FileUtils.renameFormatFile(new File(recordInfo.getTFilePath()));
                    // The new name and path are taken on only if the rename produced a file that
                    // exists; otherwise the record keeps its original path, and the checksum is
                    // taken from that path.
                    if (newFile != null && FileUtils.isFileExist(newFile.getAbsolutePath())) {
                        // The file database entry is moved from the old path to the renamed one
                        // before the record itself is updated.
                        FileTransferUtil.updateFilenameInFileDB(FileTransferBrowseActivity.this,
                                newFile.getAbsolutePath(), recordInfo.getTFilePath());
                        recordInfo.setTFileName(newFile.getName());
                        recordInfo.setTFilePath(newFile.getAbsolutePath());
                    }
                    // If the checksum fails, the error is printed, this record keeps its previous
                    // CRC value, and the loop goes on with the next file.
                    try {
                        recordInfo.setTFileCrc(CrcUtils.checksumBufferedInputStream(recordInfo.getTFilePath()));
                        Constant.choosedFileList.set(i, recordInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override public void call(Object filePath) {
                createImageCache();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_file_transfer_upload_btn) {
            // The timestamp is taken on the tap, before any traffic dialog waits for the user.
            uploadBegin = System.currentTimeMillis();
            startUploadFile();
        } else if (id == R.id.tv_file_transfer_inter_preview_btn) {
            startActivity(new Intent(this, FileTransferChoosedPicViewActivity.class));
        }else if (id == R.id.in_file_transfer_dis_connection) {
            // Tapping the disconnected overlay drops the whole selection and opens the home tab
            // container.
            clearChoosedFile();
            HomeTabContainerActivity.start(mContext);
        }
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onFileChecked(String path, Constant.DOCUMENT_TYPE docType) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (Constant.choosedPathList.contains(path)) {
            removeChoosedFile(path, docType);
            totalFileSize -= FileSizeUtil.getFilesSize(path);
        } else {
            if (9 <= Constant.choosedPathList.size()) {
                ToastHelper.showLongToast(this, getString(R.string.file_transfer_share_up_to_nine_files_at_most, 9));
                return;
            }
            addChoosedFile(path, docType);
            totalFileSize += FileSizeUtil.getFilesSize(path);
        }
        // Runs after both add and remove so the count, button states and size label match the
        // lists.
        modifyChoosedLayoutState();
    }

    @Override
    public void onLoadDataFinished() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is passed on to the album fragment, and only while
        // this activity is not finishing.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (!isFinishing() && albumListFragment!=null) {
                albumListFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed clearChoosedFile");
        // The shared lists are cleared before leaving so the next visit starts with nothing
        // chosen.
        clearChoosedFile();
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_file_transfer_tab_album) {
            vpImgViewPager.setCurrentItem(Constant.RESOURCE_TYPE.RES_ALBUM.ordinal());
        } else if (checkedId == R.id.rb_file_transfer_tab_video) {
            vpImgViewPager.setCurrentItem(Constant.RESOURCE_TYPE.RES_VIDEO.ordinal());
        } else if (checkedId == R.id.rb_file_transfer_tab_audio) {
            vpImgViewPager.setCurrentItem(Constant.RESOURCE_TYPE.RES_AUDIO.ordinal());
        } else if (checkedId == R.id.rb_file_transfer_tab_file) {
            vpImgViewPager.setCurrentItem(Constant.RESOURCE_TYPE.RES_DOCUMENT.ordinal());
        }
    }

    @Override public void onConnectFailureEvent() {
        super.onConnectFailureEvent();
        // Losing the connection shows the overlay and blocks confirm, but keeps the selection.
        rlDisconnLayout.setVisibility(View.VISIBLE);
        tvComfirmBtn.setEnabled(false);
    }

    @Override public void onConnectSuccessEvent() {
        super.onConnectSuccessEvent();
        rlDisconnLayout.setVisibility(View.GONE);
        // On reconnect, confirm is enabled again only if at least one file is chosen.
        tvComfirmBtn.setEnabled(Constant.choosedFileList.size()>0);

    }

    @Override public void onActiveDisconnectByPcEvent() {
        super.onActiveDisconnectByPcEvent();
        // Handled like a connection failure: the overlay is shown and confirm is disabled.
        rlDisconnLayout.setVisibility(View.VISIBLE);
        tvComfirmBtn.setEnabled(false);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Switch2UnConnectModeEvent event) {
       finish();
    }

    private  void showLoadingView(){
        if (vLoadingView!=null){
            vLoadingView.setVisibility(View.VISIBLE);
        }
    }
    private  void hideLoadingView(){
        if (vLoadingView!=null){
            vLoadingView.setVisibility(View.GONE);
        }
    }



    /**
     * Runs on an io worker after finish() has been requested, so it copies the shared list first
     * and does not depend on later changes to it. Each image is cached as the MD5 text of its CRC
     * plus ".jpg" in the transfer cache folder. An empty file is created if none exists, and the
     * decoded bitmap is then written to that path on every run.
     */
    private void createImageCache(){
        Schedulers.io().createWorker().schedule(new Action0() {
            @Override public void call() {
                List<TransferRecordInfo> choosedFileList = new ArrayList<TransferRecordInfo>();
                choosedFileList.addAll(Constant.choosedFileList);
                for (TransferRecordInfo recordInfo:choosedFileList){
                    // Only image records are cached; an image whose source file is not available
                    // is skipped.
                    if (recordInfo.getTFileType()==(Constant.DOCUMENT_TYPE.IMAGE.ordinal())){
                        if (!FileUtils.isFileAvailable(recordInfo.getTFilePath())){
                            continue;
                        }
                        String cacheName = MD5Util.encryptMD5_ND(String.valueOf(recordInfo.getTFileCrc()))+".jpg";
                        String cacheDir = FilePathUtils.TRANSFER_FILE_CACHE_IMAGE_PATH;
                        String cachePath =cacheDir + cacheName;
                        if (!FileUtils.isFileAvailable(cachePath)){
                            if (FileUtils.makeFolders(cacheDir)){
                                try {
                                    new File(cachePath).createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(recordInfo.getTFilePath());
                        ImageUtils.bitmapToFile(bitmap, cachePath) ;
                    }
                }
            }
        });


    }

}
