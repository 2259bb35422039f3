/*
 * Toggles a red laser pointer on the screen-projection drawing view. The on/off state is kept in
 * the global ConstantUtils.SPRO_LASER_STATUS, and open and close act only when that flag differs
 * from the wanted state. Opening disables gestures and configures the drawing view for laser mode
 * with the current width. Closing returns the view to normal mode, decides whether gestures may
 * come back, and posts an SPMenuStateEvent with no active tool.
 */
package com.nd.pptshell.tools.screenprojection.command;

import android.content.Context;
import android.graphics.Color;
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
 * 1.投屏激光笔功能
 */
public class SPLaserCommand extends BaseCommand {
    private static final String Tag = "SPLaserCommand";

    private static final int DEFAULT_SISE = 8;

    /**
     * Laser line width; 0 means unset and becomes DEFAULT_SISE (8) when the laser is next opened.
     */
    private int size;

    private Context context;
    private BrushDrawView mBrushDrawView;

    public SPLaserCommand(Context context, View fragmentHostView) {
        super(null, fragmentHostView);
        this.context = context;
        mBrushDrawView = (BrushDrawView) fragmentHostView.findViewById(R.id.dv_put_screen_show_view);
        HackImageView playView_land = (HackImageView) fragmentHostView.findViewById(R.id.playView_land);

        // Resizes the drawing area to match the projected image each time that image view changes
        // size.
        playView_land.setOnSizeChangeListener(new HackImageView.OnSizeChangeListener() {
                @Override public void onSizeChange(int width, int height) {
                    if(null != mBrushDrawView){
                        mBrushDrawView.setDrawRect(width,height);
                    }
                }
        });
    }

    @Override
    public void execute() {
        onHandleBrushFunction();
    }

    /**
     * 处理激光笔功能
     */
    private void onHandleBrushFunction() {
        if (ConstantUtils.SPRO_LASER_STATUS) {
            close();
        } else {
            open();
        }
    }

    /**
     * 打开激光笔
     */
    private void openLaser() {
        // Colour is always red; only the width follows size.
        mBrushDrawView.setLaserPointerMode();// 设置激光笔模式
        mBrushDrawView.setLaserColor(Color.RED);//设置激光笔颜色
        mBrushDrawView.setLaserWidth(getSize());// 设置笔宽
        mBrushDrawView.open();
    }

    /**
     * 关闭激光笔
     */
    private void closeLaser() {
        mBrushDrawView.setNormalMode();
        mBrushDrawView.close();
    }

    @Override
    public void open() {
        if (!ConstantUtils.SPRO_LASER_STATUS) {
            ConstantUtils.SPRO_LASER_STATUS = true;
            ToastHelper.showShortToast(context, context.getString(R.string.toast_open_laser_pen));
            // Example: with no earlier setSize call, size is 0 and becomes 8 here, which openLaser
            // then applies as the line width.
            if (size == 0) {
                size = DEFAULT_SISE;
            }
            ConstantUtils.GESTURE_STATUS = false;
            openLaser();
        }
    }

    @Override
    public void close() {
        if (ConstantUtils.SPRO_LASER_STATUS) {
            ConstantUtils.SPRO_LASER_STATUS = false;
            ToastHelper.showShortToast(context, context.getString(R.string.toast_close_laser_pen));
            closeLaser();
            // Looks at the brush and laser pointer flags, not SPRO_LASER_STATUS, which has just
            // been cleared above.
            if (ConstantUtils.BRUSH_STATUS == false && ConstantUtils.LASER_POINTER_STATUS == false) {
                ConstantUtils.GESTURE_STATUS = true;// 当启用激光笔或画笔的时候手势则不能使用
            } else {
                ConstantUtils.GESTURE_STATUS = false;
            }
            // Posting SPToolsEnum.NONE with false announces that no projection tool is active now.
            EventBus.getDefault().post(new SPMenuStateEvent(SPToolsEnum.NONE, false));
        }
    }

    public int getSize() {
        return size;
    }

    /**
     * Applies the width to the drawing view immediately, whether or not the laser is open.
     */
    public void setSize(int size) {
        this.size = size;
        mBrushDrawView.setLaserWidth(size);
    }

    @Override
    public void create() {
        super.create();
    }

    /**
     * Teardown closes the laser so the global flag does not stay set; this is a no-op if it is
     * already closed.
     */
    @Override
    public void destroy() {
        super.destroy();
        close();
    }
}
