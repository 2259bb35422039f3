/*
 * Menu entry pairing a background type with two drawable ids; only the selection flag changes
 * after construction, and it starts false.
 */
package com.nd.pptshell.tools.brush.model;

/**
 * A background of the blackboard's menu with its normal and selected pictures.
 */
public class BkItem {
    private final BkModeType itemId;
    private final int normalRid;
    private final int selectRid;
    private boolean select;

    public BkItem(BkModeType itemId, int normalRid, int selectRid) {
        this.itemId = itemId;
        this.normalRid = normalRid;
        this.selectRid = selectRid;
    }

    public BkModeType getItemId() {
        return itemId;
    }

    public int getNormalRid() {
        return normalRid;
    }

    public int getSelectRid() {
        return selectRid;
    }

    /**
     * Tells whether selectRid or normalRid applies; nothing here deselects other items.
     */
    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
