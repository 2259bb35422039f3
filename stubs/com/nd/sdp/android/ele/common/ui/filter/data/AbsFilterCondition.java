// Stand-in for the maker's filter component (not served): one filter condition: its top-level node.
package com.nd.sdp.android.ele.common.ui.filter.data;

public abstract class AbsFilterCondition {
    public abstract ConditionTreeNode getRootNode();
}
