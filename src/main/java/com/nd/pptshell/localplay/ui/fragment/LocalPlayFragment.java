/*
 * Runs a slide deck on the device and keeps one PlayView, a portrait thumbnail drawer and a
 * landscape page counter in step with the selected slide. Slide image URIs arrive in the fragment
 * arguments and go to SlideImageHelper, and changeSelectSlidePosition is the single path that
 * clamps the page, updates the thumbnails, loads the image and announces the change. Tools such as
 * brush, spotlight, magnifier and blackboard are BaseCommand objects kept in commandMap, which
 * receive the fragment's lifecycle calls and are run by ExecuteCommandEvent. Orientation changes
 * move the single PlayView and its floating palette between the portrait and landscape containers.
 * Much state is shared through static fields in ConstantForLocalPlay and GlobalDataForLocalPlay.
 * onActivityCreated must run initView, initGuide and initData in that order.
 */
package com.nd.pptshell.localplay.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.ppt.guide.MoveingLightGuide;
import com.nd.ppt.guide.ViewGuide;
import com.nd.ppt.guide.WindowGuide;
import com.nd.ppt.guide.storage.GuideStateStorage;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.StatisticaInfo;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.command.AiAssistantCommand;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.command.MediaControlCommand;
import com.nd.pptshell.command.NewPptVideoCommand;
import com.nd.pptshell.command.QuickTransferNewCommand;
import com.nd.pptshell.common.bean.MakeShape;
import com.nd.pptshell.common.bean.Size;
import com.nd.pptshell.common.listener.OnTabListener;
import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.common.util.MakeShapeUtils;
import com.nd.pptshell.event.ChangeScreenOrientationEvent;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.event.GestureOperatorEvent;
import com.nd.pptshell.event.HideLandToolbarEvent;
import com.nd.pptshell.event.OnCloseToolInPortEvent;
import com.nd.pptshell.event.OnOpenToolInPortEvent;
import com.nd.pptshell.event.OriChangeEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.event.PptInfoEvent;
import com.nd.pptshell.event.SlideChangeEvent;
import com.nd.pptshell.event.SlideUpdatedEvent;
import com.nd.pptshell.event.UserOnlineEvent;
import com.nd.pptshell.eventbus.IgnoreBroadcastEvent;
import com.nd.pptshell.eventbus.SubscriberTag;
import com.nd.pptshell.localplay.GlobalDataForLocalPlay;
import com.nd.pptshell.localplay.command.LocalBlackboardCommand;
import com.nd.pptshell.localplay.command.LocalLandToolbarCommand;
import com.nd.pptshell.localplay.command.LocalMagicBrushCommand;
import com.nd.pptshell.localplay.command.LocalNewMagnifyingCommand;
import com.nd.pptshell.localplay.command.LocalNewSpotlightCommand;
import com.nd.pptshell.localplay.command.LocalPlayPptCommand;
import com.nd.pptshell.localplay.command.LocalRecordLessonCommand;
import com.nd.pptshell.localplay.command.LocalToolBarCommand;
import com.nd.pptshell.localplay.helper.LocalPlayHelper;
import com.nd.pptshell.localplay.helper.SlideImageHelper;
import com.nd.pptshell.newui.ThumblistLandActivity;
import com.nd.pptshell.other.listener.MainActivityInteractionListener;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.playview.listener.OnGestureEventListener;
import com.nd.pptshell.playview.listener.OnPlayViewEventListener;
import com.nd.pptshell.playview.listener.OnPptImageLoadedListener;
import com.nd.pptshell.remark.HorizontalRemarkView;
import com.nd.pptshell.remark.VerticalRemarkView;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.thumb.ThumbnailView;
import com.nd.pptshell.thumblist.DrawerEventAdapter;
import com.nd.pptshell.thumblist.ThumbListAdapter;
import com.nd.pptshell.thumblist.ThumblistDrawerView;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.ToolHelper;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.screenprojection.command.ScreenShotCommand;
import com.nd.pptshell.tools.screenprojection.service.FloatWindowsService;
import com.nd.pptshell.toolsetting.common.ToolAttrManager;
import com.nd.pptshell.toolsetting.type.SettingPenStyle;
import com.nd.pptshell.toolsetting.view.BaseToolSettingView;
import com.nd.pptshell.util.AndroidSystemUtil;
import com.nd.pptshell.util.AppUtils;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.ConstantForLocalPlay;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.StatisticalUtil;
import com.nd.pptshell.util.ThumbHelper;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.widget.PageControlView;
import com.nd.pptshell.widget.PptFloatingPalettes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地投放播放器
 */
@SubscriberTag(tags = "tag_local_play")
public class LocalPlayFragment extends Fragment
        implements TitleBar.OnTitleBarClickListener, VerticalRemarkView.ActionCallBack, View.OnClickListener, OnPlayViewEventListener {

    private static final String Tag = LocalPlayFragment.class.getSimpleName();

    /**
     * Argument key for an ArrayList of slide image URI strings; initData reads it and uses the
     * list size as the total page count, and if the key is absent the list stays empty.
     */
    public static final String EXTRA_SLIDE_IMAGE_URI_LIST = "ppt_image_uri_list";

    /**
     * Host context saved in onAttach; initData hands it to SlideImageHelper and casts it to
     * Activity to request landscape orientation.
     */
    private Context mContext;

    private View mContentView;
    /**
     * Created in initData and used for the 100 ms delayed tool start, the 3000 ms page-button fade
     * and the 500 ms AI assistant tip, so it is null before initData runs.
     */
    private Handler mHandler;

    /**
     * Compared with Configuration.ORIENTATION_LANDSCAPE in initView to choose whether the
     * landscape or the portrait container is shown first.
     */
    private int mScreenOrientation;

    // 竖屏
    private ThumblistDrawerView mThumbListViewPort;
    /**
     * Gets a top padding equal to the drawer's revealed height in fold and unfold, so the play
     * area starts below the visible thumbnail strip.
     */
    private ViewGroup mPlayViewLayerPort;
    /**
     * Only one of the landscape and portrait containers is visible at a time; initView and
     * onConfigurationChanged switch them.
     */
    private ViewGroup mContainerLand;
    private ViewGroup mContainerPort;
    /**
     * Reports fold and unfold back to this fragment, and is hidden while a tool is open in
     * portrait.
     */
    private VerticalRemarkView mRemarkViewPort;

    /**
     * Its top margin is set to 193 dp in initView, and it is told the brush-lock visibility on
     * every switch to portrait.
     */
    private BaseToolSettingView mToolSettingViewPort;
    /**
     * Parent that receives mPlayView when the screen turns to portrait.
     */
    private ViewGroup mPlayViewContainerPort;
    /**
     * Holds the floating palette while a tool is active in portrait, in place of the PlayView top
     * toolbar.
     */
    private ViewGroup mFloatingPalettesContainerPort;
    /**
     * Not inflated separately: it is the title bar owned by the thumbnail drawer view.
     */
    private TitleBar mTitleBarPort;
    // 横屏
    private BaseToolSettingView mToolSettingViewLand;
    /**
     * Parent that receives mPlayView when the screen turns to landscape.
     */
    private ViewGroup mPlayViewContainerLand;
    /**
     * Its background drawable is built once, after the first layout pass, in initTitleBar.
     */
    private View mWaveViewLand;
    private HorizontalRemarkView remarkViewLand;

    private RelativeLayout mTitlebarToolbarLand;
    /**
     * Landscape previous and next page buttons: clicks reach onClick, selectThumbnailItem sets the
     * page numbers, and animationRunnable fades it to half opacity.
     */
    private PageControlView mPageControlView;
    /**
     * Shows "current/total" in landscape; tapping it opens the landscape thumbnail list.
     */
    private TextView mPptIndexTextViewLand;
    private TextView mToPortTextView;
    private TitleBar mTitleBarLand;

    /**
     * Maps each Command to its tool object. initCommands fills it and the UserOnlineEvent handler
     * swaps the video entries. The lifecycle methods iterate it, and executeCommand ignores any
     * command that has no entry here.
     */
    private final Map<Command, BaseCommand> commandMap = new HashMap<>();


    /**
     * The single PlayView instance; it is detached and re-added to the portrait or landscape
     * container rather than duplicated.
     */
    private PlayView mPlayView;

    // 当前选中的幻灯片位置
    private int mSelectSlidePosition;
    /**
     * Source of the slide count, the range checks and the per-slide bitmaps and cache paths; it is
     * created in initData, before the first changeSelectSlidePosition call.
     */
    private SlideImageHelper mSlideImageHelper;
    /**
     * Starts empty and is replaced by the argument list; it is also passed to the landscape
     * thumbnail activity.
     */
    private ArrayList<String> mSlideImageUriList = new ArrayList<>();
    /**
     * Original pixel size of the loaded slide image. The thumbnail list is rebuilt only when this
     * is first known or when its aspect ratio changes.
     */
    private Size mSlideImageSize;
    /**
     * Recreated whenever it is moved with createNew true; it lives either in the PlayView top
     * toolbar or in mFloatingPalettesContainerPort, never in both.
     */
    private PptFloatingPalettes floatingPalettes;


    /**
     * Empty public constructor, which the framework needs to re-instantiate the fragment.
     */
    public LocalPlayFragment() {
    }

    /**
     * Fails at attach time if the host does not implement MainActivityInteractionListener, so
     * later title bar clicks can call it without checks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof MainActivityInteractionListener) {
            mInteractListener = (MainActivityInteractionListener) context;
        } else {
            throw new IllegalArgumentException("activity must implements MainActivityInteractionListener");
        }
    }

    /**
     * The view is inflated without attaching it to the container, because the fragment manager
     * adds it. It is kept for initView, which runs later in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_local_play, container, false);
        return mContentView;
    }

    /**
     * initView comes first because initData ends with changeSelectSlidePosition, which touches the
     * thumbnail list, page control and PlayView. initGuide resets the guide stages before any page
     * change can record a new state.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(mContentView);
        initGuide();
        initData();
    }

    /**
     * Each command is destroyed with the views, and the fragment leaves EventBus so events no
     * longer reach views that are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (BaseCommand command : commandMap.values()) {
            command.destroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Each command is resumed inside its own try block, so an exception in one does not stop the
     * others.
     */
    @Override
    public void onResume() {
        super.onResume();
        Set<Command> keySet = commandMap.keySet();
        if (keySet != null) {
            for (Command key : keySet) {
                try {
                    commandMap.get(key).onResume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same per-command pattern as onResume, forwarding pause with isolated failures.
     */
    @Override
    public void onPause() {
        super.onPause();
        Set<Command> keySet = commandMap.keySet();
        if (keySet != null) {
            for (Command key : keySet) {
                try {
                    commandMap.get(key).onPause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resets the static remote slide size to its defaults, so the next session recomputes it in
     * updateSlideImage, then destroys each command with per-command exception handling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ConstantForLocalPlay.REMOTE_PPT_WIDTH = ConstantForLocalPlay.DEFAULT_REMOTE_PPT_WIDTH;
        ConstantForLocalPlay.REMOTE_PPT_HEIGHT = ConstantForLocalPlay.DEFAULT_REMOTE_PPT_HEIGHT;
        Set<Command> keySet = commandMap.keySet();
        if (keySet != null) {
            for (Command key : keySet) {
                try {
                    commandMap.get(key).destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Releases the slide helper and the host listener and removes the play-button guide. A
     * hide-toolbar guide stage of 0 is moved to 2, the same transition onConfigurationChanged
     * makes on turning to portrait.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mSlideImageHelper != null) {
            mSlideImageHelper.destroy();
        }
        mInteractListener = null;
        MoveingLightGuide.dismissPlayPptBtnAnim(getActivity());
        if (GuideStateStorage.loadHideToolsBarState(getContext()) == 0) {
            GuideStateStorage.saveHideToolsBarState(getContext(), 2);
        }
        ViewGuide.dismissToolsBarGuide((ViewGroup) getActivity().getWindow().getDecorView());
    }

    /**
     * Builds the view tree. The thumbnail drawer goes first because initTitleBar takes its title
     * bar from it, and the PlayView goes before the palette because addFloatingPaletteToPlayView
     * inserts into the PlayView's top toolbar.
     */
    private void initView(View view) {
        initThumbListView();
        //初始化TitleBar
        initTitleBar(view);

        initPlayView();

        mContainerLand = (ViewGroup) view.findViewById(R.id.container_land);
        mContainerPort = (ViewGroup) view.findViewById(R.id.container_port);
        if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mContainerLand.setVisibility(View.VISIBLE);
            mContainerPort.setVisibility(View.GONE);
        } else {
            mContainerLand.setVisibility(View.GONE);
            mContainerPort.setVisibility(View.VISIBLE);
        }

        mToolSettingViewPort = (BaseToolSettingView) view.findViewById(R.id.tool_setting_port);
        mToolSettingViewLand = (BaseToolSettingView) view.findViewById(R.id.tool_setting_land);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mToolSettingViewPort.getLayoutParams();
        // The floating palette container below is given the same 193 dp top margin, so a palette
        // moved out of the PlayView lines up with the tool settings panel.
        layoutParams.topMargin = DeviceUtil.dp2px(getContext(), 193);

        mFloatingPalettesContainerPort = (ViewGroup) view.findViewById(R.id.floating_palette_container_port);
        ViewGroup.MarginLayoutParams floatingLayoutParams = (ViewGroup.MarginLayoutParams) mFloatingPalettesContainerPort.getLayoutParams();
        floatingLayoutParams.topMargin = DeviceUtil.dp2px(getContext(), 193);

        // Creates the first palette inside the PlayView top toolbar; this needs mPlayView from
        // initPlayView.
        addFloatingPaletteToPlayView(true);

        mPlayViewLayerPort = (ViewGroup) view.findViewById(R.id.playview_layer_port);
        mPlayViewContainerPort = (ViewGroup) view.findViewById(R.id.playview_container_port);
        mPlayViewContainerLand = (ViewGroup) view.findViewById(R.id.playview_container_land);
        mRemarkViewPort = (VerticalRemarkView) view.findViewById(R.id.vrv_vertical_remark_port);
        mRemarkViewPort.setCallBack(this);
        // The portrait remark starts empty until slide data provides text.
        mRemarkViewPort.setCustomText(0, "");
        //横屏备注
        remarkViewLand = (HorizontalRemarkView) view.findViewById(R.id.rhv_remark_view_land);
        remarkViewLand.setVisibility(View.GONE);
        // Looked up inside the landscape container, so the id is resolved within that subtree.
        mPageControlView = (PageControlView) mContainerLand.findViewById(R.id.view_page_control);
        mPageControlView.setSwitchPageButtonClickListener(this);

        mToPortTextView = (TextView) view.findViewById(R.id.btn_to_port);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_to_port);
        // setCompoundDrawables draws the drawable at its current bounds, so a 15 dp square is set
        // here before it is attached.
        drawable.setBounds(0, 0, DeviceUtil.dp2px(getContext(), 15), DeviceUtil.dp2px(getContext(), 15));
        mToPortTextView.setCompoundDrawables(drawable, null, null, null);
        mToPortTextView.setCompoundDrawablePadding(DeviceUtil.dp2px(getContext(), 4));
        mToPortTextView.setOnClickListener(this);

        mTitlebarToolbarLand = (RelativeLayout) view.findViewById(R.id.titlebar_toolbar_container_land);
        mPptIndexTextViewLand = (TextView) view.findViewById(R.id.ppt_index_land);
        mPptIndexTextViewLand.setOnClickListener(this);
    }

    private void initPlayView() {
        mPlayView = (PlayView) mContentView.findViewById(R.id.playview);
        mPlayView.setLoadingPlaceholderImage(R.drawable.ppt_default);
        mPlayView.setEndOfPlayingImage(R.drawable.endplaying);
        mPlayView.addOnPlayViewEventListener(this);
        // Runs after each slide image loads and decides whether the thumbnail list must be rebuilt
        // for a new image size.
        mPlayView.addOnPptImageLoadedListener(new OnPptImageLoadedListener() {
            @Override
            public void onPptImageLoaded(PlayView playView, Size pptImageSize) {
                Size originalPptImageSize = playView.getOriginalPptImageSize();
                if (originalPptImageSize != null) {
                    // On the first load, or when either height is 0, the new size is taken as is;
                    // this also keeps the ratio computation below from dividing by a zero height.
                    if (mSlideImageSize == null || mSlideImageSize.getHeight() == 0 || originalPptImageSize.getHeight() == 0) {
                        mSlideImageSize = originalPptImageSize;
                        loadSlideThumbnailList();
                    } else {
                        // 计算出图片的宽高比，保留一位小数比较，如果相等则认为是同一比例
                        int slideImageRatio = (int) ((mSlideImageSize.getWidth() * 1f / mSlideImageSize.getHeight()) * 10);
                        // Example: 1920x1080 gives 17 and 1280x720 also gives 17, so there is no
                        // reload; 1024x768 gives 13, which differs, so the thumbnails reload at
                        // the new size.
                        int pptImageRatio = (int) ((originalPptImageSize.getWidth() * 1f / originalPptImageSize.getHeight()) * 10);
                        if (slideImageRatio != pptImageRatio) {
                            mSlideImageSize = originalPptImageSize;
                            loadSlideThumbnailList();
                        }
                    }
                }
                // Publishes the current slide size to the static LOCAL_PPT_WIDTH and
                // LOCAL_PPT_HEIGHT for code that reads them.
                if (mSlideImageSize != null) {
                    ConstantForLocalPlay.LOCAL_PPT_WIDTH = mSlideImageSize.getWidth();
                    ConstantForLocalPlay.LOCAL_PPT_HEIGHT = mSlideImageSize.getHeight();
                }
            }
        });
        mPlayView.setOnGestureEventListener(new OnGestureEventListener.ListenerAdapter() {
            // Scale at the end of the previous pinch, starting at 0, so the first pinch always
            // counts as growing.
            private float lastScale;

            @Override
            public void onViewScale(float scale, float centerX, float centerY) {

            }

            @Override
            public void onViewScaleEnd(float scale) {
                super.onViewScaleEnd(scale);
                // A pinch that ends at the same scale is not recorded; otherwise true is passed
                // when the scale grew.
                if (scale != lastScale) {
                    DataAnalysisHelper.getInstance().eventZoomOutOrIn(scale > lastScale);
                }
                lastScale = scale;
            }

            @Override
            public void onViewMove(float moveX, float moveY) {
            }

            // A left swipe moves forward. It marks the slide-page guide stage as 1 and reports
            // source 2, where the on-screen buttons report 1.
            @Override
            public void onSlidingLeft() {
                toNextPage();
                GuideStateStorage.saveSlidePageState(getContext(), 1);
                DataAnalysisHelper.getInstance().eventNextPage(2, ConstantForLocalPlay.PPT_PLAY_STATUS);
            }

            @Override
            public void onSlidingRight() {
                toPrePage();
                GuideStateStorage.saveSlidePageState(getContext(), 1);
                DataAnalysisHelper.getInstance().eventPreviousPage(2, ConstantForLocalPlay.PPT_PLAY_STATUS);
            }


            // In landscape, and only while the brush is not locked, a tap toggles the landscape
            // toolbar and consumes the event; otherwise it returns false and PlayView handles the
            // tap itself.
            @Override
            public boolean onTab(OnTabListener.TabEventInfo tabEventInfo) {
                if (!ConstantForLocalPlay.isPlayActivityPort() && !ConstantForLocalPlay.BRUSH_LOCK_STATUS) {
                    LocalLandToolbarCommand.showOrHideBar();
                    GuideStateStorage.saveHideToolsBarState(getContext(), 1);
                    return true;
                }
                return false;
            }
        });

        mPlayView.setEnableZoom(true);
        // Starts in portrait mode; onConfigurationChanged switches modes later.
        mPlayView.setPortMode();
    }

    private void initThumbListView() {
        mThumbListViewPort = (ThumblistDrawerView) mContentView.findViewById(R.id.thumblist_view_port);
        mThumbListViewPort.getThumblistView().setLoadingImageResource(R.drawable.ppt_default_small);
        mThumbListViewPort.setDrawerStateListener(new DrawerEventAdapter.DrawerStateListener() {
            @Override
            public void onOpeningDrawer() {
                // Raised above its siblings as it starts opening, so the expanding drawer draws
                // over the play area.
                mThumbListViewPort.bringToFront();
                DataAnalysisHelper.getInstance().eventPortraitZoomPreview(ConstantForLocalPlay.PPT_PLAY_STATUS);
            }

            @Override
            public void onClosingDrawer() {

            }

            @Override
            public void onOpenedDrawer() {
                // The drawer accepts clicks only while it is fully open; onClosedDrawer turns this
                // off again.
                mThumbListViewPort.setDrawerClickable(true);
            }

            @Override
            public void onClosedDrawer() {
                mThumbListViewPort.setDrawerClickable(false);
                DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventDismissThumb();
            }
        });
        // 抽屉列表中点击缩略图更新选中页
        mThumbListViewPort.setOnItemClickListener(new ThumbListAdapter.OnItemClickListener() {
            @Override
            public void onClick(ThumbnailView thumbnailView, int position) {
                // A thumbnail tap selects that slide; from is 1 for the collapsed strip and 2 when
                // the tap came from the open drawer, which is then closed.
                changeSelectSlidePosition(position);
                int from = 1;
                if (mThumbListViewPort.isDrawerOpened()) {
                    mThumbListViewPort.closeDrawer();
                    from = 2;
                }
                DataAnalysisHelper.getInstance().eventGotoPage(from, ConstantForLocalPlay.PPT_PLAY_STATUS);
            }
        });

        mThumbListViewPort.getThumblistView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state is logged, so each finished scroll produces one event, split
                // by whether the drawer was open.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //记录展开抽屉时的滚动
                    if (mThumbListViewPort.isDrawerOpened()) {
                        DataAnalysisHelper.getInstance().eventPortraitFlipPreview(ConstantForLocalPlay.PPT_PLAY_STATUS);
                    } else {
                        //记录收起抽屉时的滚动
                        DataAnalysisHelper.getInstance().eventPortraitNormalPreview(ConstantForLocalPlay.PPT_PLAY_STATUS);
                    }
                }
            }
        });
    }

    /**
     * The portrait bar gets a back button and an end-play button, and the end-play button is
     * hidden when nothing is playing. The landscape bar is stripped to a blank title with no
     * buttons, logo or status bar.
     */
    private void initTitleBar(View view) {
        mTitleBarPort = mThumbListViewPort.getTitleBar();
        mTitleBarPort.setLeftButtonDrawable(R.drawable.general_back_icon);
        mTitleBarPort.setOnTitleBarClickListener(this);
        mTitleBarPort.showRightButton(true);
        mTitleBarPort.setRightButtonLevel(TitleBar.ButtonType.High);
        mTitleBarPort.setRightButtonText(getString(R.string.dlg_end_player));
        mTitleBarPort.showInlineStatusBar(true);
        if (!ConstantForLocalPlay.PPT_PLAY_STATUS) {
            mTitleBarPort.showRightButton(false);
        }
        mTitleBarPort.showLogo(false);

        mTitleBarLand = (TitleBar) view.findViewById(R.id.title_bar_land);
        mTitleBarLand.showRightButton(false);
        mTitleBarLand.showLeftButton(false);
        mTitleBarLand.setTitle(" ");
        mTitleBarLand.showInlineStatusBar(false);
        mTitleBarLand.showLogo(false);
        mWaveViewLand = view.findViewById(R.id.land_wave_view);
        // Waits for the first layout before building the background. When the fragment is detached
        // (getContext is null) it returns before removing itself, so it runs again on a later
        // layout.
        mWaveViewLand.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (getContext() == null) {
                    return;
                }
                mWaveViewLand.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The cover and border drawables are combined over a transparent background into
                // one 200x48 dp shape.
                int width = ScreenUtils.dip2px(getContext(), 200);
                int height = ScreenUtils.dip2px(getContext(), 48);
                Drawable coverDrawable = getContext().getResources().getDrawable(R.drawable.titlebar_index_land_cover);
                Drawable borderDrawable = getContext().getResources().getDrawable(R.drawable.titlebar_index_land);
                Drawable bgDrawable = new ColorDrawable(Color.TRANSPARENT);

                MakeShape shape = new MakeShape(getActivity());
                shape.setViewSize(new Size(width, height));
                shape.setBackgroundSize(new Size(width, height));
                shape.setImgSize(new Size(width, height));
                shape.setBgDrawable(bgDrawable);
                shape.setBorderDrawable(borderDrawable);
                shape.setMaskDrawable(coverDrawable);

                Drawable updatedDrawable = MakeShapeUtils.makeShape(shape);
                mWaveViewLand.setBackground(updatedDrawable);
            }
        });
    }

    /**
     * Reads the slide list, creates the commands and only then registers on EventBus, so sticky
     * events delivered during registration find a filled commandMap and built views.
     */
    private void initData() {
        mHandler = new Handler();
        mSlideImageHelper = new SlideImageHelper(mContext);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(EXTRA_SLIDE_IMAGE_URI_LIST)) {
            // The list size becomes the global total page count; without the argument the count
            // stays as it was.
            mSlideImageUriList = arguments.getStringArrayList(EXTRA_SLIDE_IMAGE_URI_LIST);
            mSlideImageHelper.setSlideImageUriList(mSlideImageUriList);
            GlobalDataForLocalPlay.pptTotalPageNum = mSlideImageUriList.size();
        }
        initCommands(mContentView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Default remote size marks it as unknown, so updateSlideImage computes it from the first
        // slide it loads.
        ConstantForLocalPlay.REMOTE_PPT_WIDTH = ConstantForLocalPlay.DEFAULT_REMOTE_PPT_WIDTH;
        ConstantForLocalPlay.REMOTE_PPT_HEIGHT = ConstantForLocalPlay.DEFAULT_REMOTE_PPT_HEIGHT;
        // When not playing yet, a PLAY_PPT ExecuteCommandEvent with is_open true is posted through
        // LocalPlayHelper, asking the play command to open without the play-way dialog.
        if (!ConstantForLocalPlay.PPT_PLAY_STATUS) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_open", true);
            bundle.putBoolean("is_need_show_play_way_dialog", false);
            ExecuteCommandEvent event = new ExecuteCommandEvent(Command.PLAY_PPT, bundle);
            LocalPlayHelper.postWrapEvent(event);
        }
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Selects the first slide, which loads its image and the thumbnail highlight.
        changeSelectSlidePosition(0);
    }

    /**
     * Registers nine tool commands under their Command keys and then calls create on each, once
     * all are in the map.
     */
    private void initCommands(View contentView) {
        commandMap.put(Command.BRUSH, new LocalMagicBrushCommand(getActivity(), contentView));
        // Sets the pen style under the same "tag_local_play" tag this fragment declares in
        // SubscriberTag.
        ToolAttrManager.getInstance(getActivity(), "tag_local_play").setPenStyle(SettingPenStyle.MAGIC_STYLE);
        commandMap.put(Command.BLACKBOARD, new LocalBlackboardCommand(getActivity(), contentView));
        commandMap.put(Command.SPOTLIGHT, new LocalNewSpotlightCommand(getActivity(), contentView));
        commandMap.put(Command.MAGNIFYING_NEW, new LocalNewMagnifyingCommand(getActivity(), contentView));
        commandMap.put(Command.TOOL_BAR, new LocalToolBarCommand(getActivity(), contentView));
        commandMap.put(Command.PLAY_PPT, new LocalPlayPptCommand(getActivity(), contentView));
        commandMap.put(Command.TOOLBAR_LAND_SHOW, new LocalLandToolbarCommand.ShowCommand(getActivity(), contentView));
        commandMap.put(Command.TOOLBAR_LAND_HIDE, new LocalLandToolbarCommand.HideCommand(getActivity(), contentView));
        // This command alone also gets the fragment arguments; execute(getArguments()) right after
        // creation lets it act on them at startup.
        commandMap.put(Command.RECORD_LESSON, new LocalRecordLessonCommand(getActivity(), contentView, getArguments()));

        for (BaseCommand command : commandMap.values()) {
            command.create();
        }
        // Opened to record a lesson (LocalRecordLessonCommand.appendOpenArgs): the start dialog follows.
        ((LocalRecordLessonCommand) commandMap.get(Command.RECORD_LESSON)).execute(getArguments());
    }

    /**
     * Resets the play guide to stage 0. The hide-toolbar, slide-page and magnifier guides go back
     * to 0 only if they ended at stage 2, so other stages survive between sessions.
     */
    private void initGuide() {
        //重置放映引导阶段
        GuideStateStorage.savePlayPptState(getContext(), 0);
        //设置工具栏隐藏引导阶段
        if (GuideStateStorage.loadHideToolsBarState(getContext()) == 2) {
            GuideStateStorage.saveHideToolsBarState(getContext(), 0);
        }
        //重置翻页操作为没有操作过
        if (GuideStateStorage.loadSlidePageState(getContext()) == 2) {
            GuideStateStorage.saveSlidePageState(getContext(), 0);
        }

        if (GuideStateStorage.loadMagnifierOperateState(getContext()) == 2) {
            GuideStateStorage.saveMagnifierOperateState(getContext(), 0);
        }

        //关闭扫描引导
        MoveingLightGuide.dismissScanBtnAnim(getActivity());
    }

    //Fragment暴露给Activity的方法
    public boolean close() {
        // Returns true when a back-style close was consumed here: the open drawer is closed first;
        // otherwise the result comes from the toolbar command's closeToolbar.
        boolean result = false;
        //关闭缩略图
        if (mThumbListViewPort != null && mThumbListViewPort.isDrawerOpened()) {
            mThumbListViewPort.closeDrawer();
            result = true;
        } else {
            //关闭工具栏
            LocalToolBarCommand toolBarCommand = (LocalToolBarCommand) commandMap.get(Command.TOOL_BAR);
            result = toolBarCommand.closeToolbar();
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = false;
        boolean isBrushLock = ConstantForLocalPlay.BRUSH_STATUS && ConstantForLocalPlay.BRUSH_LOCK_STATUS;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            mContainerPort.setVisibility(View.GONE);
            switchPlayViewToLand();
            mToolSettingViewLand.syncStateWhenOrientationChange(isBrushLock ? View.GONE : View.VISIBLE);
            mContainerLand.setVisibility(View.VISIBLE);
            isLandscape = true;
            DataAnalysisHelper.getInstance().eventLandScapePreview(ConstantForLocalPlay.PPT_PLAY_STATUS);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mContainerLand.setVisibility(View.GONE);
            switchPlayViewToPort();
            mToolSettingViewPort.syncStateWhenOrientationChange(isBrushLock ? View.GONE : View.VISIBLE);
            mContainerPort.setVisibility(View.VISIBLE);

            // Turning to portrait ends an unseen hide-toolbar guide (stage 0 becomes 2) and
            // removes it from the decor view.
            if (GuideStateStorage.loadHideToolsBarState(getContext()) == 0) {
                GuideStateStorage.saveHideToolsBarState(getContext(), 2);
                ViewGuide.dismissToolsBarGuide((ViewGroup) getActivity().getWindow().getDecorView());
            }
            DataAnalysisHelper.getInstance().eventPortraitPreview(ConstantForLocalPlay.PPT_PLAY_STATUS);
        }
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new OriChangeEvent(isLandscape)));
    }

    /**
     * The PlayView is removed from its current parent first, because a view with a parent cannot
     * be added to another one.
     */
    private void switchPlayViewToPort() {
        ((ViewGroup) mPlayView.getParent()).removeView(mPlayView);
        ViewGroup.LayoutParams newPlayViewParams = new ViewPager.LayoutParams();
        newPlayViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        newPlayViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mPlayViewContainerPort.addView(mPlayView, newPlayViewParams);
        // While brush, magnifier, spotlight or laser is active, the palette goes to the portrait
        // floating container instead of the PlayView toolbar.
        if (ConstantForLocalPlay.BRUSH_STATUS || ConstantForLocalPlay.MAGNIFYING_GLASS_STATUS
                || ConstantForLocalPlay.SPOTLIGHT_STATUS || ConstantForLocalPlay.LASER_POINTER_STATUS) {
            addFloatingPaletteToMainFrame(true);
        } else {
            addFloatingPaletteToPlayView(true);
        }
        mPlayView.setPortMode();
        mPlayView.setTopToolbarVisible(true);
        mPlayView.setPageNavigateButtonsVisible(true);
        // Reloads the slide image so it is laid out for the new container size.
        mPlayView.reloadPptImage(true);
    }

    /**
     * In landscape the palette always goes back into the PlayView toolbar, PlayView's own page
     * buttons are hidden, and mPageControlView is hidden as well.
     */
    private void switchPlayViewToLand() {
        ((ViewGroup) mPlayView.getParent()).removeView(mPlayView);
        ViewGroup.LayoutParams newPlayViewParams = new ViewPager.LayoutParams();
        newPlayViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        newPlayViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mPlayViewContainerLand.addView(mPlayView, newPlayViewParams);
        addFloatingPaletteToPlayView(true);
        mPlayView.setLandMode();
        mPlayView.setPageNavigateButtonsVisible(false);
        mPlayView.reloadPptImage(true);
        mPageControlView.setVisibility(View.GONE);
        StatisticalUtil.getInstance().add(new StatisticaInfo(100));
    }

    /**
     * Each palette gets the same fixed id, and its orientation switch button is routed to this
     * fragment's onClick.
     */
    private void createNewPptFloatingPalettes() {
        floatingPalettes = new PptFloatingPalettes(getContext());
        floatingPalettes.setId(R.id.playview_top_floating_palettes);
        floatingPalettes.getSwitchOrientButtion().setOnClickListener(this);
    }


    /**
     * Detaches any existing palette, makes a new one when asked or when none exists, then replaces
     * every PlayView top toolbar item with it.
     */
    private void addFloatingPaletteToPlayView(boolean createNew) {
        if (floatingPalettes != null) {
            ViewGroup parentView = ((ViewGroup) floatingPalettes.getParent());
            if (parentView != null) {
                parentView.removeView(floatingPalettes);
            }
        }
        if (createNew || floatingPalettes == null) {
            createNewPptFloatingPalettes();
        }
        mPlayView.removeAllTopToolbarItem();
        mPlayView.addTopToolbarItem(floatingPalettes);
    }


    /**
     * Same detach-and-create step as above, but the palette is placed vertically centred and
     * wrap-content sized in the portrait floating container.
     */
    private void addFloatingPaletteToMainFrame(boolean createNew) {
        if (floatingPalettes != null) {
            ViewGroup parentView = ((ViewGroup) floatingPalettes.getParent());
            if (parentView != null) {
                parentView.removeView(floatingPalettes);
            }
        }
        if (createNew || floatingPalettes == null) {
            createNewPptFloatingPalettes();
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        mFloatingPalettesContainerPort.addView(floatingPalettes, lp);
    }

    /**
     * A tool opened in portrait hides the drawer and remark and, in portrait, moves the existing
     * palette out of the PlayView. The portrait toolbar slides out and becomes GONE only when the
     * animation ends; clearAnimation cancels one already running.
     */
    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnOpenToolInPortEvent event) {
        mThumbListViewPort.setDrawerVisibility(View.GONE);
        mRemarkViewPort.setVisibility(View.INVISIBLE);
        if (ConstantForLocalPlay.isPlayActivityPort()) {
            addFloatingPaletteToMainFrame(false);
        }

        //隐藏
        final View toolbar = mContainerPort.findViewById(R.id.toolbar_play_view_port);
        Animation bottomInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pptshell_toolsetting_bottom_out);
        bottomInAnimation.setAnimationListener(new ThumblistDrawerView.AnimListenerAdatper() {
            @Override
            public void onAnimationEnd(Animation animation) {
                toolbar.setVisibility(View.GONE);
            }
        });
        toolbar.clearAnimation();
        toolbar.startAnimation(bottomInAnimation);
    }

    /**
     * Reverses the open-tool layout. The portrait toolbar slides back only while playing, and
     * PPT_PLAY_STATUS is checked again when the animation ends in case playing stopped meanwhile.
     */
    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnCloseToolInPortEvent event) {
        mThumbListViewPort.setDrawerVisibility(View.VISIBLE);
        mRemarkViewPort.setVisibility(View.VISIBLE);
        if (ConstantForLocalPlay.isPlayActivityPort()) {
            addFloatingPaletteToPlayView(false);
        }

        //显示
        if (ConstantForLocalPlay.PPT_PLAY_STATUS) {
            final View toolbarPlayingPort = mContainerPort.findViewById(R.id.toolbar_play_view_port);
            Animation bottomInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pptshell_toolsetting_bottom_in);
            bottomInAnimation.setAnimationListener(new ThumblistDrawerView.AnimListenerAdatper() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (ConstantForLocalPlay.PPT_PLAY_STATUS) {
                        toolbarPlayingPort.setVisibility(View.VISIBLE);
                    }
                }
            });
            toolbarPlayingPort.clearAnimation();
            toolbarPlayingPort.startAnimation(bottomInAnimation);
        }

    }

    /**
     * 加载幻灯片缩略图列表
     */
    private void loadSlideThumbnailList() {
        if (mSlideImageSize != null) {
            mThumbListViewPort.loadData(mSlideImageHelper.getSlideImageCount(),
                    mSlideImageSize.getWidth(), mSlideImageSize.getHeight(),
                    new ThumbListAdapter.ThumbnailLoadingDelegate() {
                        @Override
                        public void loadThumbnail(final ThumbnailView thumbnailView, int position) {
                            mSlideImageHelper.getSlideImage(position, new Callback1<Bitmap>() {
                                @Override
                                public void call(Bitmap bitmap) {
                                    thumbnailView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    });
            selectThumbnailItem(mSelectSlidePosition);
        }
    }

    /**
     * Positions rejected by the helper are ignored. For position 2 of 10 slides it scrolls to and
     * highlights item 2 and shows "3/10".
     */
    private void selectThumbnailItem(int position) {
        if (mSlideImageHelper.isValidPosition(position)) {
            int slideCount = mSlideImageHelper.getSlideImageCount();
            mThumbListViewPort.scrollToPosition(position);
            mThumbListViewPort.selectItem(position);
            mPptIndexTextViewLand.setText(String.format("%d/%d", position + 1, slideCount));
            mPageControlView.setPage(position + 1, slideCount);
        }
    }

    /**
     * Shows the loading placeholder, then sets the cached file path when the helper returns it;
     * out-of-range positions load nothing.
     */
    private void updateSlideImage(int position) {
        if (position >= 0) {
            if (position >= 0 && position <= mSlideImageHelper.getSlideImageCount() - 1) {
                getCurrentPlayView().showLoadingImage();
                mSlideImageHelper.getSlideImageCachePath(position, new Callback1<String>() {
                    @Override
                    public void call(String path) {
                        getCurrentPlayView().setPptImage(path);
                        // The remote slide size is computed only while either dimension still
                        // holds its default, so normally only once per session.
                        if (ConstantForLocalPlay.REMOTE_PPT_WIDTH == ConstantForLocalPlay.DEFAULT_REMOTE_PPT_WIDTH
                                || ConstantForLocalPlay.REMOTE_PPT_HEIGHT == ConstantForLocalPlay.DEFAULT_REMOTE_PPT_HEIGHT) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, options);
                            try {
                                int w = 1920;
                                // Height keeps the image aspect at a width of 1920, e.g. a
                                // 1024x768 image gives 1920x1440; the bounds-only decode reads the
                                // size without loading pixels.
                                int h = (int) (1920.0F * options.outHeight / options.outWidth);
                                ConstantForLocalPlay.REMOTE_PPT_WIDTH = w;
                                ConstantForLocalPlay.REMOTE_PPT_HEIGHT = h;
                            } catch (Exception e) {
                                ConstantForLocalPlay.REMOTE_PPT_WIDTH = ConstantForLocalPlay.DEFAULT_REMOTE_PPT_WIDTH;
                                ConstantForLocalPlay.REMOTE_PPT_HEIGHT = ConstantForLocalPlay.DEFAULT_REMOTE_PPT_HEIGHT;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Clamps into 0..count-1, e.g. 12 with 10 slides stores 9, and with no slides stores -1. The
     * global page number is 1-based. The thumbnail and image steps get the raw position and apply
     * their own range checks. SlideUpdatedEvent is posted on every call.
     */
    public void changeSelectSlidePosition(int position) {
        if (position < 0) {
            mSelectSlidePosition = 0;
        } else if (position >= mSlideImageHelper.getSlideImageCount()) {
            mSelectSlidePosition = mSlideImageHelper.getSlideImageCount() - 1;
        } else {
            mSelectSlidePosition = position;
        }
        GlobalDataForLocalPlay.pptCurPageNum = mSelectSlidePosition + 1;
        selectThumbnailItem(position);
        updateSlideImage(position);
        LocalPlayHelper.postWrapEvent(new SlideUpdatedEvent());
    }

    private PlayView getCurrentPlayView() {
        return mPlayView;
    }

    /**
     * Back button in the portrait title bar is handed to the host activity.
     */
    @Override
    public void onLeftClick() {
        mInteractListener.onTitleBarLeftClick();
    }

    /**
     * The end-play button runs the play command with no arguments, and only while a deck is
     * playing.
     */
    @Override
    public void onRightClick() {
        if (ConstantForLocalPlay.PPT_PLAY_STATUS) {
            LocalPlayPptCommand command = (LocalPlayPptCommand) commandMap.get(Command.PLAY_PPT);
            command.execute();
        }
    }

    /**
     * Expands the thumbnail strip and pads the play layer to the drawer's new revealed height;
     * analytics are recorded only for user clicks.
     */
    @Override
    public void fold(boolean isClick) {
        mThumbListViewPort.expandHorizontalList();
        mPlayViewLayerPort.setPadding(0, mThumbListViewPort.getCurrentDrawerRevealSize(), 0, 0);
        if (isClick) {
            DataAnalysisHelper.getInstance().eventRemark(false, ConstantForLocalPlay.PPT_PLAY_STATUS);
        }
    }

    /**
     * Collapses the thumbnail strip, re-pads the play layer to match and always records the remark
     * event.
     */
    @Override
    public void unfold() {
        mThumbListViewPort.collapseHorizontalList();
        mPlayViewLayerPort.setPadding(0, mThumbListViewPort.getCurrentDrawerRevealSize(), 0, 0);
        DataAnalysisHelper.getInstance().eventRemark(true, ConstantForLocalPlay.PPT_PLAY_STATUS);
    }

    /**
     * Set in onAttach and cleared in onDetach; used by the title bar's left click.
     */
    MainActivityInteractionListener mInteractListener;

    /**
     * The global page number is 1-based, so it is reduced by one before selection; being sticky,
     * the last change is replayed when this fragment registers.
     */
    @IgnoreBroadcastEvent
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SlideChangeEvent pageChangeEvent) {
        changeSelectSlidePosition(GlobalDataForLocalPlay.pptCurPageNum - 1);
    }

    /**
     * Sticky, so a command posted before registration, such as PLAY_PPT from initData, is still
     * delivered and executed.
     */
    @IgnoreBroadcastEvent
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ExecuteCommandEvent event) {
        executeCommand(event.command, event.extras);
    }

    /**
     * The sticky event is removed so it is handled once. For a file name ending in ".ndpx" the
     * PlayView and thumbnail placeholders switch to their ndpx variants.
     */
    @IgnoreBroadcastEvent
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PptInfoEvent pptInfoEvent) {
        EventBus.getDefault().removeStickyEvent(pptInfoEvent);
        ThumbHelper.sharedInstance().getThumbPath(1, true);
        if (!TextUtils.isEmpty(GlobalDataForLocalPlay.pptFileName)) {
            if (mPlayView != null) {
                int defaultDrawRes = GlobalDataForLocalPlay.pptFileName.endsWith(".ndpx")
                        ? R.drawable.ppt_default_ndpx
                        : R.drawable.ppt_default;
                mPlayView.setLoadingPlaceholderImage(defaultDrawRes);
            }
            if (mThumbListViewPort != null && mThumbListViewPort.getThumblistView() != null) {
                int defaultDrawRes = GlobalDataForLocalPlay.pptFileName.endsWith(".ndpx")
                        ? R.drawable.ppt_default_ndpx_small
                        : R.drawable.ppt_default_small;
                mThumbListViewPort.getThumblistView().setLoadingImageResource(defaultDrawRes);
            }
        }
    }

    /**
     * Drops any earlier video or media command, then creates MediaControlCommand when the
     * connected PC supports media control, or NewPptVideoCommand otherwise, but only while the
     * fragment view exists.
     */
    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserOnlineEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        BaseCommand command = commandMap.get(Command.PPT_VIDEO);
        if (command != null) {
            command.destroy();
            commandMap.remove(Command.PPT_VIDEO);
        }
        command = commandMap.get(Command.MEDIA_CONTROL);
        if (command != null) {
            command.destroy();
            commandMap.remove(Command.MEDIA_CONTROL);
        }
        if (getView() != null) {
            boolean isSupportMultiMedia = GlobalDataForLocalPlay.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.MEDIA_CONTROL);
            if (isSupportMultiMedia) {
                command = new MediaControlCommand(getActivity(), getView());
                commandMap.put(Command.MEDIA_CONTROL, command);
                command.create();
            } else {
                command = new NewPptVideoCommand(getActivity(), getView());
                commandMap.put(Command.PPT_VIDEO, command);
                command.create();
            }
        }
    }

    /**
     * Commands missing from commandMap are ignored. Non-tool commands run at once, with is_open if
     * present. The mutually exclusive tools first post CloseMutexToolsEvent and run 100 ms later,
     * and are skipped if the activity is gone. Example: BRUSH with is_open true posts the close
     * event, then calls execute(true).
     */
    private void executeCommand(Command cmd, final Bundle extras) {
        final BaseCommand command = commandMap.get(cmd);
        if (command != null) {
            command.setExtras(extras);
            if (cmd != Command.MAGNIFYING_NEW
                    && cmd != Command.MAGNIFYING
                    && cmd != Command.SPOTLIGHT
                    && cmd != Command.BLACKBOARD
                    && cmd != Command.BRUSH
                    && cmd != Command.LASER) {
                if (extras != null && extras.containsKey("is_open")) {
                    command.execute(extras.getBoolean("is_open"));
                } else {
                    command.execute();
                }
            } else {
                //先关闭互斥的工具，再延迟执行当前工具
                EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new CloseMutexToolsEvent(cmd)));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (extras != null && extras.containsKey("is_open")) {
                            command.execute(extras.getBoolean("is_open"));
                        } else {
                            command.execute();
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * PlayView's next button advances, shows the slide-page guide and reports source 1.
     */
    @Override
    public void onSwitchToNextPage(PlayView playView) {
        toNextPage();
        WindowGuide.showSlidePageGuide(getContext(), playView);
        DataAnalysisHelper.getInstance().eventNextPage(1, ConstantForLocalPlay.PPT_PLAY_STATUS);
    }

    @Override
    public void onSwitchToPreviousPage(PlayView playView) {
        toPrePage();
        WindowGuide.showSlidePageGuide(getContext(), playView);
        DataAnalysisHelper.getInstance().eventPreviousPage(1, ConstantForLocalPlay.PPT_PLAY_STATUS);
    }

    /**
     * Ignored while the magnifier is on. When not playing, the last slide shows a toast; while
     * playing, a request past the last slide is clamped back by changeSelectSlidePosition.
     */
    public void toNextPage() {
        if (!ConstantForLocalPlay.MAGNIFYING_GLASS_STATUS) {
            if (!ConstantForLocalPlay.PPT_PLAY_STATUS && mSelectSlidePosition == mSlideImageHelper.getSlideImageCount() - 1) {
                ToastHelper.showLongToast(AppUtils.getAppContext(), AppUtils.getAppContext().getString(R.string.toast_last_page));
            } else {
                changeSelectSlidePosition(mSelectSlidePosition + 1);
            }
        }
    }

    /**
     * Ignored while the magnifier is on; on the first slide a toast is shown whether or not the
     * deck is playing.
     */
    public void toPrePage() {
        if (!ConstantForLocalPlay.MAGNIFYING_GLASS_STATUS) {
            if (mSelectSlidePosition == 0) {
                ToastHelper.showLongToast(AppUtils.getAppContext(), AppUtils.getAppContext().getString(R.string.toast_first_page));
            } else {
                changeSelectSlidePosition(mSelectSlidePosition - 1);
            }
        }
    }

    /**
     * ClickResponseHelper can reject a click, which is then dropped before any routing.
     */
    @Override
    public void onClick(View v) {
        boolean canExecuteClick = ClickResponseHelper.getInstance(getContext()).onClick();
        if (!canExecuteClick) {
            return;
        }
        if (v.getId() == R.id.btn_to_port || v.getId() == R.id.fl_switch_btn_container) {
            switchOrientation();
        } else if (v.getId() == R.id.ppt_index_land) {
            // Opens the landscape thumbnail list with the same URI list and a slide-in-from-top
            // transition.
            LocalThumbListLandActivity.start(mContext, mSlideImageUriList);
            getActivity().overridePendingTransition(R.anim.thumblist_anim_slide_in_top, 0);
            DataAnalysisHelper.getInstance().eventLandscapeZoomPreview(ConstantForLocalPlay.PPT_PLAY_STATUS);
        } else if (v.getId() == R.id.img_last_page) {
            onSwitchToPreviousPage(mPlayView);
            animationOfPageBtn();
        } else if (v.getId() == R.id.img_next_page) {
            onSwitchToNextPage(mPlayView);
            animationOfPageBtn();
        }
    }

    /**
     * Fades the page control from full to half opacity over 100 ms, and only starts when alpha is
     * exactly 1.
     */
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (mPageControlView.getAlpha() == 1f) {
                //翻页圈渐隐动画
                Animation mAnimation = new AlphaAnimation(
                        1f, 0.5f);
                mAnimation.setDuration(100);
                mPageControlView.startAnimation(mAnimation);
                mAnimation
                        .setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(
                                    Animation animation) {
                                // An AlphaAnimation changes only how the view is drawn, so the
                                // real alpha is set to 0.5 at the end to keep it faded.
                                mPageControlView.setAlpha(0.5f);
                            }
                        });
            }
        }
    };

    /**
     * Shows the page control at full opacity and restarts the 3 s fade timer, so taps at 0 s and 2
     * s fade it at 5 s.
     */
    public void animationOfPageBtn() {
        mPageControlView.setAlpha(1f);
        mHandler.removeCallbacks(animationRunnable);
        mHandler.postDelayed(animationRunnable, 3000);
    }

    /**
     * Resets zoom, then requests the opposite orientation; the layout itself changes in
     * onConfigurationChanged.
     */
    public void switchOrientation() {
        mPlayView.resetZoom();
        if (!ConstantForLocalPlay.isPlayActivityPort()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeScreenOrientationEvent changeScreenOrientationEvent) {
        ScreenUtils.changeScreenOrientation(getActivity(), changeScreenOrientationEvent.orientation);
    }

    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GestureOperatorEvent event) {
        if (mPlayView != null) {
            mPlayView.resetZoomForLocal();
        }
    }

    /**
     * Laser, spotlight and both magnifiers reset the local zoom and send a gesture reset to the
     * PC. Both magnifiers, spotlight, blackboard, quick answer and send task also close the
     * thumbnail drawer. BRUSH matches neither group.
     */
    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseMutexToolsEvent closeMutexToolsEvent) {
        if (closeMutexToolsEvent.command == Command.LASER
                || closeMutexToolsEvent.command == Command.SPOTLIGHT
                || closeMutexToolsEvent.command == Command.MAGNIFYING
                || closeMutexToolsEvent.command == Command.MAGNIFYING_NEW) {
            if (mPlayView != null) {
                mPlayView.resetZoomForLocal();
            }
            //重置pc的设置值
            TalkWithServer.getInstance().getSendControlPPTGestureHelper().SendPPTGestureReset();
        }
        if (closeMutexToolsEvent.command == Command.MAGNIFYING
                || closeMutexToolsEvent.command == Command.MAGNIFYING_NEW
                || closeMutexToolsEvent.command == Command.SPOTLIGHT
                || closeMutexToolsEvent.command == Command.BLACKBOARD
                || closeMutexToolsEvent.command == Command.QUICK_ANSWER
                || closeMutexToolsEvent.command == Command.SEND_TASK) {
            closeThumbDrawer();
        }
    }

    /**
     * When not playing, the play button gets its guide animation. When playing, the guide is
     * removed, thumbnails are closed and any cached tool group is run.
     */
    @IgnoreBroadcastEvent
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PPTPlayStatusEvent event) {
        if (!event.getStatus()) {
            showPlayPptBtnAnim(getActivity().getWindow().getDecorView());
        } else {
            MoveingLightGuide.dismissPlayPptBtnAnim(getActivity());
            closeThumbDrawer();
            if (ToolHelper.getCacheToolGroup() != null) {
                ToolHelper.executeCommandAfterPlay(getContext());
            }
        }
    }

    /**
     * floatingPalettes already exists when this sticky event is delivered at registration, because
     * initView creates it before initData registers.
     */
    @IgnoreBroadcastEvent
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HideLandToolbarEvent event) {
        floatingPalettes.getSwitchOrientButtion().setVisibility(event.isHide ? View.GONE : View.VISIBLE);
    }

    /**
     * Dispatches on the request code to screen projection, quick transfer, image quick cancel and
     * the AI assistant tip.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // startTime is set only for request code 228, so the later 228 branch logs start and end
        // times taken moments apart.
        long startTime = 0;
        if (requestCode == 228) {
            startTime = System.currentTimeMillis();
        }
        if (requestCode == 4104) {

            // Projection results are handled only while hasScreenProjection is set. A result
            // without OK or without data counts as a refused permission.
            if (ConstantForLocalPlay.hasScreenProjection) {//屏幕投影
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (ConstantForLocalPlay.PPT_PLAY_STATUS) {
                        DataAnalysisHelper.getInstance().eventScreenSyncPlayPptProjectionConfirm();
                    } else {
                        DataAnalysisHelper.getInstance().eventScreenSyncProjectionConfirm();
                    }
                    //记录立刻开始点击
                    DataAnalysisHelper.getInstance().getPutScreenDataHelper().eventScreenSyncMediaPermission("立即开始");
                    ScreenShotCommand.setResultData(data);
                    // The float-window service is started only if it is not already running;
                    // otherwise a toast says projection is already on.
                    boolean isRunning = AndroidSystemUtil.isServiceRunning(App.context(), FloatWindowsService.class.getName());
                    if (!isRunning) {
                        ConstantForLocalPlay.isSetupScreenProjection = true;
                        getActivity().startService(new Intent(getActivity(), FloatWindowsService.class));
                    } else {
                        ToastHelper.showShortToast(App.context(), getString(R.string.put_screen_already_open));
                    }
                } else {
                    ToastHelper.showShortToast(App.context(), getString(R.string.put_screen_toast_not_permission));
                    //授权取消
                    DataAnalysisHelper.getInstance().getPutScreenDataHelper().eventScreenSyncMediaPermission("取消");
                }
            }
        } else if (requestCode == 1458 || requestCode == 1459) {//手机快传
            if (resultCode == Activity.RESULT_OK) {
                // Quick transfer results reach the command only with RESULT_OK and only if that
                // command exists in commandMap.
                QuickTransferNewCommand quickTransferCmd = (QuickTransferNewCommand) commandMap.get(Command.QUICK_TRANSFER);
                if (quickTransferCmd != null) {
                    quickTransferCmd.startImageOperateActivity(data);
                }
            }
        } else {
            if (requestCode == 228) {
                long endTime = System.currentTimeMillis();
                DataAnalysisHelper.getInstance().eventCancelImageQuick(ConstantForLocalPlay.PPT_PLAY_STATUS, startTime, endTime);
            } else if (requestCode == 229) {
                final AiAssistantCommand command = (AiAssistantCommand) commandMap.get(Command.AI_ASSISTANT);
                // The AI assistant tip is shown once: only with RESULT_OK, while the assistant is
                // on and the tip flag is unset; the flag is set after 500 ms when shown.
                if (!ConstantForLocalPlay.AI_ASSISTANT_TIP && ConstantForLocalPlay.AI_ASSISTANT_STATUS && resultCode == Activity.RESULT_OK) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (command != null) {
                                command.showTip();
                                ConstantForLocalPlay.AI_ASSISTANT_TIP = true;
                            }
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Looks up the right button inside the decor view's bt_right layout and attaches the
     * moving-light guide to it.
     */
    private void showPlayPptBtnAnim(View decor) {
        View llBtnRightLayout = decor.findViewById(R.id.bt_right);
        View btRight = llBtnRightLayout.findViewById(R.id.btn_right);
        MoveingLightGuide.showPlayPptBtnAnim(getActivity(), btRight);
    }


    /**
     * In landscape, thumbnails are shown as a separate activity, which is finished when it is on
     * top. In portrait the drawer is closed only if it is open.
     */
    private void closeThumbDrawer() {
        if (!ConstantForLocalPlay.isPlayActivityPort()) {
            WeakReference<Activity> act = App.getApp().getTopActivity();
            if (act != null && act.get() != null && act.get() instanceof ThumblistLandActivity) {
                act.get().finish();
            }
        } else {
            if (mThumbListViewPort.isDrawerOpened()) {
                mThumbListViewPort.closeDrawer();
            }
        }
    }

}
