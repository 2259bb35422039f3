/*
 * Draws a centred button made of a fading white ring, a state-dependent background bitmap and an
 * optional 55dp image, and turns raw touches into tap, long-press, drag and cancel callbacks on
 * OnButtonTouch. setState is the hub: it decodes the background for the new state and either
 * restarts the idle timer (Normal), cancels it (Unable) or starts the ring animation (Press). One
 * Handler drives two delayed tasks: the long-press check posted on each ACTION_DOWN, and the
 * switch to Translucent after translucentAfterStatic milliseconds in Normal. The touch flags isUp,
 * isMove and isMoveByCollect are written by onTouchEvent and read by the long-press task.
 */
package com.nd.pptshell.tools.aiassistant.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.ai.imtalk.DensityUtil;
import com.nd.pptshell.util.ImageUtils;
import com.nd.view.utils.ViewUtils;

import java.util.HashMap;

public class AISpeechButtonExtend extends View {
    private Paint paint;
    private Bitmap bmBackGround;
    private Bitmap bmSrc;
    private int circleRadius;
    private int circleAlpha;
    private int minRadius;
    private int maxRadius;
    private int speedRadius = 0;
    private int maxAlpha;
    private int speedAlpha = 0;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean isUp;
    private boolean isMove;
    private OnButtonTouch onButtonTouch;
    private boolean isMoveByCollect;
    private Context context;

    private ButtonState currentState = ButtonState.Normal;
    /**
     * Every ButtonState has an entry, so the lookup in setState never returns null; Translucent
     * and Unable reuse the normal drawable.
     */
    private static HashMap<ButtonState, Integer> resMap = new HashMap<>();

    private boolean isMoving = false;

    static {
        resMap.put(ButtonState.Normal, R.drawable.bg_ai_float_button_normal);
        resMap.put(ButtonState.Press, R.drawable.bg_ai_float_button_pressed);
        resMap.put(ButtonState.Translucent, R.drawable.bg_ai_float_button_normal);
        resMap.put(ButtonState.Unable, R.drawable.bg_ai_float_button_normal);
    }

    /**
     * Milliseconds after ACTION_DOWN that separate a tap (released sooner) from a long press (task
     * fires at this delay).
     */
    public static final int DELAY_TIME = 300;
    private long lastDownTime;
    private long downTime;

    private Handler handler;
    private long translucentAfterStatic = 5000;
    private int touchNum = 0;
    private boolean isLongTouch = false;

    /**
     * Fires DELAY_TIME after a down and reports a long press only while the finger is still down,
     * a listener is set and the pointer has not moved more than 50px.
     */
    private Runnable downRunable = new Runnable() {
        @Override
        public void run() {
            if (!isUp && onButtonTouch != null && !isMove) {
                setState(ButtonState.Press);
                onButtonTouch.onLongClick();
                Log.i("MotionEvent", "longTouch:");
            }
        }
    };

    private Runnable translucentRunnable = new Runnable() {
        @Override
        public void run() {
            setState(ButtonState.Translucent);
        }
    };

    public void setOnButtonTouch(OnButtonTouch onButtonTouch) {
        this.onButtonTouch = onButtonTouch;
    }

    /**
     * Converts seconds to milliseconds with a long multiplier; the new delay takes effect the next
     * time Normal is entered.
     */
    public void setTranslucentAfterStaticSec(int second) {
        translucentAfterStatic = second * 1000l;
    }

    public AISpeechButtonExtend(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AISpeechButtonExtend(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AISpeechButtonExtend(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // The handler must exist before setState below, because entering Normal posts
        // translucentRunnable on it.
        handler = new Handler();

        isMoving = false;
        setBackgroundColor(Color.TRANSPARENT);
        setState(ButtonState.Normal);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        minRadius = DensityUtil.dip2px(context, 37);
        maxRadius = DensityUtil.dip2px(context, 42);
        circleRadius = minRadius;
        // The ring grows by a tenth of the min-to-max gap per frame; a gap under 10px would give
        // 0, so it is clamped to 1.
        speedRadius = (maxRadius - minRadius) / 10;
        if (speedRadius < 1) {
            speedRadius = 1;
        }
        maxAlpha = 51;
        circleAlpha = 0;
        // 51 / 10 = 5, so the ring fades 51, 46, … 1, then clamps to 0: eleven redraws after
        // startAnim.
        speedAlpha = maxAlpha / 10;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAlpha(circleAlpha);
        canvas.drawCircle(getWidth()/2, getHeight()/2, circleRadius, paint);

        if (bmBackGround != null) {
            if(currentState == ButtonState.Translucent) {
                paint.setAlpha(255);
            } else {
                paint.setAlpha(255);
            }
            canvas.drawBitmap(bmBackGround, getWidth() / 2 - bmBackGround.getWidth() / 2,
                    getHeight() / 2 - bmBackGround.getHeight() / 2, paint);
        }

        if (bmSrc != null && !bmSrc.isRecycled()) {
            canvas.drawBitmap(bmSrc, getWidth() / 2 - bmSrc.getWidth() / 2,
                    getHeight() / 2 - bmSrc.getHeight() / 2, paint);
        }

        // Each redraw while the ring is visible widens it and lowers its alpha, then requests
        // another frame; the loop stops once alpha hits 0, and the radius is not capped here.
        if (circleAlpha > 0) {
            circleRadius += speedRadius;
            circleAlpha -= speedAlpha;
            if (circleAlpha < 0) {
                circleAlpha = 0;
            }
            invalidate();
        }
    }

    public boolean isMoving() {
        return isMoving;
    }

    public void setState(ButtonState state) {
        currentState = state;
        // Decodes a fresh bitmap on every state change, replacing the previous one.
        bmBackGround = BitmapFactory.decodeResource(getResources(), resMap.get(state));
        if(currentState == ButtonState.Normal) {
            afterReleaseButton();
        }else if(currentState == ButtonState.Unable) {
            useButton();
        }else if(currentState == ButtonState.Press){
            startAnim();
        }
        invalidate();
    }


    /**
     * Resetting alpha to maxAlpha and radius to minRadius restarts the ring even if a previous one
     * is still fading.
     */
    public void startAnim() {
        circleAlpha = maxAlpha;
        circleRadius = minRadius;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("MotionEvent", "action:"+event.getAction());
        // ACTION_UP and ACTION_HOVER_MOVE share one branch; a release within DELAY_TIME is a tap
        // (Press plus onClick), anything later ends a long press (Normal plus onLongClickUp).
        // After a tap the long-press task may still fire, but isUp is already true so it does
        // nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_HOVER_MOVE:
                isUp = true;
                if (SystemClock.elapsedRealtime() - downTime < DELAY_TIME) {
                    setState(ButtonState.Press);
                    if (onButtonTouch != null) {
                        onButtonTouch.onClick();
                        Log.i("MotionEvent", "touchDown:");
                    }
                } else {
                    setState(ButtonState.Normal);
                    if (onButtonTouch != null) {
                        onButtonTouch.onLongClickUp();
                        handler.removeCallbacks(downRunable);
                        Log.i("MotionEvent", "touchUp:");
                    }
                }
                // A drag of more than 20px since the down is reported as moveEnd on release, in
                // addition to the tap or long-press callback.
                if(isMoveByCollect&&onButtonTouch!=null){
                    onButtonTouch.moveEnd();
                    Log.i("MotionEvent", "moveEnd:");
                }
                isMoveByCollect=false;
                break;
            case MotionEvent.ACTION_DOWN:
                isUp = false;
                isMove = false;
                isMoveByCollect=false;
                downX = event.getX();
                downY = event.getY();
                // elapsedRealtime is monotonic, so the tap test on release is not affected by
                // wall-clock changes.
                downTime = SystemClock.elapsedRealtime();
                handler.removeCallbacks(downRunable);
                handler.postDelayed(downRunable, DELAY_TIME);
                if (onButtonTouch != null) {
                    onButtonTouch.touchDown();
                    Log.i("MotionEvent", "touchDown:");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Two thresholds: past 50px the long press is cancelled and the state reset; past
                // 20px only the drag flag is set. Moving (30, 40) gives a distance of exactly 50,
                // which sets the drag flag but keeps the long press alive.
                if (Math.sqrt(Math.pow(x - downX, 2) + Math.pow(y - downY, 2)) > 50) {
                    isMove = true;
                    setState(ButtonState.Normal);
                    handler.removeCallbacks(downRunable);
                    Log.i("MotionEvent", "touchACTION_MOVE>50:");
                }
                if (Math.sqrt(Math.pow(x-downX,2)+Math.pow(y-downY,2))>20){
                    isMoveByCollect=true;
                    Log.i("MotionEvent", "touchACTION_MOVE>20:");
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setState(ButtonState.Normal);
                if (onButtonTouch != null) {
                    handler.removeCallbacks(downRunable);
                    onButtonTouch.touchCancel();
                    Log.i("MotionEvent", "touchCancel:");
                }
                if(isMoveByCollect&&onButtonTouch!=null){
                    onButtonTouch.moveEnd();
                    Log.i("MotionEvent", "moveEnd:");
                }
                isMoveByCollect=false;
                isMove = false;
                break;
        }
        // Consuming every event keeps the rest of the gesture (move, up, cancel) coming to this
        // view.
        return true;
    }

    // 判断是否发生了长按事件
    static boolean isLongPressed(float lastX, float lastY, float thisX,
                                 float thisY, long lastDownTime, long thisEventTime,
                                 long longPressTime) {
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);
        long intervalTime = thisEventTime - lastDownTime;
        // Both axes must stay within 10px and the interval must reach longPressTime; for example
        // offsets (8, 10) after 600ms with longPressTime 500 give true, but an x offset of 11
        // gives false.
        if (offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime) {
            return true;
        }
        return false;
    }

    public void afterReleaseButton(){
        // Removing before reposting restarts the countdown, so each return to Normal delays the
        // Translucent switch by the full interval.
        handler.removeCallbacks(translucentRunnable);
        handler.postDelayed(translucentRunnable, translucentAfterStatic);
    }

    public void useButton(){
        handler.removeCallbacks(translucentRunnable);
    }

    public void setImageBitmap(Bitmap bm) {
        // Images are drawn at a fixed 55dp square; bitmaps already that size are kept as-is,
        // others are scaled, and null clears the image.
        int size = ViewUtils.dpToPx(context, 55);
        if(bm != null){
            if(bm.getWidth() == size && bm.getHeight() == size) {
                bmSrc = bm;
            } else {
                bmSrc = ImageUtils.scaleBitmap(bm, size, size);
            }
        }else{
            bmSrc = null;
        }
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    public Bitmap getImageBitmap() {
        return bmSrc;
    }

    public interface OnButtonTouch {
        void onClick();
        void onLongClick();
        void onLongClickUp();
        void touchDown();
        void touchCancel();
        void moveEnd();
    }

    public enum ButtonState {
        Normal, Press, Translucent, Unable
    }
}
