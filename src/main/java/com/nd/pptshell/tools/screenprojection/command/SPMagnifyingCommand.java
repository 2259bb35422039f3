/*
 * Shows a magnifying glass over the projected screen image. Building the command adds an
 * SPMagnifyingGlassView to the host view. Opening sets the global SPRO_MAGNIFYING_GLASS_STATUS
 * flag, announces the MAGNIFY tool and asks the screenshot command for a bitmap. The glass appears
 * only when that bitmap arrives. Closing clears the flag, announces MAGNIFY off, hides the glass
 * and shows a toast; tapping the glass also closes it.
 */
package com.nd.pptshell.tools.screenprojection.command;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.event.SPMenuStateEvent;
import com.nd.pptshell.tools.screenprojection.global.SPToolsEnum;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.widget.HackImageView;
import com.nd.pptshell.widget.SPMagnifyingGlassView;

import org.greenrobot.eventbus.EventBus;

/**
 * 1.放大镜功能
 */
public class SPMagnifyingCommand extends BaseCommand {

    private static final String Tag = "SPMagnifyingCommand";
    private static final int DEFAULT_SISE = 20;
    /**
     * Zoom in tenths: 20 gives 2.0x and 15 gives 1.5x. A value of 0 means unset and becomes
     * DEFAULT_SISE (20) when a screenshot arrives.
     */
    private int factor;
    private Context context;
    private ScreenShotCommand screenShotCommand;
    private SPMagnifyingGlassView magnifyingGlassView;

    public SPMagnifyingCommand(Context context, View fragmentHostView) {
        super(null, fragmentHostView);
        this.context = context;
        initMagnifyingGlass();
    }

    @Override
    public void execute() {
        // Toggles by asking for the opposite of the current global flag.
        openOrcloseMagnifyingGlass(!ConstantUtils.SPRO_MAGNIFYING_GLASS_STATUS);
    }

    /**
     * 设置截屏功能
     */
    public void setScreenShotCommand(ScreenShotCommand screenShotCommand) {
        // Must be set before the glass is first opened, since openMagnifying_glass calls this
        // command directly.
        this.screenShotCommand = screenShotCommand;
    }

    /**
     * 初始化放大镜
     */
    private void initMagnifyingGlass() {
        magnifyingGlassView = new SPMagnifyingGlassView(context);
        HackImageView playView_land = (HackImageView) fragmentHostView.findViewById(R.id.playView_land);
        magnifyingGlassView.setImageview(playView_land);
        magnifyingGlassView.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();// 点击放大镜图标取消放大
            }
        });
        magnifyingGlassView.setAfterCreateListener(new SPMagnifyingGlassView.AfterCreateListener() {
            @Override
            public void afterListener() {
            }
        });
        // The host view must be a RelativeLayout, or this cast throws ClassCastException.
        RelativeLayout parentView = ((RelativeLayout) fragmentHostView);
        parentView.addView(magnifyingGlassView);
    }

    /**
     * 打开或关放大镜
     */
    private void openOrcloseMagnifyingGlass(boolean open) {
        if (ConstantUtils.SPRO_MAGNIFYING_GLASS_STATUS != open) {// 防止重复操作
            if (open) {
                open();
            } else {
                close();
            }
        }
    }

    @Override
    public void open() {
        if (!ConstantUtils.SPRO_MAGNIFYING_GLASS_STATUS) {
            ConstantUtils.SPRO_MAGNIFYING_GLASS_STATUS = true;
            openMagnifying_glass();
        }
    }

    @Override
    public void close() {
        if (ConstantUtils.SPRO_MAGNIFYING_GLASS_STATUS) {
            ConstantUtils.SPRO_MAGNIFYING_GLASS_STATUS = false;
            closeMagnifying_glass();
            ToastHelper.showShortToast(context, R.string.toast_close_magnify_area);
        }
    }

    /**
     * 打开放大镜：先截屏，截屏完成后显示放大镜
     */
    private void openMagnifying_glass() {
        EventBus.getDefault().post(new SPMenuStateEvent(SPToolsEnum.MAGNIFY, true));
        // The callback is registered before startScreenShotByBitmap so that it is in place when
        // the capture ends.
        screenShotCommand.setOnScreenShotCallBack(new ScreenShotCommand.OnScreenShotCallBack() {
            @Override
            public void onStartScreenShot() {
            }

            @Override
            public void onEndScreenShot(Bitmap bitmap) {
                // If the glass was closed while the screenshot was being taken, the bitmap is
                // dropped and nothing is shown.
                if (!ConstantUtils.SPRO_MAGNIFYING_GLASS_STATUS) {
                    return;
                }
                ToastHelper.showShortToast(context, context.getString(R.string.toast_magnify_area));
                if (factor == 0) {
                    factor = DEFAULT_SISE;
                }
                // Example: a factor left at 0 becomes 20 and is applied as 2.0F; a factor set to
                // 35 is applied as 3.5F.
                magnifyingGlassView.setFactor(factor / 10.0F);
                magnifyingGlassView.open();
                magnifyingGlassView.setBitmap(bitmap);
            }
        });
        screenShotCommand.startScreenShotByBitmap();
    }

    /**
     * 关闭放大镜
     */
    private void closeMagnifying_glass() {
        EventBus.getDefault().post(new SPMenuStateEvent(SPToolsEnum.MAGNIFY, false));
        magnifyingGlassView.closed();
    }

    /**
     * Stores the zoom only; it takes effect when the next screenshot completes, not on a glass
     * that is already open.
     */
    public void setFactor(int factor) {
        this.factor = factor;
    }

    @Override
    public void create() {
        super.create();
    }

    /**
     * Teardown closes the glass so the global flag is cleared; if the glass was open, this also
     * shows the close toast.
     */
    @Override
    public void destroy() {
        super.destroy();
        close();
    }
}
