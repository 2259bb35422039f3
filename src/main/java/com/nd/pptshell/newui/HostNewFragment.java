/*
 * Drives the slide-playback screen: one PlayView shows the current slide, a portrait thumbnail
 * drawer and a landscape page control surround it, and gestures and page turns are forwarded to
 * the server. On view creation it builds the views, wires the thumbnail list, fills commandMap
 * with one BaseCommand per tool and creates each, then registers for EventBus. After that,
 * main-thread events about slide transfer, page count, play status, connection and tool groups
 * update shared state in GlobalParams and ConstantUtils and redraw the slide, thumbnails and page
 * index. Tools run through executeCommand, and lifecycle callbacks are fanned out to every command
 * in the map.
 */
package com.nd.pptshell.newui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.nd.pptshell.command.AiAssistantCommand;
import com.nd.pptshell.command.AirMouseCommand;
import com.nd.pptshell.command.AnswerProgressCommand;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.command.BlackScreenCommand;
import com.nd.pptshell.command.BlackboardCommand;
import com.nd.pptshell.command.BrushCommand;
import com.nd.pptshell.command.CalculatorCommand;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.command.EncourageCommand;
import com.nd.pptshell.command.EncourageNewCommand;
import com.nd.pptshell.command.EncourageV3Command;
import com.nd.pptshell.command.FileTransferCommand;
import com.nd.pptshell.command.ImageContractCommand;
import com.nd.pptshell.command.LandToolbarCommand;
import com.nd.pptshell.command.LaserCommand;
import com.nd.pptshell.command.MagicBrushCommand;
import com.nd.pptshell.command.MediaControlCommand;
import com.nd.pptshell.command.NewMagnifyingCommand;
import com.nd.pptshell.command.NewPptVideoCommand;
import com.nd.pptshell.command.NewSpotlightCommand;
import com.nd.pptshell.command.OcrCommand;
import com.nd.pptshell.command.OcrInsertTextCommand;
import com.nd.pptshell.command.PlayPptCommand;
import com.nd.pptshell.command.PutScreenCommand;
import com.nd.pptshell.command.QuickTransferNewCommand;
import com.nd.pptshell.command.QuickTransferVideoCommand;
import com.nd.pptshell.command.RequestRemarkCommand;
import com.nd.pptshell.command.ScreenLiveCommand;
import com.nd.pptshell.command.TimerCommand;
import com.nd.pptshell.command.ShortcutLazerCommand;
import com.nd.pptshell.command.ToolBarCommand;
import com.nd.pptshell.command.WirelessMouseCommand;
import com.nd.pptshell.common.bean.MakeShape;
import com.nd.pptshell.common.bean.Size;
import com.nd.pptshell.common.listener.OnTabListener;
import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.common.util.MakeShapeUtils;
import com.nd.pptshell.common.util.NetworkUtils;
import com.nd.pptshell.crop.CroperHelper;
import com.nd.pptshell.event.AiAssistantReConnectEvent;
import com.nd.pptshell.event.ChangeScreenOrientationEvent;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.ConnectSuccessEvent;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.event.FeedbackMsgHintShowEvent;
import com.nd.pptshell.event.GestureOperatorEvent;
import com.nd.pptshell.event.HDSlideTransCompleteEvent;
import com.nd.pptshell.event.HideLandToolbarEvent;
import com.nd.pptshell.event.OnCloseToolInPortEvent;
import com.nd.pptshell.event.OnOpenToolInPortEvent;
import com.nd.pptshell.event.OriChangeEvent;
import com.nd.pptshell.event.PPTChangeEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.event.PptInfoEvent;
import com.nd.pptshell.event.PptPageCountChangeEvent;
import com.nd.pptshell.event.PptSizeChangeEvent;
import com.nd.pptshell.event.SlideChangeEvent;
import com.nd.pptshell.event.SlideTransCompleteEvent;
import com.nd.pptshell.event.SlideUpdatedEvent;
import com.nd.pptshell.event.UserOnlineEvent;
import com.nd.pptshell.experience.domain.factory.UserTaskBusinessFactory;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.helper.EventBusHelper;
import com.nd.pptshell.other.listener.MainActivityInteractionListener;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.playview.listener.OnGestureEventListener;
import com.nd.pptshell.playview.listener.OnPlayViewEventListener;
import com.nd.pptshell.playview.listener.OnPptImageLoadedListener;
import com.nd.pptshell.remark.HorizontalRemarkView;
import com.nd.pptshell.remark.VerticalRemarkView;
import com.nd.pptshell.slidemenu.hd.EnumHdMode;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.thumb.ThumbnailView;
import com.nd.pptshell.thumblist.DrawerEventAdapter;
import com.nd.pptshell.thumblist.ThumbListAdapter;
import com.nd.pptshell.thumblist.ThumblistDrawerView;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.Page.PageTool;
import com.nd.pptshell.tools.ToolHelper;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.screenprojection.command.ScreenShotCommand;
import com.nd.pptshell.tools.screenprojection.service.FloatWindowsService;
import com.nd.pptshell.toolsetting.common.ToolAttrManager;
import com.nd.pptshell.toolsetting.type.SettingPenStyle;
import com.nd.pptshell.toolsetting.view.BaseToolSettingView;
import com.nd.pptshell.util.AndroidSystemUtil;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.ConstantForLocalPlay;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.HDThumbHelper;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.PermissionUtils;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.StatisticalUtil;
import com.nd.pptshell.util.ThumbHelper;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.view.dialog.HostFragmentDialog;
import com.nd.pptshell.view.dialog.dlgsubjecttoolview.model.ToolGroupCollection;
import com.nd.pptshell.widget.PageControlView;
import com.nd.pptshell.widget.PptFloatingPalettes;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as thumbnail loader, title bar listener, remark callback, click listener, drawer
 * listener, play view listener, image-loaded listener and permission callback all at once, so the
 * helpers it wires up in initView call back into this one object. It must be attached to an
 * activity implementing MainActivityInteractionListener, because onAttach throws otherwise.
 */
@SuppressWarnings("ResourceType")
public class HostNewFragment extends Fragment implements ThumbListAdapter.ThumbnailLoadingDelegate, TitleBar.OnTitleBarClickListener,
        VerticalRemarkView.ActionCallBack, View.OnClickListener,
        DrawerEventAdapter.DrawerStateListener, OnPlayViewEventListener, OnPptImageLoadedListener,
        PermissionUtils.OnPermissionRequestCallBack {

    private final static String Tag = "HostNewFragment";

    private ThumblistDrawerView thumblistViewPort;

    private TitleBar titleBarLand;
    private TitleBar titleBarPort;

    private VerticalRemarkView remarkViewPort;
    private HorizontalRemarkView remarkViewLand;

    /**
     * Holds one command per Command key. BRUSH holds either MagicBrushCommand or BrushCommand
     * depending on PC support. PPT_VIDEO or MEDIA_CONTROL is added only after a UserOnlineEvent.
     * Resume, pause and destroy are forwarded to every entry, so anything put here must be created
     * first.
     */
    private final Map<Command, BaseCommand> commandMap = new HashMap<>();

    private TextView pptIndexTextViewLand;
    private PageControlView pageControlView;
    private PlayView playView;
    private TextView toPortTextView;

    /**
     * Last slide size adopted for the thumbnail list. Both stay 0 until the first
     * onPptImageLoaded, and are replaced only when the aspect ratio changes.
     */
    private int pptWidth;
    private int pptHeight;
    private View landWaveView;
    private Context mContext;
    private RelativeLayout titlebarToolbarLand;
    private ViewGroup floatingPalettesContainerPort;
    private ViewGroup playViewContainerLand;
    private ViewGroup playViewContainerPort;
    private ViewGroup playViewLayerPort;
    private ViewGroup containerPort;
    private ViewGroup containerLand;
    private BaseToolSettingView toolSettingViewPort;
    private BaseToolSettingView toolSettingViewLand;
    private PptFloatingPalettes floatingPalettes;
    /**
     * Created lazily by getDialogs; read it through that method, never directly.
     */
    private HostFragmentDialog dialogs;
    /**
     * Created in onCreateView, so it is bound to the main thread before any tool or page-button
     * runnable is posted on it.
     */
    private Handler handler;
    /**
     * Set when a PPTChangeEvent arrives while in portrait; initGuide shows the sync dialog for it
     * and clears the flag.
     */
    private boolean mIsAcceptSyncPpt;
    /**
     * These two flags record that the after-connect or after-play tool actions are still owed
     * because no tool group was cached yet. The ToolGroupCollection handler runs each owed action
     * once and clears its flag.
     */
    private boolean mIsNeedExecuteCommandAfterConnect;
    private boolean mIsNeedExecuteCommandAfterPlay;

    MainActivityInteractionListener mainActivityInteractionListener;

    /**
     * Base delay in milliseconds. executeCommand waits a tenth of it (100 ms) before opening a
     * mutually exclusive tool, and animationOfPageBtn waits three times it (3000 ms) before fading
     * the page buttons.
     */
    private static final long MAIN_GUIDE_DELAY_SHOW_TIME = 1000L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new Handler();
        return inflater.inflate(R.layout.fragment_host_new, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each command is torn down with the view, then the subscription is dropped so no event
        // handler touches views that no longer exist.
        Iterator iterator = commandMap.values().iterator();
        while (iterator.hasNext()) {
            BaseCommand cmd = (BaseCommand) iterator.next();
            cmd.destroy();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters. initView creates thumblistViewPort, playView, pageControlView and the
        // first floating palettes that later steps use. Registration comes after initCommands
        // because EventBus delivers sticky events such as ExecuteCommandEvent during register, and
        // those handlers look commands up in commandMap.
        initView(view);
        initThumblistView(view);
        initCommands(view);
        initGuide(view);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Signals global UI readiness only after commands exist and the subscriber is registered;
        // ConnectSuccessEvent repeats this when COMMAND_HAS_INIT is true.
        GlobalParams.UIInited();
    }

    /**
     * Builds every tool command with the activity and the fragment's root view so each can find
     * its own widgets. Once the map is complete it calls create() on each command, then sets
     * COMMAND_HAS_INIT, which onDestroy clears again.
     */
    private void initCommands(View fragmentHostView) {
        Log.i(Tag, "All command create start");
        commandMap.put(Command.QUICK_TRANSFER, new QuickTransferNewCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.WIRELESS_MOUSE, new WirelessMouseCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.IMAGE_CONTRACT, new ImageContractCommand(getActivity()));//没有工具条上的逻辑操作，所以不需要传view
        commandMap.put(Command.CALCULATOR, new CalculatorCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.ENCOURAGE, new EncourageCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.ENCOURAGE_NEW, new EncourageNewCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.ENCOURAGE_V3, new EncourageV3Command(getActivity(), fragmentHostView));
        commandMap.put(Command.BLACK_SCREEN, new BlackScreenCommand(getActivity(), fragmentHostView));
        // The PC's reported version picks both the brush command and the pen style in
        // ToolAttrManager; the two branches keep them matched, so change them together.
        boolean isSupportMagicBrshu = GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.MAGIC_BRUSH_SUPPORT);
        if (isSupportMagicBrshu) {
            commandMap.put(Command.BRUSH, new MagicBrushCommand(getActivity(), fragmentHostView));
            ToolAttrManager.getInstance(getActivity()).setPenStyle(SettingPenStyle.MAGIC_STYLE);
        } else {
            commandMap.put(Command.BRUSH, new BrushCommand(getActivity(), fragmentHostView));
            ToolAttrManager.getInstance(getActivity()).setPenStyle(SettingPenStyle.OLD_STYLE);
        }
        commandMap.put(Command.LASER, new LaserCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.BLACKBOARD, new BlackboardCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.SPOTLIGHT, new NewSpotlightCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.MAGNIFYING_NEW, new NewMagnifyingCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.TOOL_BAR, new ToolBarCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.PLAY_PPT, new PlayPptCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.REMARK, new RequestRemarkCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.QUICK_TRANSFER_VEDIO, new QuickTransferVideoCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.SCREEN_LIVE, new ScreenLiveCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.TIMER_TICK, new TimerCommand(getActivity(), fragmentHostView));

        commandMap.put(Command.TOOLBAR_LAND_SHOW, new LandToolbarCommand.ShowCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.TOOLBAR_LAND_HIDE, new LandToolbarCommand.HideCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.ANSWER_PROGRESS, new AnswerProgressCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.PUT_SCREEN, new PutScreenCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.AI_ASSISTANT, new AiAssistantCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.AIRMOUSE, new AirMouseCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.SHORTCUT_LASER, new ShortcutLazerCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.FILE_TRANSFER, new FileTransferCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.OCR, new OcrCommand(getActivity(), fragmentHostView));
        commandMap.put(Command.OCR_INSERT_TEXT, new OcrInsertTextCommand(getActivity(), fragmentHostView));

        // create() is called only after all entries are in the map. HashMap gives no defined
        // iteration order, so commands are not created in insertion order and must not depend on
        // each other's creation.
        Iterator iterator = this.commandMap.values().iterator();
        while (iterator.hasNext()) {
            BaseCommand cmd = (BaseCommand) iterator.next();
            cmd.create();
        }

        Log.i(Tag, "All command created");
        ConstantUtils.COMMAND_HAS_INIT = true;
    }

    private void initGuide(View rootView) {
        //恢复引导
        GuideStateStorage.savePlayPptState(getContext(), 0);
        if (GuideStateStorage.loadHideToolsBarState(getContext()) == 2) {
            GuideStateStorage.saveHideToolsBarState(getContext(), 0);
        }
        if (GuideStateStorage.loadSlidePageState(getContext()) == 2) {
            GuideStateStorage.saveSlidePageState(getContext(), 0);
        }
        if (GuideStateStorage.loadMagnifierOperateState(getContext()) == 2) {
            GuideStateStorage.saveMagnifierOperateState(getContext(), 0);
        }

        // Shows a sync dialog that was deferred by onEvent(PPTChangeEvent) while in portrait, then
        // clears the flag so it is shown only once.
        if (mIsAcceptSyncPpt) {
            getDialogs().showSyncPPTDialog();
            mIsAcceptSyncPpt = false;
        }

        MoveingLightGuide.dismissScanBtnAnim(getActivity());
    }

    private HostFragmentDialog getDialogs() {
        // Creates a single HostFragmentDialog per fragment instance on first use and reuses it
        // afterwards.
        if (dialogs == null) {
            dialogs = new HostFragmentDialog(getActivity());
        }
        return dialogs;
    }

    private void initView(View rootView) {
        containerLand = (ViewGroup) rootView.findViewById(R.id.container_land);
        containerPort = (ViewGroup) rootView.findViewById(R.id.container_port);
        // The starting orientation decides which of the two layouts is visible; later switches are
        // handled in onConfigurationChanged.
        if (!ScreenUtils.isMainActPort()) {
            containerLand.setVisibility(View.VISIBLE);
            containerPort.setVisibility(View.GONE);
        } else {
            containerLand.setVisibility(View.GONE);
            containerPort.setVisibility(View.VISIBLE);
        }

        thumblistViewPort = (ThumblistDrawerView) rootView.findViewById(R.id.thumblist_view_port);
        thumblistViewPort.getThumblistView().setLoadingImageResource(R.drawable.ppt_default_small);
        toolSettingViewPort = (BaseToolSettingView) rootView.findViewById(R.id.tool_setting_port);
        toolSettingViewLand = (BaseToolSettingView) rootView.findViewById(R.id.tool_setting_land);

        // The portrait tool setting view and the portrait palette container both get a 193 dp top
        // offset, so the two overlays line up; keep the values equal.
        ViewGroup.MarginLayoutParams tsvpLp = (ViewGroup.MarginLayoutParams) toolSettingViewPort.getLayoutParams();
        tsvpLp.topMargin = DeviceUtil.dp2px(getContext(), 193);

        floatingPalettesContainerPort = (ViewGroup) rootView.findViewById(R.id.floating_palette_container_port);

        ViewGroup.MarginLayoutParams fpcpLp = (ViewGroup.MarginLayoutParams) floatingPalettesContainerPort.getLayoutParams();
        fpcpLp.topMargin = DeviceUtil.dp2px(getContext(), 193);

        playViewLayerPort = (ViewGroup) rootView.findViewById(R.id.playview_layer_port);
        playViewContainerPort = (ViewGroup) rootView.findViewById(R.id.playview_container_port);
        playViewContainerLand = (ViewGroup) rootView.findViewById(R.id.playview_container_land);
        remarkViewPort = (VerticalRemarkView) rootView.findViewById(R.id.vrv_vertical_remark_port);
        remarkViewPort.setCallBack(this);
        remarkViewPort.setCustomText(0, "");
        remarkViewLand = (HorizontalRemarkView) rootView.findViewById(R.id.rhv_remark_view_land);

        // The page buttons live only in the landscape container. Their clicks arrive in onClick as
        // img_last_page and img_next_page.
        pageControlView = (PageControlView) containerLand.findViewById(R.id.view_page_control);
        pageControlView.setSwitchPageButtonClickListener(this);

        // The play view starts in portrait mode with a freshly created palette in its top toolbar.
        // The two switchPlayView methods later move it between containers and change its mode.
        playView = (PlayView) rootView.findViewById(R.id.playview);
        playView.setLoadingPlaceholderImage(R.drawable.ppt_default);
        playView.setEndOfPlayingImage(R.drawable.endplaying);
        playView.addOnPlayViewEventListener(this);
        playView.addOnPptImageLoadedListener(this);
        playView.setOnGestureEventListener(onGestureEventListener);
        playView.setEnableZoom(true);
        playView.setPortMode();
        addFloatingPaletteToPlayView(true);

        toPortTextView = (TextView) rootView.findViewById(R.id.btn_to_port);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_to_port);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to 15 dp
        // square first; without bounds the icon would not be drawn at a usable size.
        drawable.setBounds(0, 0, DeviceUtil.dp2px(getContext(), 15), DeviceUtil.dp2px(getContext(), 15));
        toPortTextView.setCompoundDrawables(drawable, null, null, null);
        toPortTextView.setCompoundDrawablePadding(DeviceUtil.dp2px(getContext(), 4));
        toPortTextView.setOnClickListener(this);

        //横屏
        titlebarToolbarLand = (RelativeLayout) rootView.findViewById(R.id.titlebar_toolbar_container_land);

        // Tapping the landscape page index opens the landscape thumbnail activity through onClick.
        pptIndexTextViewLand = (TextView) rootView.findViewById(R.id.ppt_index_land);
        pptIndexTextViewLand.setOnClickListener(this);

        initTitleBar(rootView);
    }


    private void initThumblistView(View rootView) {
        thumblistViewPort.setDrawerStateListener(this);
        // An item click turns the 0-based list position into a 1-based page; for example, position
        // 4 becomes page 5. That page is stored as the showing page and sent to the server as a
        // skip order. Analytics gets source 2 when the click came from the opened drawer (which is
        // then closed) and 1 otherwise.
        thumblistViewPort.setOnItemClickListener(new ThumbListAdapter.OnItemClickListener() {
            @Override
            public void onClick(ThumbnailView thumbnailView, int position) {

                GlobalParams.showingThumbPageNum = position + 1;
                TalkWithServer.getInstance().getSendControlPPTOrderHelper()
                        .sendControlPPTSkipOrder(GlobalParams.showingThumbPageNum);

                int operateFrom = 1;
                if (thumblistViewPort.isDrawerOpened()) { //通过缩略图翻页
                    thumblistViewPort.closeDrawer();
                    operateFrom = 2;
                }

                DataAnalysisHelper.getInstance().eventGotoPage(operateFrom, ConstantUtils.PPT_PLAY_STATUS);
            }
        });

        thumblistViewPort.getThumblistView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a scroll that has come to rest is reported, as a flip preview when the
                // drawer is open and as a normal preview when it is closed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (thumblistViewPort.isDrawerOpened()) {
                        DataAnalysisHelper.getInstance().eventPortraitFlipPreview(ConstantUtils.PPT_PLAY_STATUS);
                    } else {
                        DataAnalysisHelper.getInstance().eventPortraitNormalPreview(ConstantUtils.PPT_PLAY_STATUS);
                    }
                }
            }
        });
    }

    private void initTitleBar(View rootView) {
        // The portrait title bar is owned by the drawer view. Its right button (end playing) is
        // set up fully but hidden when PPT_PLAY_STATUS is false at init. The landscape bar gets a
        // single-space title and no buttons.
        titleBarPort = thumblistViewPort.getTitleBar();
        titleBarPort.setLeftButtonDrawable(R.drawable.general_back_icon);
        titleBarPort.setOnTitleBarClickListener(this);
        titleBarPort.showRightButton(true);
        titleBarPort.setRightButtonLevel(TitleBar.ButtonType.High);
        titleBarPort.setRightButtonText(getString(R.string.dlg_end_player));
        titleBarPort.showInlineStatusBar(true);
        if (!ConstantUtils.PPT_PLAY_STATUS) {
            titleBarPort.showRightButton(false);
        }
        titleBarPort.showLogo(false);

        titleBarLand = (TitleBar) rootView.findViewById(R.id.title_bar_land);
        titleBarLand.showRightButton(false);
        titleBarLand.showLeftButton(false);
        titleBarLand.setTitle(" ");
        titleBarLand.showInlineStatusBar(false);
        titleBarLand.showLogo(false);

        landWaveView = rootView.findViewById(R.id.land_wave_view);
        setLandTitleWave();
    }

    private void setLandTitleWave() {
        // Waits for a layout pass before building the landscape title background. In portrait or
        // when detached, the listener returns without removing itself, so it fires again on later
        // layouts, for example after rotating to landscape. Once it runs in landscape it removes
        // itself, so the background is built only once. Devices whose model string matches the
        // literal checked here keep their default background.
        landWaveView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getContext() == null
                        || ScreenUtils.isMainActPort()) {
                    return;
                }
                landWaveView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!"ND3".equalsIgnoreCase(Build.MODEL)) {
                    // A 200 x 48 dp shape is composed from a transparent base, the border drawable
                    // and the mask drawable; view, background and image sizes are all the same.
                    int viewWidth = ScreenUtils.dip2px(getContext(), 200);
                    int viewHeight = ScreenUtils.dip2px(getContext(), 48);
                    Drawable maskDrawable = getContext().getResources().getDrawable(R.drawable.titlebar_index_land_cover);
                    Drawable borderDrawable = getContext().getResources().getDrawable(R.drawable.titlebar_index_land);
                    Drawable bgDrawable = new ColorDrawable(0x0000000);
                    MakeShape shape = new MakeShape(getActivity());
                    shape.setViewSize(new Size(viewWidth, viewHeight));
                    shape.setBackgroundSize(new Size(viewWidth, viewHeight));
                    shape.setImgSize(new Size(viewWidth, viewHeight));
                    shape.setBgDrawable(bgDrawable);
                    shape.setBorderDrawable(borderDrawable);
                    shape.setMaskDrawable(maskDrawable);
                    Drawable drawable = MakeShapeUtils.makeShape(shape);
                    landWaveView.setBackground(drawable);
                }
            }
        });
    }

    /**
     * Handles the system back key and returns whether it was consumed. An open thumbnail drawer is
     * closed first. Otherwise the toolbar command decides whether it closed something, so the
     * caller can fall back to its own back handling when this returns false.
     */
    public boolean close() {
        boolean handled = false;//是否处理系统回退事件
        if (thumblistViewPort != null && thumblistViewPort.isDrawerOpened()) {
            thumblistViewPort.closeDrawer();
            handled = true;
        } else {
            ToolBarCommand toolBarCommand = (ToolBarCommand) commandMap.get(Command.TOOL_BAR);
            handled = toolBarCommand.closeToolbar();
        }

        return handled;

    }

    @Override
    public void onAttach(Context context) {
        // Keeps the context and requires the host activity to implement
        // MainActivityInteractionListener; any other host fails immediately with
        // IllegalArgumentException.
        super.onAttach(context);
        mContext = context;

        if (context instanceof MainActivityInteractionListener) {
            mainActivityInteractionListener = (MainActivityInteractionListener) context;
        } else {
            throw new IllegalArgumentException("activity must implements MainActivityInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared so title-bar callbacks after detach no longer reach the
        // activity. A hide-toolbar guide state still at 0 becomes 2, and its on-screen guide is
        // removed from the decor view.
        mainActivityInteractionListener = null;
        MoveingLightGuide.dismissPlayPptBtnAnim(getActivity());
        if (GuideStateStorage.loadHideToolsBarState(getContext()) == 0) {
            GuideStateStorage.saveHideToolsBarState(getContext(), 2);
        }
        ViewGuide.dismissToolsBarGuide((ViewGroup) getActivity().getWindow().getDecorView());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // While the brush is active and locked, the tool setting view of the new orientation is
        // synced to GONE; otherwise it is synced to VISIBLE.
        boolean isBrushLock = false;
        if (ConstantUtils.BRUSH_STATUS && ConstantUtils.BRUSH_LOCK_STATUS) {
            isBrushLock = true;
        }
        boolean is_back_if_close_thumb = false;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //切换到横屏

            containerPort.setVisibility(View.GONE);
            switchPlayViewToLand();
            toolSettingViewLand.syncStateWhenOrientationChange(
                    isBrushLock ? View.GONE : View.VISIBLE);
            containerLand.setVisibility(View.VISIBLE);
            // The flag sent in OriChangeEvent is true only when switching to landscape and false
            // for portrait.
            is_back_if_close_thumb = true;
            DataAnalysisHelper.getInstance().eventLandScapePreview(ConstantUtils.PPT_PLAY_STATUS);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { //切换到竖屏

            containerLand.setVisibility(View.GONE);
            switchPlayViewToPort();
            toolSettingViewPort.syncStateWhenOrientationChange(
                    isBrushLock ? View.GONE : View.VISIBLE);
            containerPort.setVisibility(View.VISIBLE);

            // Same guide rule as in onDetach: a hide-toolbar state still at 0 becomes 2 and its
            // guide is dismissed.
            if (GuideStateStorage.loadHideToolsBarState(getContext()) == 0) {
                GuideStateStorage.saveHideToolsBarState(getContext(), 2);
                ViewGuide.dismissToolsBarGuide((ViewGroup) getActivity().getWindow().getDecorView());
            }
            DataAnalysisHelper.getInstance().eventPortraitPreview(ConstantUtils.PPT_PLAY_STATUS);
        }

        // 屏幕旋转事件
        EventBus.getDefault().post(new OriChangeEvent(is_back_if_close_thumb));

    }

    private void switchPlayViewToPort() {
        ((ViewGroup) playView.getParent()).removeView(playView);
        ViewPager.LayoutParams lParams = new ViewPager.LayoutParams();
        lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playViewContainerPort.addView(playView, lParams);
        // While the brush, magnifier, spotlight or laser is on, a fresh palette is placed in the
        // portrait main-frame container instead of the play view toolbar. Otherwise a new palette
        // goes on top of the play view.
        if (ConstantUtils.BRUSH_STATUS || ConstantUtils.MAGNIFYING_GLASS_STATUS
                || ConstantUtils.SPOTLIGHT_STATUS || ConstantUtils.LASER_POINTER_STATUS) {
            addFloatingPaletteToMainFrame(true);
        } else {
            addFloatingPaletteToPlayView(true);

        }
        playView.setPortMode();
        playView.setTopToolbarVisible(true);
        playView.setPageNavigateButtonsVisible(true);
        // After changing mode and visible controls, the current image is reloaded so it is laid
        // out for the new container.
        playView.reloadPptImage(true);
    }

    private void switchPlayViewToLand() {
        ((ViewGroup) playView.getParent()).removeView(playView);
        ViewPager.LayoutParams lParams = new ViewPager.LayoutParams();
        lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playViewContainerLand.addView(playView, lParams);
        // In landscape the palette always goes on the play view, whatever tool is active, and the
        // landscape page buttons start hidden.
        addFloatingPaletteToPlayView(true);
        playView.setLandMode();
        playView.setPageNavigateButtonsVisible(false);
        playView.reloadPptImage(true);
        pageControlView.setVisibility(View.GONE);
        StatisticalUtil.getInstance().add(new StatisticaInfo(100));
    }

    /**
     * A left swipe goes to the next page and a right swipe to the previous one. Both set the
     * slide-page guide state to 1 and report source 2, whereas the page buttons report source 1.
     */
    private OnGestureEventListener onGestureEventListener = new OnGestureEventListener.ListenerAdapter() {
        @Override
        public void onSlidingLeft() {
            PageTool.toNextPage();
            GuideStateStorage.saveSlidePageState(getContext(), 1);

            DataAnalysisHelper.getInstance().eventNextPage(2, ConstantUtils.PPT_PLAY_STATUS);
        }

        @Override
        public void onSlidingRight() {
            PageTool.toPrePage();
            GuideStateStorage.saveSlidePageState(getContext(), 1);

            DataAnalysisHelper.getInstance().eventPreviousPage(2, ConstantUtils.PPT_PLAY_STATUS);
        }

        @Override
        public boolean onTab(OnTabListener.TabEventInfo tabEvent) {
            boolean consumed = false;
            // A tap is left unconsumed (false) in portrait or while the brush is locked. Otherwise
            // it toggles the landscape toolbar, marks the hide-toolbar guide state as 1 and
            // returns true.
            if (ScreenUtils.isMainActPort() || ConstantUtils.BRUSH_LOCK_STATUS) { //竖版不响应点击事件
                return consumed;
            }

            consumed = true;
            LandToolbarCommand.showOrHideBar();
            GuideStateStorage.saveHideToolsBarState(getContext(), 1);
            return consumed;
        }

        // Scale recorded at the end of the previous pinch; it starts at 0f, so the first pinch
        // ending at any nonzero scale counts as a change.
        private float lastScale;

        @Override
        public void onViewScale(float scaleFactor, float centerX, float centerY) {
            TalkWithServer
                    .getInstance()
                    .getSendControlPPTGestureHelper()
                    .SendPPTGestureZoom(scaleFactor, centerX, centerY);
        }

        @Override
        public void onViewScaleEnd(float scale) {
            super.onViewScaleEnd(scale);
            // The event gets true when the scale grew; for example, going from 1.0 to 1.5 reports
            // true and going from 1.5 back to 1.0 reports false.
            if (scale != lastScale) { //与开始缩放时的缩放倍数不同才上报
                DataAnalysisHelper.getInstance().eventZoomOutOrIn(scale > lastScale);
            }
            lastScale = scale;
        }

        @Override
        public void onViewMove(float deltaX, float deltaY) {
            TalkWithServer
                    .getInstance()
                    .getSendControlPPTGestureHelper()
                    .SendPPTGestureMove(deltaX, deltaY);
        }

    };

    private void createNewPptFloatingPalettes() {
        // Every call makes a new palette instance and wires its switch button to this fragment's
        // onClick; the id lets it be found in the hierarchy.
        floatingPalettes = new PptFloatingPalettes(getContext());
        floatingPalettes.setId(R.id.playview_top_floating_palettes);
        floatingPalettes.getSwitchOrientButtion().setOnClickListener(this);
    }

    /**
     * 播放PPT时，添加悬浮控件到PlayView上
     *
     * @param forceCreate 强制创建PptFloatingPalettes实例
     */
    private void addFloatingPaletteToPlayView(boolean forceCreate) {

        // Detaches the current palette from whatever parent holds it, so it can be re-added or
        // replaced. With forceCreate false an existing instance is reused; otherwise a new one is
        // made. All top toolbar items are cleared first, so the play view holds at most one
        // palette.
        if (floatingPalettes != null) {
            ViewGroup parent = (ViewGroup) floatingPalettes.getParent();
            if (parent != null) {
                parent.removeView(floatingPalettes);
            }
        }

        if (forceCreate || floatingPalettes == null) {
            createNewPptFloatingPalettes();
        }

        playView.removeAllTopToolbarItem();
        playView.addTopToolbarItem(floatingPalettes);
    }

    /**
     * 非播放PPT时，添加悬浮控件到MainActivity上
     *
     * @param forceCreate 强制创建PptFloatingPalettes实例
     */
    private void addFloatingPaletteToMainFrame(boolean forceCreate) {

        // Same detach-and-reuse rule as addFloatingPaletteToPlayView, but the palette is added,
        // wrap-content and vertically centered, to the portrait palette container that initView
        // offset by 193 dp.
        if (floatingPalettes != null) {
            ViewGroup parent = (ViewGroup) floatingPalettes.getParent();
            if (parent != null) {
                parent.removeView(floatingPalettes);
            }
        }

        if (forceCreate || floatingPalettes == null) {
            createNewPptFloatingPalettes();
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        floatingPalettesContainerPort.addView(floatingPalettes, layoutParams);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AiAssistantReConnectEvent event) {
        Log.i("AiAssistant", "Receive AiAssistantReConnectEvent");
        // Reopens the assistant with the open_by_pc flag set. AI_ASSISTANT is not in the mutually
        // exclusive list, so executeCommand runs it at once.
        AiAssistantCommand command = (AiAssistantCommand) commandMap.get(Command.AI_ASSISTANT);
        Bundle extra = new Bundle();
        extra.putBoolean("open_by_pc", true);
        executeCommand(Command.AI_ASSISTANT, extra);
    }


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnOpenToolInPortEvent event) {
        // Opening a portrait tool hides the drawer and remark view and moves the existing palette
        // into the main frame. It then slides the portrait bottom toolbar out, setting it to GONE
        // only when the animation ends.
        thumblistViewPort.setDrawerVisibility(View.GONE);
        remarkViewPort.setVisibility(View.INVISIBLE);

        if (ScreenUtils.isMainActPort()) {
            addFloatingPaletteToMainFrame(false);
        }

        final View toolbar = containerPort.findViewById(R.id.toolbar_play_view_port);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.pptshell_toolsetting_bottom_out);
        animation.setAnimationListener(new ThumblistDrawerView.AnimListenerAdatper() {
            @Override
            public void onAnimationEnd(Animation anim) {
                toolbar.setVisibility(View.GONE);
            }
        });
        // clearAnimation cancels a slide-in still running from OnCloseToolInPortEvent, so the two
        // animations never overlap.
        toolbar.clearAnimation();
        toolbar.startAnimation(animation);
    }


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnCloseToolInPortEvent event) {
        // Reverses OnOpenToolInPortEvent: the drawer and remark view return, and the existing
        // palette goes back onto the play view in portrait.
        thumblistViewPort.setDrawerVisibility(View.VISIBLE);
        remarkViewPort.setVisibility(View.VISIBLE);

        if (ScreenUtils.isMainActPort()) {
            addFloatingPaletteToPlayView(false);
        }

        if (ConstantUtils.PPT_PLAY_STATUS) {
            final View toolbarPlayingPort = containerPort.findViewById(R.id.toolbar_play_view_port);
            Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.pptshell_toolsetting_bottom_in);
            animation2.setAnimationListener(new ThumblistDrawerView.AnimListenerAdatper() {
                @Override
                public void onAnimationEnd(Animation anim) {
                    // Playback may stop while the toolbar is sliding in, so the status is checked
                    // again and the toolbar stays hidden if playing has ended.
                    if (!ConstantUtils.PPT_PLAY_STATUS) {
                        return;
                    }
                    toolbarPlayingPort.setVisibility(View.VISIBLE);
                }
            });
            toolbarPlayingPort.clearAnimation();
            toolbarPlayingPort.startAnimation(animation2);
        }
    }


    /**
     * 显示指定编号的PPT，从本地文件中读取图片
     *
     * @param index 从１开始
     */
    private void updatePPT(int index) {
        // Redraws the main slide for a 1-based page, but only when that page is still the one
        // being shown, so late updates for other pages are dropped. Page 0 shows the loading
        // image. A page past the total shows the end image while playing; when not playing it
        // returns before the remark request and the SlideUpdatedEvent. For example, with 10 pages
        // and page 11 showing, the end image appears only during playback.
        Log.d("######", "updatePPT index=" + index + ",current showingThumbPageNum=" + GlobalParams.showingThumbPageNum);

        if (index == GlobalParams.showingThumbPageNum) { // 显示的必须是最新的一张

            if (index == 0) { // 显示“准备中”图片
                getCurrentPlayView().showLoadingImage();
            } else if (index > GlobalParams.pptTotalPageNum) { //播完之后再点击翻页
                if (!ConstantUtils.PPT_PLAY_STATUS) {
                    return;
                }
                getCurrentPlayView().showEndOfPlayingImage();
            } else {
                // The normal thumbnail is shown first; the HD version replaces it only when a
                // normal path exists and the HD mode allows it.
                String path = ThumbHelper.sharedInstance().getThumbPath(index, true);
                ThumbHelper.sharedInstance().getThumbPath(index + 1, true);
                getCurrentPlayView().setPptImage(path);

                if (!TextUtils.isEmpty(path)) {
                    //高清缩略图
                    handleHdPPT(index);
                }
            }

            //请求注释
            requestRemark();


            EventBus.getDefault().post(new SlideUpdatedEvent());
        }
    }


    //处理高清缩略图
    private void handleHdPPT(int index) {
        // The stored HD mode is compared by enum ordinal, so reordering EnumHdMode changes what
        // saved preferences mean. In WIFI mode on a mobile connection no HD image is loaded; a tip
        // dialog is shown only if the hd_mode_unwifi_tip preference (default true) and the
        // application-wide flag both allow it. WIFI_AND_MOBILE loads the HD image on any
        // connection, and an empty HD path leaves the normal image in place.
        int hdMode = PreferenceUtil.getHdMode(getActivity());
        if (hdMode == EnumHdMode.CLOSE.ordinal()) {
            return;
        } else if (hdMode == EnumHdMode.WIFI.ordinal()) {
            if (NetworkUtils.is3gConnected(getActivity())) {
                boolean isTip = PreferenceUtil.getValue(getActivity(), "hd_mode_unwifi_tip", true);
                if (isTip && ConstantUtils.HD_MODE_UNWIFI_TIP_FOR_APPCATION) {
                    getDialogs().showHdPPTTipDialog();
                }
            } else {
                String HDpath = HDThumbHelper.sharedInstance().getThumbPath(index);
                if (!TextUtils.isEmpty(HDpath)) {
                    getCurrentPlayView().setPptImage(HDpath);
                }

            }
        } else if (hdMode == EnumHdMode.WIFI_AND_MOBILE.ordinal()) {
            String HDpath = HDThumbHelper.sharedInstance().getThumbPath(index);
            if (!TextUtils.isEmpty(HDpath)) {
                getCurrentPlayView().setPptImage(HDpath);
            }
        }
    }

    /**
     * 加载缩略图到缩略图列表中
     */
    private void initThumblistData() {

        // The list is sized to the page count and uses pptWidth and pptHeight for item shape, with
        // this fragment as the loader whose loadThumbnail fills items. The selection and page
        // index are then resynced.
        thumblistViewPort.loadData(GlobalParams.pptTotalPageNum, pptWidth, pptHeight, this);
        selectThumbList();
    }

    private void selectThumbList() {
        // A showing page past the end selects the last item; for example, page 12 of 10 selects
        // position 9 and shows 10/10. Otherwise the displayed numbers are clamped to at least 1,
        // so page 0 of 0 reads 1/1, while scrolling and selection use showing page minus 1 as is.
        if (GlobalParams.showingThumbPageNum > GlobalParams.pptTotalPageNum) {
            thumblistViewPort.scrollToPosition(GlobalParams.pptTotalPageNum - 1);
            thumblistViewPort.selectItem(GlobalParams.pptTotalPageNum - 1);
            pptIndexTextViewLand.setText(GlobalParams.pptTotalPageNum + "/" + GlobalParams.pptTotalPageNum);
            pageControlView.setPage(GlobalParams.pptTotalPageNum, GlobalParams.pptTotalPageNum);
        } else {
            int currentPage = GlobalParams.showingThumbPageNum < 1 ? 1 : GlobalParams.showingThumbPageNum;
            int totalPage = GlobalParams.pptTotalPageNum < 1 ? 1 : GlobalParams.pptTotalPageNum;

            thumblistViewPort.scrollToPosition(GlobalParams.showingThumbPageNum - 1);
            thumblistViewPort.selectItem(GlobalParams.showingThumbPageNum - 1);
            pptIndexTextViewLand.setText(currentPage + "/" + totalPage);
            pageControlView.setPage(currentPage, totalPage);
        }
    }

    private void saveWidthHeight(int width, int height) {
        // Stores the slide's original size in the static fields for the current orientation,
        // landscape into the _LAND pair, and only while the fragment is attached.
        Context context = getContext();
        if (context != null) {
            if (!ScreenUtils.isMainActPort()) {
                ConstantUtils.LOCAL_PPT_WIDTH_LAND = width;
                ConstantUtils.LOCAL_PPT_HEIGHT_LAND = height;
            } else {
                ConstantUtils.LOCAL_PPT_WIDTH = width;
                ConstantUtils.LOCAL_PPT_HEIGHT = height;
            }
        }

    }

    /**
     * 获取当前可见的PlayView
     *
     * @return
     */
    private PlayView getCurrentPlayView() {
        // A single PlayView is moved between the portrait and landscape containers, so this
        // returns the same instance in both orientations.
        return playView;
    }

    public void onNewTouchEvent() {
    }

    public void dealRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The host activity forwards permission results here; PermissionUtils then calls
        // onPermissionsGranted or onPermissionsDenied on this fragment.
        PermissionUtils.dealRequestPermissionResult(requestCode, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        BaseCommand cmd;
        // Request code 272 resumes video capture and 273 opens the AI assistant; the instanceof
        // checks guard the casts, and any other code is ignored.
        switch (requestCode) {
            case 272:
                cmd = commandMap.get(Command.QUICK_TRANSFER_VEDIO);
                if (cmd != null && cmd instanceof QuickTransferVideoCommand) {
                    ((QuickTransferVideoCommand) cmd).takeVideo();
                }
                break;
            case 273:
                cmd = commandMap.get(Command.AI_ASSISTANT);
                if (cmd != null && cmd instanceof AiAssistantCommand) {
                    ((AiAssistantCommand) cmd).openAiAssistant();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
        // Each denied request code gets its own toast. 258 uses inline text, 261 the photo
        // message, and 262, 272 and 273 share the audio message.
        switch (requestCode) {
            case 258:
                ToastHelper.showShortToast(getActivity(), "没有权限访问本地相册");
                break;
            case 261:
                ToastHelper.showShortToast(getActivity(), R.string.toast_no_photo_permission);
                break;
            case 262:
                ToastHelper.showShortToast(getActivity(), R.string.toast_no_audio_permission);
                break;
            case 272:
                ToastHelper.showShortToast(getActivity(), R.string.toast_no_audio_permission);
                break;
            case 273:
                ToastHelper.showShortToast(getActivity(), R.string.toast_no_audio_permission);
            default:
                break;
        }
    }

    private void requestRemark() {
        // Asks the server for the current slide's notes; updatePPT calls this every time it shows
        // the slide that is currently current.
        RequestRemarkCommand remarkCommand = (RequestRemarkCommand) commandMap.get(Command.REMARK);
        remarkCommand.execute();
    }

    @Override
    public void loadThumbnail(ThumbnailView thumbnailView, int position) {
        Log.i(Tag, "loadThumbnail " + position);
        // List positions are 0-based and pages 1-based, so position 0 loads page 1. When no bitmap
        // is ready the item keeps the loading image set on the list.
        Bitmap bitmap = ThumbHelper.sharedInstance().getThumb(position + 1);
        if (bitmap != null) {
            thumbnailView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLeftClick() {
        // Back navigation from the portrait title bar is handed to the activity.
        mainActivityInteractionListener.onTitleBarLeftClick();
    }

    @Override
    public void onRightClick() {
        // The right button, labelled end playing, does nothing unless a slideshow is playing;
        // otherwise it runs the PLAY_PPT command without extras.
        if (!ConstantUtils.PPT_PLAY_STATUS) {
            return;
        }
        PlayPptCommand command = (PlayPptCommand) commandMap.get(Command.PLAY_PPT);
        command.execute();
    }

    @Override
    public void fold(boolean isClick) {
        // After the list changes size, the play view layer is padded by the drawer's new reveal
        // height so the slide is not covered. Remark analytics is reported only when the change
        // came from a click.
        thumblistViewPort.expandHorizontalList();
        playViewLayerPort.setPadding(0, thumblistViewPort.getCurrentDrawerRevealSize(), 0, 0);
        if (isClick) {
            DataAnalysisHelper.getInstance().eventRemark(false, ConstantUtils.PPT_PLAY_STATUS);
        }
    }

    @Override
    public void unfold() {
        // Mirror of fold, but the remark analytics event is always reported.
        thumblistViewPort.collapseHorizontalList();
        playViewLayerPort.setPadding(0, thumblistViewPort.getCurrentDrawerRevealSize(), 0, 0);
        DataAnalysisHelper.getInstance().eventRemark(true, ConstantUtils.PPT_PLAY_STATUS);
    }

    /**
     * 缩略图传输完成后，更新缩略图列表和当前显示界面
     *
     * @param event
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SlideTransCompleteEvent event) {
        // Puts the newly transferred thumbnail into list slot pageNum minus 1, redraws the main
        // view (updatePPT ignores pages that are not showing), then checks whether playback should
        // start automatically.
        Log.i(Tag, "收到缩略图更新通知 " + event.pageNum);
        String path = ThumbHelper.sharedInstance().getThumbPath(event.pageNum, false);
        thumblistViewPort.getThumblistView().setThumbnailByPosition(event.pageNum - 1, path);
        updatePPT(event.pageNum);
        playPptAfterTransfer();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HDSlideTransCompleteEvent event) {
        Log.i(Tag, "收到高清缩略图更新通知 " + event.pageNum);
        // Loads the HD image for the page straight into the play view.
        String path = HDThumbHelper.sharedInstance().getThumbPath(event.pageNum);
        getCurrentPlayView().setPptImage(path);
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PPTChangeEvent event) {
        // In landscape the sync dialog is shown at once and the sticky event is removed. In
        // portrait the flag stays set and the sticky event remains, so initGuide shows the dialog
        // when a view is next created.
        mIsAcceptSyncPpt = true;
        if (!ScreenUtils.isMainActPort()) {
            getDialogs().showSyncPPTDialog();
            EventBus.getDefault().removeStickyEvent(event);
            mIsAcceptSyncPpt = false;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SlideChangeEvent event) {
        // The sticky event is removed so it is not delivered again on a later registration, then
        // the selection and main slide are refreshed for the showing page.
        EventBus.getDefault().removeStickyEvent(event);
        selectThumbList();
        updatePPT(GlobalParams.showingThumbPageNum);
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExecuteCommandEvent event) {
        // The sticky event is not removed here, so EventBus delivers the most recent one again
        // whenever this fragment registers, for example after its view is recreated.
        executeCommand(event.command, event.extras);
    }


    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PptInfoEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // 首页缩略图
        ThumbHelper.sharedInstance().getThumbPath(1, true);
        if (!TextUtils.isEmpty(GlobalParams.pptFileName)) {
            if (playView != null) {
                int loadingResId = GlobalParams.pptFileName.endsWith(".ndpx")
                        ? R.drawable.ppt_default_ndpx : R.drawable.ppt_default;
                playView.setLoadingPlaceholderImage(loadingResId);
            }
            if (thumblistViewPort != null && thumblistViewPort.getThumblistView() != null) {
                int resId = GlobalParams.pptFileName.endsWith(".ndpx")
                        ? R.drawable.ppt_default_ndpx_small : R.drawable.ppt_default_small;
                thumblistViewPort.getThumblistView().setLoadingImageResource(resId);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PptPageCountChangeEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // A new page count rebuilds the whole thumbnail list before the current slide is redrawn.
        initThumblistData();
        updatePPT(GlobalParams.showingThumbPageNum);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserOnlineEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Any video or media command from an earlier connection is destroyed and removed first, so
        // each reconnect leaves at most one of the two in the map.
        BaseCommand cmd = commandMap.get(Command.PPT_VIDEO);
        if (cmd != null) {
            cmd.destroy();
            commandMap.remove(Command.PPT_VIDEO);
        }

        BaseCommand cmd2 = commandMap.get(Command.MEDIA_CONTROL);
        if (cmd2 != null) {
            cmd2.destroy();
            commandMap.remove(Command.MEDIA_CONTROL);
        }
        /*
        视频操作条必须放在用户连接上以后初始化，因为需要PPT版本号来确认是否支持该功能
        * */
        if (getView() != null) {
            boolean isSupportMediaControl = GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.MEDIA_CONTROL); // 判断是否为PC端支持的功能
            BaseCommand command;
            if (isSupportMediaControl) {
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
     * 执行指定的Command
     *
     * @param commandIndex
     */
    private void executeCommand(final Command commandIndex, final Bundle extras) {
        // Runs a command from the map. An unknown key only logs, and a tool the PC version cannot
        // support shows a version-too-low toast. Extras are attached before running, and an
        // is_open key selects execute(boolean); for example, extras with is_open false call
        // execute(false). The magnifier, spotlight, blackboard, brush and laser first post
        // CloseMutexToolsEvent.
        final BaseCommand command = commandMap.get(commandIndex);
        if (command == null) {
            Log.e(Tag, "executeCommand() commandMap中没有这个Command");
        } else if(!ToolHelper.checkNeedPcSupport(commandIndex)){
            ToastHelper.showShortToast(getActivity(), getString(R.string.version_too_low_tip));
        }else {
            command.setExtras(extras);
            //如果要执行是超级工具（也就是要开启互斥），则要发送互斥消息让当前存在的互斥工具收到通知，前端UI关闭对应Fragment

            //【放大镜】、【聚光灯】、【黑板】、【画笔】、【激光笔】
            if (commandIndex == Command.MAGNIFYING_NEW || commandIndex == Command.MAGNIFYING ||
                    commandIndex == Command.SPOTLIGHT || commandIndex == Command.BLACKBOARD ||
                    commandIndex == Command.BRUSH || commandIndex == Command.LASER) {
                EventBus.getDefault().post(new CloseMutexToolsEvent(commandIndex));
                // The new exclusive tool starts 100 ms after the close event was posted, and is
                // skipped if the activity has gone or is finishing by then.
                handler.postDelayed(new Runnable() {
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
                }, MAIN_GUIDE_DELAY_SHOW_TIME / 10);
            } else {
                if (extras != null && extras.containsKey("is_open")) {
                    command.execute(extras.getBoolean("is_open"));
                } else {
                    command.execute();
                }
            }
        }
    }

    @Override
    public void onOpeningDrawer() {
        // The drawer is raised above sibling views while opening, and it accepts clicks only
        // between fully opened and closed.
        thumblistViewPort.bringToFront();
        DataAnalysisHelper.getInstance().eventPortraitZoomPreview(ConstantUtils.PPT_PLAY_STATUS);
    }

    @Override
    public void onOpenedDrawer() {
        thumblistViewPort.setDrawerClickable(true);
    }

    @Override
    public void onClosingDrawer() {
    }

    @Override
    public void onClosedDrawer() {
        thumblistViewPort.setDrawerClickable(false);
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventDismissThumb();
    }

    @Override
    public void onSwitchToNextPage(PlayView playView) {
        // The page buttons report source 1, in contrast to source 2 used by swipes, and may show
        // the slide-page guide.
        PageTool.toNextPage();

        WindowGuide.showSlidePageGuide(getContext(), playView);

        DataAnalysisHelper.getInstance().eventNextPage(1, ConstantUtils.PPT_PLAY_STATUS);
    }

    @Override
    public void onSwitchToPreviousPage(PlayView playView) {
        PageTool.toPrePage();

        WindowGuide.showSlidePageGuide(getContext(), playView);

        DataAnalysisHelper.getInstance().eventPreviousPage(1, ConstantUtils.PPT_PLAY_STATUS);
    }

    /**
     * PlayView加载PPT图片之后会自动执行该回调方法
     *
     * @param playView
     */
    @Override
    public void onPptImageLoaded(PlayView playView, Size loadedImgSize) {
        // Called after each image load. The first load (pptHeight 0) adopts the portrait
        // LOCAL_PPT_WIDTH and LOCAL_PPT_HEIGHT fields and rebuilds the list. Later loads compare
        // ratios times 10 in integer math: 1600x900 gives 17 and 1024x768 gives 13, so the size is
        // adopted, PptSizeChangeEvent is posted and the list is rebuilt. A ratio that rounds to
        // the same tenth leaves everything as it is.
        Size originalPptSize = playView.getOriginalPptImageSize();
        if (originalPptSize != null) {
            saveWidthHeight(originalPptSize.getWidth(), originalPptSize.getHeight());
            if (pptHeight != 0) {
                final int i = 10;
                int remote = pptWidth * i / pptHeight;
                int local = ConstantUtils.LOCAL_PPT_WIDTH * i / ConstantUtils.LOCAL_PPT_HEIGHT;
                if (remote != local) { //宽高比不同才重新加载缩略图
                    pptWidth = ConstantUtils.LOCAL_PPT_WIDTH;
                    pptHeight = ConstantUtils.LOCAL_PPT_HEIGHT;
                    EventBus.getDefault().post(new PptSizeChangeEvent());
                    initThumblistData();
                }
            } else {
                pptWidth = ConstantUtils.LOCAL_PPT_WIDTH;
                pptHeight = ConstantUtils.LOCAL_PPT_HEIGHT;
                EventBus.getDefault().post(new PptSizeChangeEvent());
                initThumblistData();
            }
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onClick(View v) {
        // Any click the helper rejects is dropped before dispatch by view id.
        if (!ClickResponseHelper.getInstance(getContext()).onClick()) {
            return;
        }

        if (v.getId() == R.id.btn_to_port || v.getId() == R.id.fl_switch_btn_container) {
            switchOrientation();
        } else if (v.getId() == R.id.ppt_index_land) {
            // Landscape thumbnails open as a separate activity with a slide-in-from-top
            // transition; closeThumbDrawer later finishes it.
            Intent intent = new Intent(getContext(), ThumblistLandActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.thumblist_anim_slide_in_top, 0);
            DataAnalysisHelper.getInstance().eventLandscapeZoomPreview(ConstantUtils.PPT_PLAY_STATUS);
        } else if (v.getId() == R.id.img_last_page) {
            onSwitchToPreviousPage(playView);
            // After a page button turns the page, the buttons are made fully opaque and the fade
            // timer restarts.
            animationOfPageBtn();
        } else if (v.getId() == R.id.img_next_page) {
            onSwitchToNextPage(playView);
            animationOfPageBtn();
        }
    }

    //翻页按钮动画
    public void animationOfPageBtn() {
        // Removing the pending runnable before reposting restarts the 3000 ms timer; clicks at 0 s
        // and 2 s fade the buttons at 5 s.
        pageControlView.setAlpha(1f);
        handler.removeCallbacks(animationRunnable);
        handler.postDelayed(animationRunnable, MAIN_GUIDE_DELAY_SHOW_TIME * 3);
    }

    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            // Fades the page buttons from opaque to half only if they are still fully opaque and
            // the activity is alive. The view alpha is set to 0.5 when the 100 ms animation ends,
            // because the animation alone does not keep its final value.
            if (getActivity() == null
                    || getActivity().isFinishing()
                    || pageControlView.getAlpha() != 1) {
                return;
            }

            Animation translateAnimation = new AlphaAnimation(1f, 0.5f);
            translateAnimation.setDuration(100);
            pageControlView.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pageControlView.setAlpha(0.5f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    };

    /**
     * 手动切换屏幕方向
     */
    public void switchOrientation() {
        // Zoom is reset before flipping the requested orientation. The layout switch itself
        // happens later in onConfigurationChanged.
        playView.resetZoom();

        if (!ScreenUtils.isMainActPort()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeScreenOrientationEvent event) {
        ScreenUtils.changeScreenOrientation(getActivity(), event.orientation);
    }

    /**
     * 手势操作事件
     * 关闭调整倍数按钮（本地操作）
     *
     * @param event
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GestureOperatorEvent event) {
        if (playView != null) {
            // Only the local zoom is reset; nothing is sent to the server here.
            playView.resetZoomForLocal();
        }

    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseMutexToolsEvent event) {
        // The laser, spotlight and magnifiers reset both the local zoom and the server-side
        // gesture. The magnifiers, spotlight, blackboard, quick answer and send task close the
        // thumbnail drawer. A brush event matches neither group.
        if (event.command == Command.LASER || event.command == Command.SPOTLIGHT
                || event.command == Command.MAGNIFYING || event.command == Command.MAGNIFYING_NEW) {
            if (playView != null) {
                playView.resetZoomForLocal();
            }
            TalkWithServer.getInstance().getSendControlPPTGestureHelper().SendPPTGestureReset();

        }

        if (event.command == Command.MAGNIFYING || event.command == Command.MAGNIFYING_NEW ||
                event.command == Command.SPOTLIGHT || event.command == Command.BLACKBOARD ||
                event.command == Command.QUICK_ANSWER || event.command == Command.SEND_TASK) {
            closeThumbDrawer();
        }

    }

    /**
     * 根据PPT开始播放和停止播放事件决定是否显示播放PPT按钮
     *
     * @param event
     */
    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PPTPlayStatusEvent event) {
        Log.i("ViewGuide!!!", "PPTPlayStatusEvent: " + event.getStatus());
        // When playback stops, the moving-light animation is shown on the title bar's right
        // button. When it starts, the animation is dismissed, the drawer is closed and the
        // after-play tool actions run now if a tool group is cached, or are deferred until
        // ToolGroupCollection arrives.
        if (!event.getStatus()) { //收到PPT停止播放广播
            showPlayPptBtnAnim(getActivity().getWindow().getDecorView());
        } else {
            MoveingLightGuide.dismissPlayPptBtnAnim(getActivity());
            closeThumbDrawer();
            //命令执行时机与播放PPT同步
            if (ToolHelper.getCacheToolGroup() != null) {
                mIsNeedExecuteCommandAfterPlay = false;
                ToolHelper.executeCommandAfterPlay(getContext());
            } else {
                mIsNeedExecuteCommandAfterPlay = true;
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectSuccessEvent event) {
        // Mirrors the play-status handshake: after-connect actions run at once if a tool group is
        // cached, otherwise they wait for ToolGroupCollection. UIInited is repeated only when the
        // commands already exist.
        EventBusHelper.delayRemoveSticky(event);
        // 工具组数据未到时，等收到ToolGroupCollection后再执行
        if (ToolHelper.getCacheToolGroup() != null) {
            mIsNeedExecuteCommandAfterConnect = false;
            ToolHelper.executeCommandAfterConnect(getContext());
        } else {
            mIsNeedExecuteCommandAfterConnect = true;
        }
        dailyConnectionTaskSchedule();
        if (ConstantUtils.COMMAND_HAS_INIT) {
            GlobalParams.UIInited();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ToolGroupCollection event) {
        // Only the first tool group is cached. Whichever arrives second, this event or a connect
        // or play event, triggers the owed actions. For example, a connect before any tool group
        // sets the flag, and this handler then runs the after-connect actions once and clears it.
        if (ToolHelper.getCacheToolGroup() == null) {
            ToolHelper.cacheToolGroup(event);
        }

        if (mIsNeedExecuteCommandAfterConnect) {
            mIsNeedExecuteCommandAfterConnect = false;
            ToolHelper.executeCommandAfterConnect(getContext());
        }

        if (mIsNeedExecuteCommandAfterPlay) {
            mIsNeedExecuteCommandAfterPlay = false;
            ToolHelper.executeCommandAfterPlay(getContext());
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HideLandToolbarEvent event) {
        // The palette already exists by the time this sticky event arrives, because initView
        // creates it before the fragment registers.
        floatingPalettes.getSwitchOrientButtion().setVisibility(event.isHide ? View.GONE : View.VISIBLE);
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedbackMsgHintShowEvent event) {
        // The sticky hint event is consumed on arrival so it is not delivered again on the next
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
        if (FeedbackMsgHintShowEvent.sUnRead == 0 || titleBarPort == null
                || titleBarPort.getVisibility() == View.VISIBLE) {
            return;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        long startTime = 0;
        if (requestCode == 228) {
            startTime = System.currentTimeMillis();
        }
        // For media projection with a granted result, the data is handed to ScreenShotCommand and
        // the floating window service is started unless it is already running, in which case a
        // toast says so. A refusal shows a toast and records the cancel choice.
        if (requestCode == ConstantForLocalPlay.REQUEST_MEDIA_PROJECTION) {
            // The projection result is handled only when projection is enabled. Otherwise it is ignored and
            // does not fall through to the later branches.
            if (ConstantUtils.hasScreenProjection) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (ConstantUtils.PPT_PLAY_STATUS) {
                        DataAnalysisHelper.getInstance().eventScreenSyncPlayPptProjectionConfirm();
                    } else {
                        DataAnalysisHelper.getInstance().eventScreenSyncProjectionConfirm();
                    }

                    DataAnalysisHelper.getInstance().getPutScreenDataHelper().eventScreenSyncMediaPermission("立即开始");
                    ScreenShotCommand.setResultData(data);
                    //开启悬浮窗服务
                    if (!AndroidSystemUtil.isServiceRunning(App.context(), FloatWindowsService.class.getName())) {
                        ConstantUtils.isSetupScreenProjection = true;
                        getActivity().startService(new Intent(getActivity(), FloatWindowsService.class));
                    } else {
                        ToastHelper.showShortToast(App.context(), getString(R.string.put_screen_already_open));
                    }
                } else { //未授权
                    ToastHelper.showShortToast(App.context(), getString(R.string.put_screen_toast_not_permission));
                    DataAnalysisHelper.getInstance().getPutScreenDataHelper().eventScreenSyncMediaPermission("取消");
                }
            }
        } else if ((requestCode == CroperHelper.REQUEST_CODE_CAPTURE_RECT
                || requestCode == CroperHelper.REQUEST_CODE_CAPTURE_CYCLE) && resultCode == Activity.RESULT_OK) {
            QuickTransferNewCommand quickTransferCmd = (QuickTransferNewCommand) commandMap.get(Command.QUICK_TRANSFER);
            quickTransferCmd.startImageOperateActivity(data);
        } else if (requestCode == 228) {
            long endTime = System.currentTimeMillis();

            DataAnalysisHelper.getInstance().eventCancelImageQuick(ConstantUtils.PPT_PLAY_STATUS, startTime, endTime);

        } else if (requestCode == ConstantForLocalPlay.REQUEST_CODE_AI_ASSISTANT) { // AI助手
            // After a successful AI assistant result while it is active, the tip is shown once,
            // 500 ms later. Setting AI_ASSISTANT_TIP keeps it from showing again.
            final AiAssistantCommand command = (AiAssistantCommand) commandMap.get(Command.AI_ASSISTANT);
            if (!ConstantUtils.AI_ASSISTANT_TIP && ConstantUtils.AI_ASSISTANT_STATUS && resultCode == Activity.RESULT_OK) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (command != null) {
                            command.showTip();
                            ConstantUtils.AI_ASSISTANT_TIP = true;
                        }

                    }
                }, 500);
            }
        }
    }


    private void showPlayPptBtnAnim(View decorView) {
        // The play button is looked up inside the bt_right container of the decor view, and the
        // moving-light animation is attached to it.
        View btRight = decorView.findViewById(R.id.bt_right);
        View btnRight = btRight.findViewById(R.id.btn_right);
        MoveingLightGuide.showPlayPptBtnAnim(getActivity(), btnRight);
    }

    private void dailyConnectionTaskSchedule() {
        // Reports the daily connection task each time a connection succeeds.
        UserTaskBusinessFactory.getInstance().getTaskScheduleBusiness().postUserTaskSchedule("101ppt_linkMobile", null);
    }

    private void closeThumbDrawer() {
        // In landscape the thumbnails are a separate activity, which is finished only if it is the
        // top activity. In portrait the drawer is closed when open.
        if (!ScreenUtils.isMainActPort()) {
            WeakReference<Activity> act = App.getApp().getTopActivity();
            if (act != null && act.get() != null && act.get() instanceof ThumblistLandActivity) {
                act.get().finish();
            }
        } else {
            if (thumblistViewPort.isDrawerOpened()) {
                thumblistViewPort.closeDrawer();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume to every command, catching each command's exception so one failure does
        // not stop the rest; onPause and onDestroy follow the same pattern.
        Iterator iterator = this.commandMap.keySet().iterator();
        Command key;
        if (this.commandMap != null && iterator != null) {
            while(iterator.hasNext()) {
                key = (Command) iterator.next();

                try {
                    this.commandMap.get(key).onResume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Iterator iterator = this.commandMap.keySet().iterator();
        Command key;
        if (this.commandMap != null && iterator != null) {
            while(iterator.hasNext()) {
                key = (Command) iterator.next();
                try {
                    this.commandMap.get(key).onPause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Iterator iterator = this.commandMap.keySet().iterator();
        Command key;

        if (this.commandMap != null && iterator != null) {
            while(iterator.hasNext()) {
                key = (Command) iterator.next();

                try {
                    // Commands are destroyed here as well as in onDestroyView. COMMAND_HAS_INIT is
                    // then cleared so a later ConnectSuccessEvent does not signal UI readiness.
                    this.commandMap.get(key).destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        ConstantUtils.COMMAND_HAS_INIT = false;
    }

    /**
     * 传输完成后，如有需要自动播放PPT
     */
    private void playPptAfterTransfer() {
        // The auto-play flag is cleared before the play check, so it triggers at most once per
        // transfer. When not already playing, it posts a PLAY_PPT request with is_open true and
        // the play-way dialog off. The request reaches executeCommand, which calls execute(true)
        // at once because PLAY_PPT is not an exclusive tool.
        if (ConstantUtils.IS_PLAY_PPT_AFTER_TRANSFER_PPT_TO_PC) {
            ConstantUtils.IS_PLAY_PPT_AFTER_TRANSFER_PPT_TO_PC = false;
            if (!ConstantUtils.PPT_PLAY_STATUS) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_open", true);
                bundle.putBoolean("is_need_show_play_way_dialog", false);
                ExecuteCommandEvent executeCommandEvent = new ExecuteCommandEvent(Command.PLAY_PPT, bundle);
                EventBus.getDefault().post(executeCommandEvent);
            }
        }
    }
}
