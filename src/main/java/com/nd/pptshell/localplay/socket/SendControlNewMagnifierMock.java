/*
 * Magnifier sender in which every shown override has an empty body. Start, move, end, open, close,
 * spotlight and position calls therefore send nothing and post no event. Only the constructor does
 * work: it passes the socket helper to the base class, and none of the overrides here ever use
 * that helper.
 */
package com.nd.pptshell.localplay.socket;

import com.nd.pptshell.socket.ISocketHelper;
import com.nd.pptshell.socket.SendControlNewMagnifier;

/**
 * 放大镜发送的包装类
 */

public class SendControlNewMagnifierMock extends SendControlNewMagnifier {
    public SendControlNewMagnifierMock(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    /**
     * 放大镜起始点
     * @param mStartX
     * @param mStartY
     */
    @Override
    public void SendMagnifierStart(float mStartX, float mStartY) {
    }

    /**
     * 放大镜拖动
     * @param mX
     * @param mY
     */
    @Override
    public void SendMagnifierMove(float mX, float mY) {

    }

    /**
     * 放大镜结束点
     * @param mEndX
     * @param mEndY
     */
    @Override
    public void SendMagnifierEnd(float mEndX, float mEndY) {

    }

    /**
     * 放大镜开启
     */
    @Override
    public void SendMagnifierOpen() {

    }

    /**
     * 放大镜关闭
     */
    @Override
    public void SendMagnifierClose() {

    }

    /**
     * 放大镜聚光灯开启
     */
    @Override
    public void SendMagnifierSpotLight(boolean isOpen) {
    }

    /**
     * 放大镜位置变化
     */
    @Override
    public void SendMagnifierMoveOrder(byte[] x, byte[] y, byte[] width, byte[] height) {
    }
}
