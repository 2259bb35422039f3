/*
 * Lets the user pick local images or videos and upload them to a chosen net-disk directory. Setup
 * waits until storage write permission is held. It then finds the views, reads the target
 * directory and the image/video flag from the launching intent, and fills a tabbed pager of
 * NetDiskMediaListFragment pages. Chosen paths live in the shared Variable.choosedMediaList:
 * select-all rewrites it, onFileChecked reads it to sync the check-all box and upload button, and
 * onDestroy clears it. Upload passes that list and dirId to NetDiskMediaPresenter, whose
 * insertUploadListComplete callback opens the transfer list.
 */
package com.nd.sdp.android.netdisk.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.filetransfer.ui.activity.TransferListActivity;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.common.Variable;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.enums.SubCategory;
import com.nd.sdp.android.netdisk.event.MediaListRefreshEvent;
import com.nd.sdp.android.netdisk.interfaces.ChoosedFileCallback;
import com.nd.sdp.android.netdisk.ui.fragment.NetDiskMediaListFragment;
import com.nd.sdp.android.netdisk.ui.presenter.INetDiskMediaContract;
import com.nd.sdp.android.netdisk.ui.presenter.impl.NetDiskMediaPresenter;
import com.nd.sdp.android.netdisk.util.DocLoadHelper;
import com.nd.sdp.android.netdisk.util.PageCtrl;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 网盘添加文件选择图片
 *
 */
public class NetDiskMediaChooseActivity extends BaseActivity implements ChoosedFileCallback, INetDiskMediaContract.INetDiskMediaView, View.OnClickListener {

    private TitleBar titleBar;
    private TextView tvDirPath;
    private ViewPager vpMediaViewPager;
    private FragmentPagerItemAdapter adapter;
    private FragmentPagerItems pagerItems;
    private SmartTabLayout stlTab;
    private Button btUploadBtn;
    private CheckBox cbCheckAll;
    private RelativeLayout rlUploadLayout;//上传功能区域
    private ImageView ivShadow;//上传功能的阴影区域
    private boolean isChecked;
    /**
     * initDirPath replaces this on every intent it reads; a missing or empty dir_id resets it to
     * "0" rather than keeping the previous value.
     */
    private String dirId = "0";//上传网盘目录id,默认为“我的网盘”。
    private String dirPath;//上传网盘目录路径
    /**
     * Set by initData before initFragmentPager runs, because initFragmentPager picks its branch
     * from this flag.
     */
    private boolean isShowImage;//是否显示图片列表,默认显示图片,否则显示视频
    /**
     * Merged and de-duplicated list behind the first tab. It is also the full set used by
     * select-all and by the all-checked comparison in onFileChecked.
     */
    private List<FileItem> allList = new ArrayList<>();//所有分类列表
    private NetDiskMediaPresenter mediaPresenter;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_disk_media);
        // Every view setup waits for the permission. Request code 2 must match the case in
        // onRequestPermissionsResult, which runs the same three init calls once the permission is
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            // The order matters: initView finds the views that initData and initFragmentPager
            // touch, and initData sets isShowImage before initFragmentPager branches on it.
            initView();
            initData();
            initFragmentPager();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result intent carries new dir_id and dir_path extras, so the upload target is
        // re-read from it. A result without dir_id sends uploads back to "0".
        if (requestCode == 243 && resultCode == RESULT_OK) {//目录选择
            initDirPath(data);
        } else if (requestCode == 244) {//传输列表结果
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection is static shared state, so clearing it here keeps chosen paths from
        // carrying into the next use of the list.
        Variable.choosedMediaList.clear();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.tb_netdisk_media_titleBar);
        stlTab = (SmartTabLayout) findViewById(R.id.stl_tablayout);
        vpMediaViewPager = (ViewPager) findViewById(R.id.vp_netdisk_media_viewpager);
        tvDirPath = (TextView) findViewById(R.id.tv_netdisk_upload_dir_path);
        btUploadBtn = (Button) findViewById(R.id.bt_netdisk_upload_btn);
        cbCheckAll = (CheckBox) findViewById(R.id.cb_netdisk_upload_check_all);
        rlUploadLayout = (RelativeLayout) findViewById(R.id.rl_netdisk_upload_layout);
        ivShadow = (ImageView) findViewById(R.id.iv_netdisk_shadow);
        loadingView = findViewById(R.id.ll_netdisk_list_loadingview);//进度条

        titleBar.showBackButton(true);
        titleBar.showRightButton(false);
        titleBar.showInlineStatusBar(true);
        titleBar.setOnTitleBarLeftClickListener(new TitleBar.OnTitleBarLeftClickListener() {
            public void onLeftClick() {
                onBackPressed();
            }
        });

        // Shows the root name until initData replaces it with the path from the intent.
        tvDirPath.setText(getString(R.string.netdisk_send_to, getString(R.string.netdisk_mine_netdisk)));

        tvDirPath.setOnClickListener(this);
        btUploadBtn.setOnClickListener(this);

        vpMediaViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // onFileChecked also calls setChecked on this box. isPressed is true only for a
                // user touch, so that sync does not select or clear every item.
                if(buttonView.isPressed()){
                    setCheckVisibility(isChecked);
                    btUploadBtn.setEnabled(isChecked);
                }
            }
        });
    }



    private void initFragmentPager() {
        // The activity is passed as the view, so the presenter can call insertUploadListComplete
        // on it later.
        mediaPresenter = new NetDiskMediaPresenter(this, this);
        loadingView.setVisibility(View.VISIBLE);
        // The image branch builds the pager asynchronously after a device image query. The video
        // branch builds it at once from the two transfer lists.
        if (isShowImage) {
            stlTab.setVisibility(View.GONE);
            vpMediaViewPager.setVisibility(View.GONE);
            // Each transfer list is de-duplicated with FileItem.equals before it becomes its own
            // tab's data.
            final List<FileItem> imageTransferList = Stream.of(mediaPresenter.loadImageTransferList()).distinct().collect(Collectors.toList());
            final List<FileItem> fileTransferImageList = Stream.of(mediaPresenter.loadFileTransferImageList()).distinct().collect(Collectors.toList());
            DocLoadHelper loadHelper = new DocLoadHelper();
            // Tabs and pager stay hidden and the loading view stays visible until this callback
            // builds the pages.
            loadHelper.loadDocList(this, SubCategory.IMAGE, new DocLoadHelper.LoaderCallbacks() {
                @Override
                public void onLoadFinished(List<FileItem> docBeanList) {
                    allList.addAll(docBeanList);
                    allList.addAll(imageTransferList);
                    allList.addAll(fileTransferImageList);
                    // Items equal by FileItem.equals appear once. For example, a photo returned by
                    // both the device query and the quick-transfer list shows once in All.
                    allList = Stream.of(allList).distinct().collect(Collectors.toList());
                    // Three tabs, all, quick transfer and file transfer, get page_index 0, 1 and 2
                    // and the same sub_category_index flag.
                    pagerItems = FragmentPagerItems.with(NetDiskMediaChooseActivity.this)
                            .add(R.string.netdisk_all, NetDiskMediaListFragment.class,
                                    new Bundler().putParcelableArrayList("data_list", (ArrayList<? extends Parcelable>) allList)
                                            .putBoolean("sub_category_index", isShowImage)
                                            .putInt("page_index", 0)
                                            .get())
                            .add(R.string.tool_tv_quick_transfer_pic, NetDiskMediaListFragment.class,
                                    new Bundler().putParcelableArrayList("data_list", (ArrayList<? extends Parcelable>) imageTransferList)
                                            .putBoolean("sub_category_index", isShowImage)
                                            .putInt("page_index", 1)
                                            .get())
                            .add(R.string.file_transfer, NetDiskMediaListFragment.class,
                                    new Bundler().putParcelableArrayList("data_list", (ArrayList<? extends Parcelable>) fileTransferImageList)
                                            .putBoolean("sub_category_index", isShowImage)
                                            .putInt("page_index", 2)
                                            .get())
                            .create();
                    adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pagerItems);
                    vpMediaViewPager.setAdapter(adapter);
                    stlTab.setViewPager(vpMediaViewPager);
                    // The upload bar and its shadow appear only when the All tab has at least one
                    // item.
                    setUploadLayoutVisibility(!CollectionUtils.isEmpty(allList));
                    stlTab.setVisibility(View.VISIBLE);
                    vpMediaViewPager.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            });
        } else {
            // Without a device-wide query, All here is the de-duplicated union of the two transfer
            // lists, shown in only two tabs (page_index 0 and 1).
            final List<FileItem> videoTransferList = mediaPresenter.loadVideoTransferList(this);
            final List<FileItem> fileTransferVideoList = Stream.of(mediaPresenter.loadFileTransferVideoList()).distinct().collect(Collectors.toList());
            allList.addAll(videoTransferList);
            allList.addAll(fileTransferVideoList);
            allList = Stream.of(allList).distinct().collect(Collectors.toList());
            pagerItems = FragmentPagerItems.with(this)
                    .add(R.string.netdisk_all, NetDiskMediaListFragment.class,
                            new Bundler().putParcelableArrayList("data_list", (ArrayList<? extends Parcelable>) allList)
                                    .putBoolean("sub_category_index", isShowImage)
                                    .putInt("page_index", 0)
                                    .get())
                    .add(R.string.file_transfer, NetDiskMediaListFragment.class,
                            new Bundler().putParcelableArrayList("data_list", (ArrayList<? extends Parcelable>) fileTransferVideoList)
                                    .putBoolean("sub_category_index", isShowImage)
                                    .putInt("page_index", 1)
                                    .get())
                    .create();
            adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pagerItems);
            vpMediaViewPager.setAdapter(adapter);
            stlTab.setViewPager(vpMediaViewPager);
            setUploadLayoutVisibility(!CollectionUtils.isEmpty(allList));
            loadingView.setVisibility(View.GONE);
        }
    }

    private void initData() {
        initDirPath(getIntent());
        // Defaults to true when the extra is absent; only an explicit false switches the screen to
        // videos.
        isShowImage = getIntent().getBooleanExtra("sub_category_index", true);
        titleBar.setTitle(getString(isShowImage ? R.string.netdisk_select_image : R.string.netdisk_select_video));
    }

    private void initDirPath(Intent intent) {
        // This local shadows the field, which is assigned only after the "0" fallback is applied.
        String dirId = intent.getStringExtra("dir_id");
        if (TextUtils.isEmpty(dirId)) {
            dirId = "0";
        }
        this.dirId = dirId;
        dirPath = intent.getStringExtra("dir_path");
        // The label is the root name with dirPath appended and no separator added, so the path
        // must carry its own leading separator.
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.netdisk_mine_netdisk));
        if (!TextUtils.isEmpty(dirPath)) {
            sb.append(dirPath);
        }
        tvDirPath.setText(getString(R.string.netdisk_send_to, sb));
    }

    /**
     * Stores the flag, rewrites the shared selection, then posts a MediaListRefreshEvent on the
     * default EventBus.
     */
    private void setCheckVisibility(boolean isChecked) {
        this.isChecked = isChecked;
        checkAll(isChecked);
        EventBus.getDefault().post(new MediaListRefreshEvent(-999));
    }

    public void checkAll(boolean isChecked) {
        // Clearing first means unchecking leaves the selection empty, while checking yields
        // exactly one path per allList item.
        Variable.choosedMediaList.clear();
        if (isChecked) {
            for (FileItem fileItem : allList) {
                Variable.choosedMediaList.add(fileItem.getPath());
            }
        }
    }

    /**
     * 勾选器的显示与隐藏
     */
    private void setUploadLayoutVisibility(boolean show) {
        // The bar and its shadow are always toggled together.
        rlUploadLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        ivShadow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                // An empty grantResults array, as when the request is cancelled, is treated as a
                // denial: toast, then finish.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    initView();
                    initData();
                    initFragmentPager();
                } else {
                    CommonToast.showShortToast(this, R.string.image_contract_permission_storage_denied);
                    finish();

                }
                break;
            }
        }
    }

    @Override
    public void onFileChecked(String filePath) {
        // The box is checked only when the counts match. For example, with 5 items, 5 chosen
        // checks it and 4 unchecks it.
        cbCheckAll.setChecked(Variable.choosedMediaList.size() == allList.size());
        // Upload is enabled as soon as one path is chosen.
        btUploadBtn.setEnabled(Variable.choosedMediaList.size() > 0);
    }

    @Override
    public void onLoadDataFinished() {

    }

    @Override
    public void setPresenter(INetDiskMediaContract.INetDiskMediaPresenter o) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_netdisk_upload_btn) {
            // Uploads go to the current dirId, and the shared selection list itself is handed
            // over.
            mediaPresenter.uploadFiles(dirId, Variable.choosedMediaList);
        } else if (id == R.id.tv_netdisk_upload_dir_path) {
            PageCtrl.startNetDiskFileListActivity(this);
        }
    }

    @Override
    public void insertUploadListComplete() {
        // Runs once the presenter reports that the chosen files were added to the upload list.
        TransferListActivity.start(this, 1);
    }


}
