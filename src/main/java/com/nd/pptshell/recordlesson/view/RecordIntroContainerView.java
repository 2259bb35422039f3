/*
 * Draws a connecting line through the centres of four step icons, in the order audio, PPT,
 * flip-over, brush mark, behind the container's children. The icons are looked up once inflation
 * finishes. Each centre is found by summing left and top offsets from the icon up through its
 * ancestors to this view, so icons nested in inner layouts still line up. The lines are redrawn on
 * every draw pass with one 1 dp paint.
 */
package com.nd.pptshell.recordlesson.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.recordlesson.R;

/**
 * 录课步骤介绍容器View
 *
 */
public class RecordIntroContainerView extends RelativeLayout {
    private Paint mPaint;

    private ImageView ivAudio;
    private ImageView ivPpt;
    private ImageView ivFlipOver;
    private ImageView ivBrushMark;

    public RecordIntroContainerView(Context context) {
        super(context);
        init();
    }

    public RecordIntroContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordIntroContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RecordIntroContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(DeviceUtil.dp2px(getContext(), 1.0f));
        mPaint.setColor(Color.parseColor("#d8b183"));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The icons are inflated children, so they can only be found once inflation finishes;
        // until then these fields are null.
        ivAudio = (ImageView) findViewById(R.id.iv_audio);
        ivPpt = (ImageView) findViewById(R.id.iv_ppt);
        ivFlipOver = (ImageView) findViewById(R.id.iv_flip_over);
        ivBrushMark = (ImageView) findViewById(R.id.iv_brush_mark);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing before super.dispatchDraw puts the lines under the children, so each icon covers
        // the line ends at its centre.
        drawLine(ivAudio, ivPpt, canvas);
        drawLine(ivPpt, ivFlipOver, canvas);
        drawLine(ivFlipOver, ivBrushMark, canvas);

        super.dispatchDraw(canvas);
    }

    private void drawLine(View v1, View v2, Canvas canvas) {
        PointF p1 = getViewCenter(v1);
        PointF p2 = getViewCenter(v2);

        canvas.drawLine(p1.x, p1.y, p2.x, p2.y, mPaint);
    }

    private PointF getViewCenter(View view) {
        int[] location = new int[2];
        getViewLocationInThisView(view, location);
        // The centre is the summed offset plus half the size; for example, an icon at (100, 20)
        // sized 48×48 gives (124, 44).
        return new PointF(location[0] + view.getWidth() / 2.0f, location[1] + view.getHeight() / 2.0f);
    }

    private void getViewLocationInThisView(View target, int[] outLocation) {
        // Rejects an array too short to hold both x and y.
        if (outLocation == null || outLocation.length < 2) {
            throw new IllegalArgumentException("outLocation must be an array of two integers");
        }

        outLocation[0] = 0;
        outLocation[1] = 0;

        // A null target reports (0, 0).
        if (target == null) {
            return;
        }

        outLocation[0] += target.getLeft();
        outLocation[1] += target.getTop();

        ViewParent parent = target.getParent();
        // Sums left and top of the target and every ancestor between it and this view, excluding
        // this view itself; a target at (0, 0) in one intermediate layout at (40, 10) gives
        // (40, 10). The walk also stops at a parent that is not a View, so for a target outside
        // this view it sums up to the root.
        while (parent != null && parent instanceof View && parent != this) {
            final View vp = (View) parent;
            outLocation[0] += vp.getLeft();
            outLocation[1] += vp.getTop();
            parent = vp.getParent();
        }
    }
}
