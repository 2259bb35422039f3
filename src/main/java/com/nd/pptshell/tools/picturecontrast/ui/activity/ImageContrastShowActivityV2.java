/*
 * Shows the images picked for contrast in a grid and lets the user run laser, spotlight or ranking
 * tools over them, with a tool bar that sits beside the images in landscape and below them in
 * portrait. onCreate builds the presenter first, then the views. The grid adapter is created
 * later, in a delayed callback, once the image area has a measured height. The backType and
 * hasMinimized fields decide whether Back closes the open tool or the whole display. EventBus
 * handlers and the presenter's IView callbacks feed PC-side actions into the same close, minimize
 * and single-image paths.
 */
package com.nd.pptshell.tools.picturecontrast.ui.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.ImageContractEvent;
import com.nd.pptshell.event.ImageContrastToolExitEvent;
import com.nd.pptshell.event.QuickTransferEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.titlebar.statusbar.StatusBarCompat;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.picturecontrast.bean.ImageToolType;
import com.nd.pptshell.tools.picturecontrast.command.ImageContrastRankingCommand;
import com.nd.pptshell.tools.picturecontrast.common.Constant;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.presenter.IImageCollectShowPresenter;
import com.nd.pptshell.tools.picturecontrast.presenter.impl.ImageCollectShowPresenter;
import com.nd.pptshell.tools.picturecontrast.ui.adapter.PictureShowAdapter;
import com.nd.pptshell.tools.picturecontrast.ui.view.BlurBackgroundView;
import com.nd.pptshell.tools.picturecontrast.ui.view.ImageCollectSettingView;
import com.nd.pptshell.tools.picturecontrast.ui.view.LineDynamicGridView;
import com.nd.pptshell.tools.picturecontrast.utils.PageCtrl;
import com.nd.pptshell.tools.picturecontrast.utils.ToolsProxy;
import com.nd.pptshell.util.DensityUtil;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.SystemBarTintManager;
import com.nd.pptshell.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the presenter's view contract: closeCurPage, toSingleMode and atomizationCurView are
 * the hooks through which the presenter drives this page.
 */
public class ImageContrastShowActivityV2 extends BaseActivity implements IImageCollectShowPresenter.IView {

    private final String TAG = getClass().getName();

    private ImageCollectSettingView sllSettingView;
    private LineDynamicGridView gvPreviewGridview;
    private PictureShowAdapter showAdapter;

    private View vVerticalLine;
    private CustomTitleBar titleBar;

    /**
     * Starts as CLOSE_SHOW, becomes QUIT_TOOL when any tool is picked, and returns to CLOSE_SHOW
     * only when an ImageContrastToolExitEvent arrives; onBackPressed branches on it.
     */
    private Constant.BACK_MODE backType = Constant.BACK_MODE.CLOSE_SHOW;

    /**
     * Filled once in onCreate from Variable.choosedImageList; toSingleMode looks up the PC's image
     * name in this list to get a grid position.
     */
    private List<String> sendSuccessImageName;

    private ImageCollectShowPresenter mPresenter;

    private RelativeLayout rlShowImgs;
    private ImageToolType showToolType = ImageToolType.NONE;
    private ToolsProxy toolsProxy;

    private Button btnUnfold;
    private CustomTitleBar closeDisplayOnMinimizedPage;
    private BlurBackgroundView rlPCMinimized;
    private ViewStub vsMinimizeView;
    /**
     * True while the minimized overlay is showing; in onBackPressed it outranks backType, so Back
     * closes the display even while a tool is open.
     */
    private boolean hasMinimized;

    /**
     * Measured height of the image container; the adapter uses it to size the grid items.
     */
    private int imageContentHeight;

    /**
     * Fixed when the adapter is first built: 3 for more than four images, otherwise 2, so five
     * images give 3 columns and four give 2.
     */
    private int column;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_contrast_show_v2);
        // The presenter must exist before the sent names are read and before the adapter is built,
        // because the adapter receives it.
        mPresenter = new ImageCollectShowPresenter(this);
        sendSuccessImageName = mPresenter.getSendSuccessImageNames(Variable.choosedImageList);
        initView();
        initToolSettingViewLayout();

        toolsProxy = new ToolsProxy(this);
        toolsProxy.setImageShowMode(2);
    }

    @Override
    protected void onDestroy() {
        // The tools proxy is released before the base class tears the activity down.
        toolsProxy.destory();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: portrait shows the system bars and landscape hides them.
        initStatusBar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After rotation the status bar, the tool bar placement and the grid height are all
        // redone; because the adapter already exists, initImageContentLayout takes its update
        // branch.
        initStatusBar();
        initToolSettingViewLayout();
        initImageContentLayout();
    }

    public void initView() {
        titleBar = (CustomTitleBar) findViewById(R.id.tb_image_contrast_show_titlebar);
        gvPreviewGridview = (LineDynamicGridView) findViewById(R.id.gv_image_contrast_show);
        vVerticalLine = findViewById(R.id.image_contrast_show_vertical_line);
        rlShowImgs = (RelativeLayout) findViewById(R.id.rl_image_contrast_show_imgs);
        sllSettingView = (ImageCollectSettingView) findViewById(R.id.sll_image_contrast_setting_view);
        vsMinimizeView = (ViewStub) findViewById(R.id.vs_image_contract_minimize);
        initTitleView(titleBar);

        // The divider is made visible only for exactly two images; for any other count it keeps
        // the visibility set in the layout.
        if (Variable.choosedImageList.size() == 2) {
            vVerticalLine.setVisibility(View.VISIBLE);
        }

        // Rotate and brush are hidden; only laser, spotlight and ranking are offered, each with
        // its own icon and enabled.
        sllSettingView.setRotateSettingVisible(View.GONE);
        sllSettingView.setBrushSettingVisible(View.GONE);
        sllSettingView.setLaserSettingView(R.drawable.ic_image_collect_laser_selector);
        sllSettingView.setSpotlightSettingView(R.drawable.ic_image_collect_spotlight_selector);
        sllSettingView.setRankingSettingView(R.drawable.ic_image_collect_show_ranking_selector);
        sllSettingView.setLaserSettingEnable(true);
        sllSettingView.setSpotlightSettingEnable(true);
        sllSettingView.setRankingSettingEnable(true);
        sllSettingView.setOperateTypeClickListener(operateTypeClickListener);

        initImageContentLayout();
    }

    private void initStatusBar() {
        if (ScreenUtils.isPortOrientation(this)) {
            showSystemUI();
        } else {
            hideSystemUI();
        }
    }

    /**
     * The 200 ms delay lets the container be laid out, so getMeasuredHeight returns a real height
     * rather than zero. The first run builds the adapter; later runs (after rotation) only push
     * the new height, refresh the grid and reattach ranking medals, and the column count is never
     * recalculated.
     */
    private void initImageContentLayout() {
        rlShowImgs.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageContentHeight = rlShowImgs.getMeasuredHeight();
                Log.i(TAG, "initImageContentLayout postDelayed: " + imageContentHeight);

                if (showAdapter == null) {
                    if (Variable.choosedImageList.size() > 4) {
                        column = 3;
                    } else {
                        column = 2;
                    }
                    gvPreviewGridview.setNumColumns(column);
                    showAdapter = new PictureShowAdapter(ImageContrastShowActivityV2.this, imageContentHeight, Variable.choosedImageList, column);
                    showAdapter.setPresenter(mPresenter);
                    gvPreviewGridview.setAdapter(showAdapter);
                } else {
                    showAdapter.setImageLayoutHeight(imageContentHeight);
                    showAdapter.notifyDataSetChanged();
                    reLoadRankingMedal();
                }
            }
        }, 200);

    }

    /**
     * The same LayoutParams objects are reused across rotations, so each branch clears with 0 the
     * rules the other branch added; without that, a stale BELOW, ABOVE or LEFT_OF would persist.
     * In landscape the bar sits under the title bar at full height, fixed width, with the images
     * to its left. In portrait it spans the full width, uses the same dimension as its height, and
     * the images sit above it.
     */
    private void initToolSettingViewLayout() {
        int width = getResources().getDimensionPixelOffset(R.dimen.image_contrast_show_tools_width);
        RelativeLayout.LayoutParams toolViewParams = (RelativeLayout.LayoutParams) sllSettingView.getLayoutParams();
        RelativeLayout.LayoutParams rlShowImgParams = (RelativeLayout.LayoutParams) rlShowImgs.getLayoutParams();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolViewParams.addRule(RelativeLayout.BELOW, R.id.tb_image_contrast_show_titlebar);
            toolViewParams.width = width;
            toolViewParams.height = -1;
            rlShowImgParams.addRule(RelativeLayout.ABOVE, 0);
            rlShowImgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlShowImgParams.addRule(RelativeLayout.LEFT_OF, R.id.sll_image_contrast_setting_view);
        } else {
            toolViewParams.addRule(RelativeLayout.BELOW, 0);
            toolViewParams.width = -1;
            toolViewParams.height = width;
            rlShowImgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            rlShowImgParams.addRule(RelativeLayout.ABOVE, R.id.sll_image_contrast_setting_view);
            rlShowImgParams.addRule(RelativeLayout.LEFT_OF, 0);
        }

        sllSettingView.setLayoutParams(toolViewParams);
        rlShowImgs.setLayoutParams(rlShowImgParams);
    }

    /**
     * Shared by the main title bar and the minimized overlay's title bar, so the close label on
     * either one runs the same onBackPressed logic.
     */
    private void initTitleView(CustomTitleBar titleBar) {
        titleBar.setLeftIconVisible(View.GONE);
        titleBar.setLeftTitleVisible(View.VISIBLE);
        titleBar.setLeftTitleMargin(DensityUtil.dip2px(ImageContrastShowActivityV2.this, 12), 0, 0, 0);
        titleBar.setLeftTitleDrawable(getResources().getDrawable(R.drawable.ic_image_collect_close_selector), 1);
        titleBar.setLeftTitleDrawablePadding(DensityUtil.dip2px(ImageContrastShowActivityV2.this, 12));
        titleBar.setLeftTitleSize(19);
        titleBar.setLeftTitleColor(ContextCompat.getColorStateList(ImageContrastShowActivityV2.this, R.color.selector_image_contract_white_edit_btn));
        titleBar.setLeftTitle(getResources().getString(R.string.image_collect_close));
        titleBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The ViewStub can be inflated only once, so atomizationCurView calls this only while
     * rlPCMinimized is still null.
     */
    private void initMinimizeView() {
        vsMinimizeView.inflate();
        rlPCMinimized = (BlurBackgroundView) findViewById(R.id.rl_pc_minimized_image_collect);
        btnUnfold = (Button) findViewById(R.id.btn_minimized_unfold_image_collect);
        closeDisplayOnMinimizedPage = (CustomTitleBar) findViewById(R.id.title_minimized_close_image_collect);
        btnUnfold.setOnClickListener(unfoldImageClickListener);
        initTitleView(closeDisplayOnMinimizedPage);
    }

    private View.OnClickListener unfoldImageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            rlPCMinimized.setVisibility(View.GONE);
            mPresenter.undoMinimize();
            hasMinimized = false;
        }
    };

    private ImageCollectSettingView.OperateTypeClickListener operateTypeClickListener = new ImageCollectSettingView.OperateTypeClickListener() {

        @Override
        public void onSelectedType(ImageToolType type) {
            // Once a tool is open, Back closes the tool instead of the page. INVISIBLE rather than
            // GONE keeps the bars' space, so the image grid does not reflow while the tool runs.
            backType = Constant.BACK_MODE.QUIT_TOOL;
            showToolType = type;

            titleBar.setVisibility(View.INVISIBLE);
            sllSettingView.setVisibility(View.INVISIBLE);
            switch (type) {
                // The ranking command needs the current grid item views before the tool is opened.
                case RANKING:
                    setRankingViews();
                    break;
            }

            toolsProxy.openTool(type);
            DataAnalysisHelper.getInstance().eventImageTransferToolSetup(type.ordinal() - 1, Variable.choosedImageList, 2);
        }
    };

    @Override
    public void showSystemUI() {
        // The fullscreen window flag is cleared only if it is set.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            // Setting visibility to 0 clears every system UI flag, bringing the status and
            // navigation bars back.
            w.getDecorView().setSystemUiVisibility(0);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.black));
    }

    @Override
    protected void hideSystemUI() {
        // On API 23 and later the content is laid out behind a transparent, hidden status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window w = getWindow();

            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }

        if (SystemBarTintManager.isKitKat()) {
            View mDecorView = getWindow().getDecorView();
            int uiFlags = mDecorView.getSystemUiVisibility();
            // The new flags are ORed onto the existing visibility, so earlier flags are kept; the
            // combined value is also handed to setSystemUIChanges.
            uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            mDecorView.setSystemUiVisibility(uiFlags);
            setSystemUIChanges(uiFlags);
        }
    }

    private void showTopAndBottomLayout() {
        titleBar.setVisibility(View.VISIBLE);
        sllSettingView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置ranking的各个item View集合
     */
    private void setRankingViews() {
        // Only the item views the grid currently holds as children are collected, in display
        // order.
        List<View> itemViewList = new ArrayList<View>();
        for (int i = 0; i < gvPreviewGridview.getChildCount(); i++) {
            itemViewList.add(gvPreviewGridview.getChildAt(i));
        }

        ((ImageContrastRankingCommand) toolsProxy.getCommand(ImageToolType.RANKING)).setRankingViews(itemViewList);
    }

    /**
     * reload ranking medal
     */
    public void reLoadRankingMedal() {
        setRankingViews();
        ((ImageContrastRankingCommand) toolsProxy.getCommand(ImageToolType.RANKING)).reLoadRankingMedal();
    }

    /**
     * 断开连接
     * @param disconnectEvent 断开连接事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DisconnectEvent disconnectEvent) {
    }

    /**
     * 工具退出后恢复标题栏和工具栏
     * @param imageContrastComeBackEvent 工具退出事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageContrastToolExitEvent imageContrastComeBackEvent) {
        // Restores the page state in this order: Back mode reset, bars shown, then the proxy asked
        // to close the tool.
        backType = Constant.BACK_MODE.CLOSE_SHOW;
        showTopAndBottomLayout();
        quitTool();
    }

    /**
     * 交给presenter处理PC端事件
     * @param quickTransferEvent 图片快传
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuickTransferEvent quickTransferEvent) {
        mPresenter.handlePcEvent(quickTransferEvent);
    }

    /**
     * Activity页面回退控制
     */
    @Override
    public void onBackPressed() {
        // Closing the display: it records the exit, asks the presenter to close it, then leaves
        // the page. In QUIT_TOOL mode only the tool is closed, and backType stays QUIT_TOOL until
        // the tool exit event comes back.
        if (backType.equals(Constant.BACK_MODE.CLOSE_SHOW) || hasMinimized) {
            DataAnalysisHelper.getInstance().eventImageTransferExitShow(Variable.choosedImageList, 2);
            if (mPresenter != null) {
                mPresenter.closeDisplay();
                Log.d(TAG, "关闭图片快传");
            }
            startBrowseActivity();
        } else if (backType.equals(Constant.BACK_MODE.QUIT_TOOL)) {
            quitTool();
        }
    }

    private void quitTool() {
        toolsProxy.closeTool();
    }

    private void startBrowseActivity() {
        // If this activity is subscribed, the MAIN-mode handler below may already have called
        // finish during this post, so isFinishing prevents a second call.
        EventBus.getDefault().post(new ImageContractEvent(ImageContractEvent.Type.CLOSE_WITHOUT_LIST));
        if (!isFinishing()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageContractEvent imageContractEvent) {
        // Both CLOSE and CLOSE_WITHOUT_LIST end this page; other event types are ignored.
        if (imageContractEvent.type == ImageContractEvent.Type.CLOSE || imageContractEvent.type == ImageContractEvent.Type.CLOSE_WITHOUT_LIST) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Switch2UnConnectModeEvent event) {
        // Leaving connected mode ends this page directly, without telling the presenter.
        finish();
    }

    @Override
    public void closeCurPage() {
        startBrowseActivity();
    }

    @Override
    public void toSingleMode(String imageName) {
        // The position is the index the presenter finds for imageName in the sent-name list; it is
        // logged with the image count and opens the single-image page at that index.
        int selectPosition = mPresenter.getPCSelectPosition(sendSuccessImageName, imageName);
        DataAnalysisHelper.getInstance().eventImageTransferCheckSingleImage(Variable.choosedImageList.size(), selectPosition, 1);
        PageCtrl.startImageContrastOperateActivity(this, selectPosition);
    }


    @Override
    public void atomizationCurView(int param) {
        // Only acts while this activity is on top: param 1 shows the blurred minimized overlay,
        // param 2 hides it, and any other value does nothing.
        if (isActivityOnTop()) {
            if (param == 1) {
                if (rlPCMinimized == null) {
                    initMinimizeView();
                }

                // The blur is taken from the current root view before the overlay is made visible,
                // so the overlay shows the grid behind it.
                rlPCMinimized.blurBackgroundView(getWindow().getDecorView().getRootView());
                rlPCMinimized.setVisibility(View.VISIBLE);

                hasMinimized = true;
            } else if (param == 2) {
                // 最小化视图可能尚未创建
                if (rlPCMinimized != null) {
                    rlPCMinimized.setVisibility(View.GONE);
                }
                // The flag is cleared even if the overlay was never created.
                hasMinimized = false;
            }
        }
    }

    /**
     * The presenter is created in onCreate, so the value passed here is not stored.
     */
    @Override
    public void setPresenter(Object presenter) {

    }
}
