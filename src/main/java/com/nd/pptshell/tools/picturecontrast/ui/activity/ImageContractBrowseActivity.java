/*
 * Image picker screen with album and uploaded tabs in a ViewPager kept in step with a RegisterTab,
 * plus a bottom grid of chosen images and preview and upload buttons. Selection state lives in
 * static Variable collections that the fragments and the grid adapter share; they are cleared on
 * creation and on a CLOSE_WITHOUT_LIST event. The fragments report selection changes through the
 * Callback methods, which refresh the count and the enabled state of the buttons. The
 * original-picture checkbox sets Variable.isCompressImage to the inverse of its checked state.
 * Uploads go through Variable.imageTransferPresenter, and onDestroy releases the presenter
 * instance only under certain conditions.
 */
package com.nd.pptshell.tools.picturecontrast.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.event.ImageConstractAlbumChooseEvent;
import com.nd.pptshell.event.ImageContractEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.picturecontrast.common.Constant;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.interfaces.ImageLoader;
import com.nd.pptshell.tools.picturecontrast.presenter.impl.ImageTransferPresenter;
import com.nd.pptshell.tools.picturecontrast.ui.adapter.AlbrmViewPagerAdapter;
import com.nd.pptshell.tools.picturecontrast.ui.adapter.ChoosedImgListAdapter;
import com.nd.pptshell.tools.picturecontrast.ui.fragment.ImageContractAlbumListFragment;
import com.nd.pptshell.tools.picturecontrast.ui.fragment.ImageContractUploadedListFragment;
import com.nd.pptshell.tools.picturecontrast.ui.view.DividerGridItemDecoration;
import com.nd.pptshell.user.register.view.RegisterTab;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageContractBrowseActivity extends BaseActivity implements RegisterTab.OnTabChangeListener, View.OnClickListener,
        com.nd.pptshell.tools.picturecontrast.interfaces.Callback {

    public static final String INTENT_RESULT = "result";
    private TitleBar titleBar;
    private TextView tvUploadBtn;
    private TextView tvInterPreviewBtn;
    private TextView tvChoosedNum;
    private ViewPager vpImgViewPager;
    private RecyclerView rvChoosedImgList;
    private RelativeLayout rlSelectedOperate;
    private CheckBox cbOriginalPicture;
    private RegisterTab registerTab;
    private AlbrmViewPagerAdapter mViewPagerAdapter;
    private List<Fragment> mFragments;

    private ChoosedImgListAdapter choosedImgListAdapter;
    /**
     * Glide-based loader handed to the chosen-image adapter for thumbnails.
     */
    private ImageLoader loader = new ImageLoader() {

        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context)
                    .load(path)
                    .into(imageView);

        }
    };


    private ImageContractAlbumListFragment albumListFragment;
    private ImageContractUploadedListFragment uploadedListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_contract_pic_selector);
        // Must run before initView, which builds the pager adapter from mFragments; reversing the
        // order would pass a null list.
        initFragments();
        initView();
        if (!DeviceUtil.isSdCardAvailable()) {
            ToastHelper.showShortToast(this, R.string.image_contract_sdcard_disable);
        }
        //初始化图片传输Presenter
        ImageTransferPresenter.getInstance();
        // Resets compression to off for each new session; the checkbox listener changes it
        // afterwards.
        Variable.isCompressImage = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Variable.imageTransferPresenter != null) {
            //返回此页面后判断是否有异常的图片
            if (Variable.imageTransferPresenter.clearExceptionChoosedImg()) {
                modifyChoosedNumBtnState();
            }
        }
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.showInlineStatusBar(true);
        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.showLogo(false);
        titleBar.showRightButton(false);
        titleBar.setTitle("");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {

                onBackPressed();
            }

            @Override
            public void onRightClick() {

            }
        });

        registerTab = (RegisterTab) findViewById(R.id.register_tab);
        registerTab.initView(getString(R.string.image_contract_album), getString(R.string.image_contract_uploaded));
        registerTab.setTabChangeListener(this);
        tvUploadBtn = (TextView) findViewById(R.id.tv_image_contract_upload_btn);
        tvInterPreviewBtn = (TextView) findViewById(R.id.tv_image_contract_inter_preview_btn);
        tvChoosedNum = (TextView) findViewById(R.id.tv_image_contract_choosed_num);
        vpImgViewPager = (ViewPager) findViewById(R.id.vp_image_contract_viewpager);
        rlSelectedOperate = (RelativeLayout) findViewById(R.id.rl_image_contract_selected_images);
        rlSelectedOperate.setVisibility(View.VISIBLE);
        rvChoosedImgList = (RecyclerView) findViewById(R.id.rv_image_contract_choose_images);
        cbOriginalPicture = (CheckBox) findViewById(R.id.cb_image_contract_original_picture);

        // Chosen images are shown four per row.
        rvChoosedImgList.setLayoutManager(new GridLayoutManager(rvChoosedImgList.getContext(), 4));
        rvChoosedImgList.addItemDecoration(new DividerGridItemDecoration(this));
        // The adapter is given the shared static list, so changes made elsewhere appear after
        // notifyDataSetChanged.
        choosedImgListAdapter = new ChoosedImgListAdapter(this, Variable.choosedImageList, loader);
        rvChoosedImgList.setAdapter(choosedImgListAdapter);
        tvInterPreviewBtn.setOnClickListener(this);
        tvUploadBtn.setOnClickListener(this);

        vpImgViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Syncs the tab with swipes; tabChange handles the other direction, tab to page.
            @Override
            public void onPageSelected(int position) {
                //同步tab选中状态
                registerTab.setSelect(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        cbOriginalPicture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means send originals, so compression is the negation.
                Variable.isCompressImage = !isChecked;
            }
        });

        mViewPagerAdapter = new AlbrmViewPagerAdapter(getSupportFragmentManager(), mFragments);
        vpImgViewPager.setAdapter(mViewPagerAdapter);
        // Clears the previous session's picks in place; the adapter keeps the same list object, so
        // it simply sees an empty list.
        clearChoosedImageData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Switch2UnConnectModeEvent event) {
        // Leaving connected mode closes the picker.
        finish();
    }


    private void initFragments() {
        mFragments = new ArrayList<>();

        albumListFragment = ImageContractAlbumListFragment.getInstance(null);
        mFragments.add(albumListFragment);

        uploadedListFragment = ImageContractUploadedListFragment.getInstance(null);
        mFragments.add(uploadedListFragment);
    }


    /**
     * 刷新底部已选图片列表和图片个数，以及预览、上传按钮的可用状态
     */
    private void modifyChoosedNumBtnState() {
        //刷新已选图片列表
        choosedImgListAdapter.notifyDataSetChanged();
        // The count drives all three views together, e.g. 0 disables preview, upload and the count
        // label, while 3 enables them.
        int choosedNum = Variable.choosedImageList.size();
        tvChoosedNum.setText(String.valueOf(choosedNum));
        if (choosedNum > 0) {
            tvInterPreviewBtn.setEnabled(true);
            tvUploadBtn.setEnabled(true);
            tvChoosedNum.setEnabled(true);
        } else {
            tvInterPreviewBtn.setEnabled(false);
            tvUploadBtn.setEnabled(false);
            tvChoosedNum.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_image_contract_upload_btn:
                //上传图片

                if (Variable.imageTransferPresenter != null) {
                    // Marks that no check runs before upload and that the upload came from this
                    // browse page, then hands this activity to the presenter.
                    Variable.isCheckPicbeforeUpload = false;
                    Variable.uploadFuncPage = Variable.FUNC_PAGE.BROWER_PIC;
                    Variable.imageTransferPresenter.uploadChoosedImages(this);
                }
                break;
            case R.id.tv_image_contract_inter_preview_btn:
                //预览
                DataAnalysisHelper.getInstance().eventImageTransferInterPreview(Variable.choosedImageList.size());
                Intent intent = new Intent(this, ImageContractPreviewActivity.class);
                // Request code 9 is not handled in onActivityResult below, so its result reaches
                // only super.
                startActivityForResult(intent, 9);
                break;
        }
    }

    @Override
    public void onImageSelected(String path) {
        modifyChoosedNumBtnState();
    }

    @Override
    public void onImageUnselected(String path) {
        modifyChoosedNumBtnState();
    }

    @Override
    public void onPreviewChanged(int select, int sum, boolean visible) {

    }

    @Override
    public void onLoadDataFinished() {
        if (!CollectionUtils.isEmpty(Variable.albumList)) {
            rlSelectedOperate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 6 goes to the album fragment and 7 to the uploaded fragment, in both cases only
        // with RESULT_OK; everything still reaches super afterwards.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            albumListFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 7 && resultCode == RESULT_OK) {
            uploadedListFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //清空所有已选的图片信息
    private void clearChoosedImageData() {
        // All four shared collections are cleared together so the paths, flags, datetimes and
        // compressed-path map stay consistent.
        Variable.choosedImageList.clear();
        Variable.choosedImageFlagList.clear();
        Variable.choosedImageDatetimeList.clear();
        Variable.compressAndOriginPathMap.clear();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.onBackPressed.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released when no batch is running, when the PC is playing, or when the
        // PC supports the upload animation; otherwise the instance is kept while a batch runs.
        super.onDestroy();
        //图片未在批量发送，或PC正在播放、支持上传动画时，释放图片传输实例
        if (!TalkWithServer.getInstance().getSendControlImageHelper().isBatchRunning() || ConstantUtils.PPT_PLAY_STATUS ||
                GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.IMAGE_TRANSFER_FOR_UPLOAD_ANIM)) {
            ImageTransferPresenter.clearInstance(false);
        }
    }

    @Override
    public void tabChange(int pos) {
        vpImgViewPager.setCurrentItem(pos);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageContractEvent event) {
        // CLOSE ends the screen; CLOSE_WITHOUT_LIST keeps it open but resets the selection and
        // related views.
        if (event.type == ImageContractEvent.Type.CLOSE) {

            finish();

        } else if (event.type == ImageContractEvent.Type.CLOSE_WITHOUT_LIST) {
            clearChoosedImageData();
            modifyChoosedNumBtnState();
            // After the reset, posts an album-choose event with null, UNKNOW and 0L for other
            // subscribers.
            EventBus.getDefault().post(new ImageConstractAlbumChooseEvent(null, Constant.ImageListFlag.UNKNOW, 0L));

            // The uploaded list is refreshed only when the fragment exists and the activity is not
            // finishing.
            if (uploadedListFragment != null && !isFinishing()) {
                uploadedListFragment.flushUploadedListView();
            }
        }
    }


}
