/*
 * Opens, runs and closes a magnifier overlay on the shown slide, and keeps it in step with a PC
 * that can open, close, move, resize and light it. Phone actions go out through the server
 * connection, and PC actions arrive as EventBus events on the main thread. The global
 * MAGNIFYING_GLASS_STATUS flag is the shared open state, so repeated open or close requests do
 * nothing. The isFromPc flag stops a PC-driven change from being echoed back to the PC. Two
 * ToolMoveSupport instances, one for phone input and one for PC input, report each source's
 * operations to analytics. create() must run before any events or tool messages reach this
 * command, and destroy() undoes that registration.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.nd.ppt.guide.ViewGuide;
import com.nd.ppt.guide.storage.GuideStateStorage;
import com.nd.pptshell.R;
import com.nd.pptshell.common.bean.Size;
import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.event.MagnifyingGlassRectEvent;
import com.nd.pptshell.event.MagnifyingGlassStatusEvent;
import com.nd.pptshell.event.NewMagnifyRemoteEvent;
import com.nd.pptshell.event.OnCloseToolInPortEvent;
import com.nd.pptshell.event.OnOpenToolInPortEvent;
import com.nd.pptshell.event.OriChangeEvent;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.magnifier.MagnifierView;
import com.nd.pptshell.order.PPTShellControlPPTOrder;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.playview.listener.OnPptImageLoadedListener;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.move.ToolMoveSupport;
import com.nd.pptshell.toolsetting.annotation.MsgTag;
import com.nd.pptshell.toolsetting.annotation.MsgType;
import com.nd.pptshell.toolsetting.common.ToolMessageDispatch;
import com.nd.pptshell.toolsetting.inter.IToolMessageListener;
import com.nd.pptshell.toolsetting.model.ToolMessage;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.DispatchType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.view.BaseToolSettingView;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新协议放大镜命令
 */

public class NewMagnifyingCommand extends BaseCommand implements IToolMessageListener,
        MagnifierView.OnTalkWithPcCallBack,
        MagnifierView.OnVisibilityCallback {

    private final static String Tag = "NewMagnifyingCommand";

    /**
     * Created lazily on the first open and then reused for later sessions. Many helpers
     * dereference it, so they rely on an open having already happened.
     */
    private MagnifierView magnifierView;

    private PlayView playView;

    private Context mContext;

    /**
     * 是否由PC端操作
     */
    private boolean isFromPc;

    /**
     * The slide size last applied to the magnifier. The image-loaded listener compares new sizes
     * with it to skip reloads that keep the same size.
     */
    private Size pptSize;
    /**
     * The last move values received from the PC. They are updated on every MAGNIFIER_MOVE event,
     * including ignored ones, so a later event can tell whether the position or the size changed.
     */
    private float lastX = 0;
    private float lastY = 0;
    private float lastW = 0;
    private float lastH = 0;

    /**
     * Port and land settings panels. getToolSettingView picks one by the main activity's
     * orientation.
     */
    private BaseToolSettingView toolSettingViewPort;
    private BaseToolSettingView toolSettingViewLand;

    /**
     * mPhoneSupport is fed by local drags through sendMoveOrder, and mPcSupport by PC move events.
     * Each reports to analytics with its own source code, 1 for phone and 0 for PC.
     */
    private ToolMoveSupport mPhoneSupport;
    private ToolMoveSupport mPcSupport;

    /**
     * 各屏幕方向对应的PPT大小
     */
    private SparseArray<Size> orientationSize = new SparseArray<>();

    public NewMagnifyingCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
        playView = (PlayView) fragmentHostView.findViewById(R.id.playview);
        toolSettingViewPort = (BaseToolSettingView) fragmentHostView.findViewById(R.id.tool_setting_port);
        toolSettingViewLand = (BaseToolSettingView) fragmentHostView.findViewById(R.id.tool_setting_land);
        mContext = activity;

        // The listeners are field initializers, so they are already assigned when the constructor
        // body runs.
        mPhoneSupport = new ToolMoveSupport(mPhoneToolSupportListener);
        mPcSupport = new ToolMoveSupport(mPCToolSupportListener);
    }

    @Override
    public void execute() {
        // The timestamp is the start of the open-duration measurement that onStartMagnifying
        // reports.
        beginTime = System.currentTimeMillis();
        onHandleMagnifyingGlassFunction();
    }

    /**
     * 开启或关闭放大镜
     *
     * @param openOrclose true开  false关
     * @param isFromPc    是否由pc操作
     */
    private void openOrcloseMagnifyingGlass(boolean openOrclose, boolean isFromPc) {
        // Only a real state change goes through. An open request while the magnifier is open, or a
        // close while it is closed, is dropped, and isFromPc keeps its old value.
        if (ConstantUtils.MAGNIFYING_GLASS_STATUS != openOrclose) {
            this.isFromPc = isFromPc;
            beginTime = System.currentTimeMillis();
            if (openOrclose) {
                // Opening is refused with a toast unless a slideshow is playing. The global flag
                // then stays false.
                if (ConstantUtils.PPT_PLAY_STATUS) {
                    this.onStartMagnifying();
                } else {
                    ToastHelper.showLongToast(activity, activity.getString(R.string.toast_please_play_ppt));
                }
            } else {
                this.onCloseMagnifying();
                //PC的关闭是单方面的
                if (!isFromPc) {
                    // Only a close started on the phone is sent to the PC. A close the PC asked
                    // for is not echoed back.
                    TalkWithServer.getInstance().getSendControlNewMagnifier().SendMagnifierClose();
                }
            }
        }
    }

    /**
     * 放大镜图标单击响应
     */
    private void onHandleMagnifyingGlassFunction() {
        this.openOrcloseMagnifyingGlass(true, false);
    }

    /**
     * 开启用放大镜
     */
    private void onStartMagnifying() {
        if (!ConstantUtils.MAGNIFYING_GLASS_STATUS) {

            // Without a loaded slide bitmap or size there is nothing to magnify. Returning here
            // leaves the flag false, so a later tap can try again.
            if (playView.getPptImageView().getDrawable() == null || playView.getPptSize() == null) {
                ToastHelper.showShortToast(activity, R.string.toast_cant_use_magnify);
                return;
            }

            int viewID = 0;
            //显示引导
            if (ScreenUtils.getScreenOrientation(activity)) {
                viewID = R.id.playview_container_port;
            } else {
                viewID = R.id.playview_container_land;
            }
            ViewGroup playviewContainer = (ViewGroup) fragmentHostView.findViewById(viewID);
            ViewGuide.showZoomAndMoveGuide(activity, playviewContainer);

            //关闭其他工具
            EventBus.getDefault().post(new CloseMutexToolsEvent(Command.MAGNIFYING_NEW));


            //如果开了黑屏，黑屏强制关闭
            if (ConstantUtils.BLACK_SCERRN_STATUS) {
                TalkWithServer.getInstance().getSendControlPPTOrderHelper()
                        .sendControlPPTOrder(PPTShellControlPPTOrder.PPTSC_CANCEL_BLACK_SCREEN);
            }
            // The flag is set before initialization, so handlers that run during setup already see
            // the magnifier as open.
            ConstantUtils.MAGNIFYING_GLASS_STATUS = true;

            initMagnifyingGlass();
            long endTime = System.currentTimeMillis();
            int operateFrom = getOperateType().getValue();
            DataAnalysisHelper.getInstance().eventOpenOrCloseMagnifier(true, operateFrom, beginTime, endTime);
            // Both supports start fresh each session, so operation analytics are counted per
            // opening.
            mPcSupport.reset();
            mPhoneSupport.reset();
        }
    }

    /**
     * 初始化放大镜
     */
    private void initMagnifyingGlass() {

        // The size is stored per current Configuration orientation. The image-loaded listener
        // later compares against the other orientation's entry to rescale.
        pptSize = playView.getPptSize();
        if (pptSize != null) {
            initMagnifyingView(pptSize);
            int orientation = mContext.getResources().getConfiguration().orientation;
            orientationSize.put(orientation, pptSize);
            playView.addOnPptImageLoadedListener(pptImageLoadedListener);
        }
        //笔迹
        EventBus.getDefault().post(new OnOpenToolInPortEvent());
        getToolSettingView().clearData();
        getToolSettingView().initData(PanelType.PANEL_GLASS, null);
        getToolSettingView().setVisibility(View.VISIBLE);
        getToolSettingView().show();

        // The spotlight starts on, so the light button is sent as unselected. An unselected light
        // button means light on and a selected one means light off, as in the remote spotlight
        // handler.
        ToolMessage msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
        msg.panelType = PanelType.PANEL_GLASS;

        msg.addUnSelectedList(ButtonType.BUTTON_GLASS_LIGHT);

        ToolMessageDispatch.getInstance().sendMessage(msg);
    }

    private void initMagnifyingView(Size pptsize) {
        // The view is sized from the remote PPT dimensions and added to the play view once. Later
        // opens only refresh its mode, bitmap and region.
        if (magnifierView == null) {
            magnifierView = new MagnifierView(activity,ConstantUtils.REMOTE_PPT_WIDTH,ConstantUtils.REMOTE_PPT_HEIGHT);
            magnifierView.setParentLayout(playView.normalToolsContainer);
            magnifierView.setCallBack(this);
            magnifierView.setVisibilityCallback(this);
            playView.addTool(magnifierView);
        }

        if (isPortOrientation()) {
            magnifierView.setPortMode(true);
        } else {
            magnifierView.setPortMode(false);
        }
        // The current slide bitmap is handed over on every open, so the magnifier shows the slide
        // that is visible now.
        magnifierView.setShowingBitmap(playView.getPptImageView().getImageBitmap());
        Log.i("haman", "W:" + pptsize.getWidth());
        Log.i("haman", "H:" + pptsize.getHeight());
        magnifierView.displayHighlightRegion(pptsize);
        magnifierView.lightOpen();

        // 隐藏横屏工具栏
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.TOOLBAR_LAND_HIDE));

        //发送放大镜开启的命令
        if (!isFromPc) {
            // isFromPc was set by openOrcloseMagnifyingGlass just before, so a PC-initiated open
            // is not sent back to the PC.
            TalkWithServer.getInstance().getSendControlNewMagnifier().SendMagnifierOpen();
        }
    }

    /**
     * 关闭放大镜
     */
    private void onCloseMagnifying() {
        // The guard makes close idempotent. The flag is cleared first, so code that reacts to the
        // posted events already sees the magnifier as closed.
        if (ConstantUtils.MAGNIFYING_GLASS_STATUS) {
            ConstantUtils.MAGNIFYING_GLASS_STATUS = false;
            //笔迹
            EventBus.getDefault().post(new OnCloseToolInPortEvent());

            closeMagnifying_glass();

            //取消注册
            playView.removeOnPptImageLoadedListener(pptImageLoadedListener);

            // The panel is dismissed only when it shows the glass panel, so a panel opened by
            // another tool stays put.
            if (getToolSettingView().getCurrentPanel() == PanelType.PANEL_GLASS) {
                getToolSettingView().dismiss();
            }

            int viewID = 0;
            //隐藏引导
            if (ScreenUtils.getScreenOrientation(activity)) {
                viewID = R.id.playview_container_port;
            } else {
                viewID = R.id.playview_container_land;
            }
            ViewGroup playviewContainer = (ViewGroup) fragmentHostView.findViewById(viewID);
            ViewGuide.dismissTZoomAndMoveGuide(playviewContainer);


            long endTime = System.currentTimeMillis();
            // Close events report an operate source of -1, unlike opens, which report
            // getOperateType().
            DataAnalysisHelper.getInstance().eventOpenOrCloseMagnifier(false, -1, beginTime, endTime);
        }

    }

    /**
     * 关闭放大镜
     */

    private void closeMagnifying_glass() {
        int menuId = MenuOrder.MENU_MAGNIFYING_GLASS_NEW.getValue();
        // The menu entry is marked as off, and the landscape toolbar that initMagnifyingView hid
        // is shown again.
        EventBus.getDefault().post(new UpdateMenuStateEvent(menuId, false));
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.TOOLBAR_LAND_SHOW));
        //关闭放大镜View
        if (magnifierView != null) {
            // The view stays attached to the play view. Only its highlight region is closed, so
            // the next open reuses it.
            magnifierView.closeHighlightRegion();

            if (getToolSettingView().getCurrentPanel() == PanelType.PANEL_GLASS) {
                getToolSettingView().dismiss();
                getToolSettingView().clearData();
            }

        }

    }

    /**
     * 其他互斥工具开启时关闭放大镜
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseMutexToolsEvent event) {

        // The PC is told to close whenever any other tool opens, even if the magnifier is not
        // open. Local teardown is still guarded by the open flag.
        if (event.command != Command.MAGNIFYING_NEW) {//如果不是开启放大镜的事件
            TalkWithServer.getInstance().getSendControlNewMagnifier().SendMagnifierClose();
            this.onCloseMagnifying();
        }
    }

    /**
     * PC端开启或关闭放大镜
     *
     * @param event
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagnifyingGlassStatusEvent event) {
        // The event is removed from the sticky cache so a later register() does not deliver it
        // again.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.open) {//开启放大镜
            // Other tools are closed at once. The open itself runs 100 ms later on the main
            // looper, as a PC-originated open that is not sent back.
            EventBus.getDefault().post(new CloseMutexToolsEvent(Command.MAGNIFYING_NEW));
            mHandler.removeCallbacks(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openOrcloseMagnifyingGlass(true, true);
                }
            }, 100);
        } else {
            mHandler.removeCallbacks(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The close runs as PC-originated, so openOrcloseMagnifyingGlass sends no
                    // close message back to the PC.
                    openOrcloseMagnifyingGlass(false, true);
                }
            }, 100);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagnifyingGlassRectEvent event) {
    }

    /**
     * Bound to the main looper, so delayed open, close and status runnables all touch views on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewMagnifyRemoteEvent event) {
        // The event is cleared from the sticky cache so a later register() does not replay an old
        // remote command.
        EventBus.getDefault().removeStickyEvent(event);
        switch (event.order) {
            case MAGNIFIER_SPOTLIGHT:
                com.nd.pptshell.util.Log.i(Tag, "MAGNIFIER_SPOTLIGHT");
                // Remote commands that arrive before the first open have no view to act on and are
                // dropped.
                if (magnifierView == null) {
                    break;
                }
                boolean isOpen = event.isOpen;
                if (isOpen) {
                    magnifierView.lightOpen();

                    ToolMessage msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
                    msg.panelType = PanelType.PANEL_GLASS;

                    msg.addUnSelectedList(ButtonType.BUTTON_GLASS_LIGHT);

                    ToolMessageDispatch.getInstance().sendMessage(msg);
                    //开启
                    DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper()
                            .eventMagniferLightOpera(1, 0);
                } else {
                    magnifierView.lightClose();

                    ToolMessage msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
                    msg.panelType = PanelType.PANEL_GLASS;

                    msg.addSelectedList(ButtonType.BUTTON_GLASS_LIGHT);

                    ToolMessageDispatch.getInstance().sendMessage(msg);
                    //关闭
                    DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper()
                            .eventMagniferLightOpera(0, 0);
                }
                // PC input is reset after each remote light change, so the next PC move is
                // reported to analytics again.
                mPcSupport.reset();
                break;
            case MAGNIFIER_MOVE:
                com.nd.pptshell.util.Log.i(Tag, "x:" + event.x + " y=" + event.y + " w=" + event.w + " h=" + event.h);
                // PC moves are ignored while the user is touching the magnifier, so a local drag
                // wins over remote input.
                if (magnifierView != null && !magnifierView.isTouch()) {
                    // Example: with last values (0.3, 0.4, 0.2, 0.1) and event (0.5, 0.6, 0.2,
                    // 0.1), x and y both differ and w and h do not, so isMove ends up true. If w
                    // and h also changed, the second test sets it back to false.
                    if (lastX != event.x && lastY != event.y) {
                        magnifierView.isMove = true;
                    }
                    if (lastW != event.w && lastH != event.h) {
                        magnifierView.isMove = false;
                    }
                    mPcSupport.move(event.x, event.y);
                    mPcSupport.size(event.w, event.h);

                    magnifierView.updateCenterPoint(event.x, event.y);
                    magnifierView.updateWH(event.w, event.h);
                    magnifierView.invalidate();
                }
                // The stored values are updated even when the event was ignored. Otherwise the
                // next event would be compared against stale values.
                lastX = event.x;
                lastY = event.y;
                lastW = event.w;
                lastH = event.h;
                break;
            case MAGNIFIER_CUR_STATUS:
                // The current state is applied one second later, and the runnable reads the event
                // it captured. As in the spotlight case, an open state adds the light button to
                // the unselected list.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (magnifierView == null) {
                            return;
                        }
                        if (event.isOpen) {
                            magnifierView.lightOpen();

                            ToolMessage msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
                            msg.panelType = PanelType.PANEL_GLASS;

                            msg.addUnSelectedList(ButtonType.BUTTON_GLASS_LIGHT);

                            ToolMessageDispatch.getInstance().sendMessage(msg);
                            //开启
                            DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper()
                                    .eventMagniferLightOpera(1, 0);
                        } else {
                            magnifierView.lightClose();

                            ToolMessage msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
                            msg.panelType = PanelType.PANEL_GLASS;

                            msg.addSelectedList(ButtonType.BUTTON_GLASS_LIGHT);

                            ToolMessageDispatch.getInstance().sendMessage(msg);
                            //关闭
                            DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper()
                                    .eventMagniferLightOpera(0, 0);

                        }
                        magnifierView.updateCenterPoint(event.x, event.y);
                        magnifierView.updateWH(event.w, event.h);
                        magnifierView.invalidate();
                        // mPcSupport is reset before the restored position is fed in, so the
                        // restored position starts a new baseline for PC analytics.
                        mPcSupport.reset();
                        mPcSupport.move(event.x, event.y);
                        mPcSupport.size(event.w, event.h);
                    }
                }, 1000);
                break;
        }
    }

    /**
     * 当屏幕方向改变时
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OriChangeEvent event) {
    }

    @Override
    public void create() {
        super.create();
        // The command subscribes to EventBus and to tool messages only from here on. destroy()
        // removes both registrations.
        EventBus.getDefault().register(this);
        ToolMessageDispatch.getInstance().addListener(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
        // The global flag is cleared so a newly created command does not start out believing the
        // magnifier is open.
        ConstantUtils.MAGNIFYING_GLASS_STATUS = false;

        // getToolSettingView dereferences magnifierView, so the panel is touched only after the
        // view exists.
        if (magnifierView != null) {
            if (getToolSettingView().getCurrentPanel() == PanelType.PANEL_GLASS) {
                getToolSettingView().dismiss();
                getToolSettingView().clearData();
            }
        }

        ToolMessageDispatch.getInstance().removeListener(this);
    }

    @Override
    public void sendMoveOrder(float x, float y, float width, float height) {
        // Each float is packed to bytes with ByteUtil before it goes into the move order to the
        // PC.
        byte[] cx = ByteUtil.float2Byte(x);
        byte[] cy = ByteUtil.float2Byte(y);
        byte[] w = ByteUtil.float2Byte(width);
        byte[] h = ByteUtil.float2Byte(height);
        TalkWithServer.getInstance().getSendControlNewMagnifier().SendMagnifierMoveOrder(cx, cy, w, h);

        //添加引导状态
        GuideStateStorage.saveMagnifierOperateState(activity, 1);

        // Local moves feed the phone support, which reports the first operation with source code
        // 1.
        mPhoneSupport.move(x, y);
        mPhoneSupport.size(width, height);
    }

    @Override
    public void sendLightOrder(boolean isTurnOn) {
        TalkWithServer.getInstance().getSendControlNewMagnifier().SendMagnifierSpotLight(isTurnOn);
    }

    @MsgTag(tag = "tag_normal_play")
    @MsgType(msgTypes = {DispatchType.BUTTON_CLICK, DispatchType.BUTTON_SELECT},
            panelTypes = {PanelType.PANEL_GLASS})
    @Override
    public void onReceive(ToolMessage msg) {
        switch (msg.type) {
            case BUTTON_CLICK:

                // The close button goes through the normal phone-initiated path, so the PC is also
                // told to close.
                if (msg.btnType == ButtonType.BUTTON_CLOSE) {//点击关闭
                    openOrcloseMagnifyingGlass(false, false);
                }

                break;

            case BUTTON_SELECT:
                //按钮选中后
                mPhoneSupport.reset();
                // A selected light button means the light is off. Selected sets highlight
                // background 1 and logs light code 0. Unselected sets background 0 and logs 1. The
                // second argument, 1, marks a phone operation.
                if (msg.isSelected) {
                    magnifierView.setHLBackground(1, true);
                    DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper()
                            .eventMagniferLightOpera(0, 1);
                } else {
                    magnifierView.setHLBackground(0, true);
                    DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper()
                            .eventMagniferLightOpera(1, 1);
                }
                break;
        }

    }

    @Override
    public void showTool() {

        // Other landscape toolbar items are hidden while this tool's panel is shown, and hideTool
        // shows them again.
        LandToolbarCommand.showOrHideOther(false);
        if (getToolSettingView() != null) {
            getToolSettingView().show();
        }
    }

    @Override
    public void hideTool() {
        if (getToolSettingView() != null) {
            // Only the glass panel is dismissed, so a panel owned by another tool is not hidden.
            if (getToolSettingView().getCurrentPanel() == PanelType.PANEL_GLASS) {
                getToolSettingView().dismiss();
            }
        }

        LandToolbarCommand.showOrHideOther(true);
    }

    /**
     * 实时监听PPT大小，比如分辨率变化的时候，需要动态改变魔法镜大小
     */
    private OnPptImageLoadedListener pptImageLoadedListener = new OnPptImageLoadedListener() {

        @Override
        public void onPptImageLoaded(PlayView playView, Size pptSize) {
            // Only a size change is handled. A reloaded slide of the same size leaves the
            // magnifier untouched.
            if (magnifierView != null && pptSize != null && !pptSize.equals(NewMagnifyingCommand.this.pptSize)) {
                if (isPortOrientation()) {
                    magnifierView.setPortMode(true);
                } else {
                    magnifierView.setPortMode(false);
                }

                //分辨率或比例发生变化就需要更新对应放大镜大小
                int orientation = mContext.getResources().getConfiguration().orientation;

                orientationSize.put(orientation, pptSize);

                //旋转前的高度
                int preOrientation = isPortOrientation() ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
                // With no stored size for the other orientation, for example before the first
                // rotation, the ratio step is skipped and only the layout size changes.
                Size preSize = orientationSize.get(preOrientation);

                if (preSize != null) {
                    // Example: rotating from a 1920x1080 slide to 1080x608 gives a width ratio of
                    // 1080/1920 = 0.5625 and a height ratio of 608/1080 ≈ 0.563. The view applies
                    // both through screenChangeUpdateSize.
                    float mWidthRatio = pptSize.getWidth() * 1f / preSize.getWidth();
                    float mHeightRatio = pptSize.getHeight() * 1f / preSize.getHeight();

                    magnifierView.setWidthRatio(mWidthRatio);
                    magnifierView.setHeightRatio(mHeightRatio);
                    magnifierView.screenChangeUpdateSize();
                }

                // The new size is stored after the comparison and ratio steps, so the next load is
                // compared against this one.
                NewMagnifyingCommand.this.pptSize = pptSize;

                ViewGroup.LayoutParams bvLp = magnifierView.getLayoutParams();
                // When the view has no layout params yet, a new params object is created so the
                // size below can still be set.
                if (bvLp == null) {
                    bvLp = new ViewPager.LayoutParams();
                }


                Log.i("haman", "getWidth():" + pptSize.getWidth());
                Log.i("haman", "getHeight():" + pptSize.getHeight());


                // The magnifier view's layout is made exactly the slide's pixel size.
                bvLp.width = pptSize.getWidth();
                bvLp.height = pptSize.getHeight();

                magnifierView.setLayoutParams(bvLp);

            }
        }
    };


    private boolean isPortOrientation() {
        // Orientation comes from the main activity's state in ScreenUtils, not from this command's
        // context.
        return ScreenUtils.isMainActPort();
    }

    private boolean isLandOrientation() {
        return !ScreenUtils.isMainActPort();
    }

    /**
     * Besides choosing the panel, this call also sets the magnifier's port mode to the current
     * orientation, so magnifierView must already exist.
     */
    private BaseToolSettingView getToolSettingView() {
        BaseToolSettingView toolSettingView;
        if (isPortOrientation()) {
            magnifierView.setPortMode(true);
            toolSettingView = toolSettingViewPort;
        } else {
            magnifierView.setPortMode(false);
            toolSettingView = toolSettingViewLand;
        }

        return toolSettingView;
    }

    /**
     * 时长、操作类型（色彩、范围、色彩和范围）、操作方式（手机，PC）、亮度变化次数、被操作的亮度情况（）
     */
    private ToolMoveSupport.ToolMoveSupportListener mPhoneToolSupportListener = new ToolMoveSupport.ToolMoveSupportListener() {
        @Override
        public void onToolFirstOpera(ToolMoveSupport.OPERATE_TYPE type) {
            eventSendDataAnalysis(type, 1);
        }
    };


    private ToolMoveSupport.ToolMoveSupportListener mPCToolSupportListener = new ToolMoveSupport.ToolMoveSupportListener() {
        @Override
        public void onToolFirstOpera(ToolMoveSupport.OPERATE_TYPE type) {
            eventSendDataAnalysis(type, 0);
        }
    };

    /**
     * Set by execute() and by each real open or close request. Open and close analytics measure
     * their duration from it.
     */
    private long beginTime;

    private void eventSendDataAnalysis(ToolMoveSupport.OPERATE_TYPE type, int operateFrom) {
        // Analytics are skipped for a null type, a finishing activity, or before the magnifier
        // exists.
        if (type == null || activity == null || activity.isFinishing() || magnifierView == null) {
            return;
        }
        int infoType = type.getValue();
        int light = magnifierView.getCurrentBackground();
        // A current background of 1 is reported as the brighter state, and any other value as 0.
        boolean isBrigther = light == 1 ? true : false;
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper()
                .eventMagniferOperate(infoType, isBrigther ? 1 : 0, operateFrom);
    }

}
