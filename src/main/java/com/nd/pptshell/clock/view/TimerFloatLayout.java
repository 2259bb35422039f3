/*
 * Hosts a draggable float button inside a FloatingLayout and keeps its position in sync with the
 * PC side as fractions of the movable range. User drags are debounced on one main-thread handler,
 * converted to 0 to 1 fractions, sent through TimerDependency's talk service and reported via
 * TimerDataCollectUtils. Positions arriving through smoothSlideTimerTo are debounced on a second
 * handler and turned back into pixel offsets for a smooth slide. Every constructor calls init,
 * which must run before either path because it creates both handlers and finds the child views.
 */
package com.nd.pptshell.clock.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.nd.pptshell.clock.R;
import com.nd.pptshell.clock.dependency.TimerDependency;
import com.nd.pptshell.clock.util.TimerDataCollectUtils;
import com.nd.pptshell.common.view.floatview.FloatingLayout;
import com.nd.sdp.imapp.fix.Hack;

public class TimerFloatLayout extends RelativeLayout {
    private ImageButton mFloatButton;

    private FloatingLayout mFloatLayout;

    /**
     * Debounce delay in milliseconds: each new event cancels the pending runnable and reposts it,
     * so only the last event in a burst with gaps under 5 ms is acted on.
     */
    private final long DELAY_MILLS = 5;

    /**
     * Kept separate from the incoming handler because each path clears all of its own handler's
     * messages, and a shared handler would let a drag cancel a pending incoming slide or the
     * reverse.
     */
    private Handler mMobileToPcMoveHandler;

    private Handler mPcToMobileMoveHandler;

    public TimerFloatLayout(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }

        init();
    }

    public TimerFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimerFloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimerFloatLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        // Both handlers post to the main looper, so the runnables read measured sizes and move
        // views on the UI thread.
        mMobileToPcMoveHandler = new Handler(Looper.getMainLooper());
        mPcToMobileMoveHandler = new Handler(Looper.getMainLooper());

        // Inflating with attachToRoot true adds the layout's children under this view, so the
        // lookups below find float_container and float_button. If either id is missing, the lookup
        // returns null and setCallback fails.
        LayoutInflater.from(getContext()).inflate(R.layout.clock_timer_float_layout, this, true);
        mFloatLayout = (FloatingLayout) findViewById(R.id.float_container);
        mFloatButton = (ImageButton) findViewById(R.id.float_button);

        mFloatLayout.setCallback(new FloatingLayout.Callback() {
                                     @Override
                                     public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy, boolean fromUser) {
                                         // Callbacks with fromUser false are ignored, so only
                                         // user-driven moves are sent to the PC and reported.
                                         if (fromUser) {
                                             // 从移动操作控制移动位置，手指移动的过程中会不断修改位置，从而触发onViewPositionChanged回调。所以在此处发送控制指令
                                             mMobileToPcMoveHandler.removeCallbacksAndMessages(null);
                                             // Clearing the pending runnable before reposting
                                             // means a continuous drag sends one position after
                                             // the finger pauses, not one per frame.
                                             mMobileToPcMoveHandler.postDelayed(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     // 根据容器宽高计算百分比
                                                     int containerWidth = mFloatLayout.getMeasuredWidth();
                                                     int containerHeight = mFloatLayout.getMeasuredHeight();
                                                     int buttonWidth = mFloatButton.getMeasuredWidth();
                                                     int buttonHeight = mFloatButton.getMeasuredHeight();

                                                     // Dividing by the free range maps the left edge to 0
                                                     // and the far edge to 1. For example, a container of
                                                     // 1000, a button of 100 and left 450 give 450 / 900
                                                     // = 0.5. The runnable uses the left and top captured
                                                     // from the last callback before the delay ran out.
                                                     float percentX = left * 1f / (containerWidth - buttonWidth);
                                                     float percentY = top * 1f / (containerHeight - buttonHeight);

                                                     percentX = clampValueRangeZeroToOne(percentX);
                                                     percentY = clampValueRangeZeroToOne(percentY);
                                                     // The clamped fractions are sent to the PC first and
                                                     // then reported with the same values.
                                                     TimerDependency.getInstance().getTalkService().moveTimer(percentX, percentY);
                                                     // 上报数据
                                                     TimerDataCollectUtils.moveFloatTimerButton(new PointF(percentX, percentY));
                                                 }
                                             }, DELAY_MILLS);
                                         }
                                     }
                                 }

        );
    }

    /**
     * 程序通常地进行滚动，而非用户操作造成的滚动
     */
    public void smoothSlideTimerTo(final PointF percentOfPosition) {
        // A null position is ignored and any pending slide stays scheduled.
        if (percentOfPosition != null) {
            // Only the latest incoming position within the delay is applied; earlier pending
            // slides are dropped.
            mPcToMobileMoveHandler.removeCallbacksAndMessages(null);
            mPcToMobileMoveHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The caller's PointF is clamped in place, so the caller sees the clamped
                    // values after the runnable runs.
                    clampPosition(percentOfPosition);

                    int containerWidth = mFloatLayout.getMeasuredWidth();
                    int containerHeight = mFloatLayout.getMeasuredHeight();
                    int buttonWidth = mFloatButton.getMeasuredWidth();
                    int buttonHeight = mFloatButton.getMeasuredHeight();

                    // 乘以范围值（本控件可用控制的范围是中减去计时器图标，percent * (container - icon)）得到实际坐标值
                    int finalX = (int) (percentOfPosition.x * (containerWidth - buttonWidth));
                    int finalY = (int) (percentOfPosition.y * (containerHeight - buttonHeight));

                    mFloatLayout.smoothSlideChildViewTo(mFloatButton, finalX, finalY);
                }
            }, DELAY_MILLS);
        }
    }

    /**
     * 修正百分比，使其取值范围在0f到1f直接
     */
    private PointF clampPosition(PointF percentOfPosition) {
        percentOfPosition.x = clampValueRangeZeroToOne(percentOfPosition.x);
        percentOfPosition.y = clampValueRangeZeroToOne(percentOfPosition.y);
        return percentOfPosition;
    }

    /**
     * Values from 0 to 1 inclusive pass through unchanged; values below 0 become 0 and values
     * above 1 become 1.
     */
    private float clampValueRangeZeroToOne(float percent) {
        if (percent < 0) {
            percent = 0f;
        } else if (percent > 1f) {
            percent = 1f;
        }
        return percent;
    }

    public ImageButton getFloatButton() {
        return mFloatButton;
    }
}
