/*
 * Shows a flat list of tree nodes in a ListView, indenting each row by its level and opening or
 * closing a node when its row is tapped. The constructor takes the full node list and the
 * ListView, installs its own item-click listener on that ListView, and derives the visible rows
 * from the nodes' expand flags through TreeListHelper. Every expand or collapse changes flags on
 * the shared TreeNode objects and then rebuilds mVisibleNodeList, after which the adapter must be
 * refreshed with notifyDataSetChanged. Subclasses supply the row view through getConvertView and
 * may change the indent step.
 */
package com.nd.pptshell.common.view.treelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 树适配器
 */
public abstract class TreeListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    /**
     * Held by reference, as passed to the constructor. Its order is the order rows appear in, and
     * the index given to OnNodeClickListener is an index into this list.
     */
    protected List<TreeNode<T>> mAllNodeList;//所有的Node
    /**
     * Replaced by a new list on every rebuild rather than edited in place. It holds each root node
     * plus each node whose direct parent is expanded.
     */
    protected List<TreeNode<T>> mVisibleNodeList;//显示的Node
    /**
     * Last node found by expandOrCollapseNode, whether that call expanded it or collapsed it.
     */
    protected TreeNode<T> mSelectNode;//当前选择的Node

    protected ListView mListView;

    public TreeListAdapter(Context context, ListView listView, List<TreeNode<T>> nodes) {
        this.mContext = context;
        this.mListView = listView;
        mLayoutInflater = LayoutInflater.from(context);

        mAllNodeList = nodes;
        mVisibleNodeList = TreeListHelper.<T>getVisibleNodeList(mAllNodeList);

        // The adapter takes over the ListView's click listener, so setting another listener on the
        // ListView later replaces this toggle behaviour.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the visible rows, and a tap flips the node's current state.
                TreeNode<T> node = mVisibleNodeList.get(position);
                expandOrCollapseNode(node.getId(), !node.isExpand());
                notifyDataSetChanged();
                if (mOnNodeClickListener != null) {
                    // The listener gets the index in the full list, not the row. With roots A
                    // (collapsed, one child B) and C, the visible rows are A and C, so a tap on C
                    // at row 1 reports 2.
                    mOnNodeClickListener.onNodeClick(mAllNodeList.indexOf(node), node);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return mVisibleNodeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisibleNodeList.get(position);
    }

    /**
     * The row position doubles as the id, so ids shift when rows above are expanded or collapsed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNode<T> node = mVisibleNodeList.get(position);
        View root = getConvertView(position, convertView, parent, node);
        // This left padding replaces all padding set in getConvertView, and top, right and bottom
        // become 0. At level 2 with density 2.0 the step is 30 px, so the row is indented 60 px.
        root.setPadding(node.getLevel() * getLevelMarginPixel(), 0, 0, 0);
        return root;
    }

    protected int dpToPx(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive input: 15 dp at
        // density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * 显示部分的自定义
     *
     * @param position 当前位置
     * @param convertView 当前位置的view
     * @param parent 根view
     * @param node 当前tree
     * @return
     */
    public abstract View getConvertView(int position, View convertView, ViewGroup parent, TreeNode<T> node);

    /**
     * 级别之间的Margin
     *
     * @return
     */
    protected int getLevelMarginPixel() {
        return dpToPx(mContext, 15);
    }

    /**
     * 寻找node
     *
     * @param id node
     * @return node
     */
    private TreeNode<T> findNodeById(String id) {
        if (mAllNodeList == null || mAllNodeList.size() == 0) {
            return null;
        }

        // Linear scan that returns the first match. Nodes with a null or empty id are skipped, and
        // a null id finds nothing.
        for (TreeNode<T> node : mAllNodeList) {
            if (!TextUtils.isEmpty(node.getId()) && node.getId().equals(id)) {
                return node;
            }
        }

        return null;
    }

    /**
     * 展开指定节点及其所有父节点
     *
     * @param node
     */
    private void expandNode(TreeNode<T> node) {
        if (node == null) {
            return;
        }
        // Only a node with children is marked expanded. A leaf is set to collapsed, so expanding a
        // leaf shows nothing new.
        if (node.getChildren() != null && node.getChildren().size() != 0) {
            node.setExpand(true);
        } else {
            node.setExpand(false);
        }

        // Walking up the parent chain opens every ancestor. The helper needs this because it
        // checks only the direct parent of each node.
        if (node.getParent() != null) {
            expandNode(node.getParent());
        }
    }

    /**
     * 折叠指定节点及其所有子节点
     *
     * @param node
     */
    private void collapseNode(TreeNode<T> node) {
        if (node == null) {
            return;
        }
        if (node.getChildren() != null && node.getChildren().size() != 0) {
            node.setExpand(false);
            // Closing every descendant as well means a later expand of this node shows only its
            // direct children.
            for (TreeNode<T> childNode : node.getChildren()) {
                collapseNode(childNode);
            }
        } else {
            node.setExpand(false);
        }
    }

    /**
     * 展开或者折叠指定节点
     *
     * @param id 节点
     * @param isExpand 是否展开
     */
    public void expandOrCollapseNode(String id, boolean isExpand) {
        // An unknown id leaves the flags, the selection and the visible list untouched. The caller
        // still has to call notifyDataSetChanged to redraw.
        TreeNode<T> node = findNodeById(id);
        if (node != null) {
            //展开或折叠node节点
            mSelectNode = node;

            if (!isExpand) {
                collapseNode(node);
            } else {
                expandNode(node);
            }
            // 刷新列表
            mVisibleNodeList = TreeListHelper.getVisibleNodeList(mAllNodeList);
        }
    }

    /**
     * 展开或者折叠所有节点
     *
     * @param isExpand
     */
    public void expandOrCollapseAllNode(boolean isExpand) {
        // Changes the flags and rebuilds mVisibleNodeList; callers still have to call
        // notifyDataSetChanged.
        if (mAllNodeList != null) {
            for (TreeNode<T> node : mAllNodeList) {
                // Leaves get the flag here too, unlike in expandNode.
                node.setExpand(isExpand);
            }
            mVisibleNodeList = TreeListHelper.getVisibleNodeList(mAllNodeList);
        }
    }

    /**
     * 滚动到对应节点
     *
     * @param id 节点Id
     */
    public void scrollToNode(String id) {
        TreeNode<T> selectedNode = findNodeById(id);
        if (selectedNode != null) {
            // 获取选择节点在可见结果集的位置
            int position = mVisibleNodeList.indexOf(selectedNode);
            if (position != -1 && mListView != null) {
                mListView.setSelection(position);
            }
        }
    }

    protected OnNodeClickListener mOnNodeClickListener;

    public interface OnNodeClickListener {
        /**
         * position is the index in the full node list, not the visible row.
         */
        void onNodeClick(int position, TreeNode node);
    }

    public void setOnNodeClickListener(OnNodeClickListener onNodeClickListener) {
        mOnNodeClickListener = onNodeClickListener;
    }
}
