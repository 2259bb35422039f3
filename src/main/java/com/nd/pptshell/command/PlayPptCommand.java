/*
 * Toggles slide-show playback and keeps the play and stop controls in step with the play state.
 * The landscape play button and the stop button both call execute(), which targets the opposite of
 * the global ConstantUtils.PPT_PLAY_STATUS. Starting shows a play-way dialog or sends a play order
 * to the server. Stopping shows a stop dialog or, while sound recording is on, posts a sticky
 * record-exit event. The UI itself changes only when a sticky PPTPlayStatusEvent arrives, which
 * onEvent consumes and routes to onStartPlayPPT or onStopPlayPPT. Events are received only between
 * create, which registers with EventBus, and destroy, which unregisters.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.pptshell.event.CloseAiAssistantEvent;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.PPTPlayRecordExitEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.event.RandomStudentCloseEvent;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.thumblist.R;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.picturecontrast.utils.PictureCancelUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.view.dialog.HostFragmentDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayPptCommand extends BaseCommand {
    /**
     * Extras key for starting playback: true shows the play-way dialog, false sends the play order
     * at once, and an absent key shows the dialog.
     */
    public static final String EXTRA_IS_NEED_SHOW_PLAY_WAY_DIALOG = "is_need_show_play_way_dialog";

    private TitleBar titleBarPort;
    private PlayView playView;
    private Button stopPlayButtonPort;
    private TextView playButtonLand;
    private Activity mActivity;
    private Button btStopPlay;

    public PlayPptCommand(final Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
        mActivity = activity;
        // The title bar id is resolved through com.nd.pptshell.thumblist.R and the other views
        // through com.nd.pptshell.R; the title bar's right button serves as the portrait stop
        // button.
        titleBarPort = (TitleBar) fragmentHostView.findViewById(R.id.titleBar);
        playView = (PlayView) fragmentHostView.findViewById(com.nd.pptshell.R.id.playview);
        stopPlayButtonPort = titleBarPort.getRightButton();
        playButtonLand = (TextView) fragmentHostView.findViewById(com.nd.pptshell.R.id.play_btn_land);
        playButtonLand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                execute();
            }
        });
        btStopPlay = (Button) fragmentHostView.findViewById(com.nd.pptshell.R.id.bt_stop_play);
        btStopPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                execute();
            }
        });
    }

    @Override
    public void execute() {
        // Requests the opposite of the current state, e.g. while not playing this calls
        // execute(true).
        execute(!ConstantUtils.PPT_PLAY_STATUS);
    }

    @Override
    public void execute(boolean isOpen) {
        // A request equal to the current play state is ignored, so no dialog opens and no order is
        // sent.
        if (ConstantUtils.PPT_PLAY_STATUS != isOpen) {
            HostFragmentDialog dialogs = new HostFragmentDialog(activity);
            if (isOpen) {
                if (extras != null && extras.containsKey(EXTRA_IS_NEED_SHOW_PLAY_WAY_DIALOG)) {
                    boolean isNeedShowPlayWayDialog = extras.getBoolean(EXTRA_IS_NEED_SHOW_PLAY_WAY_DIALOG);
                    if (isNeedShowPlayWayDialog) {
                        dialogs.showPlayWayDialog();
                    } else {
                        TalkWithServer.getInstance().getSendControlPPTOrderHelper().sendPlayPPTOrder(0);
                    }
                } else {
                    dialogs.showPlayWayDialog();
                }
            } else {
                // While sound recording runs, stopping goes through a sticky event, which EventBus
                // also delivers to a subscriber that registers after the post.
                if (!ConstantUtils.SOUND_RECORD_STATUS) {
                    dialogs.showStopPlayDialog();
                } else {
                    EventBus.getDefault().postSticky(new PPTPlayRecordExitEvent());
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PPTPlayStatusEvent event) {
        // The sticky event is removed first so it is not delivered again when a subscriber
        // registers later.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getStatus()) {
            // The "playing" toast appears only for starts the user triggered.
            if (event.isByUser()) {
                ToastHelper.showShortToast(activity, activity.getString(com.nd.pptshell.R.string.toast_playing));
            }
            onStartPlayPPT();
        } else {
            onStopPlayPPT(event.isByUser());
            // 随机抽人提问组件关闭
            RandomStudentCloseEvent eventClose = new RandomStudentCloseEvent();
            EventBus.getDefault().post(eventClose);

            HostFragmentDialog dialogs = new HostFragmentDialog(activity);
            // 关闭强制横屏播放提示的dialog
            dialogs.hideForceLandscapeDialog();
        }
        // 停止播放按钮在播放中时显示
        if (btStopPlay != null) {
            btStopPlay.setVisibility(event.getStatus() ? View.VISIBLE : View.GONE);
        }
        // 关闭图求异功能
        PictureCancelUtils.cancelTransPicture();
    }

    private void onStartPlayPPT() {
        titleBarPort.showRightButton(true);
        stopPlayButtonPort.setText(com.nd.pptshell.R.string.dlg_end_player);
        playButtonLand.setVisibility(View.GONE);
        playView.setEnableZoom(true);
    }

    private void onStopPlayPPT(boolean isByUser) {
        // Any local zoom is reset, and the landscape play button is shown again, on every stop.
        playView.resetZoomForLocal();
        titleBarPort.showRightButton(false);
        playButtonLand.setVisibility(View.VISIBLE);
        // User-triggered stops additionally get a toast and close the AI assistant.
        if (isByUser) {
            ToastHelper.showShortToast(activity, activity.getString(com.nd.pptshell.R.string.toast_play_over));
            EventBus.getDefault().post(new CloseAiAssistantEvent(false));
        }
        // Posted on every stop, whoever caused it, so mutually exclusive tools close with
        // playback.
        EventBus.getDefault().post(new CloseMutexToolsEvent(Command.NO_COMMAND));
        // 停止播放则恢复到无状态选中
        EventBus.getDefault().post(new UpdateMenuStateEvent(MenuOrder.NONE.getValue(), false));
        // Zoom stays enabled after stopping, just as during play.
        playView.setEnableZoom(true);
    }

    @Override
    public void create() {
        super.create();
        // Sticky status events posted before create are delivered when this registration happens.
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
    }
}
