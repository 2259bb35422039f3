/*
 * Shows a draggable recording control window above other apps during screen recording and keeps it
 * in step with recording events. BaseManager's receiver calls the handlers here on the main
 * thread. Start opens the window, while stop and error close it. Pause, resume and time ticks
 * update it only while it is attached. The window's buttons call ScreenRecorderApi to pause,
 * resume or stop, log the action through RecordDataCollector, or bring the app to the foreground.
 * A non-null mFloatWindowView is the only sign the code uses that the window is attached.
 */
package com.nd.pptshell.recordlesson.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.common.view.floatview.FloatViewDragHelper;
import com.nd.pptshell.common.view.floatview.FloatWindowUtils;
import com.nd.pptshell.recordlesson.R;
import com.nd.pptshell.recordlesson.dependency.RecordLessonDependency;
import com.nd.pptshell.recordlesson.event.RecordErrorEvent;
import com.nd.pptshell.recordlesson.event.RecordFloatWindowOnOffEvent;
import com.nd.pptshell.recordlesson.event.RecordPauseEvent;
import com.nd.pptshell.recordlesson.event.RecordResumeEvent;
import com.nd.pptshell.recordlesson.event.RecordStartEvent;
import com.nd.pptshell.recordlesson.event.RecordStopEvent;
import com.nd.pptshell.recordlesson.event.RecordTimeTickEvent;
import com.nd.pptshell.recordlesson.recorder.ScreenRecorderApi;
import com.nd.pptshell.recordlesson.utils.RecordDataCollector;
import com.nd.pptshell.recordlesson.utils.ScreenRecordUtils;
import com.nd.pptshell.recordlesson.view.RecordFloatWindowView;
import com.nd.sdp.imapp.fix.Hack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 录制浮窗管理类
 * <p>
 */
public class FloatWindowManager extends BaseManager {

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private RecordFloatWindowView mFloatWindowView;
    private FloatViewDragHelper mFloatViewDragHelper;
    private Context mContext;
    /**
     * Set while a bring-to-foreground request is pending, so further home clicks are ignored until
     * one of its two callbacks clears it. Closing the window also clears it.
     */
    private boolean mHomeClickLock;

    public FloatWindowManager(Context context) {
        mContext = context;
        // The layout params are created once here and reused by every open. openFloatWindow resets
        // only x and y, and the drag helper receives this same object.
        initWindowManager();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initWindowManager() {
        int type = FloatWindowUtils.getWindowType();

        // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside the window pass through. LAYOUT_IN_SCREEN with FULLSCREEN lets the window be
        // placed over the whole screen area.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        this.mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        this.mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT
                , WindowManager.LayoutParams.WRAP_CONTENT
                , type
                , flags
                , PixelFormat.TRANSPARENT);
        // With LEFT | TOP gravity, x and y are offsets from the top-left corner of the screen. The
        // position math in openFloatWindow relies on this.
        this.mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // 如果版本大于9.0,设置窗口使用刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.mLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /**
     * 显示浮窗
     */
    private void openFloatWindow() {
        // 如果有悬浮窗权限，且未显示，则显示浮窗
        if (ScreenRecordUtils.isFloatWindowEnabled(mContext)) {
            // The null check makes opening idempotent. A second start or open event while the
            // window is shown adds no second view.
            if (mFloatWindowView == null) {
                mFloatWindowView = new RecordFloatWindowView(mContext);
                // The drag helper gets the same params object that is later passed to addView.
                // Touches reach it through the dispatcher set below.
                mFloatViewDragHelper = new FloatViewDragHelper(mContext, mFloatWindowView, mLayoutParams);
                mFloatViewDragHelper.init();
                mFloatWindowView.setOnHomeClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // ClickResponseHelper gates every button click here. When it returns
                        // false, the click is dropped.
                        if (ClickResponseHelper.getInstance(mContext).onClick()) {
                            if (!mHomeClickLock) {
                                mHomeClickLock = true;
                                // The success and failure callbacks both release the lock, and the
                                // failure one also shows a toast. Until one of them runs, only
                                // closeFloatWindow clears the lock.
                                RecordLessonDependency.getInstance().bringAppToForeground(mContext, new Callback0() {
                                    {
                                        if (Boolean.FALSE) {
                                            System.out.println(Hack.class);
                                        }
                                    }

                                    @Override
                                    public void call() {
                                        mHomeClickLock = false;
                                    }
                                }, new Callback0() {
                                    {
                                        if (Boolean.FALSE) {
                                            System.out.println(Hack.class);
                                        }
                                    }

                                    @Override
                                    public void call() {
                                        CommonToast.showShortToast(mContext, mContext.getString(R.string.lesson_open_home_page_fail));
                                        mHomeClickLock = false;
                                    }
                                });
                                // The menu closes as soon as the request is sent, not when it
                                // completes.
                                mFloatWindowView.closeMenu();
                            }
                        }
                    }
                });
                mFloatWindowView.setOnPauseOrResumeClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        if (ClickResponseHelper.getInstance(mContext).onClick()) {
                            boolean pause;
                            // The button toggles by the recorder's current state: it pauses while
                            // recording and resumes otherwise. Its look is not changed here;
                            // onRecordPause and onRecordResume set it when those events arrive.
                            if (ScreenRecorderApi.getInstance().isRecording()) {
                                ScreenRecorderApi.getInstance().pause();
                                pause = true;
                                RecordDataCollector.eventPauseOrResume(2,pause);

                            } else {
                                ScreenRecorderApi.getInstance().resume();
                                pause = false;
                                RecordDataCollector.eventPauseOrResume(2,pause);
                            }
                            mFloatWindowView.closeMenu();
                        }
                    }
                });
                mFloatWindowView.setOnStopClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        if (ClickResponseHelper.getInstance(mContext).onClick()) {
                            // The window is not closed here. onRecordStop closes it when a
                            // RecordStopEvent arrives.
                            ScreenRecorderApi.getInstance().stop(mContext);
                            RecordDataCollector.eventStop(2);
                            mFloatWindowView.closeMenu();
                        }
                    }
                });
                mFloatWindowView.setTouchEventDispatcher(new RecordFloatWindowView.ITouchEventDispatcher() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public boolean dispatchTouchEvent(MotionEvent ev) {
                        // Every touch on the window goes to the drag helper. Its return value
                        // tells the view whether the event was consumed.
                        return mFloatViewDragHelper.processTouchEvent(ev);
                    }
                });

                DisplayMetrics dm = new DisplayMetrics();
                // getRealMetrics includes the system bars, so heightPixels is the full screen
                // height. Before API 17 only getMetrics exists, and it may leave them out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mWindowManager.getDefaultDisplay().getRealMetrics(dm);
                } else {
                    mWindowManager.getDefaultDisplay().getMetrics(dm);
                }

                mLayoutParams.x = 0;
                // The window starts at the left edge, with its top at 40% of the screen height
                // minus 25 dp. For example, a 1920 px screen at 3x density gives 768 - 75 = 693.
                mLayoutParams.y = (int) (dm.heightPixels * 0.4f - DeviceUtil.dp2px(mContext, 25));
                mWindowManager.addView(mFloatWindowView, mLayoutParams);

                // The button and breathing light are set from the recorder's current state. The
                // window can be opened after recording began, through RecordFloatWindowOnOffEvent,
                // and then it has missed the earlier events.
                boolean pause = !ScreenRecorderApi.getInstance().isRecording();
                mFloatWindowView.setPauseOrResumeButtonState(pause);
                if (!pause) {
                    mFloatWindowView.openBreathingLight();
                } else {
                    mFloatWindowView.closeBreathingLight();
                }

                long ms = ScreenRecorderApi.getInstance().getRecordTimeMills();
                // Milliseconds become whole seconds by truncation: 125999 ms gives 125.999, which
                // shows as 125 seconds.
                float s = (float) ms / 1000;
                mFloatWindowView.setDurationText(ScreenRecordUtils.getMMMSSOrMMSSTimeString((int) s));
            }
        }
    }

    /**
     * 关闭浮窗
     */
    private void closeFloatWindow() {
        // The null check makes a second close a no-op, so stop followed by error or release does
        // nothing extra. The view is removed from the window manager before the reference is
        // dropped.
        if (mFloatWindowView != null) {
            mWindowManager.removeView(mFloatWindowView);
            mFloatWindowView.closeBreathingLight();
            mFloatWindowView = null;
        }
        if (mFloatViewDragHelper != null) {
            mFloatViewDragHelper.release();
            mFloatViewDragHelper = null;
        }
        // Resetting the lock lets home clicks work in the next window, even if a pending request
        // never answered.
        mHomeClickLock = false;
    }

    @Override
    protected void onRecordStart(RecordStartEvent event) {
        openFloatWindow();
    }

    @Override
    protected void onRecordPause(RecordPauseEvent event) {
        // updateFloatWindow skips this change when no window is attached. The button state is set
        // again from the recorder on the next open.
        updateFloatWindow(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                mFloatWindowView.setPauseOrResumeButtonState(true);
            }
        });
    }

    @Override
    protected void onRecordResume(RecordResumeEvent event) {
        updateFloatWindow(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                mFloatWindowView.setPauseOrResumeButtonState(false);
            }
        });
    }

    @Override
    protected void onRecordStop(RecordStopEvent event) {
        closeFloatWindow();
    }

    @Override
    protected void onRecordTimeTick(RecordTimeTickEvent event) {
        updateFloatWindow(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // The event is captured by the Runnable, and updateFloatWindow runs it at once, so
                // it reads this call's value. It truncates the same way as openFloatWindow: 59999
                // ms shows as 59 seconds.
                mFloatWindowView.setDurationText(ScreenRecordUtils.getMMMSSOrMMSSTimeString((int) ((float) event.presentationTimeMillis / 1000)));
            }
        });

    }

    @Override
    protected void onRecordError(RecordErrorEvent event) {
        // An error closes the window just as a stop does, which also clears the home-click lock.
        closeFloatWindow();
    }

    /**
     * Unlike the lifecycle events, this subscriber sits on the manager itself. It is delivered
     * only when the manager object is registered on an EventBus; BaseManager.init registers the
     * inner receiver.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(RecordFloatWindowOnOffEvent event) {
        if (event.isOpen) {
            openFloatWindow();
        } else {
            closeFloatWindow();
        }
    }

    /**
     * The update runs only while a window is attached. Events that arrive with the window closed,
     * or with float permission missing, therefore do nothing. A null runnable is ignored.
     */
    private void updateFloatWindow(Runnable updateRunnable) {
        boolean isFloatShow = (mFloatWindowView != null);
        if (updateRunnable != null && isFloatShow) {
            updateRunnable.run();
        }
    }

    @Override
    public void release() {
        // Unregistering first means no later event can reopen or update the window after it is
        // closed here.
        super.release();
        closeFloatWindow();
    }
}
