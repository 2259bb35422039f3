/*
 * Runs a magnifier overlay on the locally played slide image and keeps its open state, highlight
 * toggle and position in step with a PC peer. Opening starts from execute or from a
 * MagnifyingGlassStatusEvent and passes through openOrCloseMagnifyingGlass, which checks the
 * shared ConstantForLocalPlay.MAGNIFYING_GLASS_STATUS flag. It then builds the MagnifierView,
 * shows the glass tool panel and, for phone-initiated changes, tells the PC. Closing undoes these
 * steps and drops the view. Remote move, spotlight and status events update the view, while
 * MagnifierView callbacks send the phone's moves and light changes back out.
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
import com.nd.pptshell.event.MagnifyingGlassRectEvent;
import com.nd.pptshell.event.MagnifyingGlassStatusEvent;
import com.nd.pptshell.event.NewMagnifyRemoteEvent;
import com.nd.pptshell.event.OnCloseToolInPortEvent;
import com.nd.pptshell.event.OnOpenToolInPortEvent;
import com.nd.pptshell.event.OriChangeEvent;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.eventbus.IgnoreBroadcastEvent;
import com.nd.pptshell.eventbus.SubscriberTag;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.localplay.helper.LocalPlayHelper;
import com.nd.pptshell.localplay.socket.TalkWithServerMock;
import com.nd.pptshell.magnifier.MagnifierView;
import com.nd.pptshell.order.PPTShellControlPPTOrder;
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
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.ConstantForLocalPlay;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with EventBus and ToolMessageDispatch in create and removed in destroy; its onEvent
 * handlers all run on the main thread.
 */
@SubscriberTag(tags = "tag_local_play")
public class LocalNewMagnifyingCommand extends BaseCommand implements IToolMessageListener, MagnifierView.OnTalkWithPcCallBack, MagnifierView.OnVisibilityCallback {
    /**
     * Log tag for the remote-event branches of the NewMagnifyRemoteEvent handler.
     */
    private static final String Tag = "NewMagnifyingCommand";
    private Context mContext;

    /**
     * Created on open and set to null at the end of onCloseMagnifying, so null means no glass is
     * showing; the event handlers check it before use.
     */
    private MagnifierView magnifierView;
    private PlayView playView;

    /**
     * Slide image size at open time, replaced by the load listener. Comparing against it tells a
     * real size change apart from a reload at the same size.
     */
    private Size pptSize;

    /**
     * Separate trackers for phone-side and PC-side moves; their listeners pass 1 and 0
     * respectively as the origin to eventSendDataAnalysis.
     */
    private ToolMoveSupport mPhoneSupport;
    private ToolMoveSupport mPcSupport;

    /**
     * Start time for the open/close analytics event, refreshed on every real state change.
     */
    private long beginTime;
    /**
     * True when the current change came from the PC. Opening then skips SendMagnifierOpen and
     * closing skips SendMagnifierClose, so the change is not echoed back.
     */
    private boolean isFromPc;

    /**
     * Values of the previous PC move event, compared with the next one to decide
     * magnifierView.isMove; written only in the MAGNIFIER_MOVE branch.
     */
    private float lastX = 0;
    private float lastY = 0;
    private float lastW = 0;
    private float lastH = 0;

    /**
     * Slide image size keyed by Configuration orientation, so a reload after rotation can be
     * scaled against the size last seen in the other orientation.
     */
    private SparseArray<Size> orientationSize = new SparseArray<Size>();

    /**
     * Portrait and landscape copies of the tool panel; getToolSettingView picks one by the play
     * activity's orientation.
     */
    private BaseToolSettingView toolSettingViewPort;
    private BaseToolSettingView toolSettingViewLand;
    /**
     * Bound to the main looper so delayed toggles and status syncs touch views on the UI thread;
     * destroy clears everything queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Latest pending open/close toggle. It is removed before a new one is posted, so of several
     * status events within 100 ms only the last takes effect.
     */
    private Runnable mToggleRunnable;

    /**
     * Field initialisers run before this body, so both listener fields are already set when the
     * ToolMoveSupport objects are built here.
     */
    public LocalNewMagnifyingCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
        playView = (PlayView) fragmentHostView.findViewById(R.id.playview);
        toolSettingViewPort = (BaseToolSettingView) fragmentHostView.findViewById(R.id.tool_setting_port);
        toolSettingViewLand = (BaseToolSettingView) fragmentHostView.findViewById(R.id.tool_setting_land);
        mContext = activity;
        mPhoneSupport = new ToolMoveSupport(mPhoneToolSupportListener);
        mPcSupport = new ToolMoveSupport(mPCToolSupportListener);
    }

    @Override
    public void execute() {
        // Phone-side entry point: it only ever opens, as a non-PC request.
        // openOrCloseMagnifyingGlass sets beginTime again if the state really changes.
        beginTime = System.currentTimeMillis();
        onHandleMagnifyingGlassFunction();
    }

    /**
     * 开启或者关闭放大镜
     * <p/>
     * 本方法已加入了是否重复处理的逻辑
     *
     * @param openOrClose true则开启，false则关闭.
     * @param isFromPc    是否来自于PC端,true则来自PC端,false不是来自PC端.
     */
    private void openOrCloseMagnifyingGlass(final boolean openOrClose, boolean isFromPc) {
        // Requests matching the shared flag are ignored, e.g. an open while already open changes
        // nothing, not even isFromPc or beginTime.
        if (ConstantForLocalPlay.MAGNIFYING_GLASS_STATUS != openOrClose) {
            this.isFromPc = isFromPc;
            beginTime = System.currentTimeMillis();
            if (openOrClose) {
                // Opening needs a playing slide show; otherwise a toast is shown and the flag
                // stays false.
                if (ConstantForLocalPlay.PPT_PLAY_STATUS) {
                    onStartMagnifying();
                } else {
                    ToastHelper.showLongToast(activity, activity.getString(R.string.toast_please_play_ppt));
                }
            } else {
                // The PC is told about the close only when the phone started it, so a close
                // received from the PC is not sent back.
                onCloseMagnifying();
                if (!isFromPc) {
                    TalkWithServerMock.getInstance().getSendControlNewMagnifier().SendMagnifierClose();
                }
            }
        }
    }

    /**
     * Always a phone-side open; closing goes through the panel's close button or a status event.
     */
    private void onHandleMagnifyingGlassFunction() {
        openOrCloseMagnifyingGlass(true, false);
    }

    private void onStartMagnifying() {
        if (!ConstantForLocalPlay.MAGNIFYING_GLASS_STATUS) {
            // Both the rendered slide drawable and its size are needed to build the view; without
            // them only a toast is shown and no state changes.
            if (null != playView.getPptImageView().getDrawable() && null != playView.getPptSize()) {
                // A true result from getScreenOrientation selects the portrait container for the
                // zoom guide; onCloseMagnifying makes the same choice to dismiss it.
                final int containerId = ScreenUtils.getScreenOrientation(activity) ? R.id.playview_container_port :
                        R.id.playview_container_land;
                ViewGuide.showZoomAndMoveGuide(activity, (ViewGroup) fragmentHostView.findViewById(containerId));
                //关闭其他互斥的工具.
                EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new CloseMutexToolsEvent(Command.MAGNIFYING_NEW)));
                // 如果此时黑屏了，则手机停止黑屏
                if (ConstantForLocalPlay.BLACK_SCERRN_STATUS) {
                    TalkWithServerMock.getInstance().getSendControlPPTOrderHelper().sendControlPPTOrder(PPTShellControlPPTOrder.PPTSC_CANCEL_BLACK_SCREEN);
                }
                // The flag is set before the view is built, so repeated open requests in the
                // meantime are rejected by the checks above.
                ConstantForLocalPlay.MAGNIFYING_GLASS_STATUS = true;
                initMagnifyingGlass();
                long endTime = System.currentTimeMillis();
                // getOperateType comes from BaseCommand and records who opened the glass; the
                // close event later passes -1 instead.
                final int opFrom = getOperateType().getValue();
                DataAnalysisHelper.getInstance().eventOpenOrCloseMagnifier(true, opFrom, beginTime, endTime);
                // Both trackers restart, so the first move or resize of this session is reported
                // again from each side.
                mPcSupport.reset();
                mPhoneSupport.reset();
            } else {
                ToastHelper.showShortToast(activity, R.string.toast_cant_use_magnify);
            }
        }
    }


    /**
     * Records the current size as the baseline for its orientation, watches for reloads, resets
     * and shows the glass panel, then marks the light button unselected to match lightOpen in
     * initMagnifyingView.
     */
    private void initMagnifyingGlass() {
        //playview显示的图片为PPT的真实尺寸
        pptSize = playView.getPptSize();
        if (null != pptSize) {
            initMagnifyingView(pptSize);
            //添加PPT图片的真实尺寸改变监听器
            int orientation = mContext.getResources().getConfiguration().orientation;
            orientationSize.put(orientation, pptSize);
            playView.addOnPptImageLoadedListener(pptImageLoadedListener);
        }

        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new OnOpenToolInPortEvent()));

        // Each getToolSettingView call also pushes the port mode into magnifierView, so these
        // calls rely on the view built just above.
        getToolSettingView().clearData();
        getToolSettingView().initData(PanelType.PANEL_GLASS, null);
        getToolSettingView().setVisibility(View.VISIBLE);
        getToolSettingView().show();

        // An unselected light button means the highlight is on; the spotlight handler uses the
        // same mapping.
        ToolMessage msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
        msg.panelType = PanelType.PANEL_GLASS;
        msg.addUnSelectedList(ButtonType.BUTTON_GLASS_LIGHT);
        ToolMessageDispatch.getInstance().sendMessage("tag_local_play", msg);
    }

    /**
     * The view is built once per open session (close sets it to null), sized from the remote PPT
     * dimensions and added to the play view's tool container, with this class as its move, light
     * and visibility callback.
     */
    private void initMagnifyingView(Size pptsize) {
        if (magnifierView == null) {
            magnifierView = new MagnifierView(activity,
                    ConstantForLocalPlay.REMOTE_PPT_WIDTH,
                    ConstantForLocalPlay.REMOTE_PPT_HEIGHT);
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
        magnifierView.setShowingBitmap(playView.getPptImageView().getImageBitmap());

        com.nd.pptshell.common.log.Log.i("haman", "W:" + pptsize.getWidth());
        com.nd.pptshell.common.log.Log.i("haman", "H:" + pptsize.getHeight());

        // Shows the highlight region over the current slide size and turns the light on, matching
        // the unselected button sent in initMagnifyingGlass.
        magnifierView.displayHighlightRegion(pptsize);
        magnifierView.lightOpen();

        // Hides the landscape toolbar while the glass is open; closeMagnifying_glass posts
        // TOOLBAR_LAND_SHOW to restore it.
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new ExecuteCommandEvent(Command.TOOLBAR_LAND_HIDE)));
        if (!isFromPc) {
            TalkWithServerMock.getInstance().getSendControlNewMagnifier().SendMagnifierOpen();
        }
    }

    /**
     * PPT真实尺寸改变监听器
     */
    private OnPptImageLoadedListener pptImageLoadedListener = new OnPptImageLoadedListener() {
        @Override
        public void onPptImageLoaded(PlayView pptView, Size size) {
            // Acts only while a view exists and the new size differs from pptSize. Reloads at the
            // same size, and loads after close, change nothing.
            if (magnifierView != null && size != null && !size.equals(pptSize)) {
                if (isPortOrientation()) {
                    magnifierView.setPortMode(true);
                } else {
                    magnifierView.setPortMode(false);
                }
                int orientation = mContext.getResources().getConfiguration().orientation;
                orientationSize.put(orientation, size);
                // The previous orientation is taken as the opposite of the current one, so the
                // size stored for it becomes the scaling reference.
                int pre = isPortOrientation() ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
                Size preSize = orientationSize.get(pre);
                // Ratios exist only once both orientations have been recorded. E.g. 1920x1080
                // landscape then 1080x607 portrait gives 1080/1920 = 0.5625 and 607/1080 ≈ 0.562,
                // which screenChangeUpdateSize then applies.
                if (preSize != null) {
                    float width_ratio = 1.0f * size.getWidth() / preSize.getWidth();
                    float height_ratio = 1.0f * size.getHeight() / preSize.getHeight();
                    magnifierView.setWidthRatio(width_ratio);
                    magnifierView.setHeightRatio(height_ratio);
                    magnifierView.screenChangeUpdateSize();
                }
                // Updated so the next load at this same size is skipped by the check above.
                pptSize = size;


                // The view is resized to the new image size; when it has no layout params yet, a
                // fresh ViewPager.LayoutParams is created.
                ViewGroup.LayoutParams bvLp = magnifierView.getLayoutParams();
                if (bvLp == null) {
                    bvLp = new ViewPager.LayoutParams();
                }
                com.nd.pptshell.common.log.Log.i("haman", "getWidth():" + size.getWidth());
                com.nd.pptshell.common.log.Log.i("haman", "getHeight():" + size.getHeight());
                bvLp.width = size.getWidth();
                bvLp.height = size.getHeight();
                magnifierView.setLayoutParams(bvLp);
            }

        }
    };

    /**
     * 手机端移动增加数据分析监听,
     */
    private ToolMoveSupport.ToolMoveSupportListener mPhoneToolSupportListener = new ToolMoveSupport.ToolMoveSupportListener() {
        @Override
        public void onToolFirstOpera(ToolMoveSupport.OPERATE_TYPE type) {
            // Phone-side moves report origin 1.
            eventSendDataAnalysis(type, 1);
        }
    };


    /**
     * PC端移动数据分析监听
     */
    private ToolMoveSupport.ToolMoveSupportListener mPCToolSupportListener = new ToolMoveSupport.ToolMoveSupportListener() {
        @Override
        public void onToolFirstOpera(ToolMoveSupport.OPERATE_TYPE type) {
            // PC-side moves report origin 0.
            eventSendDataAnalysis(type, 0);
        }
    };


    /**
     * 关闭放大镜
     * <p/>
     * 关闭放大镜时，同时需要关闭高光
     */
    private void onCloseMagnifying() {
        // The flag is cleared first, so repeated closes do nothing. The other steps run in order,
        // and magnifierView is nulled last because getToolSettingView dereferences it.
        if (ConstantForLocalPlay.MAGNIFYING_GLASS_STATUS) {
            ConstantForLocalPlay.MAGNIFYING_GLASS_STATUS = false;
            EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new OnCloseToolInPortEvent()));
            closeMagnifying_glass();

            playView.removeOnPptImageLoadedListener(pptImageLoadedListener);
            // closeMagnifying_glass only dismisses when a view exists, so this dismisses the glass
            // panel in the other cases as well.
            if (getToolSettingView().getCurrentPanel() == PanelType.PANEL_GLASS) {
                getToolSettingView().dismiss();
            }

            //隐藏放大镜使用引导
            int dependViewId;
            if (ScreenUtils.getScreenOrientation(activity)) {
                dependViewId = R.id.playview_container_port;
            } else {
                dependViewId = R.id.playview_container_land;
            }
            ViewGuide.dismissTZoomAndMoveGuide((ViewGroup) fragmentHostView.findViewById(dependViewId));
            long endTime = System.currentTimeMillis();
            // Close analytics pass -1 as the operation source, unlike the open event, which passes
            // getOperateType.
            DataAnalysisHelper.getInstance().eventOpenOrCloseMagnifier(false, -1, beginTime, endTime);
            if (magnifierView != null) {
                // A failure while removing the view is only printed; the reference is still
                // cleared so the next open builds a new view.
                try {
                    playView.removeTool(magnifierView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                magnifierView = null;
            }
        }
    }

    /**
     * Unchecks the new-magnifier menu item, restores the landscape toolbar, then turns the
     * highlight off and dismisses and clears the glass panel if it is current.
     */
    private void closeMagnifying_glass() {
        int menuId = MenuOrder.MENU_MAGNIFYING_GLASS_NEW.getValue();
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new UpdateMenuStateEvent(menuId, false)));
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new ExecuteCommandEvent(Command.TOOLBAR_LAND_SHOW)));

        if (magnifierView != null) {
            magnifierView.closeHighlightRegion();
            if (getToolSettingView().getCurrentPanel() == PanelType.PANEL_GLASS) {
                getToolSettingView().dismiss();
                getToolSettingView().clearData();
            }
        }
    }

    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseMutexToolsEvent event) {
        // Another tool opening closes the glass: the PC is told first, then onCloseMagnifying
        // runs, which does nothing locally if the flag is already false.
        if (event.command != Command.MAGNIFYING_NEW) {
            TalkWithServerMock.getInstance().getSendControlNewMagnifier().SendMagnifierClose();
            onCloseMagnifying();
        }
    }

    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagnifyingGlassStatusEvent event) {
        // The sticky copy is removed, so a later registration does not receive this status again.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.open) {
            // An open from the PC first closes other local tools, then opens after 100 ms with
            // isFromPc true, so no open is echoed back. Removing the pending toggle means an open
            // followed by a close within 100 ms leaves only the close.
            EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new CloseMutexToolsEvent(Command.MAGNIFYING_NEW)));
            mHandler.removeCallbacks(mToggleRunnable);
            mHandler.postDelayed(mToggleRunnable = new Runnable() {
                @Override
                public void run() {
                    openOrCloseMagnifyingGlass(true, true);
                }
            }, 100);
        } else {
            mHandler.removeCallbacks(mToggleRunnable);
            mHandler.postDelayed(mToggleRunnable = new Runnable() {
                @Override
                public void run() {
                    openOrCloseMagnifyingGlass(false, true);
                }
            }, 100);
        }
    }

    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagnifyingGlassRectEvent event) {
    }

    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final NewMagnifyRemoteEvent event) {
        // Removes the sticky copy so the order is not replayed to a later registration.
        EventBus.getDefault().removeStickyEvent(event);
        switch (event.order) {
            case MAGNIFIER_SPOTLIGHT:
                //高光开关
                com.nd.pptshell.util.Log.i(Tag, "MAGNIFIER_SPOTLIGHT");
                // Spotlight orders are dropped while no glass view exists.
                if (magnifierView == null) {
                    break;
                }
                boolean isOpen = event.isOpen;
                // On turns the light on and marks the button unselected; off turns it off and
                // marks it selected. The analytics origin is 0 here, while the panel path in
                // onReceive passes 1.
                if (isOpen) {
                    magnifierView.lightOpen();

                    ToolMessage msg1 = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
                    msg1.panelType = PanelType.PANEL_GLASS;
                    msg1.addUnSelectedList(ButtonType.BUTTON_GLASS_LIGHT);
                    ToolMessageDispatch.getInstance().sendMessage("tag_local_play", msg1);
                    DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventMagniferLightOpera(1, 0);
                } else {
                    magnifierView.lightClose();

                    ToolMessage msg2 = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
                    msg2.panelType = PanelType.PANEL_GLASS;
                    msg2.addSelectedList(ButtonType.BUTTON_GLASS_LIGHT);
                    ToolMessageDispatch.getInstance().sendMessage("tag_local_play", msg2);
                    DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventMagniferLightOpera(0, 0);
                }

                // Restarts PC-side tracking after a light change, so the next PC move is reported
                // as a first operation.
                mPcSupport.reset();
                break;
            case MAGNIFIER_MOVE:
                //PC端放大镜移动
                com.nd.pptshell.util.Log.i(Tag, "x:" + event.x + " y=" + event.y + " w=" + event.w + " h=" + event.h);
                // PC moves are applied only while magnifierView.isTouch() is false, so they do not
                // fight a local drag.
                if (magnifierView != null && !magnifierView.isTouch()) {
                    // isMove becomes true only when both x and y differ from the last event, and
                    // false when both w and h differ. From (0.2, 0.3, 0.1, 0.1), a move to (0.4,
                    // 0.5, 0.1, 0.1) sets true; (0.4, 0.5, 0.2, 0.2) sets true then false; a
                    // change in x alone leaves it unchanged.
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
                // Stored even when the event was skipped, so the next comparison is always against
                // the latest PC event.
                lastX = event.x;
                lastY = event.y;
                lastW = event.w;
                lastH = event.h;

                break;
            case MAGNIFIER_CUR_STATUS:
                //放大镜当前状态
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (magnifierView == null) {
                            return;
                        }
                        if (event.isOpen) {
                            // 高光打开
                            magnifierView.lightOpen();

                            ToolMessage msg1 = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
                            msg1.panelType = PanelType.PANEL_GLASS;
                            msg1.addUnSelectedList(ButtonType.BUTTON_GLASS_LIGHT);
                            ToolMessageDispatch.getInstance().sendMessage("tag_local_play", msg1);
                            DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventMagniferLightOpera(1, 0);
                        } else {
                            // 高光关闭
                            magnifierView.lightClose();

                            ToolMessage msg2 = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
                            msg2.panelType = PanelType.PANEL_GLASS;
                            msg2.addSelectedList(ButtonType.BUTTON_GLASS_LIGHT);
                            ToolMessageDispatch.getInstance().sendMessage("tag_local_play", msg2);
                            DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventMagniferLightOpera(0, 0);
                        }
                        // 位置
                        magnifierView.updateCenterPoint(event.x, event.y);
                        magnifierView.updateWH(event.w, event.h);
                        magnifierView.invalidate();
                        // The tracker restarts and then takes the synced position and size, so
                        // later PC moves are measured from this state.
                        mPcSupport.reset();
                        mPcSupport.move(event.x, event.y);
                        mPcSupport.size(event.w, event.h);
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    @IgnoreBroadcastEvent
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OriChangeEvent event) {
    }

    @Override
    public void create() {
        super.create();
        // Must run before any events arrive; registration covers both the EventBus handlers and
        // the panel messages in onReceive.
        EventBus.getDefault().register(this);
        ToolMessageDispatch.getInstance().addListener(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Pending toggles and status syncs are dropped so none runs after unregistering. Clearing
        // the shared flag lets a new instance open again.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        ConstantForLocalPlay.MAGNIFYING_GLASS_STATUS = false;
        if (magnifierView != null && getToolSettingView().getCurrentPanel() == PanelType.PANEL_GLASS) {
            getToolSettingView().dismiss();
            getToolSettingView().clearData();
        }
        ToolMessageDispatch.getInstance().removeListener(this);
    }

    @Override
    public void sendMoveOrder(float x, float y, float width, float height) {
        // Each float is converted with ByteUtil before the move order goes to the PC.
        byte[] cx = ByteUtil.float2Byte(x);
        byte[] cy = ByteUtil.float2Byte(y);
        byte[] w = ByteUtil.float2Byte(width);
        byte[] h = ByteUtil.float2Byte(height);
        TalkWithServerMock.getInstance().getSendControlNewMagnifier().SendMagnifierMoveOrder(cx, cy, w, h);

        // Records that the user has operated the magnifier, then feeds the phone tracker for
        // first-operation analytics.
        GuideStateStorage.saveMagnifierOperateState(activity, 1);
        mPhoneSupport.move(x, y);
        mPhoneSupport.size(width, height);
    }

    @Override
    public void sendLightOrder(boolean isTurnOn) {
        // Called by MagnifierView when the light changes locally; only the PC is told here.
        TalkWithServerMock.getInstance().getSendControlNewMagnifier().SendMagnifierSpotLight(isTurnOn);
    }

    @Override
    @MsgTag(tag = "tag_local_play")
    @MsgType(msgTypes = {DispatchType.BUTTON_CLICK, DispatchType.BUTTON_SELECT}, panelTypes = {PanelType.PANEL_GLASS})
    public void onReceive(ToolMessage msg) {
        // 接收反馈
        switch (msg.type) {
            case BUTTON_CLICK:
                // The panel's close button closes as a phone request, so the PC is sent a close.
                if (msg.btnType == ButtonType.BUTTON_CLOSE) {
                    openOrCloseMagnifyingGlass(false, false);
                }
                break;
            case BUTTON_SELECT:
                mPhoneSupport.reset();
                // A selected light button means highlight off (setHLBackground 1, analytics light
                // 0); unselected means on. Origin 1 marks the phone panel. This branch needs
                // magnifierView to exist.
                if (msg.isSelected) {
                    magnifierView.setHLBackground(1, true);
                    DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventMagniferLightOpera(0, 1);
                } else {
                    magnifierView.setHLBackground(0, true);
                    DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventMagniferLightOpera(1, 1);
                }
                break;
        }
    }

    @Override
    public void showTool() {
        // Hides the other landscape toolbar items while the glass panel is shown; hideTool shows
        // them again after dismissing.
        LocalLandToolbarCommand.showOrHideOther(false);
        if (getToolSettingView() != null) {
            getToolSettingView().show();
        }
    }

    @Override
    public void hideTool() {
        // Dismisses only when the glass panel is current, so another tool's panel is left alone.
        if (getToolSettingView() != null && getToolSettingView().getCurrentPanel() == PanelType.PANEL_GLASS) {
            getToolSettingView().dismiss();
        }

        LocalLandToolbarCommand.showOrHideOther(true);
    }


    /**
     * Orientation comes from ConstantForLocalPlay.isPlayActivityPort, not from the Configuration
     * used to key orientationSize.
     */
    private boolean isPortOrientation() {
        return ConstantForLocalPlay.isPlayActivityPort();
    }

    private boolean isLandOrientation() {
        return !ConstantForLocalPlay.isPlayActivityPort();
    }

    /**
     * Besides picking a panel, this sets magnifierView's port mode on every call, so it needs a
     * non-null magnifierView.
     */
    private BaseToolSettingView getToolSettingView() {
        if (isPortOrientation()) {
            magnifierView.setPortMode(true);
            return toolSettingViewPort;
        } else {
            magnifierView.setPortMode(false);
            return toolSettingViewLand;
        }
    }


    /**
     * 放大镜移动或者调整大小时的数据分析
     *
     * @param type        操作类型,
     * @param operateFrom 手机端或者PC端
     */
    private void eventSendDataAnalysis(ToolMoveSupport.OPERATE_TYPE type, int operateFrom) {

        // Skipped after close (view null) or while the activity is finishing. lightFlag is 1 only
        // when getCurrentBackground returns 1; any other value reports 0.
        if (type != null && activity != null && !activity.isFinishing() && null != magnifierView) {
            int light = magnifierView.getCurrentBackground();
            int lightFlag = (light == 1) ? 1 : 0;
            DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventMagniferOperate(type.getValue(), lightFlag, operateFrom);
        }
    }
}
