/*
 * Drives a laser pointer tool whose subclass hooks run through openLaser and closeLaser.
 * beforeOpen and beforeClose toggle the shared ConstantUtils.LASER_POINTER_STATUS flag, post
 * EventBus events that update the toolbars and the menu entry, show or dismiss the setting panel
 * for the current orientation, and send color, width or end orders to the server through
 * TalkWithServer. The activity, the host view, the two setting views found in the two-argument
 * constructor, and laserColor/laserSize are the state shared with subclasses. Three hint methods
 * each wait 300 ms on the main thread, then show a guide popup beside a setting-panel control,
 * offset by the popup's own measured size.
 */
package com.nd.pptshell.tools.laser;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.ppt.guide.PopupWindowGuideManager;
import com.nd.pptshell.R;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.event.HideLandToolbarEvent;
import com.nd.pptshell.event.OnCloseToolInPortEvent;
import com.nd.pptshell.event.OnOpenToolInPortEvent;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.type.SizeType;
import com.nd.pptshell.toolsetting.view.BaseToolSettingView;
import com.nd.pptshell.toolsetting.view.ToolSettingMainView;
import com.nd.pptshell.toolsetting.view.ToolSettingRightMain;
import com.nd.pptshell.toolsetting.view.portrait.PortToolSettingMainView;
import com.nd.pptshell.toolsetting.view.portrait.ToolSettingBottomView;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * 控制转发激光笔产品
 */
public abstract class BaseLaser {
    Activity activity;
    View fragmentHostView;
    float startX;
    float startY;
    /**
     * Portrait and landscape setting panels; only the two-argument constructor assigns them, so
     * with the one-argument constructor both stay null and getToolSettingView returns null.
     */
    private BaseToolSettingView toolSettingViewPort;
    private BaseToolSettingView toolSettingViewLand;

    /**
     * Color code as stored under "last_color", not an ARGB value; codes 6 and 7 are sent to the
     * server differently from the rest.
     */
    int laserColor;
    /**
     * Width value sent to the server; beforeOpen resets it to SizeType.SIZE_LARGE's width on every
     * open.
     */
    int laserSize;
    public BaseLaser(Activity act) {
        activity = act;
    }

    public BaseLaser(Activity act, View fragmentView) {
        activity = act;
        fragmentHostView = fragmentView;

        toolSettingViewPort = (BaseToolSettingView) fragmentHostView.findViewById(R.id.tool_setting_port);
        toolSettingViewLand = (BaseToolSettingView) fragmentHostView.findViewById(R.id.tool_setting_land);
    }

    public abstract void onOpenLaser();

    public abstract void onCloseLaser();

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public void openLaser() {
        onOpenLaser();
    }

    public void closeLaser() {
        onCloseLaser();
    }

    public void setLaserColor(int color) {
        laserColor = color;
    }

    public void setLaserWidth(int width) {
        laserSize = width;
    }

    /**
     * Defers 300 ms so the panel item views have been measured; the popup then shows for 3000 ms
     * anchored on the icon of item 2 in the current orientation's panel.
     */
    public void showHint() {
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if (isPortOrientation()) {
                    // Casts assume the portrait view is a PortToolSettingMainView; a missing item
                    // holder skips the popup silently.
                    ToolSettingBottomView.ViewHolder holder = ((PortToolSettingMainView) toolSettingViewPort).getBottomView().getItemViewHolder(2);
                    if (holder != null) {
                        int margin = DensityUtil.dip2px(activity, 20);
                        int[] size = measureLayoutSize(R.layout.layout_guide_popup_laser_port);
                        int popheight = holder.imageView.getMeasuredHeight() + margin;
                        // X offset is the popup width minus half the icon width and a 20 dp
                        // margin, passed negated; e.g. popup 300 px, icon 60 px, margin 40 px
                        // gives 300 - 30 - 40 = 230, so -230 is passed.
                        int param = size[0] - holder.imageView.getMeasuredWidth() / 2 - margin;
                        PopupWindowGuideManager.showPopupWindow(activity, R.layout.layout_guide_popup_laser_port, 3000,
                                holder.imageView, -param, -popheight);
                    }
                } else {
                    int[] size = measureLayoutSize(R.layout.layout_guide_popup_laser_land);
                    ToolSettingRightMain.ViewHolder holder = ((ToolSettingMainView) toolSettingViewLand).getRightMain().getItemViewHolder(2);
                    if (holder != null) {
                        // Landscape shifts by the full popup width plus the icon width minus the
                        // margin, with no vertical offset.
                        int param = size[0] + holder.imageView.getMeasuredWidth() - DensityUtil.dip2px(activity, 20);
                        PopupWindowGuideManager.showPopupWindow(activity, R.layout.layout_guide_popup_laser_land, 3000,
                                holder.imageView, -param, 0);
                    }
                }
            }
        }, 300, TimeUnit.MILLISECONDS);
    }

    /**
     * Same placement rules as showHint but with the shortcut-laser guide layout, and landscape
     * uses the portrait-style offsets instead of the side placement.
     */
    public void showHintForShortcutLaser() {
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if (isPortOrientation()) {
                    ToolSettingBottomView.ViewHolder holder = ((PortToolSettingMainView) toolSettingViewPort).getBottomView().getItemViewHolder(2);
                    if (holder != null) {
                        int margin = DensityUtil.dip2px(activity, 20);
                        int[] size = measureLayoutSize(R.layout.layout_guide_popup_shortcut_laser);
                        int popheight = holder.imageView.getMeasuredHeight() + margin;
                        int param = size[0] - holder.imageView.getMeasuredWidth() / 2 - margin;
                        PopupWindowGuideManager.showPopupWindow(activity, R.layout.layout_guide_popup_shortcut_laser, 3000,
                                holder.imageView, -param, -popheight);
                    }
                } else {
                    ToolSettingRightMain.ViewHolder holder = ((ToolSettingMainView) toolSettingViewLand).getRightMain().getItemViewHolder(2);
                    if (holder != null) {
                        int margin = DensityUtil.dip2px(activity, 20);
                        int[] size = measureLayoutSize(R.layout.layout_guide_popup_shortcut_laser);
                        int popheight = holder.imageView.getMeasuredHeight() + margin;
                        int param = size[0] - holder.imageView.getMeasuredWidth() / 2 - margin;
                        PopupWindowGuideManager.showPopupWindow(activity, R.layout.layout_guide_popup_shortcut_laser, 3000,
                                holder.imageView, -param, -popheight);
                    }
                }
            }
        }, 300, TimeUnit.MILLISECONDS);
    }

    /**
     * Anchors on the settings switch/text view found inside the panel rather than on an item
     * holder; in portrait the popup's own measured height is the vertical offset, in landscape the
     * anchor height plus 10 dp.
     */
    public void showHintForShortcutLaserSecond() {
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if (isPortOrientation()) {
                    int[] size = measureLayoutSize(R.layout.layout_guide_popup_shortcut_laser_second_tip);
                    View bottomView = toolSettingViewPort.findViewById(R.id.sw_setting);
                    if (bottomView != null) {
                        int margin = DensityUtil.dip2px(activity, 20);
                        int param = size[0] - bottomView.getMeasuredWidth() / 2 - margin;
                        int popheight = size[1];
                        PopupWindowGuideManager.showPopupWindow(activity, R.layout.layout_guide_popup_shortcut_laser_second_tip, 3000,
                                bottomView, -param, -popheight);
                    }
                } else {
                    int[] size = measureLayoutSize(R.layout.layout_guide_popup_shortcut_laser_second_tip);
                    View rightView = toolSettingViewLand.findViewById(R.id.tv_setting);
                    if (rightView != null) {
                        int margin = DensityUtil.dip2px(activity, 20);
                        int param = size[0] - rightView.getMeasuredWidth() / 2 - margin;
                        int popheight = rightView.getMeasuredHeight() + DensityUtil.dip2px(activity, 10);
                        PopupWindowGuideManager.showPopupWindow(activity, R.layout.layout_guide_popup_shortcut_laser_second_tip, 3000,
                                rightView, -param, -popheight);
                    }
                }
            }
        }, 300, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs only when the global status flag is off, so a repeated call while the laser is already
     * open does nothing.
     */
    public void beforeOpen() {
        if (!ConstantUtils.LASER_POINTER_STATUS) {
            //激光笔状态切换
            EventBus.getDefault().post(new OnOpenToolInPortEvent());

            EventBus.getDefault().post(new HideLandToolbarEvent(true));

            // Flags are set before the panel and server calls below, so other code reading them
            // already sees the laser as active.
            ConstantUtils.isLaserSetting = true;
            ConstantUtils.LASER_POINTER_STATUS = true;

            // Panel is cleared and refilled with the light panel before showing; a null view
            // (one-argument constructor) just skips this.
            if (getToolSettingView() != null) {
                getToolSettingView().clearData();
                getToolSettingView().initData(PanelType.PANEL_LIGHT, null);
                getToolSettingView().show();
            }

            //默认设置
            laserSize = SizeType.SIZE_LARGE.getWidth();
            //默认为红色
            final SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(activity);
            // Reads the last chosen color code, falling back to red's code when nothing is stored.
            laserColor = sharedPreferencesUtil.getInt("last_color", ColorType.COLOR_RED.getCode());
            // Codes 6 and 7 are sent as 1 and 2 (code minus 5); every other code is looked up in
            // ColorType and sent as the parsed color integer.
            if (laserColor == 6 || laserColor == 7) {
                TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendColorOrder(laserColor - 5);
            } else {
                TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendColorOrder(Color.parseColor(ColorType.getTypeByCode(laserColor).getValue()));
            }
            TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendWidthOrder(laserSize);

            int menuId = MenuOrder.MENU_LASER_POINTER.getValue();
            EventBus.getDefault().post(new UpdateMenuStateEvent(menuId, true));

            EventBus.getDefault().post(new ExecuteCommandEvent(Command.TOOLBAR_LAND_HIDE));
        }
    }

    /**
     * Mirror of beforeOpen, guarded by the same flag so closing twice sends the end order only
     * once.
     */
    public void beforeClose() {
        if (ConstantUtils.LASER_POINTER_STATUS) {
            //激光笔状态切换
            EventBus.getDefault().post(new OnCloseToolInPortEvent());

            ConstantUtils.LASER_POINTER_STATUS = false;
            EventBus.getDefault().post(new HideLandToolbarEvent(false));

            TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendEndOrderV2();

            int menuId = MenuOrder.MENU_LASER_POINTER.getValue();
            EventBus.getDefault().post(new UpdateMenuStateEvent(menuId, false));

            // Dismisses the panel only if it is still on the light panel, leaving any other panel
            // the user switched to alone.
            if (getToolSettingView() != null && getToolSettingView().getCurrentPanel() == PanelType.PANEL_LIGHT) {
                getToolSettingView().dismiss();
                getToolSettingView().clearData();
            }

            EventBus.getDefault().post(new ExecuteCommandEvent(Command.TOOLBAR_LAND_SHOW));
        }
    }

    /**
     * Inflates a fresh copy of the layout without a parent and measures it with unbounded specs,
     * returning its natural size as {width, height}.
     */
    private int[] measureLayoutSize(int layout) {
        View view = LayoutInflater.from(activity).inflate(layout, null);

        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        return new int[]{width, height};
    }

    protected boolean isPortOrientation() {
        return ScreenUtils.isMainActPort();
    }

    protected boolean isLandOrientation() {
        return !ScreenUtils.isMainActPort();
    }

    /**
     * Chosen on each call, so after a rotation callers get the panel for the new orientation.
     */
    protected BaseToolSettingView getToolSettingView() {
        return (isPortOrientation() ? toolSettingViewPort : toolSettingViewLand);
    }
}
