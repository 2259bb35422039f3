/*
 * Runs the spotlight tool over the slide being played, opening and closing it from the phone's own
 * controls or from PC messages, and sending the phone's spotlight actions on to the PC. Opening
 * and closing go through startOrClose, which is guarded by the global
 * ConstantUtils.SPOTLIGHT_STATUS flag. Opening builds a SpotLightView sized to the slide, shows
 * the spotlight settings panel and listens for slide reloads so the view can be resized. PC orders
 * arrive as SpotlightRemoteEvent on EventBus, and panel buttons arrive through
 * ToolMessageDispatch. Gestures on the view call back the send* methods, which forward them to
 * TalkWithServer. create must run first to register both listeners, and destroy unregisters them
 * and resets the global flag.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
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
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.event.OnCloseToolInPortEvent;
import com.nd.pptshell.event.OnOpenToolInPortEvent;
import com.nd.pptshell.event.SpotlightRemoteEvent;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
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
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;

import nd.pptshell.spotlight.SpotLightView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to the settings panel, takes outgoing PC orders from the spotlight view and hears when
 * the view's tool panel should be shown or hidden.
 */
public class NewSpotlightCommand extends BaseCommand implements IToolMessageListener,
        SpotLightView.OnTalkWithPcCallBack, SpotLightView.OnVisibilityCallback {
    /**
     * Set to false whenever the PC switches the light on or off.
     */
    private boolean remoteNotice = true;
    private SpotLightView spotLightView;
    private PlayView playView;
    private Context mContext;
    private BaseToolSettingView toolSettingViewPort;
    private BaseToolSettingView toolSettingViewLand;
    /**
     * Slide size the spotlight was last laid out for; the image-loaded listener compares each new
     * size against it to skip reloads that do not change the size.
     */
    private Size pptSize;
    /**
     * Keyed by Configuration orientation constants, it keeps the last slide size seen in each
     * orientation so a rotation can be turned into width and height ratios.
     */
    private SparseArray<Size> orientationSize = new SparseArray<>();

    /**
     * mPcSupport is fed PC moves and resizes, mPhoneSupport is fed phone gestures; through their
     * listeners they report analytics with source 0 or 1 respectively.
     */
    private ToolMoveSupport mPcSupport;
    private ToolMoveSupport mPhoneSupport;
    /**
     * Set in startOrClose just before an open or close and used as the start time in the
     * open/close analytics events.
     */
    private long beginTime;
    /**
     * True when the current open or close came from a PC message; sendTurnOnOffOrder reads it so
     * the PC is not sent back its own order.
     */
    private boolean isFromPc;

    /**
     * Bound to the main looper, so delayed remote open/close requests run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The listener fields are set by their initializers before this body runs, so both
     * ToolMoveSupport instances receive non-null listeners.
     */
    public NewSpotlightCommand(final Activity activity, View view) {
        super(activity, view);
        playView = (PlayView) view.findViewById(R.id.playview);
        toolSettingViewPort = (BaseToolSettingView) view
                .findViewById(R.id.tool_setting_port);
        toolSettingViewLand = (BaseToolSettingView) view
                .findViewById(R.id.tool_setting_land);
        this.mContext = activity;
        mPhoneSupport = new ToolMoveSupport(mPhoneListener);
        mPcSupport = new ToolMoveSupport(mPcListener);
    }

    /**
     * Attaches a new spotlight view to the play view's tool container, sizes its highlight region
     * to the slide and turns its light on, then shows the matching settings panel and hides the
     * landscape toolbar.
     */
    private void initSpotLightView(final Size size) {
        spotLightView = new SpotLightView(activity);
        spotLightView.setParentLayout(playView.normalToolsContainer);
        spotLightView.setCallBack(this);
        if (isPortOrientation()) {
            spotLightView.setPortMode(true);
        } else {
            spotLightView.setPortMode(false);
        }
        spotLightView.setVisibilityCallback(this);
        playView.addTool(spotLightView);
        spotLightView.displayHighlightRegion(size);
        spotLightView.lightOpen();
        EventBus.getDefault().post(new OnOpenToolInPortEvent());

        // Clearing first means the panel starts from empty spotlight data instead of whatever the
        // previous tool left in it.
        getToolSettingView().clearData();
        getToolSettingView().initData(PanelType.PANEL_SPORT_LIGHT, null);
        getToolSettingView().setVisibility(View.VISIBLE);
        getToolSettingView().show();
        // The light was just turned on, so the glass-light button is sent as unselected; in this
        // class a selected glass-light button stands for the light being off.
        ToolMessage msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
        msg.panelType = PanelType.PANEL_SPORT_LIGHT;
        msg.addUnSelectedList(ButtonType.BUTTON_GLASS_LIGHT);
        ToolMessageDispatch.getInstance().sendMessage(msg);

        EventBus.getDefault().post(new ExecuteCommandEvent(Command.TOOLBAR_LAND_HIDE));
        ViewGuide.showZoomAndMoveGuide(activity, (ViewGroup) fragmentHostView);
    }

    @Override
    public void execute() {
        // Toggles: if the spotlight is off the flag is false, so true is passed and it opens.
        execute(!ConstantUtils.SPOTLIGHT_STATUS);
    }

    @Override
    public void execute(boolean isOpen) {
        startOrClose(isOpen, false);
    }

    private void startOrClose(boolean isOpen, boolean isFromPc) {
        // The source is stored before the repeat check, so a request ignored below still changes
        // isFromPc; for example, a PC open while already open leaves isFromPc true.
        this.isFromPc = isFromPc;
        if (ConstantUtils.SPOTLIGHT_STATUS == isOpen) {
            // 重复点击无效
            return;
        }
        beginTime = System.currentTimeMillis();
        if (isOpen) {
            onStartSpotlight();
        } else {
            onCloseSpotlight();
        }
    }

    /**
     * 启动放大镜
     */
    private void onStartSpotlight() {
        // Checked again here because onStartSpotlight may only run while the spotlight is closed.
        if (ConstantUtils.SPOTLIGHT_STATUS) {
            return;
        }

        if (!ConstantUtils.PPT_PLAY_STATUS) {
            ToastHelper.showLongToast(activity, activity.getString(R.string.toast_please_play_ppt));
            return;
        }

        // Without a drawable the slide image has not loaded and there is nothing to magnify.
        Drawable drawable = playView.getPptImageView().getDrawable();
        if (drawable == null) {
            ToastHelper.showShortToast(activity, R.string.toast_cant_use_magnify);
            return;
        }

        // Other tools are told to close before the flag is set; this command's own handler ignores
        // events tagged SPOTLIGHT, so it does not close itself.
        EventBus.getDefault().post(new CloseMutexToolsEvent(Command.SPOTLIGHT));
        ConstantUtils.SPOTLIGHT_STATUS = true;

        pptSize = playView.getPptSize();
        // With no slide size the flag is set back to false and no view is built, but tools already
        // closed by the event above stay closed.
        if (pptSize != null) {
            initSpotLightView(pptSize);
            // Stores the opening size under the current orientation so a later rotation has a
            // previous size to compare with.
            int orientation = mContext.getResources().getConfiguration().orientation;
            orientationSize.put(orientation, pptSize);
            playView.addOnPptImageLoadedListener(pptImageLoadedListener);
        } else {
            ConstantUtils.SPOTLIGHT_STATUS = false;
            return;
        }
        int containerId;
        // A true result selects the portrait container as the host for the zoom-and-move guide;
        // otherwise the landscape one is used.
        if (ScreenUtils.getScreenOrientation(activity)) {
            containerId = R.id.playview_container_port;
        } else {
            containerId = R.id.playview_container_land;
        }
        ViewGuide.showZoomAndMoveGuide(activity,
                (ViewGroup) fragmentHostView.findViewById(containerId));
        long endTime = System.currentTimeMillis();
        int opFrom = getOperateType().getValue();
        DataAnalysisHelper.getInstance().eventOpenOrCloseSpotLight(true, opFrom, beginTime, endTime);
        // Both trackers are reset so that first-operation analytics start over for each spotlight
        // session.
        mPcSupport.reset();
        mPhoneSupport.reset();
    }

    /**
     * 关闭平台的放大镜
     */
    private void onCloseSpotlight() {
        if (!ConstantUtils.SPOTLIGHT_STATUS) {
            return;
        }
        // The flag is cleared before the teardown, so a repeated close returns at the check above.
        ConstantUtils.SPOTLIGHT_STATUS = false;
        closeSpotlight();

        // The view is null if the spotlight was never opened by this command, in which case there
        // is no listener or panel to remove.
        if (spotLightView != null) {
            spotLightView.closeHighlightRegion();
            playView.removeOnPptImageLoadedListener(pptImageLoadedListener);
            // 显示工具的情况下，才可以移除
            if (getToolSettingView().getCurrentPanel() == PanelType.PANEL_SPORT_LIGHT) {
                getToolSettingView().dismiss();
                getToolSettingView().clearData();
            }
        }
        int containerId;
        if (ScreenUtils.getScreenOrientation(activity)) {
            containerId = R.id.playview_container_port;
        } else {
            containerId = R.id.playview_container_land;
        }
        ViewGuide.dismissTZoomAndMoveGuide(
                (ViewGroup) fragmentHostView .findViewById(containerId));

        long endTime = System.currentTimeMillis();
        // Close events are reported with -1 as the operation source.
        DataAnalysisHelper.getInstance().eventOpenOrCloseSpotLight(false, -1, beginTime, endTime);

    }

    /**
     * 打开控制台对应的按钮
     */
    private void openSpotlight() {
        int menuId = MenuOrder.MENU_SPOTLIGHT.getValue();
        EventBus.getDefault().post(new UpdateMenuStateEvent(menuId, true));
    }

    /**
     * 关闭控制台对应的按钮
     */
    private void closeSpotlight() {
        // Undoes what opening did outside the view: it unchecks the spotlight menu item, shows the
        // landscape toolbar again and tells the portrait layout a tool closed.
        int menuId = MenuOrder.MENU_SPOTLIGHT.getValue();
        EventBus.getDefault().post(new UpdateMenuStateEvent(menuId, false));
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.TOOLBAR_LAND_SHOW));
        EventBus.getDefault().post(new OnCloseToolInPortEvent());
    }

    /**
     * Another tool opening posts this event with its own command; the PC is told to turn the light
     * off and the spotlight closes. Events posted by this class carry SPOTLIGHT and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseMutexToolsEvent event) {
        if (event.command != Command.SPOTLIGHT) {
            TalkWithServer.getInstance().getSendControlSpotLightHelper().
                    SendSpotlightCloseLight();
            execute(false);
        }
    }

    /*************************************
     * PC 消息处理开始 ************************************
     */
    private OnPptImageLoadedListener pptImageLoadedListener = new OnPptImageLoadedListener() {
        @Override
        public void onPptImageLoaded(PlayView playView, Size newPptSize) {
            if (spotLightView != null && newPptSize != null
                    && !newPptSize.equals(pptSize)) {
                if (isPortOrientation()) {
                    spotLightView.setPortMode(true);
                } else {
                    spotLightView.setPortMode(false);
                }
                int orientation = mContext.getResources().getConfiguration().orientation;
                orientationSize.put(orientation, newPptSize);
                // Set to the orientation opposite the current one, so the ratio compares the new
                // size with the size last seen before rotating.
                int prevOrientation = Configuration.ORIENTATION_PORTRAIT;
                if (isPortOrientation()) {
                    prevOrientation = Configuration.ORIENTATION_LANDSCAPE;
                } else {
                    prevOrientation = Configuration.ORIENTATION_PORTRAIT;
                }
                Size prevSize = orientationSize.get(prevOrientation);
                // On the first reload in a new orientation with no stored opposite size, no ratios
                // are applied and only the layout size is updated.
                if (prevSize != null) {
                    float widthRatio = (float) newPptSize.getWidth() * 1f / (float) prevSize.getWidth();
                    float heightRatio = (float) newPptSize.getHeight() * 1f / (float) prevSize.getHeight();
                    spotLightView.setWidthRatio(widthRatio);
                    spotLightView.setHeightRatio(heightRatio);
                    spotLightView.screenChangeUpdateSize();
                }
                pptSize = newPptSize;
                ViewGroup.LayoutParams bvLp = spotLightView.getLayoutParams();
                if (bvLp == null) {
                    // Falls back to fresh layout params when the view has none, so width and
                    // height can still be set.
                    bvLp = new ViewPager.LayoutParams();
                }
                bvLp.width = newPptSize.getWidth();
                bvLp.height = newPptSize.getHeight();
                spotLightView.setLayoutParams(bvLp);
            }
        }
    };

    private ToolMoveSupport.ToolMoveSupportListener mPcListener = new ToolMoveSupport.ToolMoveSupportListener() {

        @Override
        public void onToolFirstOpera(ToolMoveSupport.OPERATE_TYPE type) {
            // Source 0 marks a first operation made from the PC.
            eventSpotlightUse(0, type.getValue());
        }
    };

    private ToolMoveSupport.ToolMoveSupportListener mPhoneListener = new ToolMoveSupport.ToolMoveSupportListener() {

        @Override
        public void onToolFirstOpera(ToolMoveSupport.OPERATE_TYPE type) {
            // Source 1 marks a first operation made on the phone.
            eventSpotlightUse(1, type.getValue());
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SpotlightRemoteEvent event) {
        switch (event.order) {
            case SPOTLIGHT_OPEN:
                // Other tools are closed at once, while the open itself runs 100 ms later on the
                // main handler with isFromPc true, so no open order is echoed to the PC.
                EventBus.getDefault().post(new CloseMutexToolsEvent(Command.SPOTLIGHT));
                mHandler.removeCallbacks(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startOrClose(true, true);
                    }
                }, 100);
                break;
            case SPOTLIGHT_CLOSE:
                mHandler.removeCallbacks(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startOrClose(false, true);
                    }
                }, 100);
                break;
            case SPOTLIGHT_OPEN_LIGHT:
                if (spotLightView == null) break;
                mPcSupport.reset();
                spotLightView.lightOpen();
                // Mirrors the PC's light change on the panel: light on sends the glass-light
                // button unselected, light off sends it selected.
                ToolMessage msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
                msg.panelType = PanelType.PANEL_SPORT_LIGHT;
                msg.addUnSelectedList(ButtonType.BUTTON_GLASS_LIGHT);
                ToolMessageDispatch.getInstance().sendMessage(msg);
                remoteNotice = false;
                DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().
                        eventSpotlightLightOpera(0, 0);
                break;
            case SPOTLIGHT_CLOSE_LIGHT:
                if (spotLightView == null) break;
                spotLightView.lightClose();
                msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
                msg.panelType = PanelType.PANEL_SPORT_LIGHT;
                msg.addSelectedList(ButtonType.BUTTON_GLASS_LIGHT);
                ToolMessageDispatch.getInstance().sendMessage(msg);
                remoteNotice = false;
                DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().
                        eventSpotlightLightOpera(1, 0);
                break;
            case SPOTLIGHT_SWITCH:
                if (spotLightView == null) break;
                mPcSupport.reset();
                spotLightView.updateType(event.type);
                // Type 1 shows the shape button unselected and any other type shows it selected;
                // onReceive maps a selected shape button to shape type 2.
                if (event.type == 1) {
                    msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
                    msg.panelType = PanelType.PANEL_SPORT_LIGHT;
                    msg.addUnSelectedList(ButtonType.BUTTON_SHAPE);
                } else {
                    msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
                    msg.panelType = PanelType.PANEL_SPORT_LIGHT;
                    msg.addSelectedList(ButtonType.BUTTON_SHAPE);
                }
                ToolMessageDispatch.getInstance().sendMessage(msg);
                break;
            case SPOTLIGHT_CHANGE:
                if (spotLightView == null) break;
                // A circle has a single radius, so it is passed as both tracked dimensions;
                // otherwise x and y are the width and height.
                if(event.circle) {
                    spotLightView.updateRadius(event.radius);
                    mPcSupport.size(event.radius, event.radius);
                    DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().
                            eventSpotlightShapeOpera(0, 0);
                }else {
                    spotLightView.updateWH(event.x, event.y);
                    mPcSupport.size(event.x, event.y);
                    DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().
                            eventSpotlightShapeOpera(1, 0);
                }
                break;
            case SPOTLIGHT_MOVE:
                if (spotLightView == null) break;
                spotLightView.updateCenterPoint(event.x, event.y);
                mPcSupport.move(event.x, event.y);
                break;
        }
    }

    /*************************************
     * PC 消息处理结束 ************************************
     */

    @Override
    public void create() {
        super.create();
        // Both registrations are needed: PC events and mutex events come over EventBus, panel
        // buttons through ToolMessageDispatch.
        EventBus.getDefault().register(this);
        ToolMessageDispatch.getInstance().addListener(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
        ToolMessageDispatch.getInstance().removeListener(this);
        // Drops any pending delayed remote open or close so it cannot run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        playView.removeOnPptImageLoadedListener(pptImageLoadedListener);
        if (spotLightView != null && getToolSettingView().getCurrentPanel() == PanelType.PANEL_SPORT_LIGHT) {
            getToolSettingView().dismiss();
            getToolSettingView().clearData();
        }
        // Resetting the global flag lets the next command instance start from the closed state.
        ConstantUtils.SPOTLIGHT_STATUS = false;
    }

    @Override
    @MsgType(msgTypes = {DispatchType.BUTTON_CLICK,
            DispatchType.BUTTON_SELECT}, panelTypes = PanelType.PANEL_SPORT_LIGHT)
    @MsgTag(tag = "tag_normal_play")
    public void onReceive(ToolMessage toolsMessage) {
        mPcSupport.reset();
        mPhoneSupport.reset();
        switch (toolsMessage.type) {
            case BUTTON_CLICK:
                if (ButtonType.BUTTON_CLOSE == toolsMessage.btnType) {
                    execute(false);
                }
                break;
            case BUTTON_SELECT:
                if (ButtonType.BUTTON_SHAPE == toolsMessage.btnType) {
                    if (toolsMessage.isSelected) {
                        // A selected shape button sets shape type 2 and an unselected one sets
                        // type 1, matching the values eventSpotlightUse reads back.
                        spotLightView.setHighLightShapeType(2);
                        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().
                                eventSpotlightShapeOpera(1,1);
                    } else {
                        spotLightView.setHighLightShapeType(1);
                        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().
                                eventSpotlightShapeOpera(0,1);
                    }
                } else if (ButtonType.BUTTON_GLASS_LIGHT == toolsMessage.btnType) {
                    if (toolsMessage.isSelected) {
                        // A selected glass-light button sets background 1, reported as light
                        // operation 1, the same code the PC light-off case uses.
                        spotLightView.setHLBackground(1, true);
                        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().
                                eventSpotlightLightOpera(1,1);
                    } else {
                        spotLightView.setHLBackground(0, true);
                        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().
                                eventSpotlightLightOpera(0,1);
                    }
                }
                break;
        }
    }

    /*************************************
     * 手机控制PC事件处理开始 ************************************
     */
    @Override
    public void sendMoveOrder(float x, float y) {

    }

    /**
     * Forwards the move to the PC, records that the magnifier has been operated for the guide, and
     * lets the phone tracker report the first move.
     */
    @Override
    public void sendMoveOrderV2(float x, float y, int del) {
        TalkWithServer.getInstance().getSendControlSpotLightHelper().
                addCoordinateV2(x, y, del);
        GuideStateStorage.saveMagnifierOperateState(activity, 1);
        mPhoneSupport.move(x, y);
    }

    @Override
    public void sendLightOrder(boolean isTurnOn) {

        if (isTurnOn) {
            TalkWithServer.getInstance().getSendControlSpotLightHelper().SendSpotlightOpenLight();
        } else {
            TalkWithServer.getInstance().getSendControlSpotLightHelper().SendSpotlightCloseLight();
        }
    }

    @Override
    public void sendShapeOrder(int type) {
        TalkWithServer.getInstance().getSendControlSpotLightHelper().SendSpotlightSwitch(type);
    }

    @Override
    public void sendTurnOnOffOrder(boolean isTurnOn) {
        // Skipped when the current open or close came from the PC, so the PC does not get its own
        // order back.
        if (!isFromPc) {
            if (isTurnOn) {
                TalkWithServer.getInstance().getSendControlSpotLightHelper().SendSpotlightOpen();
            } else {
                TalkWithServer.getInstance().getSendControlSpotLightHelper().SendSpotlightClose();
            }
        }
    }

    @Override
    public void sendRadiusOrder(float radius) {
        // A circular resize sends one radius, which the phone tracker records as both width and
        // height.
        TalkWithServer.getInstance().getSendControlSpotLightHelper().
                SendSpotlightChangeRadius(radius);
        mPhoneSupport.size(radius, radius);
    }

    @Override
    public void sendWHOrder(float w, float h) {
        TalkWithServer.getInstance().getSendControlSpotLightHelper().SendSpotlightChangeWH(w, h);
        GuideStateStorage.saveMagnifierOperateState(activity, 1);
        mPhoneSupport.size(w, h);
    }

    /**
     * Calls showOrHideOther with false before showing the panel; hideTool calls it with true after
     * dismissing.
     */
    @Override
    public void showTool() {
        LandToolbarCommand.showOrHideOther(false);
        if (getToolSettingView() != null) {
            getToolSettingView().show();
        }
    }

    @Override
    public void hideTool() {
        // Dismisses only the spotlight panel, so a panel belonging to another tool is left alone.
        if (getToolSettingView() != null && getToolSettingView().getCurrentPanel() == PanelType.PANEL_SPORT_LIGHT) {
            getToolSettingView().dismiss();
        }
        LandToolbarCommand.showOrHideOther(true);
    }
    /*************************************
     * 手机控制PC事件处理结束 ************************************
     */

    /**
     * 判断是否是竖屏
     * @return boolean
     */
    private boolean isPortOrientation() {
        return ScreenUtils.isMainActPort();
    }

    /**
     * 判断是否是横屏
     * @return boolean
     */
    private boolean isLandOrientation() {
        return !ScreenUtils.isMainActPort();
    }

    /**
     * 获取当前页面的工具条
     * @return toolSettingView
     */
    private BaseToolSettingView getToolSettingView(){
        // Picks the panel for the current orientation and also sets the spotlight view's port
        // mode, so every caller needs spotLightView to be non-null.
        BaseToolSettingView toolSettingView;
        if(isPortOrientation()){
            toolSettingView = toolSettingViewPort;
            spotLightView.setPortMode(true);
        }else{
            toolSettingView = toolSettingViewLand;
            spotLightView.setPortMode(false);
        }
        return toolSettingView;
    }

    /**
     * Reports one spotlight use with the current light and shape. Background 1 gives light 1,
     * shape 2 gives shape 1, and other values give 0; e.g. background 1 with shape 1 reports light
     * 1 and shape 0.
     */
    private void eventSpotlightUse(int operateFrom, int operate) {
        // No report is made once the activity is finishing or no spotlight view exists.
        if (activity == null || spotLightView == null || activity.isFinishing()) {
            return;
        }
        int light;
        if (spotLightView.getCurrentBackground() == 1) {
            light = 1;
        } else {
            light = 0;
        }
        int shape;
        if (spotLightView.getCurrentShape() == 2) {
            shape = 1;
        } else {
            shape = 0;
        }
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().
                eventSpotlightUse(operate, shape, light, operateFrom);
    }
}
