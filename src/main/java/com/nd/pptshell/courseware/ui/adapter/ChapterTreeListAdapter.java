/*
 * Flattens a tree of LcmsChapter nodes into list rows. mVisibleList holds each root, followed
 * depth first by the children of nodes marked expanded, and is rebuilt on every
 * notifyDataSetChanged. A tap goes through onNodeClick, which asks the callback whether to act,
 * then toggles the node's expanded flag and reports the change. locationSelection walks a saved
 * path down the tree, expands the nodes along it and returns the row to scroll to. Rows reuse
 * TreeListAdapter.RowHolder with its image hidden.
 */
package com.nd.pptshell.courseware.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.pptshell.courseware.pptcousesdk.restful.original.chapter.LcmsChapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter tree of a teaching material as a list: each expanded chapter's sub-chapters follow
 * it, indented by level. A tap selects the chapter through the callback; a chapter with
 * sub-chapters then folds or unfolds.
 */
public class ChapterTreeListAdapter extends BaseAdapter {
    private static final int INDENT_DP = 16;

    private final Context mContext;
    /**
     * The caller's list, not a copy: clearData empties the caller's list too, and expanded flags
     * live on the shared nodes.
     */
    private final List<LcmsChapter> mRootList;
    /**
     * Derived from mRootList and the expanded flags; change it only through notifyDataSetChanged.
     */
    private final List<LcmsChapter> mVisibleList = new ArrayList<>();
    private final boolean mShowExpandIcon;
    private OnTreeCallBack mOnTreeCallBack;

    public interface OnTreeCallBack {
        boolean onSelectNode(LcmsChapter node);

        void onNodeExpandOrNot(LcmsChapter node);

        void onNodeExpand(LcmsChapter node);

        ArrayList<String> getParentIDList(String nodeId);
    }

    public ChapterTreeListAdapter(Context context, List<LcmsChapter> rootList, boolean showExpandIcon) {
        mContext = context;
        mRootList = rootList != null ? rootList : new ArrayList<LcmsChapter>();
        mShowExpandIcon = showExpandIcon;
        refreshVisibleList();
    }

    public void setOnTreeCallBack(OnTreeCallBack onTreeCallBack) {
        mOnTreeCallBack = onTreeCallBack;
    }

    private void refreshVisibleList() {
        mVisibleList.clear();
        addNodes(mRootList, mVisibleList, true);
    }

    /**
     * Depth first, parent before children; with expandedOnly false every node is added, which
     * getAllLoadNodeList relies on, and null child lists add nothing.
     */
    private static void addNodes(List<LcmsChapter> nodes, List<LcmsChapter> out, boolean expandedOnly) {
        if (nodes == null) {
            return;
        }
        for (LcmsChapter node : nodes) {
            out.add(node);
            if (!expandedOnly || node.getExpanded()) {
                addNodes(node.getLevelItems(), out, expandedOnly);
            }
        }
    }

    /** Every chapter of the tree, parents before their sub-chapters. */
    public List<LcmsChapter> getAllLoadNodeList() {
        List<LcmsChapter> all = new ArrayList<>();
        addNodes(mRootList, all, false);
        return all;
    }

    @Override
    public void notifyDataSetChanged() {
        refreshVisibleList();
        super.notifyDataSetChanged();
    }

    public void clearData() {
        mRootList.clear();
        notifyDataSetChanged();
    }

    /**
     * Unfolds the path to the chapter given by its identifier path and level-index path, and
     * returns its row, or 0 when it is not in the tree.
     */
    public int locationSelection(String idPath, String positionPath) {
        // Empty paths give empty arrays, so the loop never runs, nothing expands and 0 is
        // returned.
        String[] ids = TextUtils.isEmpty(idPath) ? new String[0] : idPath.split("/");
        String[] positions = TextUtils.isEmpty(positionPath) ? new String[0] : positionPath.split("/");
        List<LcmsChapter> level = mRootList;
        LcmsChapter found = null;
        // Each depth picks one node of the current level, by identifier first and then by level
        // index. For idPath "a/b" and positionPath "0/5", depth 0 takes the root with identifier
        // a, or else the root whose level index is 0.
        for (int depth = 0; level != null && depth < Math.max(ids.length, positions.length); depth++) {
            LcmsChapter next = null;
            for (LcmsChapter node : level) {
                if (depth < ids.length && ids[depth].equals(node.getIdentifier())) {
                    next = node;
                    break;
                }
            }
            // Falls back to the level index when the path has no id at this depth or no node
            // matches it.
            if (next == null && depth < positions.length) {
                for (LcmsChapter node : level) {
                    if (String.valueOf(node.getLevelIndex()).equals(positions[depth])) {
                        next = node;
                        break;
                    }
                }
            }
            // The walk stops at the first unmatched step; found keeps the deepest match so far.
            if (next == null) {
                break;
            }
            // Only ancestors of the target are expanded; the target keeps its own expanded state.
            if (found != null) {
                found.setExpanded(true);
            }
            found = next;
            level = next.getLevelItems();
        }
        // Rebuilds the visible rows so indexOf sees the newly expanded path.
        notifyDataSetChanged();
        int row = found == null ? -1 : mVisibleList.indexOf(found);
        return row < 0 ? 0 : row;
    }

    @Override
    public int getCount() {
        return mVisibleList.size();
    }

    @Override
    public LcmsChapter getItem(int position) {
        return mVisibleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift whenever a fold moves rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LcmsChapter node = getItem(position);
        // The row layout is shared with TreeListAdapter; its image view stays hidden for chapters.
        TreeListAdapter.RowHolder holder;
        if (convertView == null) {
            holder = new TreeListAdapter.RowHolder(mContext);
            convertView = holder.root;
        } else {
            // A recycled row carries its holder as the view tag, which RowHolder's constructor
            // sets.
            holder = (TreeListAdapter.RowHolder) convertView.getTag();
        }
        int indent = (int) (INDENT_DP * mContext.getResources().getDisplayMetrics().density);
        // The left padding grows one indent per level. At density 2.0 each step is 32 px, so a
        // level 2 chapter starts 96 px in.
        holder.root.setPadding(indent * (node.getLevel() + 1), holder.root.getPaddingTop(), indent, holder.root.getPaddingBottom());
        // INVISIBLE rather than GONE keeps the icon's width, so titles line up whether or not a
        // node has children.
        holder.icon.setVisibility(mShowExpandIcon && !node.isLeaf() ? View.VISIBLE : View.INVISIBLE);
        holder.icon.setText(node.getExpanded() ? "\u25BE" : "\u25B8");
        holder.image.setVisibility(View.GONE);
        holder.title.setText(node.getTitle());
        // Set on every bind so a recycled row acts on the node it now shows.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNodeClick(node);
            }
        });
        return convertView;
    }

    void onNodeClick(LcmsChapter node) {
        // Without a callback every tap counts as handled; a callback that returns false stops the
        // fold.
        boolean handled = mOnTreeCallBack == null || mOnTreeCallBack.onSelectNode(node);
        // A leaf is only selected; a node with children also toggles.
        if (handled && !node.isLeaf()) {
            node.setExpanded(!node.getExpanded());
            notifyDataSetChanged();
            // Callbacks run after the rows are rebuilt, and onNodeExpand fires only when the node
            // has just been unfolded.
            if (mOnTreeCallBack != null) {
                mOnTreeCallBack.onNodeExpandOrNot(node);
                if (node.getExpanded()) {
                    mOnTreeCallBack.onNodeExpand(node);
                }
            }
        }
    }
}
