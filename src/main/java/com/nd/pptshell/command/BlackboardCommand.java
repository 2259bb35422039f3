/*
 * Toggles a full-screen blackboard over the landscape play view and keeps it in step with the PC
 * side. execute() closes an open board. Otherwise, while a PPT is playing, it may switch to
 * landscape, asks other tools to close and opens the board; with no PPT playing it shows a toast.
 * Opening and closing each have two layers: openBlackboard/closeBlackboard send an order to the
 * server and call onOpenBlackboard/onCloseBlackboard. The PC event handler calls those two
 * directly and sends nothing back. The shared flag ConstantUtils.BLACKBOARD_STATUS guards every
 * step, and create() must run before any event can reach this class.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.event.BlackboardClosedEvent;
import com.nd.pptshell.event.BlackboardRecvPcDataEvent;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.SubjectToolDrawLine;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.order.PPTShellBlackboardOrder;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.brush.model.BkModeType;
import com.nd.pptshell.tools.brush.view.BlackboardView;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.widget.PageControlView;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlackboardCommand extends BaseCommand {
    private static final String Tag = "BlackboardCommand";
    //黑板笔迹
    private BlackboardView mBlackboardView;
    /**
     * Start of the analytics interval: execute() sets it before an open, and onCloseBlackboard
     * resets it at close.
     */
    private long beginTime;
    //是否显示黑板
    private boolean isShow = true;
    private View toolbarContainer;
    /**
     * Preferences key for the last board id, written from PAGE_INFO_MODE events and read with
     * BkModeType.NONE as the default.
     */
    public static final String SHARE_LAST_BK_ID = "last_bk_id";
    private PlayView playViewLand;
    private PageControlView pageControlView;

    /**
     * Routes a close requested from inside the view through closeBlackboard, so the server is told
     * as well.
     */
    private BlackboardView.OnBlackboardListener mOnBlackboardListener = new BlackboardView.OnBlackboardListener() {
        @Override
        public void clockBlackboard() {
            closeBlackboard();
        }
    };

    /**
     * Delivers queued PC data (what 1) only once the view is wider than tall, otherwise re-posts
     * it after 100 ms. For example, a view not yet laid out is 0x0, 0 > 0 is false, so the data is
     * retried until landscape layout.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // Data for a closed board is dropped instead of being retried.
                    if (!ConstantUtils.BLACKBOARD_STATUS) {
                        break;
                    }
                    BlackboardView blackboardView = getBlackboardView();
                    if (blackboardView != null && blackboardView.getWidth() > blackboardView.getHeight()) {
                        blackboardView.recvPcData(msg.obj);
                    } else {
                        sendDelayPcData(msg.obj);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public BlackboardCommand(Activity activity, View view) {
        super(activity, view);
        // These views must exist in the given layout; a missing one is null here and fails later
        // in open or close.
        playViewLand = (PlayView) view.findViewById(R.id.playview);
        toolbarContainer = view.findViewById(R.id.titlebar_toolbar_container_land);
        pageControlView = (PageControlView) view.findViewById(R.id.view_page_control);
    }

    /**
     * Lazily builds the view bound to the server's blackboard order sender; onCloseBlackboard
     * clears the field, so each open works on a new instance.
     */
    public BlackboardView getBlackboardView() {
        if (mBlackboardView == null) {
            mBlackboardView = new BlackboardView(activity, TalkWithServer.getInstance().getSendControlBlackboardOrder());
            mBlackboardView.setActivity(activity);
        }
        return mBlackboardView;
    }

    @Override
    public void execute() {
        beginTime = System.currentTimeMillis();
        onHandleBlackboardFunction();
    }

    private void onHandleBlackboardFunction() {
        getLastBkId();
        if (ConstantUtils.BLACKBOARD_STATUS) {
            closeBlackboard();
        } else if (ConstantUtils.PPT_PLAY_STATUS) {
            if (ScreenUtils.getScreenOrientation(activity)) {
                // 切换为横屏
                ScreenUtils.changeToLandScape(activity);
            }
            // This class also receives the event, but it carries BLACKBOARD, which its own handler
            // ignores.
            EventBus.getDefault().post(new CloseMutexToolsEvent(Command.BLACKBOARD));
            openBlackboard();
        } else {
            ToastHelper.showLongToast(activity, activity.getString(R.string.toast_please_play_ppt));
        }
    }

    //获取上次黑板ID
    private int getLastBkId() {
        // Nothing stored yet yields the NONE value.
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(activity);
        return sharedPreferencesUtil.getInt(SHARE_LAST_BK_ID, BkModeType.NONE.getValue());
    }

    private void closeBlackboard() {
        // Guard keeps a close order from being sent when the board is already off, e.g. when
        // another tool's mutex event arrives.
        if (ConstantUtils.BLACKBOARD_STATUS) {
            onCloseBlackboard();
            TalkWithServer.getInstance().getSendControlBlackboardOrder().sendClose();
        }
    }

    private void openBlackboard() {
        if (!ConstantUtils.BLACKBOARD_STATUS) {
            // Recorded before the open order is sent and before the status flag flips.
            ConstantUtils.IS_BLACKBOARD_FROM_MINE = (getOperateType() == OperateType.MINE);
            TalkWithServer.getInstance().getSendControlBlackboardOrder().sendOpen();
            onOpenBlackboard(false);
        }
    }

    /**
     * isPcOpen only feeds the analytics call; the guard makes a repeated open a no-op, so the view
     * is never added twice.
     */
    private void onOpenBlackboard(boolean isPcOpen) {
        if (!ConstantUtils.BLACKBOARD_STATUS) {
            playViewLand.addToolFullscreen(getBlackboardView());
            // 关闭其他会引起冲突的工具
            EventBus.getDefault().post(new CloseMutexToolsEvent(Command.BLACKBOARD));
            ConstantUtils.BLACKBOARD_STATUS = true;
            ScreenUtils.changeScreenOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            EventBus.getDefault().post(new UpdateMenuStateEvent(MenuOrder.MENU_BLACKBOARD.getValue(), true));
            getBlackboardView().setOnBlackboardListener(mOnBlackboardListener);
            getBlackboardView().setVisibility(View.VISIBLE);
            getBlackboardView().open();
            playViewLand.enterFullscreenMode();

            pageControlView.setVisibility(View.GONE);
            toolbarContainer.setVisibility(View.GONE);
            long currentTime = System.currentTimeMillis();
            // Reports the last board id and the time from execute() (or the last close, for a
            // PC-initiated open) until now.
            DataAnalysisHelper.getInstance().eventGotoBlackboard(getLastBkId(), isPcOpen, beginTime, currentTime);
        }
    }

    private void onCloseBlackboard() {
        if (ConstantUtils.BLACKBOARD_STATUS) {
            // Reset at close so a later PC-initiated open, which skips execute(), measures from
            // this close.
            beginTime = System.currentTimeMillis();
            ConstantUtils.BLACKBOARD_STATUS = false;
            EventBus.getDefault().post(new BlackboardClosedEvent());
            EventBus.getDefault().post(new UpdateMenuStateEvent(MenuOrder.MENU_BLACKBOARD.getValue(), false));
            getBlackboardView().close();
            getBlackboardView().setVisibility(View.GONE);
            playViewLand.exitFullScreenMode();

            pageControlView.setVisibility(View.VISIBLE);
            toolbarContainer.setVisibility(View.VISIBLE);
            playViewLand.removeToolFullscreen(getBlackboardView());
            // Cleared last: the getBlackboardView() calls above must still reach the same
            // instance, or removal would target a freshly built view and leave the old one
            // attached.
            mBlackboardView = null;

            long currentTime = System.currentTimeMillis();
            DataAnalysisHelper.getInstance().eventExitBlackboard(getLastBkId(), beginTime, currentTime);
        }
    }

    /**
     * Sticky, so an order posted before registration is delivered on register; removing it keeps
     * it from being handled twice.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlackboardRecvPcDataEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.order == PPTShellBlackboardOrder.BLACKBOARD_OPEN.getValue()) {
            // pc发送打开
            onOpenBlackboard(true);
        } else if (event.order == PPTShellBlackboardOrder.BLACKBOARD_CLOSE.getValue()) {
            onCloseBlackboard();
        } else {
            Log.i(Tag, "onEventMainThread, recv pc server data");
            // Every data order is queued with a 100 ms delay, even when the view is already ready.
            syncPcData(event);
            if (event.order == PPTShellBlackboardOrder.BLACKBOARD_PAGE_INFO_MODE.getValue()) {
                // 记录黑板ID
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(activity);
                // event.flag becomes the last board id used by later open and close analytics.
                sharedPreferencesUtil.putInt(SHARE_LAST_BK_ID, event.flag);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SubjectToolDrawLine event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Lines arriving while the board is closed are dropped.
        if (ConstantUtils.BLACKBOARD_STATUS) {
            getBlackboardView().addLine(event.color, event.width, event.list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseMutexToolsEvent event) {
        // Any other tool's mutex event closes the board; NO_COMMAND, BLACK_SCREEN and BLACKBOARD
        // leave it open, so the board's own posts do not close it.
        if (event.command != Command.NO_COMMAND
                && event.command != Command.BLACK_SCREEN
                && event.command != Command.BLACKBOARD) {
            closeBlackboard();
        }
    }

    @Override
    public void create() {
        super.create();
        // Pending sticky PC events are delivered as soon as this registers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
        // Dropping pending data messages stops the retry loop. The flag is cleared without
        // onCloseBlackboard, so no events, analytics or server close order are sent.
        mHandler.removeMessages(1);
        ConstantUtils.BLACKBOARD_STATUS = false;
    }

    private void syncPcData(BlackboardRecvPcDataEvent event) {
        // The whole event becomes the message object, so recvPcData receives the event itself.
        sendDelayPcData(event);
    }

    private void sendDelayPcData(Object obj) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = obj;
        // The same 100 ms delay serves both first delivery and retries.
        mHandler.sendMessageDelayed(message, 100);
    }
}
