/*
 * A tree node whose constructor adds it to its parent's child list, so a tree is built by creating
 * nodes from the root down. The level is worked out from the parent chain, and the expand flag is
 * stored for the list to read.
 */
package com.nd.pptshell.common.view.treelist;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree list: its data, parent and children; its level is its depth (0 at a root).
 */
public class TreeNode<T> {

    private final String id;
    private final T data;
    private final TreeNode<T> parent;
    private final List<TreeNode<T>> children = new ArrayList<>();
    private boolean expand;

    public TreeNode(String id, T data, TreeNode<T> parent) {
        this.id = id;
        this.data = data;
        this.parent = parent;
        if (parent != null) {
            // Linking here means a node with a parent is always among that parent's children, and
            // it is added exactly once.
            parent.children.add(this);
        }
    }

    public String getId() {
        return id;
    }

    public T getData() {
        return data;
    }

    public TreeNode<T> getParent() {
        return parent;
    }

    public List<TreeNode<T>> getChildren() {
        // Returns the live list, so changes made through it change the tree.
        return children;
    }

    public int getLevel() {
        // Walks up the parent chain on each call, so the cost grows with depth. A child of a root
        // returns 1, a grandchild 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
