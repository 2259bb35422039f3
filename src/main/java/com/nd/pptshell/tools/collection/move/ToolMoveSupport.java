/*
 * Reports, once per tool session, the first move, first enlargement and first shrink of a tool.
 * move and size store the first point or size they get as a baseline. They compare each later call
 * against that baseline and tell the listener on the first difference. Flags latch each event so
 * it fires only once. reset clears the flags and baselines so detection starts over. All three
 * methods are synchronized on the instance because they share this state.
 */
package com.nd.pptshell.tools.collection.move;

import android.graphics.PointF;

public class ToolMoveSupport {
    /**
     * Each flag stays true until its event has been reported, and only reset sets it back.
     */
    private boolean isFirstMove = true;
    private boolean isFirstEnLarge = true;
    private boolean isFirstLessen = true;

    /**
     * This is the baseline from the first move call. It is never moved afterwards, so every later
     * point is compared against the first one.
     */
    private PointF mPoint;
    private Size mSize;

    private ToolMoveSupportListener mListener;

    public ToolMoveSupport(ToolMoveSupportListener listener) {
        mListener = listener;
    }


    public synchronized void reset() {
        isFirstMove = true;
        isFirstEnLarge = true;
        isFirstLessen = true;
        mPoint = null;
        mSize = null;
    }

    /**
     * 检测点
     */
    public synchronized void move(float x, float y){
        // Once MOVE has fired, later calls do nothing at all.
        if (isFirstMove) {
            //第一次赋值
            if (mPoint == null) {
                mPoint = new PointF(x, y);
            }
            //判断点是否未变化
            if (x == mPoint.x && y == mPoint.y) {
                mPoint.x = x;
                mPoint.y = y;
            } else {
                isFirstMove = false;
                if (mListener != null) {
                    mListener.onToolFirstOpera(OPERATE_TYPE.MOVE);
                }
            }
        }
    }

    /**
     * 检测是否缩放
     */
    public synchronized void size(float w, float h){
        // Size checking stops as soon as either ENLARGE or LESSEN has fired. A single change such
        // as 100x100 to 120x80 still fires both, because both flags are true during that call.
        if (isFirstEnLarge && isFirstLessen) {
            //第一次赋值
            if (mSize == null) {
                mSize = new Size(w, h);
            }
            //判断尺寸是否未变化
            if (w == mSize.w && h == mSize.h) {
                mSize.w = w;
                mSize.h = h;
            } else {
                // A growth in either dimension counts as an enlargement, even if the other
                // dimension shrank.
                if (isFirstEnLarge && (w > mSize.w || h > mSize.h)) {
                    isFirstEnLarge = false;
                    if (mListener != null) {
                        mListener.onToolFirstOpera(OPERATE_TYPE.ENLARGE);
                    }
                }
                if (isFirstLessen && (w < mSize.w || h < mSize.h)) {
                    isFirstLessen = false;
                    if (mListener != null) {
                        mListener.onToolFirstOpera(OPERATE_TYPE.LESSEN);
                    }
                }
            }
        }
    }

    class Size{
        public float w;
        public float h;
        public Size(float w, float h){
            this.w = w;
            this.h = h;
        }
    }

    public enum OPERATE_TYPE{
        MOVE(0), LESSEN(1), ENLARGE(2);

        OPERATE_TYPE(int value) {
            this.value = value;
        }

        int value;
        public int getValue(){
            return value;
        }
    }


    public interface ToolMoveSupportListener{
        void onToolFirstOpera(OPERATE_TYPE type);
    }
}
