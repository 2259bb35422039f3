/*
 * Turns touch events on a trackpad view into mouse commands sent through an OnSendListener, and
 * shows ripple animations under the fingers. handleGestureOnPad runs a small state machine kept in
 * mStatus (idle, single-finger slide, drag, two-finger scroll). Down events pick the mode, move
 * events send offsets scaled to the screen size, and up events either end a drag or feed a tap
 * counter. That counter posts a delayed single click unless a second tap arrives first, and
 * handleGestureOnLeftBtn counts left-button taps the same way. initWaterWave must run before touch
 * events reach the pad, because the handlers use the two animation views it creates.
 */
package com.nd.pptshell.tools.wirelessmouse;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;

import java.util.ArrayList;
import java.util.List;

public class GesturePresenter implements IGestureContact.IPresenter {
    /**
     * Time in milliseconds that a first tap waits for a second one before it is sent as a single
     * click; both the pad and the left button use it.
     */
    private static final int DoubleClickInterval = 250;
    private static final String TAG = GesturePresenter.class.getSimpleName();
    /**
     * Pad modes kept in mStatus: NONE after a release or resetPadStatus, SINGLESLIDE moves the
     * pointer, DRAG moves with the button held, DOUBLESLIDE scrolls.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int DOUBLESLIDE = 2;
    private static final int SINGLESLIDE = 3;
    /**
     * First finger's down position, compared with the release position to tell a tap from a slide.
     */
    private PointF lastDownPoint0 = new PointF();
    /**
     * Previous pointer position for move offsets; it is reset on down and when a finger lifts, so
     * the next offset does not jump.
     */
    private PointF lastMovePoint = new PointF();
    /**
     * Previous midpoint of the first two fingers, the baseline for scroll offsets.
     */
    private PointF lastScrollPoint = new PointF();
    private int fingerCnt = 0;                      //屏幕上手指的数量
    private IGestureContact.IView mView;
    protected OnSendListener mOnSendListener;

    private int mStatus = NONE;
    private long lastDownTime;
    /**
     * While true, the next move sends one drag event before any offsets and then clears it, so a
     * drag start is sent once per gesture.
     */
    private boolean isSendDragEvent = false;
    /**
     * Static, so shared by every instance: set when a second tap is seen, so the pending
     * single-click runnable skips its click and only clears the flag.
     */
    private static boolean leftDoubleClick = false;
    private static boolean padDoubleClick = false;
    private int leftTap = 0;                   //短时间内如果触碰左键那么 leftTap=+1，如果导致leftTap=2为双击，并置为0
    private int padTap = 0;                    //短时间内如果触碰触碰板 padTap=+1,如果导致padTap=2为双击，并置为0
    /**
     * Duration in milliseconds passed to Vibrator.vibrate.
     */
    private long vibrateInterval = 200;         //触发震动的时长
    /**
     * Pointer indexes rebuilt on each extra finger down or up; its last entry picks the finger the
     * ripples are placed under.
     */
    private List<Integer> pointerList = new ArrayList<>();
    /**
     * Down time of the latest ACTION_DOWN, sent to analytics with the release time on ACTION_UP.
     */
    private long mDownTime;                     //数据分析1/2


    public GesturePresenter(IGestureContact.IView view) {
        this.mView = view;
    }

    //开启无线鼠标(底端开启按钮)
    @Override
    public void wirelessMouseOpen() {
        // Like the other button handlers below, this forwards only when a listener is set; the log
        // line is written either way.
        if (mOnSendListener != null) {
            mOnSendListener.sendTouchOpenEvent();
        }
        Log.i(TAG, "wirelessMouseOpen");
    }
    //关闭无线鼠标(底端关闭按钮)
    @Override
    public void wirelessMouseClose() {
        if (mOnSendListener != null) {
            mOnSendListener.sendTouchCloseEvent();
        }
        Log.i(TAG, "wirelessMouseClose");
    }

    //点击右键(底端右键按钮)
    @Override
    public void rightBtnSingleClick() {
        if (mOnSendListener != null) {
            mOnSendListener.sendRightClickEvent();
        }
        Log.i(TAG, "rightBtnSingleClick");
    }
    //向上点击滚轮
    @Override
    public void scrollUpSingleClick() {
        if (mOnSendListener != null) {
            mOnSendListener.sendScrollUpData();
        }
        Log.i(TAG, "scrollUpSingleClick");
    }
    //向下点击滚轮
    @Override
    public void scrollDownSingleClick() {
        if (mOnSendListener != null) {
            mOnSendListener.sendScrollDownData();
        }
        Log.i(TAG, "scrollDownSingleClick");
    }
    //触发震动
    @Override
    public void performVibrate() {
        // Vibrates only when the view reports vibration as enabled; the system service is looked
        // up from the view's context on each call.
        if (mView.getVibrateStatus()) {
            Vibrator vibrator = (Vibrator) mView.getLocalContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(vibrateInterval);
        }
    }

    //核心代码(处理点击事件)
    @Override
    public boolean handleGestureOnPad(MotionEvent event) {
        // Masking removes the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match whichever finger caused them.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mDownTime = System.currentTimeMillis();
                // While the on-screen left button is held, a down only resets the move origin and
                // arms one drag event (unless already dragging); finger count, mode and ripples
                // stay as they are.
                if (mView.getLeftBtnStatus()) {
                    if (mStatus != DRAG) {
                        isSendDragEvent = true;
                    }
                    lastMovePoint.set(event.getX(), event.getY());
                } else {
                    // A new single-finger gesture: a down within 300 ms of the previous down
                    // starts a drag (tap, then press and move), and anything later is a plain
                    // slide. Example: downs at 1000 and 1250 ms give 250 < 300, so DRAG.
                    fingerCnt = 1;
                    lastDownPoint0.set(event.getX(), event.getY());
                    lastMovePoint.set(event.getX(), event.getY());
                    if (event.getEventTime() - lastDownTime < 300) {
                        mStatus = DRAG;                                    //判断是否为拖拽操作
                        isSendDragEvent = true;
                        Log.i("handleGestureOnPad", "ACTION_DOWN: status " + mStatus);
                    } else {
                        mStatus = SINGLESLIDE;                        //判断是否为单指滑动
                    }
                    // For ACTION_DOWN the down time is this event's time, so the next comparison
                    // measures the gap from down to down.
                    lastDownTime = event.getDownTime();

                    Log.i("handleGestureOnPad", "#pointerList Add: " + event.findPointerIndex(event.getActionIndex()));
                    pointerList.add(event.getPointerId(0));

                    // Centres the first ripple on the finger by taking half the measured width and
                    // height on each side of the touch point.
                    waterWave1.layout((int) (event.getX(0) - waterWave1.getMeasuredWidth() / 2), (int) (event.getY(0) - waterWave1.getMeasuredHeight() / 2),
                            (int) (event.getX(0) + waterWave1.getMeasuredWidth() / 2), (int) (event.getY(0) + waterWave1.getMeasuredHeight() / 2));
                    waterWave1.playAnimation();
                    // Repeats until release, where the repeat count is set to 0 so the current
                    // cycle finishes and stops.
                    waterWave1.setRepeatCount(LottieDrawable.INFINITE);
                    waterWave1.setSpeed(1.0f);

                }
                break;

            }
            case MotionEvent.ACTION_UP: {
                // Releases while the left button is held are ignored here, so a button drag
                // carries on.
                if (!mView.getLeftBtnStatus()) {
                    // Setting the repeat count to 0 lets each ripple finish its current cycle;
                    // cancelAnim1/2 reset them 500 ms later if the pad is still idle.
                    waterWave1.setRepeatCount(0);
                    waterWave1.setSpeed(1.2f);
                    waterWave2.setRepeatCount(0);
                    waterWave2.setSpeed(1.2f);

                    pointerList.clear();
                    cancelAnim1();
                    cancelAnim2();
                    fingerCnt = 0;

                    // Moving less than 10 pixels from the first down counts as a tap even in DRAG
                    // mode, so the second tap of a double tap lands here. A longer move in DRAG
                    // mode ends the drag with a left-up.
                    if (distance(lastDownPoint0, new PointF(event.getX(), event.getY())) < 10) {
                        checkClickOrDoubleClick();
                    } else if (mStatus == DRAG && mOnSendListener != null) {
                        mOnSendListener.sendLeftUpEvent();
                        Log.i("handleGestureOnPad", "LeftUp Event: status " + mStatus);
                    }

                    // The delayed single-click runnable checks mStatus when it runs, up to 250 ms
                    // later, not at this moment.
                    mStatus = NONE;
                    //数据分析2/2
                    DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventWirelessMouseTouch(0, mDownTime, System.currentTimeMillis());

                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // With the left button held, every move is a drag: the first move after arming
                // sends the drag event, and each move then sends the offset of pointer index 0.
                if (mView.getLeftBtnStatus()) {
                    mStatus = DRAG;
                    if (isSendDragEvent && mOnSendListener != null) {
                        mOnSendListener.sendDragEvent();
                        isSendDragEvent = false;
                        Log.i("handleGestureOnPad", "Drag Event: status " + mStatus);
                    }
                    Log.i("handleGestureOnPad", "pointerList size: " + pointerList.size());

                    waterWave1.animate().x((int) (event.getX(0) - waterWave1.getMeasuredWidth() / 2)).y((int) (event.getY(0) - waterWave1.getMeasuredHeight() / 2)).setDuration(0).start();

                    PointF curDragPoint = new PointF(event.getX(0), event.getY(0));
                    PointF offset = singleMoveOffset(lastMovePoint, curDragPoint);
                    mOnSendListener.sendMoveData(offset.x, offset.y);
                    lastMovePoint.set(curDragPoint);
                    Log.i("handleGestureOnPad", "DRAG X: " + offset.x + "Y: " + offset.y);
                } else {
                    Log.i("handleGestureOnPad", "ACTION_MOVE: status " + mStatus);
                    // Plain slide: the offset from the last position, as a fraction of the screen
                    // size, moves the remote pointer.
                    if (mStatus == SINGLESLIDE && mOnSendListener != null) {
                        Log.i("handleGestureOnPad", "pointerList size: " + pointerList.size());
                        waterWave1.animate().x((int) (event.getX(0) - waterWave1.getMeasuredWidth() / 2)).y((int) (event.getY(0) - waterWave1.getMeasuredHeight() / 2)).setDuration(0).start();
                        PointF curSlidePoint = new PointF(event.getX(0), event.getY(0));
                        PointF offset = singleMoveOffset(lastMovePoint, curSlidePoint);
                        mOnSendListener.sendMoveData(offset.x, offset.y);
                        lastMovePoint.set(curSlidePoint);
                        Log.i("handleGestureOnPad", "SINGLESLIDE X: " + offset.x + "Y: " + offset.y);
                    }

                    // DRAG entered by a quick second down behaves like a button drag: one drag
                    // event, then offsets.
                    if (mStatus == DRAG && mOnSendListener != null) {
                        if (isSendDragEvent && mOnSendListener != null) {
                            mOnSendListener.sendDragEvent();
                            isSendDragEvent = false;
                            Log.i("handleGestureOnPad", "Drag Event: status " + mStatus);
                        }
                        Log.i("handleGestureOnPad", "pointerList size: " + pointerList.size());

                        waterWave1.animate().x((int) (event.getX(0) - waterWave1.getMeasuredWidth() / 2)).y((int) (event.getY(0) - waterWave1.getMeasuredHeight() / 2)).setDuration(0).start();

                        PointF curDragPoint = new PointF(event.getX(0), event.getY(0));
                        PointF offset = singleMoveOffset(lastMovePoint, curDragPoint);
                        mOnSendListener.sendMoveData(offset.x, offset.y);
                        lastMovePoint.set(curDragPoint);
                        Log.i("handleGestureOnPad", "DRAG X: " + offset.x + "Y: " + offset.y);
                    }
                    // Two-finger scroll: the second ripple follows pointer index fingerCnt - 1,
                    // the highest index being tracked.
                    if (mStatus == DOUBLESLIDE && mOnSendListener != null) {
                        waterWave2.setRepeatCount(LottieDrawable.INFINITE);
                        waterWave2.setSpeed(1.2f);

                        waterWave1.animate().x((int) (event.getX(0) - waterWave1.getMeasuredWidth() / 2)).y((int) (event.getY(0) - waterWave1.getMeasuredHeight() / 2)).setDuration(0).start();
                        Log.i("handleGestureOnPad", "pointerList size: " + pointerList.size());
                        waterWave2.animate().x((int) (event.getX(fingerCnt - 1) - waterWave1.getMeasuredWidth() / 2)).y((int) (event.getY(fingerCnt - 1) - waterWave1.getMeasuredHeight() / 2)).setDuration(0).start();

                        // Only the vertical change of the midpoint of pointers 0 and 1 counts.
                        // Example: midpoint y going from 400 to 448 on a 1920-pixel-high screen
                        // gives 0.025, which is not negative, so scroll down; a move upward gives
                        // a negative value and scrolls up.
                        PointF curScrollPoint = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                        PointF offset = scrollOffset(lastScrollPoint, curScrollPoint);
                        if (offset != null && offset.y >= 0) {
                            mOnSendListener.sendScrollDownData(0, offset.y);
                        } else {
                            mOnSendListener.sendScrollUpData(0, offset.y);
                        }
                        lastScrollPoint.set(curScrollPoint);
                        Log.i("handleGestureOnPad", "DOUBLESLIDE X: " + event.getX(0) + "Y: " + event.getY(0) + "offset " + offset);
                    }

                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Extra fingers are ignored while the left button is held.
                if (!mView.getLeftBtnStatus()) {
                    Log.i("handleGestureOnPad", "#pointerList Add: " + event.findPointerIndex(event.getActionIndex()));
                    pointerList.clear();
                    // The list is rebuilt as indexes 0..fingerCnt-1, counted before the new finger
                    // is added, and then the new finger's index is appended.
                    for (int i = 0; i < fingerCnt; i++) {
                        pointerList.add(i);
                    }
                    pointerList.add(event.getActionIndex());

                    waterWave2.setRepeatCount(LottieDrawable.INFINITE);
                    // The last list entry is the new finger's action index, so the second ripple
                    // appears under it.
                    waterWave2.layout((int) (event.getX(getLastPoint(pointerList)) - waterWave2.getMeasuredWidth() / 2), (int) (event.getY(getLastPoint(pointerList)) - waterWave2.getMeasuredHeight() / 2),
                            (int) (event.getX(getLastPoint(pointerList)) + waterWave2.getMeasuredWidth() / 2), (int) (event.getY(getLastPoint(pointerList)) + waterWave2.getMeasuredHeight() / 2));
                    waterWave2.playAnimation();

                    // The count goes up only after the second wave has been placed.
                    fingerCnt++;
                    // Any extra finger switches to scrolling; the baseline midpoint is set now so
                    // the first scroll move has no jump.
                    mStatus = DOUBLESLIDE;
                    lastScrollPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {

                if (!mView.getLeftBtnStatus()) {
                    // The count is lowered first, so the rebuilt list holds one index for each
                    // finger still counted.
                    fingerCnt--;
                    Log.i("handleGestureOnPad", "#pointerList Remove: " + event.findPointerIndex(event.getActionIndex()));
                    pointerList.clear();
                    for (int i = 0; i < fingerCnt; i++) {
                        pointerList.add(i);
                    }

                    // With two or more fingers left, the second ripple moves to the last index;
                    // otherwise it is stopped and the first ripple is placed at index 0, the
                    // list's only entry.
                    if (pointerList.size() >= 2) {
                        waterWave2.layout((int) (event.getX(getLastPoint(pointerList)) - waterWave2.getMeasuredWidth() / 2), (int) (event.getY(getLastPoint(pointerList)) - waterWave2.getMeasuredHeight() / 2),
                                (int) (event.getX(getLastPoint(pointerList)) + waterWave2.getMeasuredWidth() / 2), (int) (event.getY(getLastPoint(pointerList)) + waterWave2.getMeasuredHeight() / 2));
                        waterWave2.playAnimation();

                    } else {
                        waterWave2.setRepeatCount(0);
                        waterWave2.setSpeed(1.2f);
                        cancelAnim2();

                        waterWave1.layout((int) (event.getX(getLastPoint(pointerList)) - waterWave2.getMeasuredWidth() / 2), (int) (event.getY(getLastPoint(pointerList)) - waterWave2.getMeasuredHeight() / 2),
                                (int) (event.getX(getLastPoint(pointerList)) + waterWave2.getMeasuredWidth() / 2), (int) (event.getY(getLastPoint(pointerList)) + waterWave2.getMeasuredHeight() / 2));
                        waterWave1.playAnimation();
                    }

                    // With a single finger left the pad goes back to sliding, and lastMovePoint is
                    // taken from the finger that did not lift (index 1 if index 0 lifted, else 0),
                    // so the pointer does not jump.
                    if (fingerCnt >= 2) {
                        mStatus = DOUBLESLIDE;
                    } else {
                        mStatus = SINGLESLIDE;
                        int remaining = event.getActionIndex() == 0 ? 1 : 0;
                        lastMovePoint.set(event.getX(remaining), event.getY(remaining));
                    }

                }
                break;
            }

        }
        // Every event is reported as consumed, so the pad keeps getting the rest of each gesture.
        return true;
    }

    //短时间内触碰触控板,当位移小于10时判断为短时间内只能触发一次的操作，比如双击、单击的操作
    private void checkClickOrDoubleClick() {
        // The first tap posts a runnable 250 ms ahead. A second tap before it runs makes padTap 2:
        // the double click is sent at once and padDoubleClick is set, so the runnable just clears
        // the flag. Example: taps at 0 and 180 ms send a double click at 180; at 300 ms the
        // runnable has already clicked and reset padTap, so the tap counts as a new first tap.
        padTap++;
        Log.i("handleGestureOnPad", "ACTION_UP: " + padTap + "status " + mStatus);
        // A Handler made with no argument uses the current thread's looper, the one that delivers
        // the touch events.
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (padDoubleClick) {
                    padDoubleClick = false;
                    handler.removeCallbacks(this);
                } else {
                    // No single click is sent if a new drag has started by the time the runnable
                    // runs.
                    if (mOnSendListener != null && mStatus != DRAG) {
                        mOnSendListener.sendLeftClickEvent();
                        Log.i("handleGestureOnPad", "ACTION_UP SingleClick time: " + padTap + "status " + mStatus);
                    }
                    padTap = 0;
                }
            }
        };
        if (padTap == 1) {
            handler.postDelayed(r, DoubleClickInterval);
        } else if (padTap == 2) {
            padDoubleClick = true;
            if (mOnSendListener != null) {
                mOnSendListener.sendLeftDoubleClickEvent();
            }
            Log.i("handleGestureOnPad", "ACTION_UP leftDoubleClick time: " + padTap + " status " + mStatus);
            padTap = 0;
        }
    }

    /**
     * Returns the move as fractions of the screen width and height; example: 54 pixels across on a
     * 1080-pixel-wide screen gives 0.05.
     */
    private PointF singleMoveOffset(PointF point0, PointF point1) {
        PointF point = new PointF();
        point.x = (point1.x - point0.x) / getScreenWidth(mView.getLocalContext());
        point.y = (point1.y - point0.y) / getScreenHeight(mView.getLocalContext());
        return point;
    }

    /**
     * 短时间内触碰左键, 短时间内如果leftTap=2 leftDoubleClick=true 为双击，并置为0
     */
    @Override
    public void handleGestureOnLeftBtn() {
        // Same delayed counting as checkClickOrDoubleClick, using leftTap and leftDoubleClick, but
        // the single click does not check mStatus.
        leftTap++;
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (leftDoubleClick) {
                    leftDoubleClick = false;
                    handler.removeCallbacks(this);
                } else {
                    leftTap = 0;
                    if (mOnSendListener != null) {
                        mOnSendListener.sendLeftClickEvent();
                    }
                    Log.i("handleGestureOnLeftBtn", "ACTION_UP SingleClick time: " + leftTap);
                }
            }
        };
        if (leftTap == 1) {
            handler.postDelayed(r, DoubleClickInterval);
        } else if (leftTap == 2) {
            leftTap = 0;
            leftDoubleClick = true;
            if (mOnSendListener != null) {
                mOnSendListener.sendLeftDoubleClickEvent();
            }
            Log.i("handleGestureOnLeftBtn", "ACTION_UP leftDoubleClick time: " + leftTap);
        }
    }
    //设置监听器
    @Override
    public void setSendListener(OnSendListener listener) {
        this.mOnSendListener = listener;
    }

    //初始化动画
    @Override
    public void initWaterWave() {
        waterWave();
    }

    //设置执行拖拽事件
    @Override
    public void setIsDragEvent() {
        // Arms one drag event for the next move while the left button is held.
        isSendDragEvent = true;
    }
    //获得触控板的状态
    @Override
    public int getPadStatus() {
        return mStatus;
    }
    //重置触控板的状态
    @Override
    public void resetPadStatus() {
        mStatus = NONE;
    }

    /**
     * Straight-line distance in pixels, used for the 10-pixel tap threshold.
     */
    private double distance(PointF point0, PointF point1) {
        return Math.sqrt((point0.x - point1.x) * (point0.x - point1.x) +
                (point0.y - point1.y) * (point0.y - point1.y));
    }

    /**
     * Scrolling is vertical only: x is always 0 and y is the change as a fraction of the screen
     * height.
     */
    private PointF scrollOffset(PointF point0, PointF point1) {
        PointF point = new PointF();
        point.x = 0;
        point.y = (point1.y - point0.y) / getScreenHeight(mView.getLocalContext());
        return point;
    }

    // 获取屏幕宽度
    public static int getScreenWidth(Context context) {
        // Reads the default display's pixel metrics on each call, so every move event queries the
        // WindowManager.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    // 获取屏幕高度
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * The first ripple follows the first finger and the second follows an extra finger; both stay
     * null until waterWave runs.
     */
    private LottieAnimationView waterWave1;
    private LottieAnimationView waterWave2;

    /**
     * The views are created at once, but the composition loads asynchronously from the asset; they
     * are sized, configured and added to the effect container only when loading finishes.
     */
    private void waterWave() {
        waterWave1 = new LottieAnimationView(mView.getLocalContext());
        waterWave2 = new LottieAnimationView(mView.getLocalContext());
        LottieCompositionFactory.fromAsset(mView.getLocalContext(), "water-wave.json")
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition composition) {
                        waterWave1.setComposition(composition);
                        waterWave2.setComposition(composition);
                        // Each ripple is a 164 dp square; layout() in the touch handlers centres
                        // it using its measured size.
                        waterWave1.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtil.dp2px(mView.getLocalContext(), 164), DeviceUtil.dp2px(mView.getLocalContext(), 164)));
                        waterWave2.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtil.dp2px(mView.getLocalContext(), 164), DeviceUtil.dp2px(mView.getLocalContext(), 164)));
                        waterWave1.setSpeed(1.2f);
                        waterWave2.setSpeed(1.2f);
                        waterWave1.setRepeatMode(LottieDrawable.RESTART);  //设置重复情况
                        waterWave2.setRepeatMode(LottieDrawable.RESTART);  //设置重复情况

                        // A view that already has a parent cannot be added again, so each one is
                        // removed from the container before it is added.
                        mView.getEffectContainer().removeView(waterWave1);    //触碰效果容器
                        mView.getEffectContainer().removeView(waterWave2);    //触碰效果容器
                        mView.getEffectContainer().addView(waterWave1);    //触碰效果容器
                        mView.getEffectContainer().addView(waterWave2);    //触碰效果容器
                    }
                });
    }

    /**
     * Main-looper handlers used only for the delayed ripple resets; each cancel clears its own
     * handler first, so only the latest release's reset is pending.
     */
    private Handler mHandler1 = new Handler(Looper.getMainLooper());
    private Handler mHandler2 = new Handler(Looper.getMainLooper());

    private void cancelAnim1() {
        mHandler1.removeCallbacksAndMessages(null);
        mHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ripple is reset only if no new gesture has started during the 500 ms wait.
                if (mStatus == NONE) {
                    waterWave1.setFrame(0);
                    waterWave1.cancelAnimation();
                }
            }

        }, 500);
    }

    private void cancelAnim2() {
        mHandler2.removeCallbacksAndMessages(null);
        mHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mStatus == NONE) {
                    waterWave2.setFrame(0);
                    waterWave2.cancelAnimation();
                }
            }

        }, 500);
    }

    /**
     * Returns the last entry, or 0 for a null or empty list; the result is unboxed and used as a
     * pointer index into the event.
     */
    private Integer getLastPoint(List<Integer> list) {
        if (list == null || list.size() <= 0) {
            return 0;
        }
        return list.get(list.size() - 1);
    }

}
