/*
 * Runs a hold-to-point laser: a long press reported through LongPressManager opens a full-screen
 * dialog over the top activity and starts a laser, touch moves update it, and release closes it.
 * At long-press start, every callback checks whether the remote screen and slide sizes are known;
 * when they are not, the whole press is ignored. The callback, closeLaser and closeShortCutLaser
 * share the dialog and laser fields, and only closeShortCutLaser sets them back to null. Between
 * create and destroy the command is registered on EventBus, so network loss, connection failure,
 * disconnect or a false play status also tear the laser down.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.event.ConnectFailureEvent;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.NetworkStateChangeEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.laser.view.LaserPointView;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.laser.BaseShortcutLaser;
import com.nd.pptshell.tools.laser.ShortcutAirMouseLaser;
import com.nd.pptshell.tools.laser.ShortcutTouchLaser;
import com.nd.pptshell.tools.shortcutlaser.FullScreenDialog;
import com.nd.pptshell.tools.shortcutlaser.LongPressManager;
import com.nd.pptshell.tools.shortcutlaser.TouchCallBack;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.sdp.ppt.android.screenlive.RecordByCodecActivity;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShortcutLazerCommand extends BaseCommand {

    private final static String Tag = "AirMouseCommand";
    private BaseShortcutLaser laser;
    private FullScreenDialog dialog;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private long startTime;
    private boolean pptReady;
    private int frameTop;
    /**
     * Read once in the constructor from the "last_color" preference, with the red code as default,
     * then applied to every laser built in initLaser.
     */
    private int laserColor;
    private LaserPointView laserPointView;

    public ShortcutLazerCommand(final Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
        sharedPreferencesUtil = new SharedPreferencesUtil(activity);
        laserColor = sharedPreferencesUtil.getInt("last_color", ColorType.COLOR_RED.getCode());
        LongPressManager.getInstance(activity).setCallBack(new TouchCallBack() {
            @Override
            public void onLongClickListener(float currentX, float currentY) {
                startTime = SystemClock.elapsedRealtime();
                // Decided once per press; every later callback of the same press checks it, so a
                // press that began before the remote sizes arrived stays inert until release.
                pptReady = ConstantUtils.REMOTE_SCREEN_HEIGHT > 0 && ConstantUtils.REMOTE_SCREEN_WIDTH > 0 && ConstantUtils.REMOTE_PPT_WIDTH > 0;
                if (pptReady) {
                    showDialog(currentX, currentY);
                    // Only when getScreenOrientation reports true is a touch frame computed and
                    // handed to LongPressManager; otherwise its earlier frame values are left as
                    // they were.
                    if (ScreenUtils.getScreenOrientation(activity)) {
                        int frameHeight = getTouchModeHeight();
                        // Centres the frame on the press and clamps it to the screen; e.g.
                        // frameHeight 600 and currentY 200 give 200 - 300 = -100, which becomes 0.
                        frameTop = (int) (currentY - frameHeight / 2);
                        if (frameTop < 0) {
                            frameTop = 0;
                        } else if (frameTop > (ScreenUtils.getScreenHeight(activity) - frameHeight)) {
                            frameTop = ScreenUtils.getScreenHeight(activity) - frameHeight;
                        }
                        LongPressManager.getInstance(activity).setFrameTop(frameTop);
                        LongPressManager.getInstance(activity).setFrameHeight(frameHeight);

                    }
                    // The dialog is still null when showDialog found no top activity.
                    if (dialog != null) {
                        dialog.startAnima((int) currentX, (int) currentY);
                    }
                    DataAnalysisHelper.getInstance().eventLaserOpenShortcutLaser();
                }
            }

            @Override

            public void onLongClickUpListener(float posX, float posY) {
                if (pptReady) {
                    // The elapsed-realtime pair gives the analytics event the length of the press.
                    closeLaser((int) posX, (int) posY);
                    long endTime = SystemClock.elapsedRealtime();
                    DataAnalysisHelper.getInstance().eventLaserCloseShortcutLaser(startTime, endTime);
                }
            }

            @Override
            public void onTouchEvent(MotionEvent ev) {
                if (pptReady) {
                    if (laser != null) {
                        laser.longClickMovingEvent();
                    }
                    if (dialog != null) {
                        dialog.setLottieLayoutViewPosition(ev.getX(), ev.getY());
                    }
                }
            }

            @Override
            public void onStartLaser(float length, float slope, long delayTime) {
                // Laser may be null here if no top activity was available at press start or it was
                // already torn down.
                if (pptReady && laser != null) {
                    laser.touchModeStarLaser(length, slope, delayTime);
                }
            }

            @Override
            public void actionUpOrCancel(boolean isShot, float posX, float posY) {
                if (pptReady) {
                    // Unlike onLongClickUpListener, this path skips the end animation and the end
                    // order to the server and releases dialog and laser at once.
                    closeShortCutLaser();
                }
            }
        });
    }

    @Override
    public void execute() {

    }

    private void initLaser(String activityName) {
        // Any RecordByCodecActivity screen always gets the touch laser; other screens follow the
        // saved "last_mode", where only the air-mouse code picks the air-mouse laser. Must run
        // after the dialog exists, since both branches use it.
        if (activityName.equals(RecordByCodecActivity.class.getSimpleName())) {
            laser = new ShortcutTouchLaser(activity, dialog.getLayout());
            dialog.setTip(activity.getString(R.string.shortcut_laser_touch_tips));
        } else {
            int mode = sharedPreferencesUtil.getInt("last_mode", ButtonType.BUTTON_AIR_MOUSE.getCode());
            if (mode == ButtonType.BUTTON_AIR_MOUSE.getCode()) {
                laser = new ShortcutAirMouseLaser(activity);
                dialog.setTip(activity.getString(R.string.shortcut_laser_longclik_and_rock_tips));
            } else {
                laser = new ShortcutTouchLaser(activity, dialog.getLayout());
                dialog.setTip(activity.getString(R.string.shortcut_laser_touch_tips));
            }
        }
        laser.setLaserColor(laserColor);
    }

    private void openLaser() {
        laser.openLaser();
        // Vibrates for 300 ms to mark that the laser is on.
        DeviceUtil.playVibrate(activity, 300);
    }

    /**
     * Leaves the laser and dialog fields set; the dialog gets 400 ms for its end animation before
     * dismissal.
     */
    private void closeLaser(int posX, int posY) {
        if (laser != null) {
            laser.longClickUpEvent();
            laser.beforeClose();
            laser.closeLaser();
        }
        if (dialog != null) {
            dialog.endAnima(posX, posY);
            // new Handler() binds to the calling thread's looper. The runnable reads the field
            // when it fires, so if closeShortCutLaser has cleared it by then, nothing is
            // dismissed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, 400);
        }
        // Sent even when no laser object exists, so the server gets the end order for every
        // release of a ready press.
        TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendEndOrderV2();


    }

    private void showDialog(float currentX, float currentY) {
        // The dialog is built on whichever activity is on top, not on the command's own activity.
        Activity curAct = App.getApp().getTopActivity().get();
        if (curAct != null) {
            dialog = new FullScreenDialog(curAct);
            // If the dialog leaves its window by any other route, laser and dialog are still
            // released.
            dialog.setOnDetachedFromWindowCallback(new Callback0() {
                @Override
                public void call() {
                    ShortcutLazerCommand.this.closeShortCutLaser();
                }
            });
            dialog.show();
            dialog.setLottieLayoutViewStartPosition(currentX, currentY);

            String activityName = curAct.getClass().getSimpleName();
            // Order matters: the dialog must be showing before initLaser uses its layout, and
            // beforeOpen, openLaser and longClickEvent then run on the new laser.
            initLaser(activityName);
            laser.beforeOpen();
            openLaser();
            laser.longClickEvent();
        }
    }

    /**
     * Scales the remote screen's aspect to the local width; e.g. remote height 1080, local width
     * 1080 and slide width 1920 give 1166400 / 1920 = 607 in integer division. Called only when
     * pptReady, so the divisor is positive.
     */
    private int getTouchModeHeight() {
        return ConstantUtils.REMOTE_SCREEN_HEIGHT * ScreenUtils.getScreenWidth(
                activity) / ConstantUtils.REMOTE_PPT_WIDTH;
    }

    /**
     * Can be called repeatedly; a dialog that is not showing is neither dismissed nor cleared.
     */
    private void closeShortCutLaser() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (laser != null) {
            laser.beforeClose();
            laser.closeLaser();
            laser = null;
        }
    }

    //网络断开即退出快捷笔
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkStateChangeEvent event) {
        // Only loss of network closes the laser; regaining it does nothing.
        if (!event.netAvailable) {
            closeShortCutLaser();

        }
    }

    /**
     * Being sticky, a connection-failure event posted before register is delivered when create
     * registers, closing any laser at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ConnectFailureEvent event) {
        closeShortCutLaser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(DisconnectEvent disconnectEvent) {
        closeShortCutLaser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PPTPlayStatusEvent event) {
        // A false play status closes the laser; true is ignored.
        if (!event.getStatus()) {
            closeShortCutLaser();
        }

    }

    @Override
    public void create() {
        super.create();
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Closes the laser before unregistering, so no event can reopen state during teardown.
        closeShortCutLaser();
        EventBus.getDefault().unregister(this);
    }

}
