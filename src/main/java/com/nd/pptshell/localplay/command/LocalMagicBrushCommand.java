/*
 * Shows and hides a drawing layer over the slide view during local playback, keeps the pen and
 * eraser setting panels in step with that layer, and records usage statistics. execute,
 * positiveOpen or a BrushEvent opens the layer through openBrush and onOpenBrush, which build the
 * view lazily in getBrushView; closeBrush and onCloseBrush take it down and drop the view, so the
 * next open builds a new one. Panel actions arrive in onReceive and BrushHelper applies them to
 * the view, while state reported by the view goes through the same helper back to the panels as
 * tool messages. The static flags in ConstantForLocalPlay and the pen custom data held by
 * ToolAttrManager under the "tag_local_play" tag are shared with the rest of local play. create
 * must run first, because it registers this object with EventBus and with the tool message
 * dispatcher.
 */
package com.nd.pptshell.localplay.command;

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
import com.nd.pptshell.brush.view.NewBrushView;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.command.Command;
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
import com.nd.pptshell.eventbus.IgnoreBroadcastEvent;
import com.nd.pptshell.eventbus.SubscriberTag;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.localplay.GlobalDataForLocalPlay;
import com.nd.pptshell.localplay.helper.LocalPlayHelper;
import com.nd.pptshell.localplay.ui.view.MagicViewProxy;
import com.nd.pptshell.magicbrush.BrushConfig;
import com.nd.pptshell.magicbrush.BrushFacade;
import com.nd.brushsdk.IBrushStateCallback;
import com.nd.pptshell.magicbrush.IMagicView;
import com.nd.brushsdk.ITouchEvent;
import com.nd.pptshell.magicbrush.MagicTextureView;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.playview.listener.OnPptImageLoadedListener;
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
import com.nd.pptshell.toolsetting.type.SettingType;
import com.nd.pptshell.toolsetting.type.SizeType;
import com.nd.pptshell.toolsetting.uitls.ResourceUtil;
import com.nd.pptshell.toolsetting.view.BaseToolSettingView;
import com.nd.pptshell.util.ConstantForLocalPlay;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.widget.PptFloatingPalettes;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Command for the magic brush in local playback. It receives panel messages through onReceive
 * (IToolMessageListener) and touch events through landOnTouchEvent, and it subscribes to
 * local-play EventBus events.
 */
@SubscriberTag(tags = {"tag_local_play"})
public class LocalMagicBrushCommand extends BaseCommand implements IToolMessageListener, NewBrushView.OnLandTouchEventListenter {

    // Log tag for mode changes and closeBrush traces.
    private static final String Tag = "MagicBrushCommand";
    // Slide size taken in onOpenBrush. pptImageLoadedListener compares each newly loaded image
    // size with it to decide whether the layer needs new layout params.
    private Size pptSize;
    // The proxy that wraps mMagicTextureView. It is set in getBrushView and set back to null by
    // onCloseBrush and destroy, and landOnTouchEvent, onResume and onPause check it for null
    // before use.
    private IMagicView newBrushView;
    // Slide index the brush layer is currently on. onOpenBrush sets it, and
    // onEvent(SlideUpdatedEvent) updates it.
    private int mPageIndex;
    // Last canClean value reported by the view. onBrushSizeChange uses it to choose between
    // changing the eraser icon and refreshing the eraser size, and it is copied into switch-UI
    // messages as isEraserEnable.
    private boolean btnEraserEnable;
    // openBrush 和 closeBrush 统计时长需要的参数
    private long beginTime;
    // Set at the end of openBrush. A close click within MAGIC_CLEAN_TIME of this moment is
    // deferred instead of run at once.
    private long startTime;
    // Lock button taken from the floating palettes in initLockBrushButton. It is selected while
    // the brush is locked, when zoom is enabled.
    private View lockBrushButton;
    // The texture view that draws the strokes. It is null until the first open and again after
    // each close.
    private MagicTextureView mMagicTextureView;
    // Set to true on open, on close, on a pen switch and on a custom data change. The next
    // ACTION_UP logs one use event and then clears it, so only the first stroke after each reset
    // is counted.
    private boolean isFisrtTouch = true;

    // Delay in milliseconds for the queued clear-button updates and the post-clean update, and
    // also the minimum time the brush stays open before a close click takes effect at once.
    private static final int MAGIC_CLEAN_TIME = 700;
    // Main-looper handler used only to post and cancel closeBrushDelay. BrushHelper has its own
    // handler of the same name.
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private View fragmentHostView;
    private PlayView playView;
    private BaseToolSettingView toolSettingViewPort;
    private BaseToolSettingView toolSettingViewLand;
    // Proxy from the previous open. getBrushView restores it into the newly built proxy, then
    // replaces it with the new one.
    private MagicViewProxy mMagicViewProxy = null;
    // Tracks pointer movement in eraser mode. reset is called on every open and every panel
    // message, so the first-move callback can fire again after each of them.
    private ToolMoveSupport mEraserMoveSupport;
    private SharedPreferencesUtil mSharedPreferencesUtil;

    // Looks up the slide view and both setting panels (portrait and landscape) from the host view.
    // The eraser tracker's callback logs one eraser-use event on the first MOVE while in eraser
    // mode, sending lock state 0 when locked and 1 when not.
    public LocalMagicBrushCommand(Activity activity, View view) {
        super(activity, view);
        fragmentHostView = view;
        playView = (PlayView) view.findViewById(R.id.playview);
        toolSettingViewPort = (BaseToolSettingView) view.findViewById(R.id.tool_setting_port);
        toolSettingViewLand = (BaseToolSettingView) view.findViewById(R.id.tool_setting_land);
        mSharedPreferencesUtil = new SharedPreferencesUtil(activity);
        mEraserMoveSupport = new ToolMoveSupport(new ToolMoveSupport.ToolMoveSupportListener() {
            @Override
            public void onToolFirstOpera(ToolMoveSupport.OPERATE_TYPE type) {
                // Runs only from landOnTouchEvent's eraser branch, which has already checked
                // newBrushView for null.
                if (type == ToolMoveSupport.OPERATE_TYPE.MOVE && newBrushView.getMode() == BrushConfig.BRUSH_MODE_ERASER) {
                    SizeType size = ToolAttrManager.getInstance(LocalMagicBrushCommand.this.activity, "tag_local_play").getCurrentSettingSize(ButtonType.BUTTON_ERASER);
                    DataAnalysisHelper.getInstance().getBrushDataHelper().eventEraserUse(size.getWidth(), ConstantForLocalPlay.BRUSH_LOCK_STATUS ? 0 : 1);
                }
            }
        });
    }

    // Builds the layer on the first call after construction or after a close; later calls return
    // the cached view. mBrushHelper is created only once and then kept across later openings.
    private View getBrushView() {
        if (mMagicTextureView == null) {
            mMagicTextureView = new MagicTextureView(activity, 10000);
            MagicViewProxy proxy = new MagicViewProxy(mMagicTextureView);
            newBrushView = proxy;
            // Draws the texture view into a hardware layer.
            mMagicTextureView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            if (mBrushHelper == null) {
                mBrushHelper = new BrushHelper(newBrushView);
            }
            // Kept hidden until onOpenBrush has added it to the slide view and made it visible.
            mMagicTextureView.setVisibility(View.GONE);
            newBrushView.use();
            // Touches on the layer are passed on to landOnTouchEvent, which updates the panels and
            // analytics around each stroke.
            newBrushView.setOnTouchEvent(new ITouchEvent() {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    landOnTouchEvent(event);
                    return false;
                }
            });
            // State changes reported by the view go to BrushHelper, which turns each one into a
            // panel update.
            newBrushView.setBrushStateCallback(new IBrushStateCallback() {
                @Override
                public void onBrushModeFromRemote(int mode) {
                    mBrushHelper.onBrushModeChange(mode);
                }

                @Override
                public void onColorChangeFromRemote(int mode, int color) {
                    mBrushHelper.onBrushColorChange(mode, color);
                }

                @Override
                public void onWidthChangeFromRemote(int mode, int width) {
                    mBrushHelper.onBrushSizeChange(mode, width);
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

                @Override
                public void onCanCleanChangeFromRemote(boolean canClean) {
                    // Stored before branching, so that later size changes and switch-UI messages
                    // carry the same enable state as the clear buttons.
                    btnEraserEnable = canClean;
                    if (btnEraserEnable) {
                        mBrushHelper.enableCleanButton();
                    } else {
                        mBrushHelper.disableCleanButton();
                    }
                }
            });
            // Skipped on the first open. On a later open, the old proxy's data is restored into
            // the new one, and switchToBrushMode then reapplies the current pen settings to it.
            if (mMagicViewProxy != null) {
                mMagicViewProxy.restore(proxy);
                mBrushHelper.switchToBrushMode();
            }
            mMagicViewProxy = proxy;
        }
        return mMagicTextureView;
    }

    private void restoreMagicViewData() {
    }


    // Converts between the panel's setting types (BrushModeType, SizeType, ColorType, MagicType)
    // and BrushConfig handles in both directions. It applies panel settings to the view and sends
    // the view's reported state back to the panels as tool messages.
    class BrushHelper {
        /**
         * The proxy passed in when the helper was built. updateBrushState draws through it, while
         * the other methods use the outer newBrushView.
         */
        private IMagicView magicView;
        private BrushFacade brushFacade;
        /**
         * Last non-eraser mode that was set. switchToBrushMode returns to it when leaving the
         * eraser, and uses normal mode while it is still null.
         */
        private BrushModeType lastSetBrushMode;
        private MyHandler mHandler;

        BrushHelper(IMagicView magicView) {
            this.magicView = magicView;
            brushFacade = new BrushFacade(magicView);
            mHandler = new MyHandler(this);
        }

        void initBrushState() {
        }

        /**
         * Applies delayed button-state changes. Callers remove a pending message before sending a
         * new one, so only the latest request inside the 700 ms window is acted on.
         */
        class MyHandler extends Handler {

            public static final int CLEAR_BTN_ENABLE = 1;
            public static final int CLEAR_BTN_DISABLE = 2;
            public static final int CLEAN_BY_USER = 3;
            /**
             * Held weakly, so a queued message does not keep the helper alive. If the helper has
             * been collected, the message is dropped at the check below.
             */
            private WeakReference<BrushHelper> brushHelperWeak;

            MyHandler(BrushHelper brushHelper) {
                brushHelperWeak = new WeakReference<>(brushHelper);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (brushHelperWeak == null || brushHelperWeak.get() == null) {
                    return;
                }
                BrushHelper helper = brushHelperWeak.get();
                switch (msg.what) {
                    // Enables clear on the eraser panel, and both clear and eraser on the pen
                    // panel.
                    case CLEAR_BTN_ENABLE:
                        helper.enableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_CLEAR);
                        helper.enableButton(PanelType.PANEL_PEN, ButtonType.BUTTON_CLEAR, ButtonType.BUTTON_ERASER);
                        break;
                    case CLEAR_BTN_DISABLE:
                        helper.disableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_CLEAR);
                        helper.disableButton(PanelType.PANEL_PEN, ButtonType.BUTTON_CLEAR, ButtonType.BUTTON_ERASER);
                        break;
                    // After a user clean, the clear and eraser buttons are disabled, undo is
                    // enabled on the eraser panel, the panels switch back to the pen, and the last
                    // brush mode is applied again.
                    case CLEAN_BY_USER:
                        helper.disableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_CLEAR);
                        helper.disableButton(PanelType.PANEL_PEN, ButtonType.BUTTON_CLEAR, ButtonType.BUTTON_ERASER);
                        helper.enableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_UNDO);
                        ToolMessageDispatch.getInstance().sendMessage("tag_local_play", ToolMessage.createSwitchPanelMsg(PanelType.PANEL_PEN));
                        helper.switchToBrushMode();
                        break;
                }
            }
        }

        /**
         * Undoes one step and redraws, then disables undo on the eraser panel once the view
         * reports nothing left to undo.
         */
        void clickUndoButton() {
            newBrushView.asyncUndo();
            newBrushView.asyncRefresh();
            if (!newBrushView.canUndo()) {
                disableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_UNDO);
            }
        }

        /**
         * Cleans and redraws at once. The panel update comes from CLEAN_BY_USER 700 ms later, and
         * a repeat click inside that window pushes it back and keeps a single pending update.
         */
        void clickCleanButton() {
            newBrushView.asyncClean();
            newBrushView.asyncRefresh();

            mHandler.removeMessages(MyHandler.CLEAN_BY_USER);
            mHandler.sendEmptyMessageDelayed(MyHandler.CLEAN_BY_USER, MAGIC_CLEAN_TIME);
        }

        /**
         * Cancels any pending enable or disable before queuing this one, so the last call wins.
         * Example: an enable followed 200 ms later by a disable leaves only the disable, which
         * fires 700 ms after the second call.
         */
        void enableCleanButton() {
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
         * Unlike the clear buttons, undo is enabled or disabled at once, on both panels.
         */
        void enableUndoButton() {
            enableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_UNDO);
            enableButton(PanelType.PANEL_PEN, ButtonType.BUTTON_UNDO, ButtonType.BUTTON_ERASER);
        }

        void disableUndoButton() {
            disableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_UNDO);
            disableButton(PanelType.PANEL_PEN, ButtonType.BUTTON_UNDO, ButtonType.BUTTON_ERASER);
        }

        /**
         * Does nothing when there is no pen custom data. Otherwise it marks the shared data as
         * eraser mode, puts the view in eraser mode, matches the eraser panel's undo button to
         * canUndo, and sets the eraser width from the eraser button's current size.
         */
        void switchToEraserMode() {
            MagicCustomData customData = (MagicCustomData) ToolAttrManager.getInstance(activity, "tag_local_play")
                    .getCustomSettingData(PanelType.PANEL_PEN, ButtonType.BUTTON_PEN);
            if (customData != null) {
                customData.brushModeType = BrushModeType.BrushModelEraser;
                newBrushView.setMode(BrushConfig.BRUSH_MODE_ERASER);
                SizeType size = ToolAttrManager.getInstance(activity, "tag_local_play")
                        .getCurrentSettingSize(ButtonType.BUTTON_ERASER);
                if (newBrushView.canUndo()) {
                    enableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_UNDO);
                } else {
                    disableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_UNDO);
                }
                // The eraser size handle ignores the magic type, so null is passed.
                int sizeHandle = sizeTypeToHandle(BrushModeType.BrushModelEraser, null, size);
                newBrushView.setEraserWidth(sizeHandle);
            }
        }

        /**
         * Returns the shared pen data to the last non-eraser mode, or to normal when none has been
         * set, clears the first-touch flag, and pushes all settings to the view through
         * updateBrushState.
         */
        void switchToBrushMode() {
            MagicCustomData customData = (MagicCustomData) ToolAttrManager.getInstance(activity, "tag_local_play")
                    .getCustomSettingData(PanelType.PANEL_PEN, ButtonType.BUTTON_PEN);
            if (customData != null) {
                if (lastSetBrushMode == null) {
                    customData.brushModeType = BrushModeType.BrushModeNormal;
                } else {
                    customData.brushModeType = lastSetBrushMode;
                }
                isFisrtTouch = true;
                updateBrushState();
            }
        }

        /**
         * Reads the pen custom data and sets mode, size and colour on the view for that mode. It
         * does nothing when the data is absent.
         */
        void updateBrushState() {
            MagicCustomData customData = (MagicCustomData) ToolAttrManager.getInstance(activity, "tag_local_play")
                    .getCustomSettingData(PanelType.PANEL_PEN, ButtonType.BUTTON_PEN);
            if (customData != null) {
                BrushModeType modeType = customData.brushModeType;
                MagicType magicType = customData.magicType;

                ColorType colorType = customData.colorType;
                SizeType normalSize = customData.sizeType;
                SizeType magiclSize = customData.sizeType;
                SizeType facelSize = customData.sizeType;
                SizeType eraserSize = customData.sizeType;

                int sizeHandle, colorHandle;
                // Eraser mode is not stored in lastSetBrushMode, so switchToBrushMode can return
                // to the pen mode that was used before the eraser.
                if (modeType != BrushModeType.BrushModelEraser) {
                    lastSetBrushMode = modeType;
                }
                switch (modeType) {
                    case BrushModeNormal:
                        magicView.setMode(BrushConfig.BRUSH_MODE_NORMAL);
                        sizeHandle = sizeTypeToHandle(modeType, null, normalSize);
                        magicView.setStrokeWidth(sizeHandle);
                        colorHandle = normalColorTypeToHandle(colorType);
                        magicView.setStrokeColor(colorHandle);
                        break;

                    case BrushModelEraser:
                        magicView.setMode(BrushConfig.BRUSH_MODE_ERASER);
                        sizeHandle = sizeTypeToHandle(modeType, null, eraserSize);
                        magicView.setEraserWidth(sizeHandle);
                        break;

                    // The smile and magic modes share this branch, and magicType decides what it
                    // does. Example: magic mode with magicType YELLOW and SIZE_LARGE gives
                    // BRUSH_COLOR_MAGIC_YELLOW_BG and BRUSH_SIZE_MAGIC_LARGE, passed together to
                    // setMagicMode. magicType SMILE sets smile mode and a face size instead.
                    case BrushModeSmile:
                    case BrushModeMagic:
                        if (magicType == MagicType.SMILE) {
                            magicView.setMode(BrushConfig.BRUSH_MODE_SMILE);
                            sizeHandle = sizeTypeToHandle(modeType, magicType, facelSize);
                            brushFacade.setFace(sizeHandle);
                        } else {
                            colorHandle = magicTypeToHandle(magicType);
                            sizeHandle = sizeTypeToHandle(modeType, magicType, magiclSize);
                            brushFacade.setMagicMode(colorHandle, sizeHandle);
                        }
                        break;
                }
            }
        }

        /**
         * Handles a mode change reported by the view. When the pen button has current custom data,
         * that data is updated and the panel is refreshed from a copy; when it has none, the
         * stored pen data is updated and the pen panel is switched. An eraser mode switches the
         * panels to the eraser.
         */
        void onBrushModeChange(int mode) {
            String str = String.format(Locale.getDefault(), "mode:%d\n", mode);
            Log.d(Tag, str);

            BrushModeType modeType = handleToBrushMode(mode);
            if (modeType != BrushModeType.BrushModelEraser) {
                lastSetBrushMode = modeType;
            }

            if (modeType != BrushModeType.BrushModelEraser) {
                MagicCustomData customData = (MagicCustomData) ToolAttrManager.getInstance(activity, "tag_local_play")
                        .getCurrentCustomSettingData(ButtonType.BUTTON_PEN);
                if (customData == null) {
                    customData = (MagicCustomData) ToolAttrManager.getInstance(activity, "tag_local_play")
                            .getCustomSettingData(PanelType.PANEL_PEN, ButtonType.BUTTON_PEN);
                    if (customData != null) {
                        customData.brushModeType = modeType;
                    }
                    // A pen switch-UI message is sent only when no panel is current or the current
                    // panel is the pen or the eraser.
                    PanelType panelType = GlobalData.getData("tag_local_play").currentPanelType;
                    if (panelType == null || panelType == PanelType.PANEL_PEN || panelType == PanelType.PANEL_ERASER) {
                        ToolMessage msg = ToolMessage.createRefreshSwitchUI(PanelType.PANEL_PEN, ButtonType.BUTTON_PEN);
                        msg.isEraserEnable = btnEraserEnable;
                        ToolMessageDispatch.getInstance().sendMessage("tag_local_play", msg);
                    }
                } else {
                    // The smile mode is kept as magicType SMILE, because updateBrushState tells
                    // smile from magic only through magicType.
                    if (modeType == BrushModeType.BrushModeSmile) {
                        customData.magicType = MagicType.SMILE;
                    }
                    customData.brushModeType = modeType;
                    customData.changeType = MagicCustomData.MagicChangeType.BRUSH_MODE_CHANGE;
                    // The refreshed panel keeps its popup open, unlike the touch-down refresh in
                    // landOnTouchEvent, which sets this flag to true.
                    customData.dismissPopupWindow = false;
                    ToolMessage msg = ToolMessage.createRefreshCustomUI(getToolSettingView().getCurrentPanel(), customData.clone());

                    ToolMessageDispatch.getInstance().sendMessage("tag_local_play", msg);
                    // Logs the chosen mode with a first argument of 0, where changeDataCollect
                    // passes 1 for mode changes that arrive as panel data.
                    DataAnalysisHelper.getInstance().getBrushDataHelper().eventSettingSelectMode(0, modeType == BrushModeType.BrushModeNormal ? "画笔" : "魔幻画笔");
                }
            } else {
                ToolMessage msg = ToolMessage.createRefreshSwitchUI(PanelType.PANEL_ERASER, ButtonType.BUTTON_ERASER);
                msg.isEraserEnable = btnEraserEnable;
                ToolMessageDispatch.getInstance().sendMessage("tag_local_play", msg);
            }
        }

        /**
         * Handles a colour reported by the view. It returns early when the pen has no current
         * custom data or the reported mode is not the one in that data, so a colour reported for
         * another mode does not change the panel.
         */
        void onBrushColorChange(int mode, int color) {
            MagicCustomData customData = (MagicCustomData) ToolAttrManager.getInstance(activity, "tag_local_play")
                    .getCurrentCustomSettingData(ButtonType.BUTTON_PEN);
            if (customData == null) {
                return;
            }
            BrushModeType modeType = handleToBrushMode(mode);
            if (customData.brushModeType != modeType) {
                return;
            }

            // Codes 0 to 5 set the normal colorType, and codes 7, 9 and 11 set magicType. Any
            // other code changes neither, but a refresh with COLOR_CHANGE is still sent. Example:
            // 11 sets magicType YELLOW and leaves colorType as it was.
            customData.changeType = MagicCustomData.MagicChangeType.COLOR_CHANGE;
            if (0 == color) {
                customData.colorType = ColorType.COLOR_RED;
            }
            else if (4 == color) {
                customData.colorType = ColorType.COLOR_BLACK;
            }
            else if (1 == color) {
                customData.colorType = ColorType.COLOR_BLUE;
            }
            else if (5 == color) {
                customData.colorType = ColorType.COLOR_WHITE;
            }
            else if (2 == color) {
                customData.colorType = ColorType.COLOR_YELLOW;
            }
            else if (3 == color) {
                customData.colorType = ColorType.COLOR_GREEN;
            }
            else if (7 == color) {
                customData.magicType = MagicType.RED;
            }
            else if (11 == color) {
                customData.magicType = MagicType.YELLOW;
            }
            else if (9 == color) {
                customData.magicType = MagicType.GREEN;
            }
            ToolMessage msg = ToolMessage.createRefreshCustomUI(getToolSettingView().getCurrentPanel(),
                    customData.clone());
            ToolMessageDispatch.getInstance().sendMessage("tag_local_play", msg);
        }

        /**
         * Handles a size reported by the view. An eraser size goes to the eraser button or the
         * eraser panel. Any other size is folded into the pen custom data and refreshed, with the
         * same mode check as onBrushColorChange.
         */
        void onBrushSizeChange(int mode, int size) {
            BrushModeType modeType = handleToBrushMode(mode);
            if (modeType == BrushModeType.BrushModelEraser) {

                SizeType type = parseSizeType(size);
                // While clearing is disabled, only the eraser button icon is changed to match the
                // size. Otherwise a size refresh is sent to the eraser panel.
                if (!btnEraserEnable) {
                    int iconResId = findButtonIconResource(type, ButtonType.BUTTON_ERASER);
                    ToolAttrManager.getInstance(activity, "tag_local_play").changeButtonIcon(ButtonType.BUTTON_ERASER, iconResId);
                } else {
                    ToolMessage toolMessage = ToolMessage.createRefreshSizeUI(PanelType.PANEL_ERASER, ButtonType.BUTTON_ERASER, SettingType.SETTING_SIZE, type);
                    ToolMessageDispatch.getInstance().sendMessage("tag_local_play", toolMessage);
                }
            } else {
                MagicCustomData customData = (MagicCustomData) ToolAttrManager.getInstance(activity, "tag_local_play")
                        .getCurrentCustomSettingData(ButtonType.BUTTON_PEN);
                if (customData == null) {
                    return;
                }

                if (customData.brushModeType != modeType) {
                    return;
                }

                customData.changeType = MagicCustomData.MagicChangeType.SIZE_CHANGE;
                // Every family of BrushConfig size handles (normal, magic, face, eraser) is folded
                // into the three SizeType steps. An unknown handle leaves sizeType unchanged, but
                // a refresh is still sent.
                switch (size) {
                    case BrushConfig.BRUSH_SIZE_SMALL:
                        customData.sizeType = SizeType.SIZE_SMALL;
                        break;

                    case BrushConfig.BRUSH_SIZE_MIDDLE:
                        customData.sizeType = SizeType.SIZE_MIDDLE;
                        break;

                    case BrushConfig.BRUSH_SIZE_LARGE:
                        customData.sizeType = SizeType.SIZE_LARGE;
                        break;

                    case BrushConfig.BRUSH_SIZE_MAGIC_SMALL:
                        customData.sizeType = SizeType.SIZE_SMALL;
                        break;

                    case BrushConfig.BRUSH_SIZE_MAGIC_MIDDLE:
                        customData.sizeType = SizeType.SIZE_MIDDLE;
                        break;

                    case BrushConfig.BRUSH_SIZE_MAGIC_LARGE:
                        customData.sizeType = SizeType.SIZE_LARGE;
                        break;

                    case BrushConfig.BRUSH_SIZE_FACE_SMALL:
                        customData.sizeType = SizeType.SIZE_SMALL;
                        break;

                    case BrushConfig.BRUSH_SIZE_FACE_MIDDLE:
                        customData.sizeType = SizeType.SIZE_MIDDLE;
                        break;

                    case BrushConfig.BRUSH_SIZE_FACE_LARGE:
                        customData.sizeType = SizeType.SIZE_LARGE;
                        break;

                    case BrushConfig.BRUSH_SIZE_ERASER_SMALL:
                        customData.sizeType = SizeType.SIZE_SMALL;
                        break;

                    case BrushConfig.BRUSH_SIZE_ERASER_MIDDLE:
                        customData.sizeType = SizeType.SIZE_MIDDLE;
                        break;

                    case BrushConfig.BRUSH_SIZE_ERASER_LARGE:
                        customData.sizeType = SizeType.SIZE_LARGE;
                        break;
                }

                ToolMessage msg = ToolMessage.createRefreshCustomUI(getToolSettingView().getCurrentPanel(),
                        customData.clone());
                ToolMessageDispatch.getInstance().sendMessage("tag_local_play", msg);
            }
        }

        /**
         * Builds the drawable name "toolsetting_<button>_enable_<size>" from the enums' toString
         * values, lowercases it, and resolves it to a drawable id through ResourceUtil.
         */
        private int findButtonIconResource(SizeType sizeType, ButtonType buttonType) {
            StringBuffer sb = new StringBuffer("toolsetting").append("_");
            sb.append(buttonType.toString()).append("_");
            sb.append("enable").append("_");
            sb.append(sizeType.toString());
            String name = sb.toString().toLowerCase();

            return ResourceUtil.getDrawableId(activity, name);
        }

        /**
         * Only the three eraser size handles are recognised. Any other value, including a handle
         * from another family, becomes SIZE_MIDDLE.
         */
        private SizeType parseSizeType(int sizeDesc) {
            SizeType type;
            switch (sizeDesc) {
                case BrushConfig.BRUSH_SIZE_ERASER_SMALL:
                    type = SizeType.SIZE_SMALL;
                    break;

                case BrushConfig.BRUSH_SIZE_ERASER_MIDDLE:
                    type = SizeType.SIZE_MIDDLE;
                    break;

                case BrushConfig.BRUSH_SIZE_ERASER_LARGE:
                    type = SizeType.SIZE_LARGE;
                    break;

                default:
                    type = SizeType.SIZE_MIDDLE;
                    break;
            }
            return type;
        }

        /**
         * Unknown mode handles are treated as normal mode.
         */
        private BrushModeType handleToBrushMode(int mode) {
            BrushModeType brushModeType;
            switch (mode) {
                case BrushConfig.BRUSH_MODE_NORMAL:
                    brushModeType = BrushModeType.BrushModeNormal;
                    break;

                case BrushConfig.BRUSH_MODE_MAGIC:
                    brushModeType = BrushModeType.BrushModeMagic;
                    break;

                case BrushConfig.BRUSH_MODE_SMILE:
                    brushModeType = BrushModeType.BrushModeSmile;
                    break;

                case BrushConfig.BRUSH_MODE_ERASER:
                    brushModeType = BrushModeType.BrushModelEraser;
                    break;

                default:
                    brushModeType = BrushModeType.BrushModeNormal;
                    break;
            }

            return brushModeType;
        }

        /**
         * RED, SMILE and any value not listed get the red background handle. Only YELLOW and GREEN
         * change it.
         */
        private int magicTypeToHandle(MagicType magicType) {
            int handle = BrushConfig.BRUSH_COLOR_MAGIC_RED_BG;
            switch (magicType) {
                case YELLOW:
                    handle = BrushConfig.BRUSH_COLOR_MAGIC_YELLOW_BG;
                    break;

                case GREEN:
                    handle = BrushConfig.BRUSH_COLOR_MAGIC_GREEN_BG;
                    break;
            }
            return handle;
        }

        /**
         * COLOR_RED and any colour not listed fall back to BRUSH_COLOR_RED.
         */
        private int normalColorTypeToHandle(ColorType colorType) {
            int handle = BrushConfig.BRUSH_COLOR_RED;
            switch (colorType) {
                case COLOR_BLACK:
                    handle = BrushConfig.BRUSH_COLOR_BLACK;
                    break;

                case COLOR_BLUE:
                    handle = BrushConfig.BRUSH_COLOR_BLUE;
                    break;

                case COLOR_WHITE:
                    handle = BrushConfig.BRUSH_COLOR_WHITE;
                    break;

                case COLOR_YELLOW:
                    handle = BrushConfig.BRUSH_COLOR_YELLOW;
                    break;

                case COLOR_GREEN:
                    handle = BrushConfig.BRUSH_COLOR_GREEN;
                    break;

                default:
                    break;
            }
            return handle;
        }

        /**
         * Picks the size handle family from the mode, then the step from sizeType.
         * BRUSH_SIZE_SMALL is returned when nothing matches. magicType is read only in magic mode.
         */
        private int sizeTypeToHandle(BrushModeType modeType, MagicType magicType, SizeType sizeType) {
            int handle = BrushConfig.BRUSH_SIZE_SMALL;
            switch (modeType) {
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

                // In magic mode, magicType SMILE uses the face sizes, the same ones smile mode
                // uses.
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
                    } else {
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
            }
            return handle;

        }

        private void setBrushMode(BrushModeType modeType) {
            switch (modeType) {
                case BrushModeMagic:
                    newBrushView.setMode(BrushConfig.BRUSH_MODE_MAGIC);
                    break;

                case BrushModeNormal:
                    newBrushView.setMode(BrushConfig.BRUSH_MODE_NORMAL);
                    break;

                case BrushModeSmile:
                    newBrushView.setMode(BrushConfig.BRUSH_MODE_SMILE);
                    break;

                case BrushModelEraser:
                    newBrushView.setMode(BrushConfig.BRUSH_MODE_ERASER);
                    break;
            }
        }

        /**
         * Sends one UPDATE_STATUS message that enables the listed buttons on a single panel.
         * disableButton below does the same for disabling.
         */
        private void enableButton(PanelType panel, ButtonType... enableButtons) {
            ToolMessage message = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
            message.panelType = panel;
            message.addEnableList(enableButtons);
            ToolMessageDispatch.getInstance().sendMessage("tag_local_play", message);
        }

        private void disableButton(PanelType panelType, ButtonType... disableButtons) {
            ToolMessage message = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
            message.panelType = panelType;
            message.addDisableList(disableButtons);
            ToolMessageDispatch.getInstance().sendMessage("tag_local_play", message);
        }

    }

    // Created by the first getBrushView call, so openBrush may only use it after onOpenBrush has
    // run.
    private BrushHelper mBrushHelper;

    // Shows the lock button and sets it to the static lock flag. A click toggles the lock: locking
    // enables slide zoom and hides the setting panel, and unlocking disables zoom and shows the
    // panel again. Each direction shows a toast and logs an analytics event.
    private void initLockBrushButton() {
        PptFloatingPalettes floatingPalettes = (PptFloatingPalettes) fragmentHostView.findViewById(R.id.playview_top_floating_palettes);
        lockBrushButton = floatingPalettes.getLockButton();
        lockBrushButton.setVisibility(View.VISIBLE);
        lockBrushButton.setSelected(ConstantForLocalPlay.BRUSH_LOCK_STATUS);
        lockBrushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide view's zoom state serves as the lock state: zoom enabled means locked.
                if (playView.isEnableZoom()) {
                    ConstantForLocalPlay.BRUSH_LOCK_STATUS = false;
                    playView.setEnableZoom(false);
                    lockBrushButton.setSelected(false);
                    getToolSettingView().show();
                    ToastHelper.showShortToast(activity, R.string.brushview_release_brush_lock);
                    MagicCustomData customData = (MagicCustomData) ToolAttrManager.getInstance(activity, "tag_local_play").getCurrentCustomSettingData(ButtonType.BUTTON_PEN);
                    if (customData != null) {
                        DataAnalysisHelper.getInstance().eventCloseLock(BrushDataHelper.sizeToAnalysisStr(customData.sizeType.getWidth()), BrushDataHelper.sizeToAnalysisStr(customData.sizeType.getWidth()), customData.colorType.getDesc());
                    }
                } else {
                    ConstantForLocalPlay.BRUSH_LOCK_STATUS = true;
                    playView.setEnableZoom(true);
                    lockBrushButton.setSelected(true);
                    getToolSettingView().dismiss();
                    ToastHelper.showShortToast(activity, R.string.brushview_enable_brush_lock);
                    MagicCustomData customData = (MagicCustomData) ToolAttrManager.getInstance(activity, "tag_local_play").getCurrentCustomSettingData(ButtonType.BUTTON_PEN);
                    if (customData != null) {
                        DataAnalysisHelper.getInstance().eventOpenLock(BrushDataHelper.sizeToAnalysisStr(customData.sizeType.getWidth()), BrushDataHelper.sizeToAnalysisStr(customData.sizeType.getWidth()), customData.colorType.getDesc());
                    }
                }

            }
        });
    }

    @Override
    public void execute() {
        // Toggles the brush: closes it when open and opens it when closed.
        execute(!ConstantForLocalPlay.BRUSH_STATUS);
    }

    @Override
    public void execute(boolean open) {
        if (ConstantForLocalPlay.BRUSH_STATUS != open) {
            if (!open) {
                ToastHelper.showShortToast(activity, activity.getString(R.string.toast_close_brush));
                closeBrush();
            } else {
                if (ConstantForLocalPlay.PPT_PLAY_STATUS) {
                    openBrush();
                } else {
                    ToastHelper.showLongToast(activity, activity.getString(R.string.toast_please_play_ppt));
                }
            }
        }
    }

    // Opens without checking playback status. The ChangeScreenOrientationEvent is posted before
    // the layer is built, and the land toolbar is hidden after it.
    private void positiveOpen() {
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new ChangeScreenOrientationEvent(0)));
        ToastHelper.showShortToast(activity, activity.getString(R.string.toast_open_brush));
        openBrush();
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new HideLandToolbarEvent(true)));
    }

    // Runs only when the brush is closed, although beginTime is updated either way. The panel is
    // reset to the pen before onOpenBrush builds the layer, and the open duration from beginTime
    // to endTime is reported.
    private void openBrush() {
        beginTime = System.currentTimeMillis();
        if (!ConstantForLocalPlay.BRUSH_STATUS) {
            playView.addOnPptImageLoadedListener(pptImageLoadedListener);
            EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new OnOpenToolInPortEvent()));
            getToolSettingView().clearData();
            getToolSettingView().initData(PanelType.PANEL_PEN, null);
            getToolSettingView().show();
            onOpenBrush();
            // These calls need mBrushHelper, which onOpenBrush has just ensured through
            // getBrushView. Both start with the buttons disabled: clear through a message queued
            // for 700 ms later, undo at once.
            mBrushHelper.disableCleanButton();
            mBrushHelper.disableUndoButton();
            long endTime = System.currentTimeMillis();
            int opereateType = getOperateType().getValue();
            DataAnalysisHelper.getInstance().eventGotoBrush(opereateType, beginTime, endTime);
            // Lets the first eraser move of this session be counted.
            mEraserMoveSupport.reset();
            startTime = System.currentTimeMillis();
        }
    }

    // Adds the layer to the slide view at full size and shows the lock button in the unlocked
    // state. It asks other tools to close, marks the brush as open, hides the landscape toolbar
    // and moves the layer to the current slide.
    private void onOpenBrush() {
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playView.addToolScale(getBrushView(), params);
        initLockBrushButton();
        playView.setEnableZoom(false);
        lockBrushButton.setSelected(false);
        lockBrushButton.setVisibility(View.VISIBLE);
        // Our own handler for this event ignores Command.BRUSH, so the brush does not close itself
        // here.
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new CloseMutexToolsEvent(Command.BRUSH)));
        // Set before the layer is shown. onEvent(SlideUpdatedEvent) and onEvent(OriChangeEvent)
        // act only while this flag is true.
        ConstantForLocalPlay.BRUSH_STATUS = true;
        mMagicTextureView.setVisibility(View.VISIBLE);
        pptSize = playView.getPptSize();
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new UpdateMenuStateEvent(MenuOrder.MENU_BRUSH.getValue(), true)));
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new ExecuteCommandEvent(Command.TOOLBAR_LAND_HIDE)));
        LocalLandToolbarCommand.showOrHideOther(false);
        mBrushHelper.initBrushState();
        // The current slide is read here because page changes that happen while the brush is
        // closed are not followed.
        mPageIndex = GlobalDataForLocalPlay.pptCurPageNum;
        newBrushView.goPage(mPageIndex);
    }

    // Does nothing when the brush is not open, so a later close from the delayed runnable, the
    // mutex event or the close button has no effect once the brush is closed.
    private void closeBrush() {
        Log.d(Tag, "######closeBrush BRUSH_STATUS:" + ConstantForLocalPlay.BRUSH_STATUS);
        beginTime = System.currentTimeMillis();
        if (ConstantForLocalPlay.BRUSH_STATUS) {
            playView.removeOnPptImageLoadedListener(pptImageLoadedListener);
            getToolSettingView().dismiss();
            getToolSettingView().clearData();
            EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new OnCloseToolInPortEvent()));
            onCloseBrush();
            isFisrtTouch = true;
            long endTime = System.currentTimeMillis();
            DataAnalysisHelper.getInstance().eventExitBrush(beginTime, endTime);
        }
    }

    // Clears the open flag first, then cleans and destroys the view. It hides the lock button,
    // detaches the layer, turns zoom back on, resets the lock flag and brings the landscape
    // toolbar back.
    private void onCloseBrush() {
        if (ConstantForLocalPlay.BRUSH_STATUS) {
            ConstantForLocalPlay.BRUSH_STATUS = false;
            EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new UpdateMenuStateEvent(MenuOrder.MENU_BRUSH.getValue(), false)));
            if (newBrushView != null) {
                newBrushView.asyncClean();
                newBrushView.destroy();
                lockBrushButton.setSelected(true);
                lockBrushButton.setVisibility(View.GONE);
                // getBrushView still returns the view that is being removed here, because
                // mMagicTextureView is only set to null a few lines below.
                playView.removeToolScale(getBrushView());

                playView.setEnableZoom(true);
                ConstantForLocalPlay.BRUSH_LOCK_STATUS = false;
                EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new ExecuteCommandEvent(Command.TOOLBAR_LAND_SHOW)));
                EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new HideLandToolbarEvent(false)));
                // With both references cleared, the next open builds a fresh view, and
                // mMagicViewProxy still holds the old proxy so its data can be restored then.
                newBrushView = null;
                mMagicTextureView = null;
            }
        }
    }

    // CLOSE is put off by 500 ms on a handler created on the main thread; POSITIVE_OPEN opens at
    // once. Other types are ignored.
    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BrushEvent event) {
        switch (event.type) {
            case CLOSE:

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeBrush();
                    }
                }, 500L);

                break;

            case POSITIVE_OPEN:
                positiveOpen();
                break;

            default:
                break;
        }
    }

    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseMutexToolsEvent event) {
        if (event.command != Command.BRUSH) {
            closeBrush();
        }
    }

    // Only removes this event from the EventBus sticky store.
    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubjectToolDrawLine event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    @IgnoreBroadcastEvent
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OriChangeEvent event) {
        // 屏幕切换实时更新仅笔模式的状态
        if (ConstantForLocalPlay.BRUSH_STATUS) {
            // The lock button is set up again to match the new orientation, while the brush is
            // open.
            initLockBrushButton();
        }
    }

    // The page is followed only while the brush is open. mPageIndex is updated then and in
    // onOpenBrush, which calls goPage itself.
    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SlideUpdatedEvent event) {
        if (mPageIndex != GlobalDataForLocalPlay.pptCurPageNum) {
            if (ConstantForLocalPlay.BRUSH_STATUS){
                mPageIndex = GlobalDataForLocalPlay.pptCurPageNum;
                newBrushView.goPage(mPageIndex);
                newBrushView.asyncRefresh();
            }
        }
    }

    @IgnoreBroadcastEvent
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SlideChangeEvent event) {
        if (newBrushView != null) {
        }
    }

    // Only removes this sticky event, so it is not delivered again on a later register.
    @IgnoreBroadcastEvent
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BrushRecvPcDataEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    // When playback stops, the stored pen custom data is reset. Because the subscription is
    // sticky, the last status is also delivered when create registers this object.
    @IgnoreBroadcastEvent
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PPTPlayStatusEvent event) {
        if (!event.getStatus()) {
            MagicCustomData customData = (MagicCustomData) ToolAttrManager.getInstance(activity, "tag_local_play")
                    .getCustomSettingData(PanelType.PANEL_PEN, ButtonType.BUTTON_PEN);
            customData.initData();
        }
    }

    // Until this runs, no EventBus events or tool messages reach this command.
    @Override
    public void create() {
        super.create();
        EventBus.getDefault().register(this);
        ToolMessageDispatch.getInstance().addListener(this);

    }

    // Unregisters from both sources, clears the open flag, closes and clears the current panel,
    // and destroys the brush view if there is one.
    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
        ToolMessageDispatch.getInstance().removeListener(this);
        ConstantForLocalPlay.BRUSH_STATUS = false;
        getToolSettingView().dismiss();
        getToolSettingView().clearData();
        if (newBrushView != null) {
            newBrushView.destroy();
            newBrushView = null;
        }
    }

    // Receives only tool messages tagged "tag_local_play" of the listed dispatch types, for the
    // pen and eraser panels, with MagicCustomData as the custom data.
    @MsgTag(tag = "tag_local_play")
    @MsgType(customType = MagicCustomData.class, msgTypes = {DispatchType.PANEL_SWITCH, DispatchType.SIZE_CHANGE, DispatchType.COLOR_CHANGE, DispatchType.BUTTON_CLICK, DispatchType.MODE_CHANGE, DispatchType.MAGIC_TYPE, DispatchType.CUSTOM_DATA_CHANGE},
            panelTypes = {PanelType.PANEL_PEN, PanelType.PANEL_ERASER})
    @Override
    public void onReceive(ToolMessage msg) {
        // Any panel action starts a new eraser-move count, so the next eraser move is reported as
        // a first use again.
        mEraserMoveSupport.reset();
        switch (msg.type) {
            case SIZE_CHANGE:
                if (msg.btnType == ButtonType.BUTTON_ERASER) {
                    SizeType type = msg.sizeType;
                    // Choosing an eraser size also puts the view in eraser mode. SMALL, MIDDLE and
                    // LARGE set widths 9, 10 and 11; other sizes leave the width unchanged.
                    newBrushView.setMode(BrushConfig.BRUSH_MODE_ERASER);
                    if (type == SizeType.SIZE_SMALL) {
                        newBrushView.setEraserWidth(9);
                    } else if (type == SizeType.SIZE_MIDDLE) {
                        newBrushView.setEraserWidth(10);
                    } else if (type == SizeType.SIZE_LARGE) {
                        newBrushView.setEraserWidth(11);
                    }
                }
                break;

            case BUTTON_CLICK:
                if (msg.btnType == ButtonType.BUTTON_CLOSE) {
                    // Any close already queued is cancelled first, so repeated clicks leave at
                    // most one pending close.
                    mHandler.removeCallbacks(closeBrushDelay);
                    // Example: the brush opened at t=0 and close is clicked at t=300 ms; 300 <
                    // 700, so closeBrush runs at t=1000 ms. A click at t=900 ms closes at once.
                    if (System.currentTimeMillis() - startTime < MAGIC_CLEAN_TIME) {
                        mHandler.postDelayed(closeBrushDelay, MAGIC_CLEAN_TIME);
                    } else {
                        closeBrush();
                    }
                } else if (msg.btnType == ButtonType.BUTTON_CLEAR) {
                    mBrushHelper.clickCleanButton();
                    DataAnalysisHelper.getInstance().eventBrushClean();
                } else if (msg.btnType == ButtonType.BUTTON_UNDO) {
                    // Shows a toast instead of undoing when the view has nothing to undo. The
                    // analytics event reads its size from the message's custom data.
                    if (!newBrushView.canUndo()) {
                        ToastHelper.showShortToast(activity, activity.getString(R.string.brush_eraser_not_cancel));
                    } else {
                        mBrushHelper.clickUndoButton();
                        MagicCustomData customData = (MagicCustomData) msg.getCustomData();
                        DataAnalysisHelper.getInstance().eventBrushUndo(BrushDataHelper.sizeToAnalysisStr(customData.sizeType.getWidth()));
                    }
                } else if (msg.btnType == ButtonType.BUTTON_REDO) {

                } else if (msg.btnType == ButtonType.BUTTON_SETTING) {
                    // Shows the magic brush guide the first time, and logs entry into settings
                    // unless the pen data is in eraser mode.
                    showGuide();
                    MagicCustomData customData = (MagicCustomData) ToolAttrManager.getInstance(activity, "tag_local_play").getCustomSettingData(PanelType.PANEL_PEN, ButtonType.BUTTON_PEN);
                    if (customData != null && customData.brushModeType != BrushModeType.BrushModelEraser) {
                        DataAnalysisHelper.getInstance().getBrushDataHelper().eventEnterBrushSetting();
                    }

                } else if (msg.btnType == ButtonType.BUTTON_BACK) {
                    // Going back from the pen panel logs its colour, size, mode label and magic
                    // type.
                    if (msg.panelType == PanelType.PANEL_PEN) {
                        MagicCustomData customData = (MagicCustomData) ToolAttrManager.getInstance(activity, "tag_local_play").getCustomSettingData(PanelType.PANEL_PEN, ButtonType.BUTTON_PEN);
                        if (customData != null) {
                            DataAnalysisHelper.getInstance().getBrushDataHelper().eventPenSettingBack(customData.colorType.getDesc(), BrushDataHelper.sizeToAnalysisStr(customData.sizeType.getWidth()), customData.brushModeType == BrushModeType.BrushModeNormal ? "画笔" : "魔幻画笔", customData.magicType.getDesc());
                        }
                    }
                }
                break;

            // Switching to the eraser applies eraser mode and logs its size. Switching to the pen
            // restores the last pen mode.
            case PANEL_SWITCH:
                if (msg.btnType == ButtonType.BUTTON_ERASER) {
                    mBrushHelper.switchToEraserMode();
                    MagicCustomData customData = (MagicCustomData) msg.getCustomData();
                    DataAnalysisHelper.getInstance().eventEraserSelect(BrushDataHelper.sizeToAnalysisStr(customData.sizeType.getWidth()));
                } else if (msg.btnType == ButtonType.BUTTON_PEN) {
                    mBrushHelper.switchToBrushMode();
                }
                break;

            case CUSTOM_DATA_CHANGE:
                // Applies the new panel data to the view, resets the first-stroke flag and logs
                // which setting changed.
                MagicCustomData data = (MagicCustomData) msg.getCustomData();
                magicDataChange(data);
                isFisrtTouch = true;
                //数据埋点
                changeDataCollect(data.changeType, data);
                break;
        }
    }


    // Logs one event for a size, colour or mode change. MAGIC_TYPE_CHANGE, null and any other
    // change type are not logged.
    private void changeDataCollect(MagicCustomData.MagicChangeType changeType, MagicCustomData customData) {

        if (changeType == MagicCustomData.MagicChangeType.SIZE_CHANGE) {
            DataAnalysisHelper.getInstance().eventBrushSizeSelect(BrushDataHelper.sizeToAnalysisStr(customData.sizeType.getWidth()));
        } else if (changeType == MagicCustomData.MagicChangeType.COLOR_CHANGE) {
            DataAnalysisHelper.getInstance().eventBrushColorSelect(customData.colorType.getDesc());
        } else if (changeType == MagicCustomData.MagicChangeType.BRUSH_MODE_CHANGE) {
            DataAnalysisHelper.getInstance().getBrushDataHelper().eventSettingSelectMode(1, customData.brushModeType == BrushModeType.BrushModeNormal ? "画笔" : "魔幻画笔");
        }
    }

    /**
     * 首次使用时显示魔幻画笔引导
     */
    private void showGuide() {
        // The preference defaults to true and is set to false right after the popup is shown, so
        // the guide appears once for each preference store.
        Boolean isShow = mSharedPreferencesUtil.getBoolean("MAGIC_BRUSH_FIRST_BLOOD", true);
        if (isShow) {
            int xOffset;
            int yOffset;
            // The hint text is measured at 14 sp to find its width in pixels for the horizontal
            // offset.
            TextPaint paint = new TextPaint();
            float scale = activity.getResources().getDisplayMetrics().scaledDensity;
            paint.setTextSize(14f * scale);
            int textlength = (int) paint.measureText(activity.getResources().getString(R.string.magic_brush_have_a_try));
            // Raises the popup 30 dp above the anchor, the magic brush mode button of the current
            // panel.
            yOffset = DensityUtil.dip2px(activity, 30f) * -1;
            View anchor;
            int layout;
            if (isPortOrientation()) {
                anchor = toolSettingViewPort.findViewById(com.nd.sdp.android.toolsetting.R.id.pen_mode_magicbrush);
                // Portrait offset equals minus (20 dp + half the text width − half the anchor
                // width). Example: with 20 dp = 40 px, text 120 px and anchor 60 px, this gives
                // −(40 + 60 − 30) = −70 px.
                xOffset = (int) ((DensityUtil.dip2px(activity, 20f) + textlength * 0.5f - anchor.getWidth() * 0.5f) * -1f);
                layout = R.layout.layout_guide_popup_magic_bursh_port;
            } else {
                anchor = toolSettingViewLand.findViewById(com.nd.sdp.android.toolsetting.R.id.pen_mode_magicbrush);
                // Landscape uses 14 dp and the full text width in place of half of it.
                xOffset = (int) ((DensityUtil.dip2px(activity, 14f) + textlength - anchor.getWidth() * 0.5f) * -1f);
                layout = R.layout.layout_guide_popup_magic_bursh_land;
            }

            // Passes 3000 to the guide manager together with the layout, anchor and offsets.
            PopupWindowGuideManager.showPopupWindow(activity, layout,
                    3000, anchor, xOffset, yOffset);
            mSharedPreferencesUtil.putBoolean("MAGIC_BRUSH_FIRST_BLOOD", false);
        }

    }

    // A null change type and each of the four listed types all reapply the full pen state through
    // updateBrushState. Any other type does nothing.
    private void magicDataChange(MagicCustomData customData) {
        if (customData.changeType == null) {
            mBrushHelper.updateBrushState();
            return;
        }

        switch (customData.changeType) {
            case SIZE_CHANGE:
                mBrushHelper.updateBrushState();
                break;

            case COLOR_CHANGE:
                mBrushHelper.updateBrushState();
                break;

            case BRUSH_MODE_CHANGE:
                mBrushHelper.updateBrushState();
                break;

            case MAGIC_TYPE_CHANGE:
                mBrushHelper.updateBrushState();
                break;
        }
    }

    // Kept as a single instance, so mHandler.removeCallbacks can cancel a pending delayed close.
    private Runnable closeBrushDelay = new Runnable() {
        @Override
        public void run() {
            closeBrush();
        }
    };

    // While the layer is visible, a slide image loaded at a size different from pptSize gives the
    // layer fresh MATCH_PARENT layout params. New params are created if it has none.
    private OnPptImageLoadedListener pptImageLoadedListener = new OnPptImageLoadedListener() {
        @Override
        public void onPptImageLoaded(PlayView playView, Size size) {
            if (mMagicTextureView != null && mMagicTextureView.getVisibility() == View.VISIBLE) {
                if (size != null && !size.equals(pptSize)) {
                    ViewGroup.LayoutParams lp = mMagicTextureView.getLayoutParams();
                    if (lp == null) {
                        lp = new ViewPager.LayoutParams();
                    }
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mMagicTextureView.setLayoutParams(lp);
                }
            }
        }
    };

    // On touch-down, a pen or eraser panel is dismissed, the other toolbar items are shown and the
    // panel is refreshed with dismissPopupWindow set. On touch-up, the panel comes back and the
    // undo or clear buttons are enabled. Every event in eraser mode is also passed to the eraser
    // move tracker.
    @Override
    public void landOnTouchEvent(MotionEvent event) {
        if (newBrushView == null) {
            return;
        }

        // Read once per event; it may be null when the pen button has no current custom data.
        MagicCustomData customData = (MagicCustomData) ToolAttrManager.getInstance(activity, "tag_local_play")
                .getCurrentCustomSettingData(ButtonType.BUTTON_PEN);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getToolSettingView().getCurrentPanel() == PanelType.PANEL_PEN
                        || getToolSettingView().getCurrentPanel() == PanelType.PANEL_ERASER) {
                    getToolSettingView().dismiss();
                }

                // Shows the other landscape toolbar items while a stroke is in progress; ACTION_UP
                // hides them again.
                LocalLandToolbarCommand.showOrHideOther(true);
                PanelType panelType = getToolSettingView().getCurrentPanel();
                if (customData != null) {
                    customData.dismissPopupWindow = true;
                    ToolMessage refreshMessage = ToolMessage.createRefreshCustomUI(panelType, customData.clone());
                    ToolMessageDispatch.getInstance().sendMessage("tag_local_play", refreshMessage);
                }

                break;

            // In portrait, a secondary settings page is closed before the panel is shown again.
            case MotionEvent.ACTION_UP:
                if (isPortOrientation() && getToolSettingView().isInSecondarySettingPanel()) {
                    getToolSettingView().goBack();
                }

                getToolSettingView().show();
                LocalLandToolbarCommand.showOrHideOther(false);
                // After an eraser stroke, undo is enabled at once; after a drawing stroke, clear
                // is enabled 700 ms later through the queued message.
                if (newBrushView.getMode() == BrushConfig.BRUSH_MODE_ERASER) {
                    mBrushHelper.enableUndoButton();
                } else {
                    mBrushHelper.enableCleanButton();
                }

                // 记录画笔画下的第一个点
                if (isFisrtTouch) {
                    // Without custom data the method returns here, so the first-touch flag stays
                    // set and the eraser move tracking below is skipped for this event.
                    if (customData == null) {
                        return;
                    }
                    if (customData.brushModeType == BrushModeType.BrushModelEraser) {
                        DataAnalysisHelper.getInstance().eventDeleteEraser(BrushDataHelper.sizeToAnalysisStr(customData.sizeType.getWidth()));
                    } else {
                        DataAnalysisHelper.getInstance().eventBrushUse(customData);
                    }
                }
                // Only the first stroke after a reset is logged; later strokes skip the block
                // above.
                isFisrtTouch = false;
                break;

            default:
                break;
        }
        // Eraser moves are tracked on every event type, so the tracker's first-move callback can
        // fire on the first MOVE.
        if (newBrushView.getMode() == BrushConfig.BRUSH_MODE_ERASER) {
            mEraserMoveSupport.move(event.getX(), event.getY());
        }
    }

    // Orientation comes from the shared local-play state, not from this activity's configuration.
    private boolean isPortOrientation() {
        return ConstantForLocalPlay.isPlayActivityPort();
    }

    // The panel is chosen again on every call, so callers act on the panel for the current
    // orientation.
    private BaseToolSettingView getToolSettingView() {
        return isPortOrientation() ? toolSettingViewPort : toolSettingViewLand;
    }

    // Passes lifecycle calls to the view only while one exists; onPause below does the same.
    @Override
    public void onResume() {
        if (newBrushView != null) {
            newBrushView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (newBrushView != null) {
            newBrushView.onPause();
        }
    }
}
