/*
 * Builds the visible rows of a tree list by keeping, in input order, each root node and each node
 * whose direct parent is expanded. A null or empty input gives an empty list, never null.
 */
package com.nd.pptshell.common.view.treelist;

import java.util.ArrayList;
import java.util.List;

public class TreeListHelper {
    public static <T> List<TreeNode<T>> getVisibleNodeList(List<TreeNode<T>> allNoteList) {
        List<TreeNode<T>> visibleList = new ArrayList<>();
        if (allNoteList != null && allNoteList.size() > 0) {
            for (TreeNode<T> nodeTree : allNoteList) {
                if (nodeTree.getParent() == null || nodeTree.getParent().isExpand()) {
                    visibleList.add(nodeTree);
                }
            }
        }
        return visibleList;
    }
}
