/*
 * Builds blackboard orders and hands each to the socket helper as one packet with the
 * ACTION_CONTROL major type and the whiteboard subtype. Single-value orders go through the two
 * private send overloads. Strokes come either as a list, or as points gathered with addCoordinate
 * and flushed by the no-argument sendMoveOrder. The pending list is shared by addCoordinate,
 * sendMoveOrder and close, each under the list's own lock.
 */
package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellBlackboardOrder;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.tools.brush.model.BrushPointF;
import com.nd.pptshell.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Blackboard on the PC: padding is the PPTShellBlackboardOrder code, then its values. A stroke is
 * the point count, then per point x and y (floats) and the curve id.
 */
public class SendControlBlackboardOrder extends BaseSendOrderHelper {
    /**
     * Codes are enum ordinals, so reordering PPTShellMajorOrder or PPTShellControlOrder changes
     * what the PC receives.
     */
    private static final int MAJOR = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
    private static final int MINOR = PPTShellControlOrder.CONTROL_M2P_WHITE_BOARD.ordinal();
    /**
     * Points added by addCoordinate and not yet sent. Every access locks the list itself, so
     * gathering and sending may run on different threads.
     */
    private final List<BrushPointF> pending = new ArrayList<>();

    public SendControlBlackboardOrder(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    private void send(PPTShellBlackboardOrder order) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, order.ordinal()));
    }

    private void send(PPTShellBlackboardOrder order, int value) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, order.ordinal(), value));
    }

    public void sendOpen() {
        send(PPTShellBlackboardOrder.BLACKBOARD_OPEN);
    }

    public void sendClose() {
        send(PPTShellBlackboardOrder.BLACKBOARD_CLOSE);
    }

    public void sendAddOrder(int visablePage) {
        send(PPTShellBlackboardOrder.BLACKBOARD_APPENDPAGE, visablePage);
    }

    public void sendRemoveOrder(int visablePage) {
        send(PPTShellBlackboardOrder.BLACKBOARD_REMOVE_PAGE, visablePage);
    }

    public void sendNextOrder() {
        send(PPTShellBlackboardOrder.BLACKBOARD_NEXT_PAGE);
    }

    public void sendPreOrder() {
        send(PPTShellBlackboardOrder.BLACKBOARD_PRE_PAGE);
    }

    /**
     * Unlike the other orders, this one carries two values after the code: the page number, then
     * the mode.
     */
    public void sendModeOrder(int pageNum, int mode) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellBlackboardOrder.BLACKBOARD_PAGE_INFO_MODE.ordinal(), pageNum, mode));
    }

    public void sendColorOrder(int color) {
        send(PPTShellBlackboardOrder.BLACKBOARD_BRUSH_COLOR, color);
    }

    public void sendWidthOrder(int width) {
        send(PPTShellBlackboardOrder.BLACKBOARD_BRUSH_WIDTH, width);
    }

    public void sendClearOrder() {
        send(PPTShellBlackboardOrder.BLACKBOARD_BRUSH_CLR);
    }

    public void sendMoveOrder(List<BrushPointF> pointFList) {
        sendPoints(PPTShellBlackboardOrder.BLACKBOARD_BRUSH_MOVE, pointFList);
    }

    public void sendMultiMoveOrder(List<BrushPointF> pointFList) {
        sendPoints(PPTShellBlackboardOrder.BLACKBOARD_BRUSH_MULTI_MOVE, pointFList);
    }

    /**
     * Sends the same BRUSH_MOVE code and point layout as sendMoveOrder(List).
     */
    public void sendOldMoveOrder(List<BrushPointF> pointFList) {
        sendPoints(PPTShellBlackboardOrder.BLACKBOARD_BRUSH_MOVE, pointFList);
    }

    /**
     * Sends the points gathered by addCoordinate.
     */
    public void sendMoveOrder() {
        List<BrushPointF> points;
        // Copying and clearing under one lock puts a point added meanwhile into either this batch
        // or the next, never both. The network write then runs outside the lock, so it does not
        // hold up addCoordinate.
        synchronized (pending) {
            points = new ArrayList<>(pending);
            pending.clear();
        }
        // With nothing gathered, no packet is sent.
        if (!points.isEmpty()) {
            sendMoveOrder(points);
        }
    }

    public void addCoordinate(float x, float y) {
        // Only x and y are set here; curveId keeps the value BrushPointF is created with.
        BrushPointF point = new BrushPointF();
        point.x = x;
        point.y = y;
        synchronized (pending) {
            pending.add(point);
        }
    }

    /**
     * Drops unsent points without sending them.
     */
    public void close() {
        synchronized (pending) {
            pending.clear();
        }
    }

    private void sendPoints(PPTShellBlackboardOrder order, List<BrushPointF> points) {
        // The count takes 4 bytes plus 12 bytes per point. For example, 3 points give 4 + 36 = 40
        // bytes, and an empty list gives just the 4-byte count 0. A null list throws
        // NullPointerException here.
        byte[] params = new byte[4 + points.size() * 12];
        System.arraycopy(ByteUtil.int2Byte(points.size()), 0, params, 0, 4);
        int offset = 4;
        for (BrushPointF point : points) {
            System.arraycopy(ByteUtil.float2Byte(point.x), 0, params, offset, 4);
            System.arraycopy(ByteUtil.float2Byte(point.y), 0, params, offset + 4, 4);
            System.arraycopy(ByteUtil.int2Byte(point.curveId), 0, params, offset + 8, 4);
            offset += 12;
        }
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, order.ordinal(), params));
    }
}
