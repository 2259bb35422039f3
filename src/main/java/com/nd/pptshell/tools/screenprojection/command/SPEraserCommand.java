/*
 * Toggles an eraser on the screen-projection drawing view. The on/off state lives in the global
 * ConstantUtils.SPRO_ERASER_STATUS, so open and close do nothing when the flag already matches.
 * Opening turns gestures off and puts the drawing view into eraser mode at the current size.
 * Closing restores normal mode and re-enables gestures only when the brush and laser pointer flags
 * are both off. It then posts an SPMenuStateEvent saying no tool is active.
 */
package com.nd.pptshell.tools.screenprojection.command;

import android.content.Context;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.event.SPMenuStateEvent;
import com.nd.pptshell.tools.brush.view.draw.BrushDrawView;
import com.nd.pptshell.tools.screenprojection.global.SPToolsEnum;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.widget.HackImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * 1.投屏橡皮擦功能
 */
public class SPEraserCommand extends BaseCommand {
    private static final String Tag = "SPLaserCommand";

    private static final int DEFAULT_SISE = 70;

    /**
     * Eraser size passed to the drawing view; 0 means unset and is replaced by DEFAULT_SISE (70)
     * on the next open.
     */
    private int size;

    private Context context;
    private BrushDrawView mBrushDrawView;

    public SPEraserCommand(Context context, View fragmentHostView) {
        super(null, fragmentHostView);
        this.context = context;
        mBrushDrawView = (BrushDrawView) fragmentHostView.findViewById(R.id.dv_put_screen_show_view);
        HackImageView playView_land = (HackImageView) fragmentHostView.findViewById(R.id.playView_land);

        // Keeps the drawing area the same size as the projected image whenever that image view is
        // resized.
        playView_land.setOnSizeChangeListener(new HackImageView.OnSizeChangeListener() {
            @Override
            public void onSizeChange(int width, int height) {
                if (null != mBrushDrawView) {
                    mBrushDrawView.setDrawRect(width, height);
                }
            }
        });

    }

    @Override
    public void execute() {
        onHandleEraserFunction();
    }

    /**
     * 处理橡皮擦功能
     */
    private void onHandleEraserFunction() {
        if (ConstantUtils.SPRO_ERASER_STATUS) {
            close();
        } else {
            open();
        }
    }

    /**
     * 打开橡皮擦
     */
    private void openEraser() {
        mBrushDrawView.setEraserMode();// 设置橡皮擦模式
        mBrushDrawView.setEraserSizeValue(getSize());// 设置橡皮擦大小
        mBrushDrawView.open();
    }

    /**
     * 关闭橡皮擦
     */
    private void closeEraser() {
        mBrushDrawView.setNormalMode();
        mBrushDrawView.close();
    }

    @Override
    public void open() {
        if (!ConstantUtils.SPRO_ERASER_STATUS) {
            ConstantUtils.SPRO_ERASER_STATUS = true;
            ToastHelper.showShortToast(context, context.getString(R.string.put_screen_toast_open_eraser));
            // Example: if setSize was never called, size is 0 here and becomes 70 before
            // openEraser reads it through getSize.
            if (size == 0) {
                size = DEFAULT_SISE;
            }
            ConstantUtils.GESTURE_STATUS = false;
            openEraser();
        }
    }

    @Override
    public void close() {
        if (ConstantUtils.SPRO_ERASER_STATUS) {
            ConstantUtils.SPRO_ERASER_STATUS = false;
            ToastHelper.showShortToast(context, context.getString(R.string.put_screen_toast_close_eraser));
            closeEraser();
            // Gestures return only when neither the brush flag nor the laser pointer flag is set,
            // so closing the eraser leaves them off while another drawing tool is on.
            if (ConstantUtils.BRUSH_STATUS == false && ConstantUtils.LASER_POINTER_STATUS == false) {
                ConstantUtils.GESTURE_STATUS = true;
            } else {
                ConstantUtils.GESTURE_STATUS = false;
            }
            EventBus.getDefault().post(new SPMenuStateEvent(SPToolsEnum.NONE, false));
        }
    }

    public int getSize() {
        return size;
    }

    /**
     * Pushes the new size to the drawing view at once, even while the eraser is closed.
     */
    public void setSize(int size) {
        this.size = size;
        mBrushDrawView.setEraserSizeValue(size);
    }

    @Override
    public void create() {
        super.create();
    }

    /**
     * Closes the eraser on teardown so the global flag is not left set; close does nothing if the
     * eraser is already off.
     */
    @Override
    public void destroy() {
        super.destroy();
        close();
    }
}
