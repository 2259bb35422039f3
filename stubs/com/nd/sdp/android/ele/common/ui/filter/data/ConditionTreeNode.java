// Stand-in for the maker's filter component (not served): one node of a filter condition tree.
package com.nd.sdp.android.ele.common.ui.filter.data;

import java.util.ArrayList;
import java.util.List;

public class ConditionTreeNode {
    private final int mBtnId;
    private final int mNodeId;
    private final String mText;
    private final String mValue;
    private final ConditionTreeNode mParent;
    private final List<ConditionTreeNode> mChildren = new ArrayList<>();

    public ConditionTreeNode(int btnId, int nodeId, String text, String value, ConditionTreeNode parent) {
        mBtnId = btnId;
        mNodeId = nodeId;
        mText = text;
        mValue = value;
        mParent = parent;
        if (parent != null) {
            parent.mChildren.add(this);
        }
    }

    public int getBtnId() {
        return mBtnId;
    }

    public int getNodeId() {
        return mNodeId;
    }

    public String getText() {
        return mText;
    }

    public String getValue() {
        return mValue;
    }

    public List<ConditionTreeNode> getChildNodes() {
        return mChildren;
    }

    public int getChildCount() {
        return mChildren.size();
    }

    /** The top-level node this node belongs to. */
    public ConditionTreeNode getRootNode() {
        ConditionTreeNode n = this;
        while (n.mParent != null) {
            n = n.mParent;
        }
        return n;
    }
}
