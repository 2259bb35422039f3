/*
 * Draws the background of the current blackboard page from the BkModeInfo the presenter supplies,
 * and only between initResource and close. When the info carries two or more corner points, they
 * are joined into a closed outline scaled by the view's size. Otherwise horizontal lines split the
 * height into rows, and for BK_TYPE_TZG and BK_TYPE_PYTZG vertical lines at the same spacing turn
 * the rows into square cells.
 */
package com.nd.pptshell.tools.brush.view.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.nd.pptshell.tools.brush.model.BkModeInfo;
import com.nd.pptshell.tools.brush.model.BkModeType;
import com.nd.pptshell.tools.brush.presenter.IBlackboardContract;

import java.util.List;

/**
 * The blackboard page's background (BkModeType): writing grids as lines across the board, and the
 * outline the PC sent (its corner points, as fractions of the board) for the other backgrounds.
 */
public class BlackboardModeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IBlackboardContract.IPresenter presenter;
    private boolean open;

    public BlackboardModeView(Context context) {
        this(context, null);
    }

    public BlackboardModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        // All lines use this half-transparent white 2 px stroke.
        paint.setColor(Color.argb(0x80, 0xff, 0xff, 0xff));
    }

    public void setPresenter(IBlackboardContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    public void initResource() {
        open = true;
        invalidate();
    }

    public void close() {
        open = false;
        invalidate();
    }

    public void updateScreen() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!open || presenter == null) {
            return;
        }
        BkModeInfo info = presenter.getBkMode();
        // A flag of zero or below, the plain background, draws nothing.
        if (info == null || info.getFlag() <= 0) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        List<PointF> corners = info.getList();
        if (corners != null && corners.size() > 1) {
            for (int i = 0; i < corners.size(); i++) {
                PointF a = corners.get(i);
                // The index wraps so the last point joins the first; three points give three
                // lines, and two points draw the same segment twice.
                PointF b = corners.get((i + 1) % corners.size());
                canvas.drawLine(a.x * w, a.y * h, b.x * w, b.y * h, paint);
            }
            return;
        }
        // A count of zero or less falls back to 6 rows. With h = 600 the row height is 100, and
        // lines are drawn at 100 through 500, five in all.
        int rows = info.getCount() > 0 ? info.getCount() : 6;
        float rowHeight = h / (float) rows;
        for (int i = 1; i < rows; i++) {
            canvas.drawLine(0, i * rowHeight, w, i * rowHeight, paint);
        }
        if (info.getFlag() == BkModeType.BK_TYPE_TZG.getValue() || info.getFlag() == BkModeType.BK_TYPE_PYTZG.getValue()) {
            // The vertical lines step by the row height starting one row in, so cells are square;
            // with w = 800 they fall at x = 100 through 700.
            for (float x = rowHeight; x < w; x += rowHeight) {
                canvas.drawLine(x, 0, x, h, paint);
            }
        }
    }
}
