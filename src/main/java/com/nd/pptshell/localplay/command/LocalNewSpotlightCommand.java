/*
 * Runs a spotlight (highlight region) tool over the slide during local play. It can be opened or
 * closed from the local menu, from the tool panel, or by SpotlightRemoteEvent orders from the PC
 * side. Opening builds a SpotLightView and adds it to the PlayView. It then shows the spotlight
 * panel in whichever tool-setting view matches the orientation, and posts EventBus events that
 * close other exclusive tools and hide the landscape toolbar; closing undoes these steps. The
 * global ConstantForLocalPlay.SPOTLIGHT_STATUS flag holds the open state, and SpotLightView
 * callbacks forward local gestures to the server helper. Two ToolMoveSupport trackers, one for PC
 * and one for phone operations, feed analytics; create must run before any events arrive.
 */
package com.nd.pptshell.localplay.command;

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
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.common.bean.Size;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.event.OnCloseToolInPortEvent;
import com.nd.pptshell.event.OnOpenToolInPortEvent;
import com.nd.pptshell.event.SpotlightRemoteEvent;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.eventbus.IgnoreBroadcastEvent;
import com.nd.pptshell.eventbus.SubscriberTag;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.localplay.helper.LocalPlayHelper;
import com.nd.pptshell.localplay.socket.TalkWithServerMock;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.playview.listener.OnPptImageLoadedListener;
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
import com.nd.pptshell.util.ConstantForLocalPlay;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;

import nd.pptshell.spotlight.SpotLightView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SubscriberTag(tags = {"tag_local_play"})
public class LocalNewSpotlightCommand extends BaseCommand implements IToolMessageListener, SpotLightView.OnTalkWithPcCallBack, SpotLightView.OnVisibilityCallback {
    // Null while the spotlight is closed. It is created in initSpotLightView and set back to null
    // after removal in onCloseSpotlight, which is why most remote orders check it first.
    private SpotLightView spotLightView;
    private PlayView playView;
    private boolean remoteNotice = true;

    // Slide size the view was last laid out for; the image-loaded listener skips sizes equal to
    // it.
    private Size pptSize;
    // True when the latest startOrClose request came from a remote order; sendTurnOnOffOrder reads
    // it so that open/close is not sent back to the PC.
    private boolean isFromPc;
    private long beginTime;
    // Keyed by the Configuration orientation constant; holds the last slide size seen in that
    // orientation so a rotation can scale the highlight.
    private SparseArray<Size> orientationSize = new SparseArray<>();
    private Context mContext;

    // Main-thread handler for the delayed remote open/close; pending runs are dropped before each
    // new one is posted and in destroy.
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseToolSettingView toolSettingViewPort;
    private BaseToolSettingView toolSettingViewLand;

    // Registered only while the spotlight is open. It resizes the view to each newly loaded slide
    // size.
    private OnPptImageLoadedListener pptImageLoadedListener = new OnPptImageLoadedListener() {
        @Override
        public void onPptImageLoaded(PlayView playView, Size newPptSize) {
            // Skips when there is no view, no size, or a size equal to the current one, so a
            // reload at the same size does not relayout.
            if (spotLightView == null || newPptSize == null || newPptSize.equals(pptSize)) {
                return;
            }
            if (isPortOrientation()) {
                spotLightView.setPortMode(true);
            } else {
                spotLightView.setPortMode(false);
            }
            Size prevSize = null;
            // The new size is stored under the current orientation, then the size last stored
            // under the opposite orientation is read back.
            int orientation = mContext.getResources().getConfiguration().orientation;
            orientationSize.put(orientation, newPptSize);
            if (isPortOrientation()) {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            } else {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }
            prevSize = orientationSize.get(orientation);
            if (prevSize != null) {
                // Example: landscape stored 1600x900 and portrait now loads 800x450, giving width
                // and height ratios of 0.5 each, so the highlight is scaled to half.
                float widthRatio = 1f * newPptSize.getWidth() / prevSize.getWidth();
                float heightRatio = 1f * newPptSize.getHeight() / prevSize.getHeight();
                spotLightView.setWidthRatio(widthRatio);
                spotLightView.setHeightRatio(heightRatio);
                spotLightView.screenChangeUpdateSize();
            }
            pptSize = newPptSize;
            // The view is sized to match the slide. When it has no params yet,
            // ViewPager.LayoutParams are used only as a LayoutParams whose width and height are
            // overwritten.
            ViewGroup.LayoutParams bvLp = spotLightView.getLayoutParams();
            if (bvLp == null) {
                bvLp = new ViewPager.LayoutParams();
            }
            bvLp.width = newPptSize.getWidth();
            bvLp.height = newPptSize.getHeight();
            spotLightView.setLayoutParams(bvLp);
        }
    };

    // pc端根据 mode ,move,updateWH等做埋点，
    private ToolMoveSupport.ToolMoveSupportListener mPcListener = new ToolMoveSupport.ToolMoveSupportListener() {
        // Operations that arrive as PC orders are reported with operateFrom 0.
        @Override
        public void onToolFirstOpera(ToolMoveSupport.OPERATE_TYPE type) {
            eventSpotlightUse(0, type.getValue());
        }
    };

    // 手机端根据 mode ,move,updateWH等做埋点
    private ToolMoveSupport.ToolMoveSupportListener mPhoneListener = new ToolMoveSupport.ToolMoveSupportListener() {
        // Operations made on the phone view are reported with operateFrom 1.
        @Override
        public void onToolFirstOpera(ToolMoveSupport.OPERATE_TYPE type) {
            eventSpotlightUse(1, type.getValue());
        }
    };

    // Both trackers are reset when the spotlight opens, before each panel message, and on some
    // remote orders; move and size calls feed them.
    private ToolMoveSupport mPhoneSupport;
    private ToolMoveSupport mPcSupport;

    // Expects the host view to contain the play view and both tool-setting views.
    public LocalNewSpotlightCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
        playView = (PlayView) fragmentHostView.findViewById(R.id.playview);
        toolSettingViewPort = (BaseToolSettingView) fragmentHostView.findViewById(R.id.tool_setting_port);
        toolSettingViewLand = (BaseToolSettingView) fragmentHostView.findViewById(R.id.tool_setting_land);
        mContext = activity;
        mPhoneSupport = new ToolMoveSupport(mPhoneListener);
        mPcSupport = new ToolMoveSupport(mPcListener);
    }

    // spotLightView must be assigned before getToolSettingView is called, because that method
    // dereferences it to set port mode.
    private void initSpotLightView(Size size) {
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
        // The view is added to the play view before its highlight region is shown and lit.
        spotLightView.displayHighlightRegion(size);
        spotLightView.lightOpen();

        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new OnOpenToolInPortEvent()));
        getToolSettingView().clearData();
        getToolSettingView().initData(PanelType.PANEL_SPORT_LIGHT, null);
        getToolSettingView().setVisibility(View.VISIBLE);
        getToolSettingView().show();

        // Marks the glass-light button unselected so the panel matches the light that lightOpen
        // just turned on.
        ToolMessage msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
        msg.panelType = PanelType.PANEL_SPORT_LIGHT;
        msg.addUnSelectedList(ButtonType.BUTTON_GLASS_LIGHT);
        ToolMessageDispatch.getInstance().sendMessage("tag_local_play", msg);
        // Hides the landscape toolbar; closeSpotlight posts TOOLBAR_LAND_SHOW to restore it.
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new ExecuteCommandEvent(Command.TOOLBAR_LAND_HIDE)));

        // 显示缩放移动新手引导层
        ViewGuide.showZoomAndMoveGuide(activity, (ViewGroup) fragmentHostView);
    }


    @Override
    public void execute() {
        // Toggles: an open spotlight is closed and a closed one is opened.
        execute(!ConstantForLocalPlay.SPOTLIGHT_STATUS);
    }

    @Override
    public void execute(boolean isOpen) {
        // Local requests always go through with isFromPc false.
        startOrClose(isOpen, false);
    }

    private void startOrClose(boolean isOpen, boolean isFromPc) {
        // Assigned before the early return, so even a request that matches the current state
        // updates the origin flag.
        this.isFromPc = isFromPc;
        // A request that matches the current state does nothing, so repeated open or close orders
        // are harmless.
        if (ConstantForLocalPlay.SPOTLIGHT_STATUS == isOpen) {
            return;
        }
        // Start time for the open/close analytics event.
        beginTime = System.currentTimeMillis();
        if (isOpen) {
            onStartSpotlight();
        } else {
            onCloseSpotlight();
        }
    }

    private void onStartSpotlight() {
        if (ConstantForLocalPlay.SPOTLIGHT_STATUS) {
            return;
        }
        // Not playing only raises a toast; the open continues.
        if (!ConstantForLocalPlay.PPT_PLAY_STATUS) {
            ToastHelper.showLongToast(activity, activity.getString(R.string.toast_please_play_ppt));
        }
        // Without a loaded slide image the open is refused before the flag is set.
        if (playView.getPptImageView().getDrawable() == null) {
            ToastHelper.showShortToast(activity, R.string.toast_cant_use_magnify);
            return;
        }

        // Closes other exclusive tools; this class's own handler ignores the SPOTLIGHT command, so
        // it does not close itself.
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new CloseMutexToolsEvent(Command.SPOTLIGHT)));

        ConstantForLocalPlay.SPOTLIGHT_STATUS = true;
        pptSize = playView.getPptSize();
        if (pptSize != null) {
            initSpotLightView(pptSize);

            // Records the opening size under the current orientation so the first rotation already
            // has a size to compare against.
            int orientation = mContext.getResources().getConfiguration().orientation;
            orientationSize.put(orientation, pptSize);
            playView.addOnPptImageLoadedListener(pptImageLoadedListener);
        }

        int containerId;
        // Picks which container the zoom-and-move guide is shown over; the close path uses the
        // same choice to dismiss it.
        if (ScreenUtils.getScreenOrientation(activity)) {
            containerId = R.id.playview_container_port;
        } else {
            containerId = R.id.playview_container_land;
        }
        ViewGuide.showZoomAndMoveGuide(activity, (ViewGroup) fragmentHostView.findViewById(containerId));

        long endTime = System.currentTimeMillis();
        int opFrom = getOperateType().getValue();
        // Logs the open with the command's operate type as its origin; the close path passes -1
        // instead.
        DataAnalysisHelper.getInstance().eventOpenOrCloseSpotLight(true, opFrom, beginTime, endTime);
        mPcSupport.reset();
        mPhoneSupport.reset();
    }

    private void onCloseSpotlight() {
        // Acts only when open. The flag is cleared first, so a nested close request does nothing.
        if (ConstantForLocalPlay.SPOTLIGHT_STATUS) {
            ConstantForLocalPlay.SPOTLIGHT_STATUS = false;
            // Restores the menu item, the landscape toolbar and the portrait tool state.
            closeSpotlight();

            if (spotLightView != null) {
                spotLightView.closeHighlightRegion();
                playView.removeOnPptImageLoadedListener(pptImageLoadedListener);
                // Dismisses the panel only while it still shows spotlight controls, so another
                // tool's panel is left alone.
                if (getToolSettingView().getCurrentPanel() == PanelType.PANEL_SPORT_LIGHT) {
                    getToolSettingView().dismiss();
                    getToolSettingView().clearData();
                }
            }

            int dependViewId;
            if (ScreenUtils.getScreenOrientation(activity)) {
                dependViewId = R.id.playview_container_port;
            } else {
                dependViewId = R.id.playview_container_land;
            }
            ViewGuide.dismissTZoomAndMoveGuide((ViewGroup) fragmentHostView.findViewById(dependViewId));
            long endTime = System.currentTimeMillis();
            DataAnalysisHelper.getInstance().eventOpenOrCloseSpotLight(false, -1, beginTime, endTime);

            // 从视图中移除
            if (spotLightView != null) {
                try {
                    // Any failure during removal is only printed; the view reference is cleared
                    // either way.
                    playView.removeTool(spotLightView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                spotLightView = null;
            }
        }
    }

    private void openSpotlight() {
        int menuId = MenuOrder.MENU_SPOTLIGHT.getValue();
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new UpdateMenuStateEvent(menuId, true)));
    }

    // Posts the events that undo what opening did: menu item off, landscape toolbar shown,
    // portrait tool closed.
    private void closeSpotlight() {
        int menuId = MenuOrder.MENU_SPOTLIGHT.getValue();
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new UpdateMenuStateEvent(menuId, false)));
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new ExecuteCommandEvent(Command.TOOLBAR_LAND_SHOW)));
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new OnCloseToolInPortEvent()));
    }

    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseMutexToolsEvent event) {
        // Another tool opening closes the spotlight: the server is told to turn the light off,
        // then the local close runs.
        if (event.command != Command.SPOTLIGHT) {
            TalkWithServerMock.getInstance().getSendControlSpotLightHelper().SendSpotlightCloseLight();
            execute(false);
        }
    }

    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpotlightRemoteEvent event) {
        switch (event.order) {
            // A remote open first closes other tools. The start runs 100 ms later, and any pending
            // remote open or close is dropped so only the latest one runs.
            case SPOTLIGHT_OPEN:
                EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new CloseMutexToolsEvent(Command.SPOTLIGHT)));
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startOrClose(true, true);
                    }
                }, 100);
                break;
            case SPOTLIGHT_OPEN_LIGHT:
                // Remote light on leaves the glass-light button unselected, and light off selects
                // it. Analytics passes 0 for open, 1 for close, and 0 as the second argument,
                // where panel taps pass 1.
                mPcSupport.reset();
                // The light, switch, change and move orders dereference spotLightView. They are
                // skipped while no spotlight view exists.
                if (spotLightView == null) {
                    break;
                }
                spotLightView.lightOpen();

                ToolMessage msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
                msg.panelType = PanelType.PANEL_SPORT_LIGHT;
                msg.addUnSelectedList(ButtonType.BUTTON_GLASS_LIGHT);
                ToolMessageDispatch.getInstance().sendMessage("tag_local_play", msg);
                remoteNotice = false;
                DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventSpotlightLightOpera(0, 0);
                break;
            case SPOTLIGHT_CLOSE_LIGHT:
                if (spotLightView == null) {
                    break;
                }
                spotLightView.lightClose();
                msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
                msg.panelType = PanelType.PANEL_SPORT_LIGHT;
                msg.addSelectedList(ButtonType.BUTTON_GLASS_LIGHT);
                ToolMessageDispatch.getInstance().sendMessage("tag_local_play", msg);
                remoteNotice = false;
                DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventSpotlightLightOpera(1, 0);
                break;
            case SPOTLIGHT_CLOSE:
                // The remote close is delayed the same way; only the latest pending order
                // survives.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startOrClose(false, true);
                    }
                }, 100);
                break;
            case SPOTLIGHT_SWITCH:
                if (spotLightView == null) {
                    break;
                }
                mPcSupport.reset();
                spotLightView.updateType(event.type);
                spotLightView.invalidate();
                // Type 1 unselects the shape button and any other type selects it, matching
                // onReceive, where unselected sets shape 1 and selected sets shape 2.
                if (event.type == 1) {
                    msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
                    msg.panelType = PanelType.PANEL_SPORT_LIGHT;
                    msg.addUnSelectedList(ButtonType.BUTTON_SHAPE);
                } else {
                    msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
                    msg.panelType = PanelType.PANEL_SPORT_LIGHT;
                    msg.addSelectedList(ButtonType.BUTTON_SHAPE);
                }
                ToolMessageDispatch.getInstance().sendMessage("tag_local_play", msg);
                break;
            case SPOTLIGHT_CHANGE:
                if (spotLightView == null) {
                    break;
                }
                // A circle reports its radius as both dimensions to the tracker; otherwise x and y
                // are taken as width and height.
                if (event.circle) {
                    spotLightView.updateRadius(event.radius);
                    mPcSupport.size(event.radius, event.radius);

                    DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventSpotlightShapeOpera(0, 1);
                } else {
                    spotLightView.updateWH(event.x, event.y);
                    mPcSupport.size(event.x, event.y);
                    DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventSpotlightShapeOpera(1, 1);
                }
                break;
            case SPOTLIGHT_MOVE:
                if (spotLightView == null) {
                    break;
                }
                // Moves the highlight centre to the PC-supplied point and counts it as a PC move.
                spotLightView.updateCenterPoint(event.x, event.y);
                mPcSupport.move(event.x, event.y);
                break;
        }
    }

    @Override
    public void create() {
        super.create();
        // Registration is needed for the @Subscribe handlers and for the panel messages tagged
        // tag_local_play.
        EventBus.getDefault().register(this);
        ToolMessageDispatch.getInstance().addListener(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops any pending delayed remote open or close so it cannot run after teardown.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        ToolMessageDispatch.getInstance().removeListener(this);
        // The null check also guards getToolSettingView, which dereferences spotLightView.
        if (spotLightView != null) {
            if (getToolSettingView().getCurrentPanel() == PanelType.PANEL_SPORT_LIGHT) {
                getToolSettingView().dismiss();
                getToolSettingView().clearData();
            }
        }
        // Cleared so that a later instance starts in the closed state.
        ConstantForLocalPlay.SPOTLIGHT_STATUS = false;
    }

    @Override
    @MsgTag(tag = "tag_local_play")
    @MsgType(msgTypes = {DispatchType.BUTTON_CLICK, DispatchType.BUTTON_SELECT}, panelTypes = PanelType.PANEL_SPORT_LIGHT)
    public void onReceive(ToolMessage msg) {
        // Every panel message for the spotlight panel resets both trackers before it is handled.
        mPcSupport.reset();
        mPhoneSupport.reset();
        switch (msg.type) {
            case BUTTON_CLICK:
                // The panel's close button closes through the local path; other clicks are
                // ignored.
                if (msg.btnType == ButtonType.BUTTON_CLOSE) {
                    execute(false);
                    return;
                }
                break;
            case BUTTON_SELECT:
                if (msg.btnType == ButtonType.BUTTON_SHAPE) {
                    if (msg.isSelected) {
                        spotLightView.setHighLightShapeType(2);
                        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventSpotlightShapeOpera(1, 1);//矩形调用
                    } else {
                        spotLightView.setHighLightShapeType(1);
                        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventSpotlightShapeOpera(0, 1);//圆形调用
                    }
                } else if (msg.btnType == ButtonType.BUTTON_GLASS_LIGHT) {
                    if (msg.isSelected) {
                        spotLightView.setHLBackground(1, true);
                        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventSpotlightLightOpera(1, 1);
                    } else {
                        spotLightView.setHLBackground(0, true);
                        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventSpotlightLightOpera(0, 1);
                    }
                }
                break;
        }
    }

    // Moves are reported through sendMoveOrderV2; this callback does nothing.
    @Override
    public void sendMoveOrder(float x, float y) {
    }

    @Override
    public void sendMoveOrderV2(float x, float y, int del) {
        // Forwards the point and the del value to the server helper and stores operate state 1 for
        // the magnifier guide.
        TalkWithServerMock.getInstance().getSendControlSpotLightHelper().addCoordinateV2(x, y, del);
        GuideStateStorage.saveMagnifierOperateState(activity, 1);

        mPhoneSupport.move(x, y);
    }

    @Override
    public void sendLightOrder(boolean isTurnOn) {
        if (isTurnOn) {
            TalkWithServerMock.getInstance().getSendControlSpotLightHelper().SendSpotlightOpenLight();
        } else {
            TalkWithServerMock.getInstance().getSendControlSpotLightHelper().SendSpotlightCloseLight();
        }
    }

    @Override
    public void sendShapeOrder(int type) {
        TalkWithServerMock.getInstance().getSendControlSpotLightHelper().SendSpotlightSwitch(type);
    }

    // Forwards open/close only for local requests, so a state change that started on the PC is not
    // sent back to it.
    @Override
    public void sendTurnOnOffOrder(boolean isTurnOn) {
        if (!isFromPc) {
            if (isTurnOn) {
                TalkWithServerMock.getInstance().getSendControlSpotLightHelper().SendSpotlightOpen();
            } else {
                TalkWithServerMock.getInstance().getSendControlSpotLightHelper().SendSpotlightClose();
            }
        }
    }

    @Override
    public void sendRadiusOrder(float radius) {
        TalkWithServerMock.getInstance().getSendControlSpotLightHelper().SendSpotlightChangeRadius(radius);
        // A radius change counts as a size change with equal width and height, the same as the
        // remote circle branch.
        mPhoneSupport.size(radius, radius);
    }

    @Override
    public void sendWHOrder(float w, float h) {
        TalkWithServerMock.getInstance().getSendControlSpotLightHelper().SendSpotlightChangeWH(w, h);
        GuideStateStorage.saveMagnifierOperateState(activity, 1);

        mPhoneSupport.size(w, h);
    }

    @Override
    public void showTool() {
        // Passes false to the landscape toolbar before showing the panel; hideTool passes true
        // after dismissing it.
        LocalLandToolbarCommand.showOrHideOther(false);
        if (getToolSettingView() != null) {
            getToolSettingView().show();
        }
    }

    @Override
    public void hideTool() {
        if (getToolSettingView() != null) {
            // Dismisses only while the spotlight panel is current, leaving other panels untouched.
            if (getToolSettingView().getCurrentPanel() == PanelType.PANEL_SPORT_LIGHT) {
                getToolSettingView().dismiss();
            }
        }

        LocalLandToolbarCommand.showOrHideOther(true);
    }

    // Orientation comes from the play-activity state held in ConstantForLocalPlay, not from the
    // resource configuration.
    private boolean isPortOrientation() {
        return ConstantForLocalPlay.isPlayActivityPort();
    }

    private boolean isLandOrientation() {
        return !ConstantForLocalPlay.isPlayActivityPort();
    }

    // Requires a non-null spotLightView. As a side effect it re-syncs the view's port mode each
    // time it picks the portrait or landscape tool-setting view.
    private BaseToolSettingView getToolSettingView() {
        if (isPortOrientation()) {
            spotLightView.setPortMode(true);
            return toolSettingViewPort;
        } else {
            spotLightView.setPortMode(false);
            return toolSettingViewLand;
        }
    }

    private void eventSpotlightUse(int operateFrom, int operate) {

        // Skips analytics once the activity is gone or finishing or the view has been removed.
        if (activity == null || spotLightView == null || activity.isFinishing()) {
            return;
        }

        // Background 1 maps to light 1 and shape 2 maps to 1, anything else to 0; for example, a
        // view with background 1 and shape 1 reports light 1 and shape 0.
        int light = spotLightView.getCurrentBackground() == 1 ? 1 : 0;
        int shape = spotLightView.getCurrentShape() == 2 ? 1 : 0;
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventSpotlightUse(operate, shape, light, operateFrom);
    }

}
