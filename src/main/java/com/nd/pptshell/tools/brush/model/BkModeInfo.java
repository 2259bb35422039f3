package com.nd.pptshell.tools.brush.model;

import android.graphics.PointF;

import java.util.List;

/**
 * A blackboard page's background as the PC describes it: its id (flag, 0 for none) and, for a
 * shaped background, its cell count, size and corner points.
 */
public class BkModeInfo {
    private int flag;
    private int count;
    private float heightPercent;
    private float widthPercent;
    private List<PointF> list;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getHeightPercent() {
        return heightPercent;
    }

    public void setHeightPercent(float heightPercent) {
        this.heightPercent = heightPercent;
    }

    public float getWidthPercent() {
        return widthPercent;
    }

    public void setWidthPercent(float widthPercent) {
        this.widthPercent = widthPercent;
    }

    public List<PointF> getList() {
        return list;
    }

    public void setList(List<PointF> list) {
        this.list = list;
    }
}
