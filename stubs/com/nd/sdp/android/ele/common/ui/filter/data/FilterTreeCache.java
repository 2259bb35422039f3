// Stand-in for the maker's filter component (not served): the conditions of each filter button.
package com.nd.sdp.android.ele.common.ui.filter.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterTreeCache {
    private static final FilterTreeCache INSTANCE = new FilterTreeCache();
    private final Map<Integer, List<AbsFilterCondition>> mConditions = new HashMap<>();

    public static FilterTreeCache getInstance() {
        return INSTANCE;
    }

    public synchronized void putCondition(int btnId, List<AbsFilterCondition> conditions) {
        mConditions.put(btnId, new ArrayList<>(conditions));
    }

    public synchronized List<AbsFilterCondition> getCondtion(int btnId) {
        return mConditions.get(btnId);
    }

    public synchronized ConditionTreeNode getNode(int btnId, int nodeId) {
        List<AbsFilterCondition> list = mConditions.get(btnId);
        if (list != null) {
            for (AbsFilterCondition c : list) {
                ConditionTreeNode n = find(c.getRootNode(), nodeId);
                if (n != null) {
                    return n;
                }
            }
        }
        return null;
    }

    private static ConditionTreeNode find(ConditionTreeNode node, int nodeId) {
        if (node == null || node.getNodeId() == nodeId) {
            return node;
        }
        for (ConditionTreeNode c : node.getChildNodes()) {
            ConditionTreeNode n = find(c, nodeId);
            if (n != null) {
                return n;
            }
        }
        return null;
    }
}
