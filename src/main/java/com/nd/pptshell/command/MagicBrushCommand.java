/*
 * Lays a drawing surface over the presentation view for the magic brush and keeps the settings
 * panels, the lock button, the drawing view's reported state and analytics in step with it.
 * Opening, through execute or a POSITIVE_OPEN BrushEvent, builds a MagicTextureView through
 * getBrushView and adds it to the PlayView. It then sends a begin order to the server and posts
 * EventBus events that close other tools and update menus. Closing reverses these steps, sends an
 * end order and drops the view. Panel changes arrive as ToolMessages in onReceive and are pushed
 * into the view by the inner BrushHelper, while state reported by the view comes back as
 * ToolMessages that refresh the panels. Shared state lives in static ConstantUtils flags (brush
 * open, lock, play status) and in the pen settings data held by ToolAttrManager, and create must
 * run before any event or message is handled.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nd.ppt.guide.PopupWindowGuideManager;
import com.nd.pptshell.R;
import com.nd.pptshell.brush.event.BrushRecvPcDataEvent;
import com.nd.pptshell.event.LandOnTouchEvent;
import com.nd.pptshell.brush.view.NewBrushView;
import com.nd.pptshell.common.bean.Size;
import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.event.BrushEvent;
import com.nd.pptshell.event.ChangeScreenOrientationEvent;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.event.HideLandToolbarEvent;
import com.nd.pptshell.event.OnCloseToolInPortEvent;
import com.nd.pptshell.event.OnOpenToolInPortEvent;
import com.nd.pptshell.event.OriChangeEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.event.SlideChangeEvent;
import com.nd.pptshell.event.SlideUpdatedEvent;
import com.nd.pptshell.event.SubjectToolDrawLine;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.magicbrush.BrushConfig;
import com.nd.pptshell.magicbrush.BrushFacade;
import com.nd.brushsdk.IBrushStateCallback;
import com.nd.pptshell.magicbrush.IMagicView;
import com.nd.brushsdk.ITouchEvent;
import com.nd.pptshell.magicbrush.MagicTextureView;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.playview.listener.OnPptImageLoadedListener;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.collection.BrushDataHelper;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.move.ToolMoveSupport;
import com.nd.pptshell.toolsetting.annotation.MsgTag;
import com.nd.pptshell.toolsetting.annotation.MsgType;
import com.nd.pptshell.toolsetting.bean.MagicCustomData;
import com.nd.pptshell.toolsetting.common.GlobalData;
import com.nd.pptshell.toolsetting.common.ToolAttrManager;
import com.nd.pptshell.toolsetting.common.ToolMessageDispatch;
import com.nd.pptshell.toolsetting.inter.IToolMessageListener;
import com.nd.pptshell.toolsetting.model.ToolMessage;
import com.nd.pptshell.toolsetting.type.BrushModeType;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.DispatchType;
import com.nd.pptshell.toolsetting.type.MagicType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.type.SettingPenStyle;
import com.nd.pptshell.toolsetting.type.SettingType;
import com.nd.pptshell.toolsetting.type.SizeType;
import com.nd.pptshell.toolsetting.uitls.ResourceUtil;
import com.nd.pptshell.toolsetting.view.BaseToolSettingView;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.widget.PptFloatingPalettes;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Command of brush
 *
 */

public class MagicBrushCommand extends BaseCommand implements
        IToolMessageListener,NewBrushView.OnLandTouchEventListenter {

    private static final String Tag = "MagicBrushCommand";

    /**
     * Built lazily by getBrushView and set back to null by onCloseBrush, so it is non-null only
     * from an opening until the next close; several handlers below read it without a null check.
     */
    private MagicTextureView newBrushView;


    /**
     * Taken from the floating palettes in initLockBrushButton, so it stays null until the brush is
     * first opened.
     */
    private View lockBrushButton;
    private PlayView playView;


    /**
     * Each getToolSettingView call picks between this panel and the landscape one by the
     * orientation at that moment, so every show, dismiss and clearData targets the panel of the
     * current orientation.
     */
    private BaseToolSettingView toolSettingViewPort;
    private BaseToolSettingView toolSettingViewLand;

    /**
     * Read and written only in showGuide, where it stores the flag that the one-time guide popup
     * has been shown.
     */
    private SharedPreferencesUtil mSharedPreferencesUtil;

    /**
     * Receives eraser pointer positions from landOnTouchEvent and reports the first operation back
     * to the listener built in the constructor; it is reset on each opening and on each incoming
     * tool message.
     */
    private ToolMoveSupport mEraserMoveSupport;


    /**
     * Last page index passed to goPage; starts at 0 and is compared with
     * GlobalParams.pptCurPageNum on every slide update while the brush is open.
     */
    private int mPageIndex;

    /**
     * Created together with the brush view in getBrushView, so it is null until the first opening;
     * each new view built after a close gets a new helper.
     */
    private BrushHelper mBrushHelper;

    /**
     * Bound to the main looper and used only for closeBrushDelay; destroy removes everything still
     * queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * In milliseconds: the delay for clean-button state changes and for the follow-up after a user
     * clean, and the minimum time the brush must have been open before the close button closes it
     * at once.
     */
    private static final int MAGIC_CLEAN_TIME = 700;
    /**
     * Set at the end of each opening and compared against the current time when the close button
     * is pressed.
     */
    private long startTime;

    private View fragmentHostView;

    /**
     * Set at the start of openBrush and closeBrush; together with the time at the end of those
     * steps it gives the duration sent to analytics.
     */
    private long beginTime;


    /**
     * Only looks up the play view and the two settings panels and prepares the eraser move
     * support; the brush view itself is not created until the first opening.
     */
    public MagicBrushCommand(Activity activity, View fragmentHostView) {
        super(activity,fragmentHostView);

        this.fragmentHostView = fragmentHostView;
        playView = (PlayView) fragmentHostView.findViewById(R.id.playview);

        toolSettingViewPort = (BaseToolSettingView) fragmentHostView.findViewById(R.id.tool_setting_port);
        toolSettingViewLand = (BaseToolSettingView) fragmentHostView.findViewById(R.id.tool_setting_land);

        mSharedPreferencesUtil = new SharedPreferencesUtil(activity);

        // Logs an eraser-use event only when the first operation is a MOVE while the view is in
        // eraser mode, passing the eraser width and 0 when the brush lock is on or 1 when it is
        // off. The callback reads newBrushView directly; its positions come only from
        // landOnTouchEvent, which the view's own touch callback drives.
        mEraserMoveSupport = new ToolMoveSupport(new ToolMoveSupport.ToolMoveSupportListener() {
            @Override
            public void onToolFirstOpera(ToolMoveSupport.OPERATE_TYPE type) {
                // mode 3 is the eraser mode
                if(type == ToolMoveSupport.OPERATE_TYPE.MOVE && newBrushView.getMode() == BrushConfig.BRUSH_MODE_ERASER){
                    SizeType sizeType = ToolAttrManager.getInstance(activity).getCurrentSettingSize(ButtonType.BUTTON_ERASER);
                    DataAnalysisHelper.getInstance().getBrushDataHelper().eventEraserUse(sizeType.getWidth(), ConstantUtils.BRUSH_LOCK_STATUS ? 0 : 1);
                }
            }
        });
    }
    /**
     * Builds the view once and wires its callbacks; later calls return the same instance until
     * onCloseBrush sets the field to null. The view starts GONE and is made visible by onOpenBrush
     * only after it has been added to the PlayView.
     */
    private MagicTextureView getBrushView() {
        if (newBrushView == null) {
            newBrushView = new MagicTextureView(activity, 1);
            newBrushView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mBrushHelper = new BrushHelper(newBrushView);
            newBrushView.setVisibility(View.GONE);
            newBrushView.use();
            // Every touch the view sees is forwarded to landOnTouchEvent, which drives panel
            // visibility, button states, first-use analytics and the eraser move support.
            newBrushView.setOnTouchEvent(new ITouchEvent() {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    landOnTouchEvent(event);
                    return false;
                }
            });
            // State reported by the drawing view is turned into panel updates through BrushHelper;
            // none of these callbacks changes the view itself.
            newBrushView.setBrushStateCallback(new IBrushStateCallback() {
                @Override
                public void onBrushModeFromRemote(int modeHandle) {
                    mBrushHelper.onBrushModeChange(modeHandle);
                }

                @Override
                public void onColorChangeFromRemote(int modeHandle, int colorHandle) {
                    mBrushHelper.onBrushColorChange(modeHandle, colorHandle);
                }

                @Override
                public void onWidthChangeFromRemote(int modeHandle, int widthHandle) {
                    mBrushHelper.onBrushSizeChange(modeHandle, widthHandle);
                }

                @Override
                public void onCanUndoChangeFromRemote(boolean canUndo) {
                    if (canUndo) {
                        mBrushHelper.enableUndoButton();
                    } else {
                        mBrushHelper.disableUndoButton();
                    }
                }

                @Override
                public void onCanRedoChangeFromRemote(boolean canRedo) {
                }

                // The stored value is also read by BrushHelper when it builds switch-UI messages
                // and in onBrushSizeChange, where it decides between changing the eraser icon and
                // refreshing the eraser size UI.
                @Override
                public void onCanCleanChangeFromRemote(boolean canClean) {
                    btnEraserEnable = canClean;
                    if (btnEraserEnable) {
                        mBrushHelper.enableCleanButton();
                    } else {
                        mBrushHelper.disableCleanButton();
                    }
                }
            });
        }

        return newBrushView;
    }
    /**
     * Runs on each opening and on each orientation change while the brush is open, so the listener
     * and selected state are reapplied to whatever lock button the palette returns at that moment.
     */
    private void initLockBrushButton() {
        PptFloatingPalettes floatingPalettes = (PptFloatingPalettes) fragmentHostView.findViewById(R.id.playview_top_floating_palettes);
        lockBrushButton = floatingPalettes.getLockButton();
        lockBrushButton.setVisibility(View.VISIBLE);
        lockBrushButton.setSelected(ConstantUtils.BRUSH_LOCK_STATUS);
        lockBrushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zoom being enabled is treated as the locked state. Unlocking turns zoom off,
                // clears the lock flag and shows the settings panel; locking does the reverse and
                // hides the panel. Either way the matching analytics event is sent only when
                // current pen data exists, with the pen width passed for both size arguments.
                if (playView.isEnableZoom()) {
                    ConstantUtils.BRUSH_LOCK_STATUS = false;
                    playView.setEnableZoom(false);
                    lockBrushButton.setSelected(false);
                    getToolSettingView().show();

                    ToastHelper.showShortToast(activity, R.string.brushview_release_brush_lock);
                    MagicCustomData currentData = (MagicCustomData)ToolAttrManager.getInstance(activity).
                            getCurrentCustomSettingData(ButtonType.BUTTON_PEN);
                    if(currentData != null) {
                        DataAnalysisHelper.getInstance().eventCloseLock(
                                BrushDataHelper.sizeToAnalysisStr(currentData.sizeType.getWidth()),
                                BrushDataHelper.sizeToAnalysisStr(currentData.sizeType.getWidth()),
                                currentData.colorType.getDesc());

                    }
                } else {
                    ConstantUtils.BRUSH_LOCK_STATUS = true;
                    playView.setEnableZoom(true);
                    lockBrushButton.setSelected(true);
                    getToolSettingView().dismiss();

                    ToastHelper.showShortToast(activity, R.string.brushview_enable_brush_lock);
                    MagicCustomData currentData = (MagicCustomData)ToolAttrManager.getInstance(activity).
                            getCurrentCustomSettingData(ButtonType.BUTTON_PEN);
                    if(currentData != null) {
                        DataAnalysisHelper.getInstance().eventOpenLock(
                                BrushDataHelper.sizeToAnalysisStr(currentData.sizeType.getWidth()),
                                BrushDataHelper.sizeToAnalysisStr(currentData.sizeType.getWidth()),
                                currentData.colorType.getDesc());

                    }
                }
            }
        });
    }

    @Override
    public void execute() {
        // The magic pen style is set before toggling, so the panels are configured for this brush
        // before execute(boolean) asks for the opposite of the current BRUSH_STATUS.
        ToolAttrManager.getInstance(activity).setPenStyle(SettingPenStyle.MAGIC_STYLE);
        this.execute(!ConstantUtils.BRUSH_STATUS);
    }

    @Override
    public void execute(boolean isOpen) {
        // Nothing happens when the requested state already holds. Opening also needs
        // PPT_PLAY_STATUS; without it only a long toast is shown and BRUSH_STATUS stays false.
        if (ConstantUtils.BRUSH_STATUS != isOpen) {
            if (!isOpen) { //关闭笔刷
                ToastHelper.showShortToast(activity,activity.getString(R.string.toast_close_brush));
                closeBrush();
            } else {//开启画笔
                if (ConstantUtils.PPT_PLAY_STATUS) {
                    openBrush();
                } else {
                    ToastHelper.showLongToast(activity,activity.getString(R.string.toast_please_play_ppt));
                }


            }
        }
    }

    /**
     * Unlike execute, this path does not check PPT_PLAY_STATUS. It posts an orientation change
     * with 0 before opening and asks the landscape toolbar to hide afterwards; openBrush still
     * skips the setup when the brush is already open.
     */
    private void positiveOpen() {

        EventBus.getDefault().post(new ChangeScreenOrientationEvent(0));
        ToastHelper.showShortToast(activity,activity.getString(R.string.toast_open_brush));

        openBrush();
        EventBus.getDefault().post(new HideLandToolbarEvent(true));

    }

    /**
     * A pending delayed close is cancelled first. For example, a CLOSE BrushEvent queues
     * closeBrushDelay for 500 ms; if POSITIVE_OPEN arrives inside that window, the queued close is
     * dropped, and since BRUSH_STATUS is still true the rest of the setup is skipped and the brush
     * simply stays open.
     */
    private void openBrush() {

        beginTime = System.currentTimeMillis();
        mHandler.removeCallbacks(closeBrushDelay);
        if (!ConstantUtils.BRUSH_STATUS) {
            playView.addOnPptImageLoadedListener(pptImageLoadedListener);

            //通知关闭竖屏已开启的涂鸦、激光笔功能
            EventBus.getDefault().post(new OnOpenToolInPortEvent());
            // The panel is cleared, loaded with the pen panel and shown, in that order, so
            // leftover data from an earlier session is not displayed.
            getToolSettingView().clearData();
            getToolSettingView().initData(PanelType.PANEL_PEN, null);
            getToolSettingView().show();

            TalkWithServer.getInstance().getSendControlBrushOrder().sendBeginOrder();

            // On the first opening this is where getBrushView creates mBrushHelper, so the two
            // disable calls below must come after it; a new session starts with clean and undo
            // disabled.
            onOpenBrush();

            mBrushHelper.disableCleanButton();
            mBrushHelper.disableUndoButton();

            long endTime = System.currentTimeMillis();
            // The reported duration runs from beginTime to endTime, which covers only the opening
            // steps above.
            int opFrom = getOperateType().getValue();
            DataAnalysisHelper.getInstance().eventGotoBrush(opFrom, beginTime, endTime);
            // startTime is taken last, so the minimum-open check for the close button counts from
            // the end of the opening.
            mEraserMoveSupport.reset();
            startTime = System.currentTimeMillis();

        }
    }
    private void onOpenBrush() {
        // The view fills the PlayView area; the same full-size parameters are reapplied by
        // pptImageLoadedListener when the slide size changes.
        ViewGroup.LayoutParams bvLp = new ViewPager.LayoutParams();
        bvLp.width = ViewPager.LayoutParams.MATCH_PARENT;
        bvLp.height = ViewPager.LayoutParams.MATCH_PARENT;

        playView.addToolScale(getBrushView(), bvLp);

        // The lock button starts unlocked with zoom disabled, so touches reach the brush view
        // rather than zooming the slide.
        initLockBrushButton();

        playView.setEnableZoom(false);
        lockBrushButton.setSelected(false);
        lockBrushButton.setVisibility(View.VISIBLE);

        // 通知关闭所有工具（横屏）；通知设置涂鸦标识；设置显示涂鸦工具条；通知主页菜单灰色和选中状态
        EventBus eventBus = EventBus.getDefault();
        eventBus.post(new CloseMutexToolsEvent(Command.BRUSH));
        // The flag is set only here. The CloseMutexToolsEvent posted just above carries
        // Command.BRUSH, so this command's own subscriber ignores it while the other tools close.
        ConstantUtils.BRUSH_STATUS = true;
        newBrushView.setVisibility(View.VISIBLE);

        // 在PPT移动或缩放时，用于更新控件状态
        pptSize = playView.getPptSize();
        int menuOrder = MenuOrder.MENU_BRUSH.getValue();
        eventBus.post(new UpdateMenuStateEvent(menuOrder,true));
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.TOOLBAR_LAND_HIDE));
        LandToolbarCommand.showOrHideOther(false);
        // The settings panel was loaded in openBrush before this runs; the landscape toolbar is
        // hidden and the other tools are hidden by showOrHideOther(false).
        mBrushHelper.initBrushState();

    }

    /**
     * Acts only while BRUSH_STATUS is true, so a second call, for example from closeBrushDelay
     * after the close button already closed the brush, does nothing beyond the log line and the
     * time stamp.
     */
    private void closeBrush() {
        Log.d("MagicBrushCommand","######closeBrush BRUSH_STATUS:" + ConstantUtils.BRUSH_STATUS);
        beginTime = System.currentTimeMillis();
        if (ConstantUtils.BRUSH_STATUS) {
            playView.removeOnPptImageLoadedListener(pptImageLoadedListener);
            getToolSettingView().dismiss();
            getToolSettingView().clearData();

            EventBus.getDefault().post(new OnCloseToolInPortEvent());
            // The view is torn down before the end order goes to the server; isFisrtTouch is then
            // reset so the first stroke of the next session is logged again.
            onCloseBrush();

            TalkWithServer.getInstance().getSendControlBrushOrder().sendEndOrder();

            isFisrtTouch = true;

            long endTime = System.currentTimeMillis();
            DataAnalysisHelper.getInstance().eventExitBrush(beginTime, endTime);
        }
    }

    // 关闭涂鸦
    private void onCloseBrush() {
        // The flag is cleared before the view check, so it ends up false even when no view exists.
        // With a view present, the strokes are cleaned, the view destroyed and removed from the
        // PlayView, zoom and the landscape toolbar restored and the lock flag reset; nulling the
        // field makes the next opening build a fresh view and helper.
        if (ConstantUtils.BRUSH_STATUS) {
            ConstantUtils.BRUSH_STATUS = false;

            int menuOrder = MenuOrder.MENU_BRUSH.getValue();
            EventBus.getDefault().post(new UpdateMenuStateEvent(menuOrder,false));

            if (newBrushView != null) {
                newBrushView.asyncClean();
                newBrushView.destroy();
                lockBrushButton.setSelected(true);
                lockBrushButton.setVisibility(View.GONE);
                // getBrushView returns the existing view here because the field is still set; it
                // is cleared only two steps later.
                playView.removeToolScale(getBrushView());
                playView.setEnableZoom(true);
                ConstantUtils.BRUSH_LOCK_STATUS = false;
                EventBus.getDefault().post(new ExecuteCommandEvent(Command.TOOLBAR_LAND_SHOW));
                EventBus.getDefault().post(new HideLandToolbarEvent(false));
                newBrushView = null;
            }
        }
    }

    /**
     * Closes the brush after a short delay or opens it, depending on the event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BrushEvent event) {
        switch (event.type) {
            case CLOSE:
                // The delayed close is posted on mHandler, so opening the brush again cancels it.
                mHandler.postDelayed(closeBrushDelay, 500);
                break;
            // POSITIVE_OPEN goes through positiveOpen, which opens the brush even when
            // PPT_PLAY_STATUS is false.
            case POSITIVE_OPEN:
                positiveOpen();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseMutexToolsEvent event) {
        // When another tool claims the screen, the end order is sent whether or not the brush is
        // open; closeBrush then does its own teardown only when BRUSH_STATUS is true.
        if (event.command != Command.BRUSH) {
            //关闭竖屏画板的通知
            TalkWithServer.getInstance().getSendControlBrushOrder().sendEndOrder();
            // 关闭当前画笔
            closeBrush();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SubjectToolDrawLine event) {
        // Clears the stored sticky copy of this event, if it is the current one, so subscribers
        // registering later do not receive it.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OriChangeEvent event) {
        // Being sticky, this also runs right after register in create; the lock button is only
        // reapplied while the brush is open.
        if (ConstantUtils.BRUSH_STATUS) {
            initLockBrushButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SlideUpdatedEvent event) {
        // The view moves to a new page only when the page changed and the brush is open. Example:
        // with mPageIndex at 2 and pptCurPageNum at 3, goPage(3) is called and the view refreshed;
        // a second update still on page 3 does nothing.
        if (mPageIndex != GlobalParams.pptCurPageNum && ConstantUtils.BRUSH_STATUS) {
            mPageIndex = GlobalParams.pptCurPageNum;
            newBrushView.goPage(mPageIndex);
            newBrushView.asyncRefresh();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SlideChangeEvent event) {
        if (newBrushView != null) {
        }
    }

    /**
     * Slide size recorded at each opening; pptImageLoadedListener compares new sizes against it
     * and does not update it.
     */
    private Size pptSize;


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BrushRecvPcDataEvent event) {
        // Removing the sticky copy stops the same event from being redelivered to later
        // registrations.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PPTPlayStatusEvent event) {
        // When playing stops, only the stored pen settings data is reset through initData; the
        // brush itself is not closed here.
        if (!event.getStatus()) {
            MagicCustomData data = (MagicCustomData)
                    ToolAttrManager.getInstance(activity).
                            getCustomSettingData(PanelType.PANEL_PEN,ButtonType.BUTTON_PEN);
            if (data != null) {
                data.initData();
            }
        }
    }

    @Override
    public void create() {
        // Registering with EventBus delivers any stored sticky events, such as OriChangeEvent and
        // PPTPlayStatusEvent, straight away, so the fields they touch must already be set by the
        // constructor.
        super.create();
        EventBus.getDefault().register(this);
        ToolMessageDispatch.getInstance().addListener(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
        ToolMessageDispatch.getInstance().removeListener(this);

        // closeBrush is not called, so no end order is sent. An open brush view is torn down
        // through onCloseBrush and pending delayed work is dropped.
        if (ConstantUtils.BRUSH_STATUS) {
            playView.removeOnPptImageLoadedListener(pptImageLoadedListener);
            onCloseBrush();
        }
        // Clearing both handlers stops a queued delayed close and any queued clean-button or
        // user-clean updates from running after this command is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mBrushHelper != null) {
            mBrushHelper.mHandler.removeCallbacksAndMessages(null);
        }
        // The flag is forced false even when no brush was open, and the panel of the current
        // orientation is dismissed and cleared.
        ConstantUtils.BRUSH_STATUS = false;
        getToolSettingView().dismiss();
        getToolSettingView().clearData();

    }


    /**
     * Mirrors the last can-clean report from the view; it starts false and is read when eraser UI
     * messages are built.
     */
    private boolean btnEraserEnable;

    /**
     * The annotations list the tag, the custom data class, the dispatch types and the pen and
     * eraser panels this listener is declared for; every message resets the eraser move support
     * before it is handled.
     */
    @Override
    @MsgTag(tag = "tag_normal_play")
    @MsgType(
            customType = MagicCustomData.class,
            msgTypes = {DispatchType.PANEL_SWITCH, DispatchType.SIZE_CHANGE, DispatchType.COLOR_CHANGE,
                    DispatchType.BUTTON_CLICK, DispatchType.MODE_CHANGE, DispatchType.MAGIC_TYPE,
                    DispatchType.CUSTOM_DATA_CHANGE},
            panelTypes = {PanelType.PANEL_PEN, PanelType.PANEL_ERASER})
    public void onReceive(ToolMessage msg) {
        mEraserMoveSupport.reset();

        //笔刷数据收集
        switch (msg.type) {
            case PANEL_SWITCH:
                break;
            case MAGIC_TYPE:
                break;
            case COLOR_CHANGE:
                break;
            // Only an eraser size acts here: the view switches to eraser mode and the size maps to
            // one of the three eraser widths, while any other size type leaves the width
            // unchanged. Pen size changes take effect through CUSTOM_DATA_CHANGE and
            // updateBrushState.
            case SIZE_CHANGE:
                //切换图标
                if (msg.btnType == ButtonType.BUTTON_ERASER) {

                    SizeType sizeType = msg.sizeType;
                    newBrushView.setMode(BrushConfig.BRUSH_MODE_ERASER);

                    if (sizeType == SizeType.SIZE_SMALL) {
                        newBrushView.setEraserWidth(BrushConfig.BRUSH_SIZE_ERASER_SMALL);
                    } else if (sizeType == SizeType.SIZE_MIDDLE) {
                        newBrushView.setEraserWidth(BrushConfig.BRUSH_SIZE_ERASER_MIDDLE);
                    } else if(sizeType == SizeType.SIZE_LARGE){
                        newBrushView.setEraserWidth(BrushConfig.BRUSH_SIZE_ERASER_LARGE);
                    }

                }
                break;
            case BUTTON_CLICK:
                // The close button closes at once only after the brush has been open for
                // MAGIC_CLEAN_TIME. Example: opened at t=0 and pressed at t=300 ms, 300 < 700 so
                // the close is queued 700 ms later, at t=1000; pressed at t=900, it closes
                // immediately. Removing the runnable first keeps repeated presses to a single
                // queued close.
                if (msg.btnType == ButtonType.BUTTON_CLOSE) {
                    mHandler.removeCallbacks(closeBrushDelay);
                    if (System.currentTimeMillis() - startTime < MAGIC_CLEAN_TIME) {
                        mHandler.postDelayed(closeBrushDelay, MAGIC_CLEAN_TIME);
                    } else {
                        closeBrush();
                    }
                } else if (msg.btnType == ButtonType.BUTTON_CLEAR) {
                    // The view is cleaned at once; the button updates and the return to the pen
                    // panel follow MAGIC_CLEAN_TIME later through BrushHelper's handler.
                    mBrushHelper.clickCleanButton();

                    DataAnalysisHelper.getInstance().eventBrushClean();
                } else if (msg.btnType == ButtonType.BUTTON_UNDO) {
                    // With nothing to undo only a toast is shown; otherwise the undo runs and the
                    // pen width from the message's custom data is logged.
                    boolean canUndo = newBrushView.canUndo();
                    if (!canUndo) {
                        ToastHelper.showShortToast(activity, activity.getString(R.string.brush_eraser_not_cancel));
                    } else {
                        mBrushHelper.clickUndoButton();
                        MagicCustomData currentData = (MagicCustomData) msg.getCustomData();
                        DataAnalysisHelper.getInstance().eventBrushUndo(BrushDataHelper.sizeToAnalysisStr(currentData.sizeType.getWidth()));
                    }
                } else if (msg.btnType == ButtonType.BUTTON_REDO) {
                    // redo has no action here
                } else if (msg.btnType == ButtonType.BUTTON_SETTING) {
                    // The guide is attempted on every settings click but shows only once; entering
                    // settings is logged unless the stored pen data is in eraser mode.
                    showGuide();

                    MagicCustomData data = (MagicCustomData)
                            ToolAttrManager.getInstance(activity).
                                    getCustomSettingData(PanelType.PANEL_PEN,ButtonType.BUTTON_PEN);

                    if (data != null && data.brushModeType != BrushModeType.BrushModelEraser) {
                        DataAnalysisHelper.getInstance().getBrushDataHelper().eventEnterBrushSetting();
                    }
                } else if (msg.btnType == ButtonType.BUTTON_BACK) {
                    // Only a back press from the pen panel is logged, with color, size, a label
                    // that depends on whether the mode is normal, and the magic type.
                    if (msg.panelType == PanelType.PANEL_PEN){
                        MagicCustomData data = (MagicCustomData)
                                ToolAttrManager.getInstance(activity).
                                        getCustomSettingData(PanelType.PANEL_PEN,ButtonType.BUTTON_PEN);

                        if (data != null) {
                            DataAnalysisHelper.getInstance().getBrushDataHelper().eventPenSettingBack(
                                    data.colorType.getDesc(),
                                    BrushDataHelper.sizeToAnalysisStr(data.sizeType.getWidth()),
                                    data.brushModeType == BrushModeType.BrushModeNormal ? "画笔" : "魔幻画笔",
                                    data.magicType.getDesc()
                            );
                        }
                    }

                }
                break;
            case MODE_CHANGE:
                // The eraser switch marks the stored pen data as eraser mode and logs the eraser
                // size; switching back to the pen restores the last non-eraser mode.
                if (msg.btnType == ButtonType.BUTTON_ERASER) {

                    mBrushHelper.switchToEraserMode();
                    MagicCustomData currentData = (MagicCustomData) msg.getCustomData();
                    DataAnalysisHelper.getInstance().eventEraserSelect(BrushDataHelper.sizeToAnalysisStr(currentData.sizeType.getWidth()));


                } else if (msg.btnType == ButtonType.BUTTON_PEN) {

                    mBrushHelper.switchToBrushMode();
                }
                break;
            case CUSTOM_DATA_CHANGE:
                // The change is applied to the view before isFisrtTouch is reset, so the next
                // stroke is logged with the new settings, and the kind of change is then logged.
                MagicCustomData currentData = (MagicCustomData)msg.getCustomData();
                magicDataChange(currentData);
                isFisrtTouch = true;
                this.changeDataCollect(currentData.changeType,currentData);
                break;

        }
    }

    /**
     * Only size, color and brush mode changes are logged; a magic type change is not. The mode
     * event passes 1 here, while onBrushModeChange passes 0 for modes reported by the view.
     */
    private void changeDataCollect(MagicCustomData.MagicChangeType type,MagicCustomData data){
        if(type == MagicCustomData.MagicChangeType.SIZE_CHANGE){
            DataAnalysisHelper.getInstance().eventBrushSizeSelect(BrushDataHelper.sizeToAnalysisStr(data.sizeType.getWidth()));
        }
        else if(type == MagicCustomData.MagicChangeType.COLOR_CHANGE){
            DataAnalysisHelper.getInstance().eventBrushColorSelect(data.colorType.getDesc());
        }
        else if(type == MagicCustomData.MagicChangeType.BRUSH_MODE_CHANGE){
            DataAnalysisHelper.getInstance().getBrushDataHelper().eventSettingSelectMode(1,data.brushModeType == BrushModeType.BrushModeNormal ? "画笔" : "魔幻画笔");
        }
    }

    private void showGuide() {

        // The stored flag defaults to true, so the guide shows until the flag has been written
        // false below.
        Boolean isFirst = mSharedPreferencesUtil.getBoolean("MAGIC_BRUSH_FIRST_BLOOD",true);

        if(isFirst) {
            TextPaint tp = new TextPaint();
            // The hint text width is measured at 14sp, that is 14 times scaledDensity, and the
            // popup sits 30dp above the anchor.
            float scale = activity.getResources().getDisplayMetrics().scaledDensity;
            tp.setTextSize(14 * scale);
            int width = (int)tp.measureText(activity.getResources().getString(R.string.magic_brush_have_a_try));
            int y = DensityUtil.dip2px(activity,30) * -1;
            View v;
            int x;
            int resId;
            // the anchor (the panel's magic-brush choice) is built with the settings panel; until the
            // panel exists there is nothing to point at, and the guide waits for a later opening
            BaseToolSettingView panel = isPortOrientation() ? toolSettingViewPort : toolSettingViewLand;
            // When the panel or its magic-brush choice is missing the method returns before the
            // flag is written, so the guide is tried again on the next settings click.
            if (panel == null || panel.findViewById(R.id.pen_mode_magicbrush) == null) {
                return;
            }

            if (isPortOrientation()) {
                v = toolSettingViewPort.findViewById(R.id.pen_mode_magicbrush);
                // The x offset shifts the popup left so it lines up with the anchor. Example at
                // density 2 with a 100 px text and a 60 px anchor: portrait gives -(40 + 50 - 30)
                // = -60, while landscape, using the full text width and 14dp, gives -(28 + 100 -
                // 30) = -98.
                x = (int)((DensityUtil.dip2px(activity,20) + width * 0.5f - v.getWidth() * 0.5f ) * -1);
                resId = R.layout.layout_guide_popup_magic_bursh_port;
            } else {
                v = toolSettingViewLand.findViewById(R.id.pen_mode_magicbrush);
                x = (int)((DensityUtil.dip2px(activity,14) +  width - v.getWidth() * 0.5f ) * -1);
                resId = R.layout.layout_guide_popup_magic_bursh_land;
            }

            PopupWindowGuideManager.showPopupWindow(activity,resId,3000,v,x,y);

            // The flag is written only after the popup has been requested, so a later click does
            // not show it again.
            mSharedPreferencesUtil.putBoolean("MAGIC_BRUSH_FIRST_BLOOD",false);
        }
    }

    private void magicDataChange(MagicCustomData data) {
        // Each listed kind of change re-applies the whole stored state through updateBrushState
        // rather than the single changed value; any other change kind does nothing.
        switch (data.changeType) {
            case SIZE_CHANGE:
                mBrushHelper.updateBrushState();
                break;
            case COLOR_CHANGE:
                mBrushHelper.updateBrushState();
                break;
            case MAGIC_TYPE_CHANGE:
                mBrushHelper.updateBrushState();
                break;
            case BRUSH_MODE_CHANGE:
                mBrushHelper.updateBrushState();
                break;
        }
    }

    /**
     * True means the next ACTION_UP logs a use event; it is set on close, on custom data changes
     * and on switchToBrushMode, and cleared after the logged stroke.
     */
    private boolean isFisrtTouch = true;

    @Override
    public void landOnTouchEvent(MotionEvent event) {
        MagicCustomData currentData = (MagicCustomData)ToolAttrManager.getInstance(activity).
                getCurrentCustomSettingData(ButtonType.BUTTON_PEN);
        // Down hides the pen or eraser panel, shows the other toolbars and asks the panel to
        // dismiss its popup; up restores the panel and toolbars and updates the buttons, so a
        // stroke is drawn with the panels out of the way.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                EventBus.getDefault().post(new LandOnTouchEvent(true));

                if (getToolSettingView().getCurrentPanel() == PanelType.PANEL_PEN ||
                        getToolSettingView().getCurrentPanel() == PanelType.PANEL_ERASER) {
                    getToolSettingView().dismiss();
                }
                LandToolbarCommand.showOrHideOther(true);


                // The panel type is read after the dismiss, and the refresh message is addressed
                // to that panel.
                PanelType panelType = getToolSettingView().getCurrentPanel();

                if(currentData != null) {
                    currentData.dismissPopupWindow = true;
                    // dismissPopupWindow is set on the stored data itself before the clone is
                    // taken, so the flag stays set on the stored data as well as in the message.
                    ToolMessage message = ToolMessage.createRefreshCustomUI(panelType, currentData.clone());
                    ToolMessageDispatch.getInstance().sendMessage(message);
                }

                break;
            case MotionEvent.ACTION_UP:

                // In portrait an up inside a secondary settings panel steps back a level before
                // the panel is shown again.
                if (isPortOrientation() && getToolSettingView().isInSecondarySettingPanel()) {
                    getToolSettingView().goBack();
                }

                EventBus.getDefault().post(new LandOnTouchEvent(false));

                getToolSettingView().show();
                LandToolbarCommand.showOrHideOther(false);

                // An eraser stroke enables undo and any other stroke enables clean; enabling clean
                // takes effect MAGIC_CLEAN_TIME later through BrushHelper's handler.
                if (newBrushView.getMode() == BrushConfig.BRUSH_MODE_ERASER) {
                    mBrushHelper.enableUndoButton();
                } else {
                    mBrushHelper.enableCleanButton();
                }

                if(isFisrtTouch){
                    if(currentData == null){
                        // Returning here also skips clearing isFisrtTouch and feeding the eraser
                        // position below.
                        return;
                    }
                    if(currentData.brushModeType == BrushModeType.BrushModelEraser) {
                        DataAnalysisHelper.getInstance().eventDeleteEraser(BrushDataHelper.sizeToAnalysisStr(currentData.sizeType.getWidth()));
                    }
                    else{
                        DataAnalysisHelper.getInstance().eventBrushUse(currentData);
                    }
                }

                isFisrtTouch = false;
                break;
        }
        // Positions are fed for every action type, down and up included, but only in eraser mode.
        if(newBrushView.getMode() == BrushConfig.BRUSH_MODE_ERASER) {
            mEraserMoveSupport.move(event.getX(), event.getY());
        }
    }


    /**
     * Translates between the panel's enum settings in MagicCustomData and the view's int handles
     * in both directions: updateBrushState pushes the stored settings into the view and
     * BrushFacade, while the on...Change methods turn values reported by the view into
     * ToolMessages. Button states are sent as UPDATE_STATUS messages, and the clean-related ones
     * are delayed through MyHandler.
     */
    class BrushHelper {
        /**
         * Last non-eraser mode applied or reported; switchToBrushMode restores it, and null stands
         * for the normal mode.
         */
        private BrushModeType lastSetBrushMode;

        private BrushFacade brushFacade;
        private IMagicView magicView;
        private MyHandler mHandler;

        BrushHelper(IMagicView magicView) {
            this.magicView = magicView;
            brushFacade = new BrushFacade(magicView);
            mHandler = new MyHandler(this);
        }

        void initBrushState() {
        }

        void clickUndoButton() {
            // Only the eraser panel's undo button is disabled here when nothing is left to undo.
            newBrushView.asyncUndo();
            newBrushView.asyncRefresh();

            boolean canUndo = newBrushView.canUndo();
            if(!canUndo){
                disableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_UNDO);
            }
        }

        void clickCleanButton() {
            newBrushView.asyncClean();
            newBrushView.asyncRefresh();

            // A queued user-clean follow-up is replaced, so repeated clean clicks within
            // MAGIC_CLEAN_TIME lead to a single follow-up after the last one.
            mHandler.removeMessages(MyHandler.CLEAN_BY_USER);
            mHandler.sendEmptyMessageDelayed(MyHandler.CLEAN_BY_USER, MAGIC_CLEAN_TIME);
        }

        void enableCleanButton() {
            // Enable and disable each cancel both queued messages, so the last call within
            // MAGIC_CLEAN_TIME wins. Example: enable at t=0 and disable at t=200 ms leaves only
            // the disable, which runs at t=900.
            mHandler.removeMessages(MyHandler.CLEAR_BTN_ENABLE);
            mHandler.removeMessages(MyHandler.CLEAR_BTN_DISABLE);
            mHandler.sendEmptyMessageDelayed(MyHandler.CLEAR_BTN_ENABLE, MAGIC_CLEAN_TIME);
        }

        void disableCleanButton() {
            mHandler.removeMessages(MyHandler.CLEAR_BTN_ENABLE);
            mHandler.removeMessages(MyHandler.CLEAR_BTN_DISABLE);
            mHandler.sendEmptyMessageDelayed(MyHandler.CLEAR_BTN_DISABLE, MAGIC_CLEAN_TIME);
        }

        /**
         * Undo is enabled on the eraser panel, and on the pen panel both undo and the eraser
         * button are enabled.
         */
        void enableUndoButton() {
            enableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_UNDO);
            enableButton(PanelType.PANEL_PEN, ButtonType.BUTTON_UNDO, ButtonType.BUTTON_ERASER);
        }

        void disableUndoButton() {
            disableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_UNDO);
            disableButton(PanelType.PANEL_PEN, ButtonType.BUTTON_UNDO, ButtonType.BUTTON_ERASER);
        }

        void switchToEraserMode() {
            // Nothing changes without stored pen data. Marking the data as eraser mode makes a
            // later updateBrushState re-apply the eraser instead of the last pen mode.
            MagicCustomData currentData = (MagicCustomData)ToolAttrManager.getInstance(activity).
                    getCustomSettingData(PanelType.PANEL_PEN,ButtonType.BUTTON_PEN);
            if(currentData != null) {
                currentData.brushModeType = BrushModeType.BrushModelEraser;

                newBrushView.setMode(BrushConfig.BRUSH_MODE_ERASER);
                SizeType sizeType = ToolAttrManager.getInstance(activity).getCurrentSettingSize(ButtonType.BUTTON_ERASER);
                boolean canUndo = newBrushView.canUndo();
                if (canUndo) {
                    enableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_UNDO);
                } else {
                    disableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_UNDO);
                }

                // The magic type is passed as null because sizeTypeToHandle reads it only for the
                // magic mode.
                int sizeHandle = sizeTypeToHandle(BrushModeType.BrushModelEraser, null, sizeType);
                newBrushView.setEraserWidth(sizeHandle);
            }
        }

        void switchToBrushMode() {
            MagicCustomData currentData = (MagicCustomData)ToolAttrManager.getInstance(activity).
                    getCustomSettingData(PanelType.PANEL_PEN,ButtonType.BUTTON_PEN);

            if(currentData != null) {
                // The mode comes from lastSetBrushMode, falling back to the normal mode when none
                // has been set, and the stored data is then pushed into the view.
                if (lastSetBrushMode == null) {
                    currentData.brushModeType = BrushModeType.BrushModeNormal;
                } else {
                    currentData.brushModeType = lastSetBrushMode;
                }

                isFisrtTouch = true;

                updateBrushState();
            }
        }

        void updateBrushState() {
            // Reads the stored pen data, not the current panel's data. Here colorHandle holds the
            // magic type, sizeHandle0 the color, and all three SizeType locals hold the same size.
            MagicCustomData currentData = (MagicCustomData)ToolAttrManager.getInstance(activity).
                    getCustomSettingData(PanelType.PANEL_PEN, ButtonType.BUTTON_PEN);
            if(currentData != null) {

                BrushModeType modeHandle = currentData.brushModeType;

                MagicType colorHandle = currentData.magicType;
                ColorType sizeHandle0 = currentData.colorType;

                SizeType sizeHandle1 = currentData.sizeType;
                SizeType sizeHandle2 = currentData.sizeType;
                SizeType sizeHandle3 = currentData.sizeType;

                // The eraser is never remembered, so switchToBrushMode returns to the last drawing
                // mode.
                if(modeHandle != BrushModeType.BrushModelEraser){
                    lastSetBrushMode = modeHandle;
                }

                switch (modeHandle) {
                    case BrushModeNormal:
                        magicView.setMode(BrushConfig.BRUSH_MODE_NORMAL);

                        int width = sizeTypeToHandle(modeHandle,null,sizeHandle1);
                        magicView.setStrokeWidth(width);

                        int color = normalColorTypeToHandle(sizeHandle0);
                        magicView.setStrokeColor(color);
                        break;
                    case BrushModelEraser:
                        magicView.setMode(BrushConfig.BRUSH_MODE_ERASER);
                        int eraserSize = sizeTypeToHandle(modeHandle,null,sizeHandle3);
                        magicView.setEraserWidth(eraserSize);
                        break;
                    case BrushModeSmile:
                    case BrushModeMagic:
                        // the smile magic type draws faces, the others use the magic effect
                        if (colorHandle == MagicType.SMILE) {
                            magicView.setMode(BrushConfig.BRUSH_MODE_SMILE);
                            int smileSize = sizeTypeToHandle(modeHandle,colorHandle,sizeHandle2);
                            brushFacade.setFace(smileSize);
                            break;
                        }
                        int sizeHandle = sizeTypeToHandle(modeHandle,colorHandle,sizeHandle1);
                        brushFacade.setMagicMode(
                                magicTypeToHandle(colorHandle),sizeHandle
                        );
                        break;

                }


            }
        }


        void onBrushModeChange(int modeHandle) {
            String s = String.format(Locale.getDefault(), "mode:%d\n", modeHandle);
            Log.d(Tag, s);
            // Handles that match no known mode are treated as the normal mode, and any non-eraser
            // mode is remembered for switchToBrushMode.
            BrushModeType mode = handleToBrushMode(modeHandle);
            if(mode != BrushModeType.BrushModelEraser){
                lastSetBrushMode = mode;
            }
            if(mode != BrushModeType.BrushModelEraser){

                MagicCustomData currentData = (MagicCustomData)ToolAttrManager.getInstance(activity).
                        getCurrentCustomSettingData(ButtonType.BUTTON_PEN);
                // Without current pen data only the stored pen panel data gets the new mode, and a
                // switch-UI message for the pen panel is sent when the panel of the play tag is
                // unset, pen or eraser.
                if(currentData == null){

                    currentData = (MagicCustomData)ToolAttrManager.getInstance(activity).
                            getCustomSettingData(PanelType.PANEL_PEN,ButtonType.BUTTON_PEN);
                    if(currentData != null) {
                        currentData.brushModeType = mode;
                    }

                    // The tag matches the one on onReceive, so the panel read here is the one used
                    // by this command's messages.
                    PanelType panelType = GlobalData.getData("tag_normal_play").currentPanelType;
                    if(panelType == null || panelType == PanelType.PANEL_PEN || panelType == PanelType.PANEL_ERASER) {

                        ToolMessage message = ToolMessage.createRefreshSwitchUI(PanelType.PANEL_PEN, ButtonType.BUTTON_PEN);

                        message.isEraserEnable = btnEraserEnable;

                        ToolMessageDispatch.getInstance().sendMessage(message);
                    }
                }
                else {
                    // A smile mode reported by the view also sets the magic type to SMILE, which
                    // updateBrushState needs to take the face branch; the refresh carries a clone
                    // and the change is logged with 0.
                    if (mode == BrushModeType.BrushModeSmile) {
                        currentData.magicType = MagicType.SMILE;
                    }
                    currentData.brushModeType = mode;
                    currentData.changeType = MagicCustomData.MagicChangeType.BRUSH_MODE_CHANGE;
                    currentData.dismissPopupWindow = false;

                    PanelType panelType = getToolSettingView().getCurrentPanel();
                    ToolMessage message = ToolMessage.createRefreshCustomUI(panelType,currentData.clone());
                    ToolMessageDispatch.getInstance().sendMessage(message);

                    DataAnalysisHelper.getInstance().getBrushDataHelper().eventSettingSelectMode(0,mode == BrushModeType.BrushModeNormal ?
                            "画笔" : "魔幻画笔");
                }
            }else{
                // An eraser mode from the view only switches the UI to the eraser panel, passing
                // along the last can-clean state.
                ToolMessage message = ToolMessage.createRefreshSwitchUI(PanelType.PANEL_ERASER, ButtonType.BUTTON_ERASER);
                message.isEraserEnable = btnEraserEnable;

                ToolMessageDispatch.getInstance().sendMessage(message);
            }
        }

        void onBrushColorChange(int modeHandle, int colorHandle) {


            MagicCustomData currentData = (MagicCustomData)ToolAttrManager.getInstance(activity).
                    getCurrentCustomSettingData(ButtonType.BUTTON_PEN);
            if(currentData != null) {
                BrushModeType mode = handleToBrushMode(modeHandle);

                // A reported color is applied only when its mode equals the stored mode. Plain
                // colors set colorType and the three magic background colors set magicType; an
                // unknown handle changes neither, but a refresh marked COLOR_CHANGE is still sent.
                if(currentData.brushModeType == mode){
                    currentData.changeType = MagicCustomData.MagicChangeType.COLOR_CHANGE;

                    if (BrushConfig.BRUSH_COLOR_RED == colorHandle) {
                        currentData.colorType = ColorType.COLOR_RED;
                    } else if (BrushConfig.BRUSH_COLOR_BLACK == colorHandle) {
                        currentData.colorType = ColorType.COLOR_BLACK;
                    } else if (BrushConfig.BRUSH_COLOR_BLUE == colorHandle) {
                        currentData.colorType = ColorType.COLOR_BLUE;
                    } else if (BrushConfig.BRUSH_COLOR_WHITE == colorHandle) {
                        currentData.colorType = ColorType.COLOR_WHITE;
                    } else if (BrushConfig.BRUSH_COLOR_YELLOW == colorHandle) {
                        currentData.colorType = ColorType.COLOR_YELLOW;
                    } else if (BrushConfig.BRUSH_COLOR_GREEN == colorHandle) {
                        currentData.colorType = ColorType.COLOR_GREEN;
                    } else if (BrushConfig.BRUSH_COLOR_MAGIC_RED_BG == colorHandle) {
                        currentData.magicType = MagicType.RED;
                    } else if (BrushConfig.BRUSH_COLOR_MAGIC_YELLOW_BG == colorHandle) {
                        currentData.magicType = MagicType.YELLOW;
                    } else if (BrushConfig.BRUSH_COLOR_MAGIC_GREEN_BG == colorHandle) {
                        currentData.magicType = MagicType.GREEN;
                    }

                    PanelType panelType = getToolSettingView().getCurrentPanel();

                    ToolMessage message = ToolMessage.createRefreshCustomUI(panelType, currentData.clone());

                    ToolMessageDispatch.getInstance().sendMessage(message);
                }
            }
        }

        void onBrushSizeChange(int modeHandle, int sizeHandle) {

            BrushModeType mode = handleToBrushMode(modeHandle);
            if (mode == BrushModeType.BrushModelEraser) {
                // Eraser sizes go through parseSizeType. While clean is disabled only the eraser
                // button icon changes to match; otherwise the eraser panel's size UI is refreshed.
                SizeType sizeType = parseSizeType(sizeHandle);
                if (!btnEraserEnable) {
                    int resId = findButtonIconResource(sizeType, ButtonType.BUTTON_ERASER);
                    ToolAttrManager.getInstance(activity).changeButtonIcon(ButtonType.BUTTON_ERASER, resId);
                } else {
                    ToolMessage toolMessage = ToolMessage.createRefreshSizeUI(PanelType.PANEL_ERASER,
                            ButtonType.BUTTON_ERASER, SettingType.SETTING_SIZE, sizeType);
                    ToolMessageDispatch.getInstance().sendMessage(toolMessage);

                }
            } else{
                MagicCustomData currentData = (MagicCustomData)ToolAttrManager.getInstance(activity).
                        getCurrentCustomSettingData(ButtonType.BUTTON_PEN);
                if(currentData != null) {
                    // Only a size reported for the stored mode is applied. Java rejects duplicate
                    // case labels, so the twelve handles are distinct constants and each maps by
                    // its suffix to small, middle or large; an unmatched handle keeps the old size
                    // but a refresh is still sent.
                    if(currentData.brushModeType == mode){

                        currentData.changeType = MagicCustomData.MagicChangeType.SIZE_CHANGE;
                        switch (sizeHandle) {
                            case BrushConfig.BRUSH_SIZE_SMALL:
                                currentData.sizeType = SizeType.SIZE_SMALL;
                                break;
                            case BrushConfig.BRUSH_SIZE_MIDDLE:
                                currentData.sizeType = SizeType.SIZE_MIDDLE;
                                break;
                            case BrushConfig.BRUSH_SIZE_LARGE:
                                currentData.sizeType = SizeType.SIZE_LARGE;
                                break;
                            case BrushConfig.BRUSH_SIZE_ERASER_SMALL:
                                currentData.sizeType = SizeType.SIZE_SMALL;
                                break;
                            case BrushConfig.BRUSH_SIZE_ERASER_MIDDLE:
                                currentData.sizeType = SizeType.SIZE_MIDDLE;
                                break;
                            case BrushConfig.BRUSH_SIZE_ERASER_LARGE:
                                currentData.sizeType = SizeType.SIZE_LARGE;
                                break;

                            case BrushConfig.BRUSH_SIZE_MAGIC_SMALL:
                                currentData.sizeType = SizeType.SIZE_SMALL;
                                break;
                            case BrushConfig.BRUSH_SIZE_MAGIC_MIDDLE:
                                currentData.sizeType = SizeType.SIZE_MIDDLE;
                                break;
                            case BrushConfig.BRUSH_SIZE_MAGIC_LARGE:
                                currentData.sizeType = SizeType.SIZE_LARGE;
                                break;

                            case BrushConfig.BRUSH_SIZE_FACE_SMALL:
                                currentData.sizeType = SizeType.SIZE_SMALL;
                                break;
                            case BrushConfig.BRUSH_SIZE_FACE_MIDDLE:
                                currentData.sizeType = SizeType.SIZE_MIDDLE;
                                break;
                            case BrushConfig.BRUSH_SIZE_FACE_LARGE:
                                currentData.sizeType = SizeType.SIZE_LARGE;
                                break;
                        }

                        PanelType panelType = getToolSettingView().getCurrentPanel();
                        ToolMessage message = ToolMessage.createRefreshCustomUI(panelType,currentData.clone());
                        ToolMessageDispatch.getInstance().sendMessage(message);
                    }

                }
            }
        }

        //-------------------------------- 辅助函数 ------------------------------------


        private int findButtonIconResource(SizeType size, ButtonType btn) {
            // Builds toolsetting_<button>_enable_<size> in lower case. If the enum toString values
            // are their names, an eraser button with a small size gives
            // toolsetting_button_eraser_enable_size_small.
            StringBuffer sb = new StringBuffer();
            String resName = sb.append("toolsetting")
                    .append("_").append(btn.toString()).append("_").append("enable")
                    .append("_").append(size.toString()).toString().toLowerCase();
            return ResourceUtil.getDrawableId(activity, resName);
        }

        private SizeType parseSizeType(int widthHandle) {
            // Only the three eraser width handles are recognised; any other handle yields the
            // middle size.
            SizeType sizeType = SizeType.SIZE_MIDDLE;
            switch (widthHandle) {
                case BrushConfig.BRUSH_SIZE_ERASER_SMALL:
                    sizeType = SizeType.SIZE_SMALL;
                    break;
                case BrushConfig.BRUSH_SIZE_ERASER_MIDDLE:
                    sizeType = SizeType.SIZE_MIDDLE;
                    break;
                case BrushConfig.BRUSH_SIZE_ERASER_LARGE:
                    sizeType = SizeType.SIZE_LARGE;
                    break;

            }
            return sizeType;
        }

        private BrushModeType handleToBrushMode(int modeHandle) {
            // A handle matching none of the four modes is treated as the normal mode.
            BrushModeType mode = BrushModeType.BrushModeNormal;
            switch (modeHandle) {
                case BrushConfig.BRUSH_MODE_NORMAL:  // 画笔
                    mode = BrushModeType.BrushModeNormal;
                    break;
                case BrushConfig.BRUSH_MODE_MAGIC:   // 魔幻画笔
                    mode = BrushModeType.BrushModeMagic;
                    break;
                case BrushConfig.BRUSH_MODE_SMILE:
                    mode = BrushModeType.BrushModeSmile;
                    break;
                case BrushConfig.BRUSH_MODE_ERASER:         // 橡皮
                    mode = BrushModeType.BrushModelEraser;
                    break;
            }
            return mode;
        }

        private int magicTypeToHandle(MagicType type) {

            // Any magic type other than RED, GREEN and YELLOW, SMILE included, maps to the red
            // background handle.
            int handle = BrushConfig.BRUSH_COLOR_MAGIC_RED_BG;

            switch (type) {
                case RED:
                    handle = BrushConfig.BRUSH_COLOR_MAGIC_RED_BG;
                    break;
                case GREEN:
                    handle = BrushConfig.BRUSH_COLOR_MAGIC_GREEN_BG;
                    break;
                case YELLOW:
                    handle = BrushConfig.BRUSH_COLOR_MAGIC_YELLOW_BG;
                    break;
            }
            return handle;
        }

        private int normalColorTypeToHandle(ColorType type) {
            // Any color not listed below falls back to the red handle.
            int handle = BrushConfig.BRUSH_COLOR_RED;
            switch (type) {
                case COLOR_GREEN:
                    handle = BrushConfig.BRUSH_COLOR_GREEN;
                    break;
                case COLOR_RED:
                    handle = BrushConfig.BRUSH_COLOR_RED;
                    break;
                case COLOR_BLUE:
                    handle = BrushConfig.BRUSH_COLOR_BLUE;
                    break;
                case COLOR_BLACK:
                    handle = BrushConfig.BRUSH_COLOR_BLACK;
                    break;
                case COLOR_YELLOW:
                    handle = BrushConfig.BRUSH_COLOR_YELLOW;
                    break;
                case COLOR_WHITE:
                    handle = BrushConfig.BRUSH_COLOR_WHITE;
                    break;
            }

            return handle;

        }

        private int sizeTypeToHandle(BrushModeType brushMode, MagicType magicType, SizeType sizeType) {
            // The family of handle is chosen by the mode and the step by the size, defaulting to
            // BRUSH_SIZE_SMALL when nothing matches. The magic type is read only in the magic
            // mode: magic with SMILE and a large size gives BRUSH_SIZE_FACE_LARGE, while magic
            // with RED and a large size gives BRUSH_SIZE_MAGIC_LARGE.
            int handle = BrushConfig.BRUSH_SIZE_SMALL;

            switch (brushMode) {
                case BrushModeNormal:
                    switch (sizeType) {
                        case SIZE_SMALL:
                            handle = BrushConfig.BRUSH_SIZE_SMALL;
                            break;
                        case SIZE_MIDDLE:
                            handle = BrushConfig.BRUSH_SIZE_MIDDLE;
                            break;
                        case SIZE_LARGE:
                            handle = BrushConfig.BRUSH_SIZE_LARGE;
                            break;
                    }
                    break;
                case BrushModelEraser:
                    switch (sizeType) {
                        case SIZE_SMALL:
                            handle = BrushConfig.BRUSH_SIZE_ERASER_SMALL;
                            break;
                        case SIZE_MIDDLE:
                            handle = BrushConfig.BRUSH_SIZE_ERASER_MIDDLE;
                            break;
                        case SIZE_LARGE:
                            handle = BrushConfig.BRUSH_SIZE_ERASER_LARGE;
                            break;
                    }
                    break;
                case BrushModeMagic:
                    if (magicType == MagicType.SMILE) {
                        switch (sizeType) {
                            case SIZE_SMALL:
                                handle = BrushConfig.BRUSH_SIZE_FACE_SMALL;
                                break;
                            case SIZE_MIDDLE:
                                handle = BrushConfig.BRUSH_SIZE_FACE_MIDDLE;
                                break;
                            case SIZE_LARGE:
                                handle = BrushConfig.BRUSH_SIZE_FACE_LARGE;
                                break;
                        }
                        break;
                    }
                    switch (sizeType) {
                        case SIZE_SMALL:
                            handle = BrushConfig.BRUSH_SIZE_MAGIC_SMALL;
                            break;
                        case SIZE_MIDDLE:
                            handle = BrushConfig.BRUSH_SIZE_MAGIC_MIDDLE;
                            break;
                        case SIZE_LARGE:
                            handle = BrushConfig.BRUSH_SIZE_MAGIC_LARGE;
                            break;
                    }
                    break;
                case BrushModeSmile:
                    switch (sizeType) {
                        case SIZE_SMALL:
                            handle = BrushConfig.BRUSH_SIZE_FACE_SMALL;
                            break;
                        case SIZE_MIDDLE:
                            handle = BrushConfig.BRUSH_SIZE_FACE_MIDDLE;
                            break;
                        case SIZE_LARGE:
                            handle = BrushConfig.BRUSH_SIZE_FACE_LARGE;
                            break;
                    }
                    break;
            }

            return handle;

        }

        private void setBrushMode(BrushModeType mode) {
            switch (mode) {
                case BrushModeNormal:
                    newBrushView.setMode(BrushConfig.BRUSH_MODE_NORMAL);
                    break;
                case BrushModelEraser:
                    newBrushView.setMode(BrushConfig.BRUSH_MODE_ERASER);
                    break;
                case BrushModeMagic:
                    newBrushView.setMode(BrushConfig.BRUSH_MODE_MAGIC);
                    break;
                case BrushModeSmile:
                    newBrushView.setMode(BrushConfig.BRUSH_MODE_SMILE);
                    break;
            }
        }

        /**
         * Sends one UPDATE_STATUS message for the given panel listing every button to enable;
         * disableButton below does the same with a disable list.
         */
        private void enableButton(PanelType panelType, ButtonType... btn) {
            ToolMessage message = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
            message.panelType = panelType;
            message.addEnableList(btn);
            ToolMessageDispatch.getInstance().sendMessage(message);
        }

        private void disableButton(PanelType panelType, ButtonType... btn) {
            ToolMessage message = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
            message.panelType = panelType;
            message.addDisableList(btn);
            ToolMessageDispatch.getInstance().sendMessage(message);
        }

        /**
         * Created in the BrushHelper constructor, so it is bound to the looper of the thread that
         * first builds the brush view. It holds the helper only weakly and runs the delayed
         * clean-button and user-clean work.
         */
        class MyHandler extends Handler {
            private WeakReference<BrushHelper> brushHelperWeak;
            public static final int CLEAR_BTN_ENABLE = 0x01;
            public static final int CLEAR_BTN_DISABLE = 0x02;
            public static final int CLEAN_BY_USER = 0x03;

            MyHandler(BrushHelper helper) {
                this.brushHelperWeak = new WeakReference<>(helper);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // If the helper has been collected, a queued message is dropped.
                if (brushHelperWeak == null || brushHelperWeak.get() == null) {
                    return;
                }

                BrushHelper brushHelper = brushHelperWeak.get();

                switch (msg.what) {
                    // After a user clean the clear buttons are disabled, eraser undo is enabled,
                    // and the panel and the view both return to the pen and its last drawing mode.
                    case CLEAN_BY_USER:
                        brushHelper.disableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_CLEAR);
                        brushHelper.disableButton(PanelType.PANEL_PEN, ButtonType.BUTTON_CLEAR, ButtonType.BUTTON_ERASER);

                        brushHelper.enableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_UNDO);
                        //重置到画笔模式
                        ToolMessageDispatch.getInstance().sendMessage(ToolMessage.createSwitchPanelMsg(PanelType.PANEL_PEN));
                        brushHelper.switchToBrushMode();
                        break;
                    case CLEAR_BTN_ENABLE:
                        brushHelper.enableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_CLEAR);
                        brushHelper.enableButton(PanelType.PANEL_PEN, ButtonType.BUTTON_CLEAR, ButtonType.BUTTON_ERASER);
                        break;
                    case CLEAR_BTN_DISABLE:
                        brushHelper.disableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_CLEAR);
                        brushHelper.disableButton(PanelType.PANEL_PEN, ButtonType.BUTTON_CLEAR, ButtonType.BUTTON_ERASER);
                        break;
                }
            }
        }

    }

    /**
     * Acts only while the view is visible and the new slide size differs from the size recorded at
     * opening. The existing layout params are reused when present and reset to full size; setting
     * them again makes the view lay itself out for the new size.
     */
    private OnPptImageLoadedListener pptImageLoadedListener = new OnPptImageLoadedListener() {
        @Override
        public void onPptImageLoaded(PlayView playView, Size newPptSize) {

            if (newBrushView != null && newBrushView.getVisibility() == View.VISIBLE) {
                if (newPptSize != null && !newPptSize.equals(pptSize)) {
                    ViewGroup.LayoutParams bvLp = newBrushView.getLayoutParams();
                    if (bvLp == null) {
                        bvLp = new ViewPager.LayoutParams();
                    }

                    bvLp.width = ViewPager.LayoutParams.MATCH_PARENT;
                    bvLp.height = ViewPager.LayoutParams.MATCH_PARENT;
                    newBrushView.setLayoutParams(bvLp);

                }
            }
        }
    };

    private boolean isPortOrientation() {

        // The orientation of the main activity decides which settings panel and guide layout are
        // used.
        return ScreenUtils.isMainActPort();
    }

    private BaseToolSettingView getToolSettingView() {
        return isPortOrientation() ? toolSettingViewPort : toolSettingViewLand;
    }
    /**
     * A single runnable instance, so removeCallbacks can cancel it; it is queued at 500 ms by a
     * CLOSE BrushEvent and at MAGIC_CLEAN_TIME by an early close button press.
     */
    private Runnable closeBrushDelay = new Runnable() {
        @Override
        public void run() {
            closeBrush();
        }
    };



    @Override
    public void onResume() {
        // Forwarded only while a brush view exists; after a close there is nothing to resume.
        if (newBrushView != null) {
            newBrushView.onResume();
        }
    }

    @Override
    public void onPause() {
        // Forwarded only while a brush view exists, matching onResume.
        if (newBrushView != null) {
            newBrushView.onPause();
        }
    }
}
