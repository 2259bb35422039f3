/*
 * Drives the casting brush. It binds the BrushDrawView found in the host view and keeps its draw
 * rectangle matched to the landscape image view's size. It forwards the draw view's touch events
 * to an optional listener while counting strokes. The on/off state lives in the global
 * ConstantUtils.BRUSH_STATUS flag, not in this object, so open and close act only when that flag
 * is in the opposite state, and execute toggles by it. Colour and width are kept here and pushed
 * to the view again on every open.
 */
package com.nd.pptshell.tools.screenprojection.command;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.event.SPMenuStateEvent;
import com.nd.pptshell.tools.brush.model.DrawMode;
import com.nd.pptshell.tools.brush.view.draw.BrushDrawView;
import com.nd.pptshell.tools.screenprojection.global.SPToolsEnum;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.widget.HackImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * The casting brush: strokes on the shared drawing view over the cast screen, in the chosen colour
 * and width. Each execute turns it on or off.
 */
public class SpBrushCommand extends BaseCommand {

    private static final int DEFAULT_WIDTH = 4;

    private final Context context;
    private final BrushDrawView mBrushDrawView;
    private BrushDrawView.OnBrushTouchEventListenter touchListener;
    private int color = Color.RED;
    private int width = DEFAULT_WIDTH;
    private int drawLinesCount;

    public SpBrushCommand(Context context, View fragmentHostView) {
        super(null, fragmentHostView);
        this.context = context;
        mBrushDrawView = (BrushDrawView) fragmentHostView.findViewById(R.id.dv_put_screen_show_view);
        HackImageView playViewLand = (HackImageView) fragmentHostView.findViewById(R.id.playView_land);
        // The drawable area follows the displayed image's size, so strokes stay within the picture
        // after resizes.
        playViewLand.setOnSizeChangeListener(new HackImageView.OnSizeChangeListener() {
            @Override
            public void onSizeChange(int w, int h) {
                mBrushDrawView.setDrawRect(w, h);
            }
        });
        // This inner listener is fixed for the life of the command; setOnLandTouchEventListenter
        // only swaps the forwarded target, which may be null.
        mBrushDrawView.setOnLandTouchEventListenter(new BrushDrawView.OnBrushTouchEventListenter() {
            @Override
            public void landOnTouchEvent() {
                if (touchListener != null) {
                    touchListener.landOnTouchEvent();
                }
            }

            @Override
            public void onTouchDownEvent() {
                if (touchListener != null) {
                    touchListener.onTouchDownEvent();
                }
                // Only touch-downs in brush mode count as strokes; other draw modes leave the
                // count unchanged.
                if (mBrushDrawView.getMode() == DrawMode.MODE_BRUSH) {
                    drawLinesCount++;
                }
            }
        });
    }

    public void setOnLandTouchEventListenter(BrushDrawView.OnBrushTouchEventListenter listener) {
        touchListener = listener;
    }

    /** Strokes drawn since the brush was opened. */
    public int getDrawLinesCount() {
        return drawLinesCount;
    }

    public DrawMode getMode() {
        return mBrushDrawView.getMode();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        // Applied to the view at once, so a change while the brush is open takes effect, and it is
        // also kept for the next open.
        mBrushDrawView.setBrushColor(color);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        mBrushDrawView.setBrushWidth(width);
    }

    @Override
    public void execute() {
        if (ConstantUtils.BRUSH_STATUS) {
            close();
        } else {
            open();
        }
    }

    @Override
    public void open() {
        if (!ConstantUtils.BRUSH_STATUS) {
            ConstantUtils.BRUSH_STATUS = true;
            // Brush and gesture exclude each other, so opening the brush turns gestures off.
            ConstantUtils.GESTURE_STATUS = false;
            drawLinesCount = 0;
            ToastHelper.showShortToast(context, context.getString(R.string.toast_open_brush));
            mBrushDrawView.setBrushMode();
            // The stored colour and width are re-applied after setBrushMode, so the view draws
            // with this command's values whatever it held before.
            mBrushDrawView.setBrushColor(color);
            mBrushDrawView.setBrushWidth(width);
            mBrushDrawView.open();
        }
    }

    @Override
    public void close() {
        if (ConstantUtils.BRUSH_STATUS) {
            ConstantUtils.BRUSH_STATUS = false;
            ToastHelper.showShortToast(context, context.getString(R.string.toast_close_brush));
            mBrushDrawView.setNormalMode();
            // Gestures come back only if neither laser flag is on; otherwise they stay off.
            ConstantUtils.GESTURE_STATUS = !ConstantUtils.LASER_POINTER_STATUS && !ConstantUtils.SPRO_LASER_STATUS;
            // Posts SPToolsEnum.NONE with false so that SPMenuStateEvent subscribers learn the
            // brush was closed.
            EventBus.getDefault().post(new SPMenuStateEvent(SPToolsEnum.NONE, false));
        }
    }
}
