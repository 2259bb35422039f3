/*
 * Runs the spotlight locally. Sizes are kept as ratios of the remote PPT size, and open and
 * shape-switch requests become SPOTLIGHT_SWITCH and SPOTLIGHT_CHANGE events posted through
 * LocalPlayHelper. Every setter keeps the width ratio at twice the radius ratio. The change
 * methods only update these fields and post nothing, so a new size shows at the next open or
 * switch. Move, close and zoom do nothing.
 */
package com.nd.pptshell.localplay.socket;

import com.nd.pptshell.common.bean.Size;
import com.nd.pptshell.event.SpotlightRemoteEvent;
import com.nd.pptshell.localplay.helper.LocalPlayHelper;
import com.nd.pptshell.order.PPTShellControlSpotlight;
import com.nd.pptshell.socket.ISocketHelper;
import com.nd.pptshell.socket.SendControlSpotlight;
import com.nd.pptshell.util.ConstantForLocalPlay;

public class SendControlSpotlightMock extends SendControlSpotlight {

    /**
     * These defaults hold until calculateInitialData runs on open.
     */
    private float mRadiusRatio = 0.125f; //圆形聚光灯直径宽高比例
    private float mWidthRatio = mRadiusRatio*2;//方形实际宽比例,

    public SendControlSpotlightMock(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    /**
     * 聚光灯移动:以点为中心，直径为方圆边长点
     * @param x
     * @param y
     */
    @Override
    public void SendSpotlightMove(float x, float y) {
    }

    /**
     * 开启聚光灯
     */
    @Override
    public void SendSpotlightOpen() {

        // Recomputes the ratios from the current remote size, which resets any radius set earlier.
        calculateInitialData();

        SpotlightRemoteEvent switchEvent = new SpotlightRemoteEvent(PPTShellControlSpotlight.SPOTLIGHT_SWITCH);
        // Opening always uses the rectangle shape, so the change event carries width and height
        // ratios and no radius.
        switchEvent.type = 2;//1代表圆形，2代表矩形
        LocalPlayHelper.postWrapEvent(switchEvent);

        SpotlightRemoteEvent changEvent = new SpotlightRemoteEvent(PPTShellControlSpotlight.SPOTLIGHT_CHANGE);
        changEvent.circle = false;
        changEvent.x = mWidthRatio;
        changEvent.y = calculateHeightRatio(mWidthRatio);
        LocalPlayHelper.postWrapEvent(changEvent);
    }

    /**
     * 关闭聚光灯
     */
    @Override
    public void SendSpotlightClose() {

    }

    /**
     * 保留开启开关，目前未使用
     */
    @Override
    public void SendSpotlightOpenLight() {

    }

    /**
     * 保留开启开关，目前未使用
     */
    @Override
    public void SendSpotlightCloseLight() {

    }

    /**
     * 改变形状命令，目前只有圆形和矩形两种
     */
    @Override
    public void SendSpotlightSwitch(int type) {
        // Only type 1 counts as a circle, and its change event carries just the radius ratio. Any
        // other type also gets width and height ratios.
        boolean isCircle = (type == 1);
        SpotlightRemoteEvent switchEvent = new SpotlightRemoteEvent(PPTShellControlSpotlight.SPOTLIGHT_SWITCH);
        switchEvent.type = type;
        LocalPlayHelper.postWrapEvent(switchEvent);

        SpotlightRemoteEvent changEvent = new SpotlightRemoteEvent(PPTShellControlSpotlight.SPOTLIGHT_CHANGE);
        changEvent.circle = isCircle;
        changEvent.radius = mRadiusRatio;
        if (!isCircle){
            changEvent.x = mWidthRatio;
            changEvent.y = calculateHeightRatio(mWidthRatio);
        }
        LocalPlayHelper.postWrapEvent(changEvent);
    }

    /**
     * Converts a width ratio into a height ratio that makes a square on the remote screen. With
     * 1600x900 and 0.25, the result is 1600*0.25/900 ≈ 0.444. A height that is not positive
     * returns the width ratio unchanged.
     */
    private float calculateHeightRatio(float widthRatio){
        Size screenSize = new Size(ConstantForLocalPlay.REMOTE_PPT_WIDTH,
                ConstantForLocalPlay.REMOTE_PPT_HEIGHT);
        if (screenSize != null && screenSize.getHeight() > 0) {
            return screenSize.getWidth() * widthRatio / screenSize.getHeight();
        }
        return widthRatio;
    }

    /**
     * Aims at a 400-unit diameter: a width of 1600 gives a width ratio of 400/1600 = 0.25 and a
     * radius ratio of 0.125. Without a positive size, it falls back to 0.125 and 0.25.
     */
    private void calculateInitialData(){
        Size screenSize = new Size(ConstantForLocalPlay.REMOTE_PPT_WIDTH,
                ConstantForLocalPlay.REMOTE_PPT_HEIGHT);
        float initialDia = 400f;//原有的默认直径
        if (screenSize != null && screenSize.getHeight() > 0
                && screenSize.getWidth() > 0) {
            mWidthRatio = initialDia/screenSize.getWidth();
            mRadiusRatio = mWidthRatio/2;
        } else {
            mRadiusRatio = 0.125f;
            mWidthRatio = mRadiusRatio*2;
        }
    }

    /**
     * 方形聚光灯换算改变宽，应为正方形直径
     */
    @Override
    public void SendSpotlightChangeRadius(float radiusSize) {
        // Takes a radius ratio and sets the width ratio to twice that value.
        mRadiusRatio = radiusSize;
        mWidthRatio = mRadiusRatio*2;
    }

    /**
     * 方形聚光灯换算改变宽高
     */
    @Override
    public void SendSpotlightChangeWH(float x, float y) {
        // Only x is used. y is ignored, and the height comes from calculateHeightRatio when an
        // event is built.
        mWidthRatio = x;
        mRadiusRatio = mWidthRatio/2;
    }

    @Override
    public void addCoordinateV2(float x, float y, int delayMs) {
    }

    @Override
    public void sendZoomOrder(float tmpFactor) {

    }
}
