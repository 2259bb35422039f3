/*
 * Toggles local PPT playback from a landscape play button and a stop button. Depending on the
 * global play and recording flags and the optional extras, it shows a stop confirmation, posts a
 * record-exit event, shows a play-way dialog or sends a play order directly. Orders go out through
 * TalkWithServerMock, and the views change later, when a sticky PPTPlayStatusEvent arrives on the
 * main thread. On play, the stop control is shown; on stop, tools are closed and the activity is
 * finished. Events arrive once create() registers with EventBus and stop after destroy()
 * unregisters.
 */
package com.nd.pptshell.localplay.command;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.CloseAiAssistantEvent;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.PPTPlayRecordExitEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.event.RandomStudentCloseEvent;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.eventbus.IgnoreBroadcastEvent;
import com.nd.pptshell.eventbus.SubscriberTag;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.localplay.helper.LocalPlayHelper;
import com.nd.pptshell.localplay.socket.TalkWithServerMock;
import com.nd.pptshell.order.PPTShellControlPPTOrder;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.thumblist.R;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.util.ConstantForLocalPlay;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.view.dialog.HostFragmentDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地解析PPT播放控制命令
 */
@SubscriberTag(tags = "tag_local_play")
public class LocalPlayPptCommand extends BaseCommand {
    /**
     * Extras key: when present and false, play starts directly with order argument 0; when true or
     * absent, the play-way dialog is shown instead.
     */
    public static final String EXTRA_IS_NEED_SHOW_PLAY_WAY_DIALOG = "is_need_show_play_way_dialog";
    private TitleBar titleBarPort;
    private PlayView playView;
    private Button stopPlayButtonPort;
    private TextView playButtonLand;
    private Button btStopPlay;
    private Activity mActivity;

    public LocalPlayPptCommand(Activity activity, View contentView) {
        super(activity, contentView);
        mActivity = activity;
        titleBarPort = (TitleBar) contentView.findViewById(R.id.titleBar);
        playView = (PlayView) contentView.findViewById(com.nd.pptshell.R.id.playview);
        // The title bar's right button serves as the portrait stop control and is relabelled as
        // the end-play button when playback starts.
        stopPlayButtonPort = titleBarPort.getRightButton();
        playButtonLand = (TextView) contentView.findViewById(com.nd.pptshell.R.id.play_btn_land);
        playButtonLand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                execute();
            }
        });
        // Initial visibility follows the global play flag, so the play button is hidden if
        // playback is already running when the screen opens.
        playButtonLand.setVisibility(ConstantForLocalPlay.PPT_PLAY_STATUS ? View.GONE : View.VISIBLE);

        btStopPlay = (Button) contentView.findViewById(com.nd.pptshell.R.id.bt_stop_play);
        btStopPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                execute();
            }
        });
    }

    @Override
    public void execute() {
        // Asks for the opposite of the current global state, so both buttons toggle: pressing
        // while playing requests a stop, otherwise a start.
        execute(!ConstantForLocalPlay.PPT_PLAY_STATUS);
    }

    @Override
    public void execute(boolean isOpen) {
        // A request matching the current state does nothing; the views themselves change only when
        // a status event comes back.
        if (ConstantForLocalPlay.PPT_PLAY_STATUS != isOpen) {
            //点击的是停止, 或默认播放(老方案, 不然显示播放对话框)
            HostFragmentDialog dialogs = new HostFragmentDialog(activity);
            if (!isOpen) {
                //停止
                if (!ConstantForLocalPlay.SOUND_RECORD_STATUS) {
                    // While a recording is running, stop does not show the dialog but posts a
                    // sticky record-exit event instead.
                    showStopPlayDialog(dialogs);
                } else { //正在录音
                    //退出录音
                    EventBus.getDefault().postSticky(LocalPlayHelper.wrapEvent(new PPTPlayRecordExitEvent()));
                }
            } else if (extras != null && extras.containsKey(EXTRA_IS_NEED_SHOW_PLAY_WAY_DIALOG)) {
                // Checking containsKey first means an absent key falls through to the dialog
                // rather than reading getBoolean's default false.
                boolean isNeedShowPlayWayDialog = extras.getBoolean(EXTRA_IS_NEED_SHOW_PLAY_WAY_DIALOG);
                if (isNeedShowPlayWayDialog) {
                    showPlayDialog(dialogs);
                } else {
                    // Same order the dialog's second choice sends, just without asking.
                    TalkWithServerMock.getInstance().getSendControlPPTOrderHelper().sendPlayPPTOrder(0);
                }
            } else {
                showPlayDialog(dialogs);
            }
        }
    }

    private void showStopPlayDialog(HostFragmentDialog dialogs) {
        dialogs.showStopPlayDialog(new Callback0() {
            @Override
            public void call() {
                TalkWithServerMock.getInstance().getSendControlPPTOrderHelper()
                        .sendControlPPTOrder(PPTShellControlPPTOrder.PPTSC_STOP_PPT);
            }
        });
    }

    /**
     * The play-way dialog's two callbacks map to play orders 1 and 0 respectively.
     */
    private void showPlayDialog(HostFragmentDialog dialogs) {
        dialogs.showPlayWayDialog(new Callback0() {
            @Override
            public void call() {
                TalkWithServerMock.getInstance().getSendControlPPTOrderHelper().sendPlayPPTOrder(1);
            }
        }, new Callback0() {
            @Override
            public void call() {
                TalkWithServerMock.getInstance().getSendControlPPTOrderHelper().sendPlayPPTOrder(0);
            }
        });
    }

    /**
     * Sticky delivery hands over the latest status as soon as this command registers; the main
     * thread is required because the handler touches views.
     */
    @IgnoreBroadcastEvent
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PPTPlayStatusEvent event) {
        if (event.getStatus()) {
            if (event.isByUser()) {
                // The toast appears only for a start the user triggered; a non-user start updates
                // the views silently.
                ToastHelper.showShortToast(activity, activity.getString(com.nd.pptshell.R.string.toast_playing));
            }
            onStartPlayPPT();
        } else {
            onStopPlayPPT(event.isByUser());
            // Every stop, user-initiated or not, also posts a RandomStudentCloseEvent.
            RandomStudentCloseEvent eventClose = new RandomStudentCloseEvent();
            EventBus.getDefault().post(LocalPlayHelper.wrapEvent(eventClose));
        }
        if (btStopPlay != null) {
            // The bottom stop button is visible only while playing.
            btStopPlay.setVisibility(event.getStatus() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the title bar stop button and allows zooming of the play view.
     */
    private void onStartPlayPPT() {
        titleBarPort.showRightButton(true);
        stopPlayButtonPort.setText(com.nd.pptshell.R.string.dlg_end_player);

        playButtonLand.setVisibility(View.GONE);

        playView.setEnableZoom(true);
    }

    private void onStopPlayPPT(boolean isByUser) {
        // Zoom is reset before the views change, then re-enabled further down.
        playView.resetZoomForLocal();

        titleBarPort.showRightButton(false);
        playButtonLand.setVisibility(View.VISIBLE);

        // The toast and the AI assistant close event go out only when the user ended playback; the
        // tool and menu events below go out on every stop.
        if (isByUser) {
            ToastHelper.showShortToast(activity, activity.getString(com.nd.pptshell.R.string.toast_play_over));
            // 发送关闭语音助手
            EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new CloseAiAssistantEvent(false)));
        }

        //发送关闭抢答器和选人
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new CloseMutexToolsEvent(Command.NO_COMMAND)));
        //更新主侧边栏互斥菜单按钮状态
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new UpdateMenuStateEvent(MenuOrder.NONE.getValue(), false)));

        playView.setEnableZoom(true);

        // The check prevents finish() from being called again on an activity already closing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void create() {
        super.create();
        // Registration happens after the base setup, so a sticky status event arriving now finds
        // the views already bound in the constructor.
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregistering stops later status events from touching views of a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
