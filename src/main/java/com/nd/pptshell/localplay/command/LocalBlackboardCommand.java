/*
 * Toggles a full-screen blackboard during local playback and keeps it in step with the PC.
 * execute() either closes an open board or, when a PPT is playing, forces landscape and opens it.
 * Opening and closing both update the shared ConstantForLocalPlay.BLACKBOARD_STATUS flag, the menu
 * state, toolbar visibility and analytics, and send the matching order to the PC. PC orders arrive
 * as sticky BlackboardRecvPcDataEvents: open and close apply locally without sending back, while
 * other data is queued on a main-thread Handler until the view is laid out wider than tall.
 * create() registers with EventBus; destroy() unregisters, drops queued data and clears the flag.
 */
package com.nd.pptshell.localplay.command;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.BlackboardClosedEvent;
import com.nd.pptshell.event.BlackboardRecvPcDataEvent;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.SubjectToolDrawLine;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.eventbus.IgnoreBroadcastEvent;
import com.nd.pptshell.eventbus.SubscriberTag;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.localplay.helper.LocalPlayHelper;
import com.nd.pptshell.localplay.socket.TalkWithServerMock;
import com.nd.pptshell.order.PPTShellBlackboardOrder;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.tools.brush.model.BkModeType;
import com.nd.pptshell.tools.brush.view.BlackboardView;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ConstantForLocalPlay;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.widget.PageControlView;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 黑板工具
 *
 */
@SubscriberTag(tags = "tag_local_play")
public class LocalBlackboardCommand extends BaseCommand {

    // 日志Tag
    private static final String Tag = "BlackboardCommand";
    /**
     * 上次黑板的id
     */
    public static final String SHARE_LAST_BK_ID = "last_bk_id";

    /**
     * 黑板View
     */
    private BlackboardView mBlackboardView;
    private boolean isShow = true;

    private PlayView playViewLand;
    private View toolbarContainer;
    private PageControlView pageControlView;

    /**
     * Looks up the play view, the landscape title/toolbar container and the page control once, so
     * the layout passed in must contain these ids.
     */
    public LocalBlackboardCommand(Activity aty, View view) {
        super(aty, view);
        this.playViewLand = (PlayView) view.findViewById(R.id.playview);
        this.toolbarContainer = view.findViewById(R.id.titlebar_toolbar_container_land);
        this.pageControlView = (PageControlView) view.findViewById(R.id.view_page_control);
    }

    /**
     * 黑板功能类
     */
    public BlackboardView getBlackboardView() {
        // Created lazily on first use and then reused, so the listener and the drawing state
        // survive repeated opening and closing; it sends its orders through the blackboard order
        // sender from TalkWithServerMock.
        if (mBlackboardView == null) {
            mBlackboardView = new BlackboardView(activity, TalkWithServerMock.getInstance().getSendControlBlackboardOrder());
            mBlackboardView.setActivity(activity);
        }
        return mBlackboardView;
    }

    @Override
    public void execute() {
        // The start time is kept so that onOpenBlackboard can report how long opening took.
        beginTime = System.currentTimeMillis();
        onHandleBlackboardFunction();
    }

    private long beginTime;

    /**
     * 开关黑板
     */
    private void onHandleBlackboardFunction() {
        getLastBkId();
        // The shared status flag decides the direction of the toggle: an open board is closed,
        // otherwise an open is attempted.
        if (ConstantForLocalPlay.BLACKBOARD_STATUS) {
            closeBlackboard();
        } else {
            // Opening is allowed only while a PPT is playing; otherwise the user just gets a
            // toast.
            if (ConstantForLocalPlay.PPT_PLAY_STATUS) {
                if (ScreenUtils.getScreenOrientation(activity))
                    ScreenUtils.changeToLandScape(activity);
                // Posting the mutex event with BLACKBOARD asks other tools to close; this class's
                // own handler ignores BLACKBOARD, so the board does not close itself.
                EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new CloseMutexToolsEvent(Command.BLACKBOARD)));
                openBlackboard();
            } else {
                ToastHelper.showLongToast(activity, activity.getString(R.string.toast_please_play_ppt));
            }
        }
    }

    /**
     *当前黑板的类型
     */
    private int getLastBkId() {

        SharedPreferencesUtil sp = new SharedPreferencesUtil(activity);
        // Reads the id saved from the PC's last page-info message, or BkModeType.NONE's value if
        // none was ever saved; it is used only as an analytics attribute.
        return sp.getInt(SHARE_LAST_BK_ID, BkModeType.NONE.getValue());
    }

    /**
     * 关闭黑板
     */
    private void closeBlackboard() {

        // Guarded by the flag, so the close order is sent to the PC only when the board was
        // actually open.
        if (ConstantForLocalPlay.BLACKBOARD_STATUS) {
            // PPT控制关闭黑板
            onCloseBlackboard();
            // 控制PC关闭黑板
            TalkWithServerMock.getInstance().getSendControlBlackboardOrder().sendClose();
        }
    }

    /**
     * 打开黑板
     */
    private void openBlackboard() {

        if (!ConstantForLocalPlay.BLACKBOARD_STATUS) {
            // Records in a shared flag whether this operation came from this device, before the
            // board is shown.
            ConstantForLocalPlay.IS_BLACKBOARD_FROM_MINE = getOperateType() == OperateType.MINE;
            // PPT控制打开黑板
            onOpenBlackboard(false);
            // 控制PC打开黑板
            TalkWithServerMock.getInstance().getSendControlBlackboardOrder().sendOpen();
        }
    }


    /**
     * PPT控制打开黑板
     * @param isPcOpen 是否由PC端打开
     */
    private void onOpenBlackboard(boolean isPcOpen) {
        // The guard keeps the view from being added twice when a local open and a PC open overlap.
        if (!ConstantForLocalPlay.BLACKBOARD_STATUS) {
            playViewLand.addToolFullscreen(getBlackboardView());
            // Also reached from PC-initiated opens, so other tools close whichever side opened the
            // board.
            EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new CloseMutexToolsEvent(Command.BLACKBOARD)));
            ConstantForLocalPlay.BLACKBOARD_STATUS = true;
            ScreenUtils.changeScreenOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            int index = MenuOrder.MENU_BLACKBOARD.getValue();
            EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new UpdateMenuStateEvent(index, true)));
            // The listener's clockBlackboard callback runs closeBlackboard, so a close from inside
            // the view also notifies the PC.
            getBlackboardView().setOnBlackboardListener(mOnBlackboardListener);
            getBlackboardView().setVisibility(View.VISIBLE);
            getBlackboardView().open();// 通知打开黑板
            // 进入全屏页面
            playViewLand.enterFullscreenMode();
            pageControlView.setVisibility(View.GONE);
            toolbarContainer.setVisibility(View.GONE);
            long endTime = System.currentTimeMillis();
            // For PC opens beginTime is whatever the last execute or close stored, so the reported
            // span runs from that moment.
            DataAnalysisHelper.getInstance().eventGotoBlackboard(getLastBkId(), isPcOpen, beginTime, endTime);
        }
    }

    private BlackboardView.OnBlackboardListener mOnBlackboardListener = new BlackboardView.OnBlackboardListener() {
        @Override
        public void clockBlackboard() {
            closeBlackboard();
        }
    };

    private void onCloseBlackboard() {
        if (ConstantForLocalPlay.BLACKBOARD_STATUS) {
            // beginTime is reset here, so the exit event measures only the close work below and
            // any later PC open measures from this point.
            beginTime = System.currentTimeMillis();
            ConstantForLocalPlay.BLACKBOARD_STATUS = false;
            // Subscribers learn the board is gone before the views are restored.
            EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new BlackboardClosedEvent()));
            int index = MenuOrder.MENU_BLACKBOARD.getValue();
            EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new UpdateMenuStateEvent(index, false)));
            getBlackboardView().setVisibility(View.GONE);
            playViewLand.exitFullScreenMode();
            pageControlView.setVisibility(View.VISIBLE);
            toolbarContainer.setVisibility(View.VISIBLE);
            // The view is removed only after it is hidden and full screen is exited, and
            // getBlackboardView keeps the instance for the next open.
            playViewLand.removeToolFullscreen(getBlackboardView());
            long endTime = System.currentTimeMillis();
            DataAnalysisHelper.getInstance().eventExitBlackboard(getLastBkId(), beginTime, endTime);
        }
    }

    /**-----------------------------EventBus事件处理----------------------------------*/

    /**
     * 接收来自PC的数据
     */
    @IgnoreBroadcastEvent
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BlackboardRecvPcDataEvent event) {
        // 移除粘性事件
        EventBus.getDefault().removeStickyEvent(event);
        // 打开黑板
        if (event.order == PPTShellBlackboardOrder.BLACKBOARD_OPEN.getValue()) {
            // isPcOpen true skips sending an open order back to the PC; the sticky event was
            // removed above so that re-registering does not replay it.
            onOpenBlackboard(true);
        }
        // 关闭黑板
        else if (event.order == PPTShellBlackboardOrder.BLACKBOARD_CLOSE.getValue()) {
            // Closes locally without a close order, because the PC started it.
            onCloseBlackboard();
        }
        // 黑板操作的数据处理
        else {
            Log.i(Tag, "onEventMainThread, recv pc server data");
            // Every order other than open and close, including page-info, goes through the delayed
            // queue to the view.
            syncPcData(event);
            //如果是更新页码消息，则保存最新的
            if(event.order == PPTShellBlackboardOrder.BLACKBOARD_PAGE_INFO_MODE.getValue())
            {
                // The page-info flag is stored as the last board id, which getLastBkId later reads
                // for analytics.
                SharedPreferencesUtil sp = new SharedPreferencesUtil(activity);
                sp.putInt(SHARE_LAST_BK_ID, event.flag);
            }
        }
    }

    /**
     * 在黑板上绘制线条
     */
    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubjectToolDrawLine event) {

        // 移除粘性事件
        EventBus.getDefault().removeStickyEvent(event);
        // Lines arriving while the board is closed are dropped.
        if (ConstantForLocalPlay.BLACKBOARD_STATUS) {
            getBlackboardView().addLine(event.color, event.width, event.list);
        }
    }

    /**
     * 接收关闭其他工具的消息
     */
    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseMutexToolsEvent event) {
        // NO_COMMAND, BLACK_SCREEN and this tool's own BLACKBOARD leave the board open; any other
        // tool's mutex event closes it and notifies the PC.
        if (event.command == Command.NO_COMMAND) // 不处理
            return;
        if (event.command == Command.BLACK_SCREEN) // 不处理
            return;
        if (event.command == Command.BLACKBOARD) // 不处理
            return;
        // 关闭黑板
        closeBlackboard();
    }

    @Override
    public void create() {
        super.create();
        // Registration is needed before any of the onEvent handlers, including the sticky PC-data
        // one, receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
        // Drops queued PC data so no retry touches the view after destroy.
        mHandler.removeMessages(1);
        // Resets the shared flag so that the next command instance starts with the board closed.
        ConstantForLocalPlay.BLACKBOARD_STATUS = false;
    }

    /**
     * 同步PC端的数据
     */
    private void syncPcData(BlackboardRecvPcDataEvent event) {
        sendDelayPcData(event);
    }


    /**
     * Runs on the main looper, so the view is touched on the UI thread; message what 1 carries one
     * PC data object.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 黑板未以横屏布局完成前，延迟重发
                    BlackboardView blackboardView = getBlackboardView();
                    // Width not greater than height means the view has not yet been laid out in
                    // landscape (a 0x0 size before layout counts too), so the data is queued again
                    // for another 100 ms; this repeats until the layout is wider than tall.
                    if (blackboardView == null || blackboardView.getWidth() <= blackboardView.getHeight()) {
                        sendDelayPcData(msg.obj);
                        return;
                    }
                    blackboardView.recvPcData(msg.obj);
                    break;
            }
        }
    };

    private void sendDelayPcData(Object data) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = data;
        // Every item waits at least 100 ms, even when the view is already laid out.
        mHandler.sendMessageDelayed(msg, 100);
    }
}
