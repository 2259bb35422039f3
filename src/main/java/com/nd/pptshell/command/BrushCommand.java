/*
 * Runs the on-slide brush tool during slideshow playback. It puts a NewBrushView over the
 * PlayView, keeps the shared flag ConstantUtils.BRUSH_STATUS, and sends begin, end, width, colour
 * and undo orders to the server through TalkWithServer. It keeps the pen and eraser setting panel
 * in step by sending UPDATE_STATUS messages through ToolMessageDispatch. Open and close requests
 * arrive from execute, from EventBus events and from panel messages, and all of them pass through
 * openBrush and closeBrush. create must run before any events are received, and destroy undoes its
 * registrations.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.R;
import com.nd.pptshell.brush.event.BrushRecvPcDataEvent;
import com.nd.pptshell.event.LandOnTouchEvent;
import com.nd.pptshell.tools.brush.model.DrawMode;
import com.nd.pptshell.brush.view.NewBrushView;
import com.nd.pptshell.common.bean.Size;
import com.nd.pptshell.event.BrushEvent;
import com.nd.pptshell.event.ChangeScreenOrientationEvent;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.event.HideLandToolbarEvent;
import com.nd.pptshell.event.OnCloseToolInPortEvent;
import com.nd.pptshell.event.OnOpenToolInPortEvent;
import com.nd.pptshell.event.OriChangeEvent;
import com.nd.pptshell.event.SlideChangeEvent;
import com.nd.pptshell.event.SlideUpdatedEvent;
import com.nd.pptshell.event.SubjectToolDrawLine;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellControlBrushOrder;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.playview.listener.OnPptImageLoadedListener;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.toolsetting.annotation.MsgTag;
import com.nd.pptshell.toolsetting.annotation.MsgType;
import com.nd.pptshell.toolsetting.common.ToolAttrManager;
import com.nd.pptshell.toolsetting.common.ToolMessageDispatch;
import com.nd.pptshell.toolsetting.inter.IToolMessageListener;
import com.nd.pptshell.toolsetting.model.ToolMessage;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.DispatchType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.type.SettingPenStyle;
import com.nd.pptshell.toolsetting.view.BaseToolSettingView;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.widget.PptFloatingPalettes;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrushCommand extends BaseCommand implements IToolMessageListener, NewBrushView.OnLandTouchEventListenter, View.OnClickListener {
    private static final String Tag = BrushCommand.class.getSimpleName();
    /**
     * Created lazily by getBrushView, which onOpenBrush calls. onReceive, landOnTouchEvent and
     * setEraserMode/setBrushMode read this field directly, so they assume the brush has been
     * opened at least once.
     */
    private NewBrushView newBrushView;
    /**
     * Page number at the last clear done by the SlideUpdatedEvent handler. It starts at 0 and
     * changes only while the brush is open.
     */
    private int mPageIndex;
    private View lockBrushButton;
    private BaseToolSettingView toolSettingViewLand;
    private BaseToolSettingView toolSettingViewPort;
    private PlayView playView;
    /**
     * Local rendered slide size used by getWidthByRatio. While it is null, widths pass through
     * unscaled.
     */
    private Size pptSize;
    private View fragmentHostView;
    /**
     * Pen and eraser sizes as the setting panel reports them (5, 10 or 20 elsewhere in this
     * class). The eraser size is mapped by changeOldWidth before it is used.
     */
    private int brushWidth;
    private int eraserWidth;
    private int brushColor;
    /**
     * Colour description from the setting panel, used only as an analytics label.
     */
    private String panColor;
    private long beginTime;
    /**
     * True until the first stroke ends after opening or after any pen, colour or mode change.
     * While true, landOnTouchEvent reports one usage event for the current setting.
     */
    private boolean isFisrtTouch = true;

    /**
     * Registered in openBrush and removed in closeBrush, so slide reloads rescale strokes only
     * while the brush is in use.
     */
    private OnPptImageLoadedListener pptImageLoadedListener = new OnPptImageLoadedListener() {
        @Override
        public void onPptImageLoaded(PlayView loadedView, Size mPptSize) {
            if (newBrushView != null && newBrushView.getVisibility() == View.VISIBLE) {
                // Skips the work when the size is unchanged. pptSize is updated before
                // getWidthByRatio is called, so both widths use the new ratio.
                if (mPptSize != null && !mPptSize.equals(pptSize)) {

                    pptSize = mPptSize;
                    newBrushView.setBrushWidth(getWidthByRatio(brushWidth));
                    // 同步根据比例出来的数值
                    int tempWidth = changeOldWidth(eraserWidth);
                    newBrushView.setEraserWidth(getWidthByRatio(tempWidth));

                    // A view that has no layout params yet gets fresh ViewPager params. Both sizes
                    // are then forced to MATCH_PARENT so the drawing layer covers the slide.
                    ViewGroup.LayoutParams bvLp = newBrushView.getLayoutParams();
                    if (bvLp == null) {
                        bvLp = new ViewPager.LayoutParams();
                    }
                    bvLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    bvLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    newBrushView.setLayoutParams(bvLp);

                }
            }
        }
    };

    /**
     * A new view starts GONE, sends its land touch events back to this command, and sends its
     * brush orders through OnSendBrushOrderListenerImpl.
     */
    private NewBrushView getBrushView() {
        if (newBrushView == null) {
            newBrushView = new NewBrushView(activity);
            newBrushView.setOnLandTouchEventListenter(this);
            newBrushView.setVisibility(View.GONE);
            newBrushView.setOnSendBrushOrderListener(new OnSendBrushOrderListenerImpl());
        }
        return newBrushView;
    }

    /**
     * Both setting panels are looked up once. getToolSettingView then chooses one by the current
     * orientation each time it is called.
     */
    public BrushCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
        this.fragmentHostView = fragmentHostView;
        playView = (PlayView) fragmentHostView.findViewById(R.id.playview);
        toolSettingViewPort=(BaseToolSettingView)fragmentHostView.findViewById(R.id.tool_setting_port);
        toolSettingViewLand=(BaseToolSettingView)fragmentHostView.findViewById(R.id.tool_setting_land);
    }

    /**
     * Runs on open and again on each OriChangeEvent while the brush is open, so the lock button is
     * fetched fresh from the palette each time. Its selected state mirrors BRUSH_LOCK_STATUS.
     */
    private void initLockBrushButton() {
        PptFloatingPalettes floatingPalettes = (PptFloatingPalettes) fragmentHostView.findViewById(R.id.playview_top_floating_palettes);
        lockBrushButton = floatingPalettes.getLockButton();
        lockBrushButton.setVisibility(View.VISIBLE);
        lockBrushButton.setSelected(ConstantUtils.BRUSH_LOCK_STATUS);
        lockBrushButton.setOnClickListener(this);
    }

    @Override
    public void execute() {
        ToolAttrManager.getInstance(activity).setPenStyle(SettingPenStyle.OLD_STYLE);
        // Toggles the brush: asking for the opposite of the current flag opens a closed brush and
        // closes an open one.
        execute(!ConstantUtils.BRUSH_STATUS);

    }

    @Override
    public void execute(boolean isOpen) {
        // Does nothing when the requested state already holds. Opening also needs PPT_PLAY_STATUS;
        // without it only a toast is shown.
        if (ConstantUtils.BRUSH_STATUS != isOpen) {
            beginTime = System.currentTimeMillis();
            if (!isOpen) {
                ToastHelper.showShortToast(activity, activity.getString(R.string.toast_close_brush));
                closeBrush();
            }else if(ConstantUtils.PPT_PLAY_STATUS) {

                openBrush();

            } else {
                ToastHelper.showLongToast(activity, activity.getString(R.string.toast_please_play_ppt));
            }

        }
    }


    /**
     * Posts an orientation event with value 0 and a toast, opens the brush, then hides the land
     * toolbar.
     */
    private void positiveOpen() {

        EventBus.getDefault().post(new ChangeScreenOrientationEvent(0));
        ToastHelper.showShortToast(activity, activity.getString(R.string.toast_open_brush));
        openBrush();
        EventBus.getDefault().post(new HideLandToolbarEvent(true));
    }

    /**
     * The flag guard stops repeated OPEN events from adding the listener twice or resending the
     * begin order. The flag itself is set later, inside onOpenBrush.
     */
    private void openBrush() {
        if (!ConstantUtils.BRUSH_STATUS) {
            playView.addOnPptImageLoadedListener(pptImageLoadedListener);
            EventBus.getDefault().post(new OnOpenToolInPortEvent());
            getToolSettingView().initData(PanelType.PANEL_PEN, null);
            getToolSettingView().show();
            TalkWithServer.getInstance().getSendControlBrushOrder().sendBeginOrder();
            onOpenBrush();

            long endTime = System.currentTimeMillis();

            // The analytics event takes the operate type reported by getOperateType and the span
            // since beginTime.
            int opFrom = this.getOperateType().getValue();
            DataAnalysisHelper.getInstance().eventGotoBrush(opFrom, beginTime, endTime);

        }
    }

    @NonNull
    private Map<String, Object> buildMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("ppt_name", GlobalParams.pptFileName);
        int direction = 2;
        if (ConstantUtils.isLand) {
            direction = 1;
        }
        map.put("doc_diection", direction);
        return map;
    }

    private void onOpenBrush() {
        // Fresh MATCH_PARENT params each time, so the brush layer fills the scaled slide area of
        // the PlayView.
        ViewGroup.LayoutParams bvLp = new ViewPager.LayoutParams();
        bvLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bvLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playView.addToolScale(getBrushView(), bvLp);

        initLockBrushButton();
        // Zoom is turned off so touches draw instead of panning. The lock button starts
        // unselected, meaning unlocked.
        playView.setEnableZoom(false);
        lockBrushButton.setSelected(false);
        lockBrushButton.setVisibility(View.VISIBLE);
        // 交互逻辑 打开画笔之后关闭其它工具
        EventBus.getDefault().post(new CloseMutexToolsEvent(Command.BRUSH));
        // Set after CloseMutexToolsEvent is posted. This class's own handler ignores BRUSH, so the
        // post does not close this brush.
        ConstantUtils.BRUSH_STATUS = true;
        newBrushView.setIsSynToPc(true);
        newBrushView.setBrushMode();
        newBrushView.open();
        // Each session starts with an empty canvas. false is passed as syncToServer for this
        // clear.
        clearBrushView(false);
        newBrushView.setVisibility(View.VISIBLE);
        // pptSize must be read before getWidthByRatio at the width step below, or the pen width
        // would go out unscaled.
        pptSize = playView.getPptSize();
        brushWidth = ToolAttrManager.getInstance(activity).getCurrentSettingSize(ButtonType.BUTTON_PEN).getWidth();
        brushColor = Color.parseColor(ToolAttrManager.getInstance(activity).getCurrentSettingColor(ButtonType.BUTTON_PEN).getValue());
        panColor = ToolAttrManager.getInstance(activity).getCurrentSettingColor(ButtonType.BUTTON_PEN).getDesc();

        newBrushView.setBrushColor(brushColor);
        newBrushView.setBrushWidth(getWidthByRatio(brushWidth));
        // The server gets the unscaled panel width, while the view gets the width scaled to the
        // local slide.
        TalkWithServer.getInstance().getSendControlBrushOrder().sendWidthOrder(brushWidth);
        TalkWithServer.getInstance().getSendControlBrushOrder().sendColorOrder(brushColor);
        int menuId = MenuOrder.MENU_BRUSH.getValue();
        // 同步底部菜单按钮状态
        EventBus.getDefault().post(new UpdateMenuStateEvent(menuId, true));
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.TOOLBAR_LAND_HIDE));
    }

    private void closeBrush() {
        // beginTime is restamped here, so the exit analytics measure from this call.
        beginTime = System.currentTimeMillis();
        // Guarded by the flag so a second close sends no second end order and no extra exit event.
        if (ConstantUtils.BRUSH_STATUS) {
            playView.removeOnPptImageLoadedListener(pptImageLoadedListener);
            closeGoBack();
            getToolSettingView().dismiss();
            getToolSettingView().clearData();
            EventBus.getDefault().post(new OnCloseToolInPortEvent());
            onCloseBrush();
            // Resets the first-touch flag so the next session reports usage again.
            isFisrtTouch = true;
            TalkWithServer.getInstance().getSendControlBrushOrder().sendEndOrder();
            long endTime = System.currentTimeMillis();

            DataAnalysisHelper.getInstance().eventExitBrush(beginTime, endTime);


        }
    }

    private void onCloseBrush() {
        if (ConstantUtils.BRUSH_STATUS) {
            // The flag is cleared first. clearBrushView(true) then asks for a server-synced clear
            // of the strokes.
            ConstantUtils.BRUSH_STATUS = false;
            int menuId = MenuOrder.MENU_BRUSH.getValue();
            // 同步底部菜单按钮状态
            EventBus.getDefault().post(new UpdateMenuStateEvent(menuId, false));
            clearBrushView(true);
            if (newBrushView != null) {
                newBrushView.close();
                newBrushView.setVisibility(View.GONE);
            }
            // lockBrushButton is set in onOpenBrush, which always ran whenever BRUSH_STATUS is
            // true.
            lockBrushButton.setSelected(true);
            lockBrushButton.setVisibility(View.GONE);
            playView.removeToolScale(getBrushView());
            playView.setEnableZoom(true);
            // The lock state is reset so the next open starts unlocked, and zoom goes back to the
            // PlayView.
            ConstantUtils.BRUSH_LOCK_STATUS = false;
            EventBus.getDefault().post(new ExecuteCommandEvent(Command.TOOLBAR_LAND_SHOW));
            EventBus.getDefault().post(new HideLandToolbarEvent(false));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BrushEvent event) {
        // CLOSE and OPEN map straight to closeBrush and openBrush. POSITIVE_OPEN also changes
        // orientation and hides the land toolbar.
        switch (event.type) {
            case CLOSE:
                closeBrush();
                break;
            case POSITIVE_OPEN:
                positiveOpen();
                break;
            case OPEN:
                openBrush();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseMutexToolsEvent event) {
        // Another tool is opening. The end order here goes out whether or not the brush is open,
        // and closeBrush then does its part only if it was.
        if (event.command != Command.BRUSH) {
            TalkWithServer.getInstance().getSendControlBrushOrder().sendEndOrder();
            closeBrush();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SubjectToolDrawLine event) {
        // The sticky copy is removed so later subscribers do not replay the line. Lines are drawn
        // only while the brush is open.
        EventBus.getDefault().removeStickyEvent(event);
        if (ConstantUtils.BRUSH_STATUS) {
            newBrushView.addLine(event.color, event.width, event.list);
        }
    }

    @SuppressWarnings("unused")
    private int validValue(int value, int length) {
        int validValue = length;
        if (value < 0) {
            validValue = 0;
        } else if (value <= length) {
            validValue = value;
        }
        return validValue;
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OriChangeEvent event) {
        // Sticky, so a registration made after a rotation still rebinds the lock button if the
        // brush is open.
        if (ConstantUtils.BRUSH_STATUS) {
            initLockBrushButton();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SlideUpdatedEvent event) {
        // Clears once per page change while open. Page changes while closed leave mPageIndex
        // unchanged, so the first update after reopening on another page clears again.
        if (mPageIndex != GlobalParams.pptCurPageNum) {
            if (ConstantUtils.BRUSH_STATUS) {
                clearBrushView(false);
                mPageIndex = GlobalParams.pptCurPageNum;
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SlideChangeEvent event) {
        // Clears local strokes on any slide change once the view exists, even while the brush is
        // closed, with syncToServer false.
        if (newBrushView != null) {
            clearBrushView(false);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BrushRecvPcDataEvent event) {
        // Data from the PC is consumed once by removing the sticky copy. A page-sync order replays
        // the PC strokes, and non-empty padding enables clear and eraser.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.order == PPTShellControlBrushOrder.BRUSH_PAGE_SYNC.ordinal()) {
            if (newBrushView != null) {
                newBrushView.syncPC(event);
            }
            if (event.padding != null && event.padding.length > 0) {
                enableButton(PanelType.PANEL_PEN, ButtonType.BUTTON_CLEAR, ButtonType.BUTTON_ERASER);
            }
        } else if (event.order == PPTShellControlBrushOrder.CLEAR.ordinal()) {
            // The PC's clear order wipes local strokes with syncToServer false.
            clearBrushView(false);
        }
    }

    @Override
    public void create() {
        // Registers for EventBus and tool messages. Each registration must be undone by destroy.
        super.create();
        EventBus.getDefault().register(this);
        ToolMessageDispatch.getInstance().addListener(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
        ToolMessageDispatch.getInstance().removeListener(this);
        // Resets the shared flag without the full closeBrush sequence, so no end order is sent
        // here.
        ConstantUtils.BRUSH_STATUS = false;
        getToolSettingView().dismiss();
        getToolSettingView().clearData();
    }

    @MsgTag(tag = "tag_normal_play")
    @MsgType(msgTypes = {DispatchType.PANEL_SWITCH, DispatchType.SIZE_CHANGE,
            DispatchType.COLOR_CHANGE, DispatchType.BUTTON_CLICK}, panelTypes = {PanelType.PANEL_PEN, PanelType.PANEL_ERASER})
    @Override
    public void onReceive(ToolMessage msg) {
        // The annotations limit delivery to pen and eraser panel messages of these four kinds.
        // Every message also resets the pen style.
        ToolAttrManager.getInstance(activity).setPenStyle(SettingPenStyle.OLD_STYLE);
        switch (msg.type) {
            case SIZE_CHANGE:
                // Pen width: the view gets the locally scaled value and the server gets the raw
                // one.
                if (msg.btnType == ButtonType.BUTTON_PEN) {
                    brushWidth = msg.sizeType.getWidth();

                    newBrushView.setBrushWidth(getWidthByRatio(brushWidth));

                    TalkWithServer.getInstance().getSendControlBrushOrder().sendWidthOrder(brushWidth);
                    DataAnalysisHelper.getInstance().eventBrushSizeSelect(sizeToAnalysisStr(brushWidth));
                } else if (msg.btnType == ButtonType.BUTTON_ERASER) {
                    // Eraser width is first mapped by changeOldWidth; for example 10 becomes 60.
                    // The server gets 60 and the view gets 60 scaled to the local slide.
                    eraserWidth = msg.sizeType.getWidth();

                    int tempWidth = changeOldWidth(eraserWidth);
                    newBrushView.setEraserWidth(getWidthByRatio(tempWidth));
                    TalkWithServer.getInstance().getSendControlBrushOrder().sendEraserWidthOrder(tempWidth);
                }
                // A new size counts as a new setting, so the next finished stroke reports usage
                // again.
                isFisrtTouch = true;
                break;
            case COLOR_CHANGE:
                // Color.parseColor throws IllegalArgumentException if the colour value cannot be
                // parsed.
                brushColor = Color.parseColor(msg.colorType.getValue());
                newBrushView.setBrushColor(brushColor);
                TalkWithServer.getInstance().getSendControlBrushOrder().sendColorOrder(brushColor);
                panColor = msg.colorType.getDesc();
                DataAnalysisHelper.getInstance().eventBrushColorSelect(panColor);
                isFisrtTouch = true;
                break;
            case BUTTON_CLICK:
                if (msg.btnType == ButtonType.BUTTON_CLOSE) {
                    closeBrush();
                } else if (msg.btnType == ButtonType.BUTTON_CLEAR) {

                    // A server-synced clear, then a return to the pen panel and pen mode so
                    // drawing can go on at once.
                    clearBrushView(true);
                    ToolMessageDispatch.getInstance().sendMessage(ToolMessage.createSwitchPanelMsg(PanelType.PANEL_PEN));
                    setBrushMode();
                    DataAnalysisHelper.getInstance().eventBrushClean();
                } else if (msg.btnType == ButtonType.BUTTON_UNDO) {
                    // 屏幕悬浮画笔取消橡皮操作
                    int undoSteps = newBrushView.cancelEraser();
                    // A negative count means nothing to undo. Zero or more sends the undo to the
                    // server, and 0 remaining disables the undo button.
                    if (undoSteps < 0) {
                        ToastHelper.showShortToast(activity, activity.getString(R.string.brush_eraser_not_cancel));
                    } else {
                        TalkWithServer.getInstance().getSendControlBrushOrder().executeUndoEraser();
                        if (undoSteps == 0) {
                            disableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_UNDO);
                        }
                    }
                    DataAnalysisHelper.getInstance().eventBrushUndo(sizeToAnalysisStr(eraserWidth));
                } else if (msg.btnType == ButtonType.BUTTON_REDO) {
                } else if (msg.btnType == ButtonType.BUTTON_SETTING) {
                    DataAnalysisHelper.getInstance().getBrushDataHelper().eventEnterBrushSetting();
                }
                break;
            case PANEL_SWITCH:
                // Entering the eraser panel sets the undo button from the view's current undo
                // history.
                if (msg.btnType == ButtonType.BUTTON_ERASER) {
                    setEraserMode();
                    if (newBrushView.isEraserUndoable()) {
                        enableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_UNDO);
                    } else {
                        disableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_UNDO);
                    }
                    DataAnalysisHelper.getInstance().eventEraserSelect(sizeToAnalysisStr(eraserWidth));
                } else if(msg.btnType == ButtonType.BUTTON_PEN) {
                    setBrushMode();
                }
                break;
        }
    }

    /**
     * Reads the current eraser setting and maps it; for example 20 becomes 100. The mapped value
     * goes to the server and its scaled form to the view.
     */
    private void setEraserMode() {
        newBrushView.setEraserMode();
        eraserWidth = ToolAttrManager.getInstance(activity).getCurrentSettingSize(ButtonType.BUTTON_ERASER).getWidth();
        int tempWidth = changeOldWidth(eraserWidth);
        newBrushView.setEraserWidth(getWidthByRatio(tempWidth));
        TalkWithServer.getInstance().getSendControlBrushOrder().sendEraserWidthOrder(tempWidth);
        isFisrtTouch = true;
    }

    private void setBrushMode() {
        newBrushView.setBrushMode();
        // Takes the pen size saved for the pen panel, not the current selection, so leaving the
        // eraser restores the pen width.
        brushWidth = ToolAttrManager.getInstance(activity).getSettingSize(PanelType.PANEL_PEN, ButtonType.BUTTON_PEN).getWidth();
        newBrushView.setBrushWidth(getWidthByRatio(brushWidth));
        TalkWithServer.getInstance().getSendControlBrushOrder().sendWidthOrder(brushWidth);
        isFisrtTouch = true;
    }

    @Override
    public void landOnTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // While a finger is down, an open pen or eraser panel is hidden and the other land
            // controls are shown.
            case MotionEvent.ACTION_DOWN:
                EventBus.getDefault().post(new LandOnTouchEvent(true));

                if (getToolSettingView().getCurrentPanel() == PanelType.PANEL_PEN || getToolSettingView().getCurrentPanel() == PanelType.PANEL_ERASER) {
                    getToolSettingView().dismiss();
                }
                LandToolbarCommand.showOrHideOther(true);
                break;
            case MotionEvent.ACTION_UP:

                // On lift, a secondary panel is left first in portrait, then the panel is shown
                // again.
                closeGoBack();

                EventBus.getDefault().post(new LandOnTouchEvent(false));
                getToolSettingView().show();
                LandToolbarCommand.showOrHideOther(false);
                // After an eraser stroke, eraser undo is enabled. After a pen stroke, clear and
                // eraser are enabled and any saved eraser paths are dropped.
                if (newBrushView.getMode() == DrawMode.MODE_ERASER) {
                    enableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_UNDO);
                } else {
                    enableButton(PanelType.PANEL_PEN, ButtonType.BUTTON_CLEAR, ButtonType.BUTTON_ERASER);
                    enableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_CLEAR);
                    if (newBrushView.isEraserUndoable()) {
                        newBrushView.clearEraserPaths();
                    }

                }

                // Reports usage once per setting, tagged with the size label and, for the pen, the
                // colour text.
                if (isFisrtTouch) {
                    if (newBrushView.getMode() == DrawMode.MODE_ERASER) {
                        DataAnalysisHelper.getInstance().eventDeleteEraser(sizeToAnalysisStr(eraserWidth));
                    }else if(newBrushView.getMode() == DrawMode.MODE_BRUSH){
                        DataAnalysisHelper.getInstance().eventBrushUse(sizeToAnalysisStr(brushWidth), panColor);
                    }
                }

                isFisrtTouch = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only leaves a secondary panel and does not reshow or update
                // buttons.
                closeGoBack();
                break;
        }
    }

    /**
     * Does anything only in portrait, and only when a secondary settings panel is open.
     */
    private void closeGoBack() {

        if (isPortOrientation()) {
            if (getToolSettingView().isInSecondarySettingPanel()) {
                getToolSettingView().goBack();
            }
        }

    }

    /**
     * Maps panel sizes to eraser widths: 5 gives 15, 10 gives 60, 20 gives 100, and any other
     * value falls back to 15.
     */
    private int changeOldWidth(int oldWidth) {
        int result = 15;
        switch (oldWidth) {
            case 5:
                result = 15;
                break;
            case 10:
                result = 60;
                break;
            case 20:
                result = 100;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Scales a width by the ratio of local slide width to REMOTE_PPT_WIDTH, rounded. For example,
     * a local slide half the remote width turns 10 into 5.
     */
    private int getWidthByRatio(int width) {
        if (pptSize != null) { // 根据比例来计算真实大小
            float localPptWidth = pptSize.getWidth();
            return Math.round(width * localPptWidth / ConstantUtils.REMOTE_PPT_WIDTH);
        }
        return width;
    }

    /**
     * Does nothing before the view exists. After clearing, nothing is left to erase or clear, so
     * those buttons are disabled on both panels.
     */
    private void clearBrushView(boolean syncToServer) {
        if (newBrushView != null) {
            newBrushView.clear(syncToServer);
            disableButton(PanelType.PANEL_PEN, ButtonType.BUTTON_CLEAR, ButtonType.BUTTON_ERASER);
            disableButton(PanelType.PANEL_ERASER, ButtonType.BUTTON_CLEAR);
        }
    }

    /**
     * Sends one UPDATE_STATUS message for one panel. Several buttons can be passed at once.
     */
    private void enableButton(PanelType panel, ButtonType... enableButtons) {
        ToolMessage message = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
        message.panelType = panel;
        message.addEnableList(enableButtons);
        ToolMessageDispatch.getInstance().sendMessage(message);
    }

    private void disableButton(PanelType panelType, ButtonType... disableButtons) {
        ToolMessage message = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
        message.panelType = panelType;
        message.addDisableList(disableButtons);
        ToolMessageDispatch.getInstance().sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Zoom state decides the toggle. If zoom is on, the brush is unlocked: zoom goes off, the
        // panel shows and drawing works. Otherwise it locks: zoom on and the panel hidden.
        if (v == lockBrushButton) {
            if (playView.isEnableZoom()) {
                ConstantUtils.BRUSH_LOCK_STATUS = false;
                playView.setEnableZoom(false);
                lockBrushButton.setSelected(false);
                getToolSettingView().show();
                ToastHelper.showShortToast(activity, R.string.brushview_release_brush_lock);
                DataAnalysisHelper.getInstance().eventCloseLock(sizeToAnalysisStr(eraserWidth), sizeToAnalysisStr(brushWidth), panColor);
            } else {
                ConstantUtils.BRUSH_LOCK_STATUS = true;
                playView.setEnableZoom(true);
                lockBrushButton.setSelected(true);
                getToolSettingView().dismiss();
                ToastHelper.showShortToast(activity, R.string.brushview_enable_brush_lock);
                DataAnalysisHelper.getInstance().eventOpenLock(sizeToAnalysisStr(eraserWidth), sizeToAnalysisStr(brushWidth), panColor);
            }
        }
    }

    /**
     * 竖屏
     */
    private boolean isPortOrientation() {
        return ScreenUtils.isMainActPort();
    }
    /**
     * 横屏
     */
    private boolean isLandOrientation() {
        return !ScreenUtils.isMainActPort();
    }

    private BaseToolSettingView getToolSettingView(){
       // Chosen anew on each call, so a call after a rotation acts on the other panel.
       return isPortOrientation()?toolSettingViewPort:toolSettingViewLand;
    }

    /**
     * 画笔大小统计
     */
    private String sizeToAnalysisStr(int size) {
        // Maps sizes 5, 10 and 20 to small, medium and large labels, the same three keys as
        // changeOldWidth. Any other size gives an empty label.
        return size == 5 ? "小" : size == 10 ? "中" : size == 20 ? "大" : "";
    }
}
