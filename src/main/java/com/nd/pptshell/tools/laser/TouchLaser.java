/*
 * Draws the laser dot on the device with a LaserPointView that is added to the PlayView while the
 * laser is open, and as that view's listener forwards every reported touch point to the server
 * with the current size and color. On open it reloads the stored color and fixes the local dot
 * width; on close it removes the view and restores page navigation. During a stroke it hides page
 * controls and closes the light panel, and when the stroke stops it reshows the setting panel and
 * sends move and end orders.
 */
package com.nd.pptshell.tools.laser;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.command.LandToolbarCommand;
import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.laser.inter.OnLaserPointListener;
import com.nd.pptshell.laser.view.LaserPointView;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.type.SizeType;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

/**
 * 前后端画红点
 */
public class TouchLaser extends BaseLaser implements OnLaserPointListener {
    private LaserPointView laserPointView;
    private View pageControl;
    private PlayView playView;

    public TouchLaser(Activity act, View fragmentView) {
        super(act, fragmentView);
        laserPointView = new LaserPointView(act);
        // Starts hidden and detached; onOpenLaser attaches and shows it.
        laserPointView.setVisibility(View.GONE);
        laserPointView.setLaserPointListener(this);
        pageControl = fragmentHostView.findViewById(R.id.view_page_control);

        playView = (PlayView) fragmentView.findViewById(R.id.playview);
    }

    @Override
    public void onOpenLaser() {
        // Re-reads the stored color here as well, because BaseLaser's open path may not have run
        // before this hook.
        playView.addTool(laserPointView);
        laserPointView.setVisibility(View.VISIBLE);
        //默认设置
        laserSize = SizeType.SIZE_LARGE.getWidth();
        final SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(activity);
        laserColor = sharedPreferencesUtil.getInt("last_color", ColorType.COLOR_RED.getCode());
        laserPointView.setLaserColor(Color.parseColor(ColorType.getTypeByCode(laserColor).getValue()));
        // Local dot width is a fixed 15 dp, independent of the laserSize sent to the server, until
        // setLaserWidth overrides it.
        int mWidth = DensityUtil.dip2px(activity, 15);
        laserPointView.setLaserWidth(mWidth);
    }

    @Override
    public void onCloseLaser() {
        playView.removeTool(laserPointView);
        laserPointView.setVisibility(View.GONE);

        playView.setPageNavigateButtonsVisible(true);
        // The page control is reshown only in landscape; in portrait it stays hidden after a
        // stroke.
        if (isLandOrientation()) {
            pageControl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLaserColor(int color) {
        super.setLaserColor(color);
        laserPointView.setLaserColor(Color.parseColor(ColorType.getTypeByCode(color).getValue()));
    }

    @Override
    public void setLaserWidth(int laserSize) {
        super.setLaserWidth(laserSize);
        laserPointView.setLaserWidth(laserSize);
    }

    @Override
    public void onStartLaser(float x, float y, long averageSpeed) {
        // Each touch point first dismisses the light panel so it does not cover the drawing area.
        if (getToolSettingView().getCurrentPanel() == PanelType.PANEL_LIGHT) {
            getToolSettingView().dismiss();
        }

        LandToolbarCommand.showOrHideOther(true);

        //发送激光笔数据
        if (laserColor == 6 || laserColor == 7) {
            TalkWithServer.getInstance().getSendControlLaserPointerOrder().addCoordinateV2(x, y, (int) averageSpeed, laserSize, laserColor - 5);
        } else {
            TalkWithServer.getInstance().getSendControlLaserPointerOrder().addCoordinateV2(x, y, (int) averageSpeed, laserSize, Color.parseColor(ColorType.getTypeByCode(laserColor).getValue()));
        }

        if (getToolSettingView().isInSecondarySettingPanel() && isPortOrientation()) {
            getToolSettingView().goBack();
        }

        pageControl.setVisibility(View.GONE);
        if (!isPortOrientation()) {
            playView.setPageNavigateButtonsVisible(false);
        }

        // Records a usage event with a fixed mode label on every point.
        DataAnalysisHelper.getInstance().getLaserDataHelper().eventLaserUse("\u6ed1\u52a8\u6a21\u5f0f");
    }

    @Override
    public void onStopLaser() {
        LandToolbarCommand.showOrHideOther(false);

        // Stop order matters: a final move order is sent before the end order that finishes the
        // stroke.
        getToolSettingView().show();
        TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendMoveOrderV2();
        TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendEndOrderV2();

        if (!isPortOrientation()) {
            playView.setPageNavigateButtonsVisible(false);
            pageControl.setVisibility(View.VISIBLE);
        }
    }

}
