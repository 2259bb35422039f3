/*
 * Holds the data for one file-operation entry: an int text id, an int icon id, a flag read through
 * isShowLine, and the OperateType naming the action the entry stands for. All four are plain
 * mutable fields, set by one of two constructors and changed through setters.
 */
package com.nd.sdp.android.netdisk.ui.bean;

import com.nd.sdp.imapp.fix.Hack;

public class OperateFileFuncBean {

    /**
     * Text and icon ids are stored exactly as passed, with no range or validity check.
     */
    private int textRes;
    private int iconRes;
    private boolean isShowLine;
    /**
     * Defaults to NONE, so the three-argument constructor leaves the entry with no action until
     * setOperateType is called.
     */
    private OperateType operateType = OperateType.NONE;

    public OperateFileFuncBean(int textRes, int iconRes, boolean isShowLine) {
        this.textRes = textRes;
        this.iconRes = iconRes;
        this.isShowLine = isShowLine;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public OperateFileFuncBean(int textRes, int iconRes, boolean isShowLine, OperateType operateType) {
        this.textRes = textRes;
        this.iconRes = iconRes;
        this.isShowLine = isShowLine;
        this.operateType = operateType;
    }

    public int getTextRes() {
        return textRes;
    }

    public void setTextRes(int textRes) {
        this.textRes = textRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isShowLine() {
        return isShowLine;
    }

    public void setShowLine(boolean showLine) {
        isShowLine = showLine;
    }

    public OperateType getOperateType() {
        return operateType;
    }

    public void setOperateType(OperateType operateType) {
        this.operateType = operateType;
    }

    /**
     * NONE is the default value; the other constants name the actions an entry can carry.
     */
    public enum OperateType {
        NONE, UPLOAD_NETDISK, UPLOAD_VIDEO, DOWNLOAD, RENAME, MOVE, DEL, PLAY, SEND_PC, OPEN;

        OperateType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
