/*
 * Describes one quick-transfer action on a named file: each set method stores the arguments that
 * action needs and also fixes the order to the matching action type, so the last set call decides
 * what the event means. Fields a setter does not touch keep whatever they held before. Receivers
 * should read getOrder first and then use only the getters that this action fills.
 */
package com.nd.pptshell.event;

import android.graphics.PointF;

import com.nd.pptshell.order.PPTShellControlQuickTransferActionOrder;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 闪传的事件集合
 */
public class QuickTransferEvent extends BaseEvent {

    private PPTShellControlQuickTransferActionOrder order;

    private PointF point;

    private float rotation;//旋转的角度

    private String fileName;

    private PointF scalePoint;

    private int minMaxParam;

    public QuickTransferEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Move needs only the file name and a point; rotation and scalePoint keep their earlier
     * values.
     */
    public void setMove(String fileName, PointF point) {
        this.fileName = fileName;
        this.order = PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_MOVE;
        this.point = point;
    }

    public void setRotation(String fileName, PointF point, float rotation) {
        this.rotation = rotation;
        this.fileName = fileName;
        this.order = PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_ROTATION;
        this.point = point;
    }

    /**
     * Zoom stores both the base point and the separate scale point.
     */
    public void setZoom(String fileName, PointF point, PointF scalePoint) {
        this.fileName = fileName;
        this.order = PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_ZOOM;
        this.point = point;
        this.scalePoint = scalePoint;

    }

    /**
     * Delete and reset carry just the file name; point, rotation and scalePoint are not cleared.
     */
    public void setDelete(String fileName) {
        this.fileName = fileName;
        this.order = PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_DELETE;
    }

    public void setReset(String fileName){
        this.fileName = fileName;
        this.order = PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_RESET;
    }

    /**
     * Sets the minimise action and its integer parameter; fileName is left unchanged.
     */
    public void setMinMaxParam(int param) {
        this.minMaxParam = param;
        this.order = PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_MINIMIZE_OPER;
    }

    /**
     * Both single-mode setters store the name in fileName, the same field that move, rotate and
     * zoom use.
     */
    public void setToSingle(String name) {
        this.fileName = name;
        this.order = PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_SINGLE_MODE;
    }

    public void setToSwitch(String name) {
        this.fileName = name;
        this.order = PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_SINGLE_SWITCH;
    }


    /**
     * Changes only the order and leaves every payload field as it is, so the stored data may not
     * match the new action type.
     */
    public void setOrder(PPTShellControlQuickTransferActionOrder order) {
        this.order = order;
    }

    public String getFileName() {
        return fileName;
    }

    public float getRotation() {
        return rotation;
    }

    public PPTShellControlQuickTransferActionOrder getOrder() {
        return order;
    }

    public PointF getPoint() {
        return point;
    }

    public PointF getScalePoint() {
        return scalePoint;
    }

    public int getMinMaxParam() {
        return minMaxParam;
    }
}
