/*
 * Flattens a tree of LcmsCourse nodes into list rows: the roots, then depth first the level items
 * of each expanded node, rebuilt on each notifyDataSetChanged. setNodeExpandOrNot flips a node's
 * expanded flag, rebuilds the rows and tells the callback, whether the change comes from a tap or
 * an icon click. With showImage, rows also show the node's cover, and a tap unfolds a node only
 * once its sub-list is loaded. locationSelection expands the path to a saved node, found by ND
 * code or level index, and returns its row. RowHolder builds the row views in code and also serves
 * ChapterTreeListAdapter.
 */
package com.nd.pptshell.courseware.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * The teaching-material tree (section, grade, subject, edition) as a list: each expanded node's
 * level items follow it, indented by level. A tap selects the node through the callback; a node
 * with level items then folds or unfolds.
 */
public class TreeListAdapter extends BaseAdapter {
    private static final int INDENT_DP = 16;

    private final Context mContext;
    /**
     * The caller's list, not a copy: clearData empties it, and expansion state lives on the shared
     * nodes.
     */
    private final List<LcmsCourse> mRootList;
    /**
     * Derived from mRootList and the expanded flags; it is rebuilt only in notifyDataSetChanged.
     */
    private final List<LcmsCourse> mVisibleList = new ArrayList<>();
    private final boolean mShowExpandIcon;
    /**
     * Changes tap behaviour in onNodeClick as well as the row layout.
     */
    private final boolean mShowImage;
    private OnTreeCallBack mOnTreeCallBack;

    public interface OnTreeCallBack {
        /** A node was folded or unfolded. */
        default void onNodeExpandOrNot(LcmsCourse node) {
        }

        /** A node was unfolded. */
        void onNodeExpand(LcmsCourse node);

        /** A node was tapped; false stops the fold or unfold. */
        boolean onSelectNode(LcmsCourse node);

        ArrayList<String> getParentIDList(String nodeId);
    }

    public TreeListAdapter(Context context, List<LcmsCourse> rootList, boolean showExpandIcon) {
        this(context, rootList, showExpandIcon, false);
    }

    /**
     * @param showImage rows show the node's cover image (teaching materials); such nodes load
     *                  their level items on selection, and unfold once the fragment calls
     *                  setNodeExpandOrNot
     */
    public TreeListAdapter(Context context, List<LcmsCourse> rootList, boolean showExpandIcon, boolean showImage) {
        mContext = context;
        mRootList = rootList != null ? rootList : new ArrayList<LcmsCourse>();
        mShowExpandIcon = showExpandIcon;
        mShowImage = showImage;
        refreshVisibleList();
    }

    public void setOnTreeCallBack(OnTreeCallBack onTreeCallBack) {
        mOnTreeCallBack = onTreeCallBack;
    }

    private void refreshVisibleList() {
        mVisibleList.clear();
        addVisible(mRootList);
    }

    /**
     * Depth first: each node, then its level items if it is expanded; a null list adds nothing.
     */
    private void addVisible(List<LcmsCourse> nodes) {
        if (nodes == null) {
            return;
        }
        for (LcmsCourse node : nodes) {
            mVisibleList.add(node);
            if (node.getExpanded()) {
                addVisible(node.getLevelItems());
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding first lets the base notification's re-query see the new rows.
        refreshVisibleList();
        super.notifyDataSetChanged();
    }

    public void clearData() {
        mRootList.clear();
        notifyDataSetChanged();
    }

    /** Folds or unfolds the node and shows the change. */
    public void setNodeExpandOrNot(LcmsCourse node) {
        // A leaf always ends folded; otherwise the flag flips. For example, a folded node with
        // level items (expanded false, leaf false) becomes expanded.
        node.setExpanded(!node.getExpanded() && !node.isLeaf());
        notifyDataSetChanged();
        // Listeners run after the rows are rebuilt, and onNodeExpand runs only on unfold, after
        // onNodeExpandOrNot.
        if (mOnTreeCallBack != null) {
            mOnTreeCallBack.onNodeExpandOrNot(node);
            if (node.getExpanded()) {
                mOnTreeCallBack.onNodeExpand(node);
            }
        }
    }

    /**
     * Toggles without asking onSelectNode, unlike a row tap.
     */
    public void onClickNodeExpandOrFoldIcon(LcmsCourse node) {
        setNodeExpandOrNot(node);
    }

    /**
     * Unfolds the path to the node given by its ND-code path ("a/b/c") and level-index path
     * ("0/2/1") and returns its row, or 0 when it is not in the tree.
     */
    public int locationSelection(String codePath, String positionPath) {
        // With both paths empty it returns at once, without rebuilding rows or expanding anything.
        if (TextUtils.isEmpty(codePath) && TextUtils.isEmpty(positionPath)) {
            return 0;
        }
        String[] codes = TextUtils.isEmpty(codePath) ? new String[0] : codePath.split("/");
        String[] positions = TextUtils.isEmpty(positionPath) ? new String[0] : positionPath.split("/");
        List<LcmsCourse> level = mRootList;
        LcmsCourse found = null;
        // One node is chosen per depth: the node whose target ND code equals that segment, or else
        // the node with the matching level index. With codePath "x/y" and positionPath "0/2",
        // depth 1 looks for code y among the chosen root's level items, then for level index 2.
        for (int depth = 0; level != null && depth < Math.max(codes.length, positions.length); depth++) {
            LcmsCourse next = null;
            for (LcmsCourse node : level) {
                // A node without a target can match only by level index.
                if (depth < codes.length && node.getTarget() != null && codes[depth].equals(node.getTarget().getNdNode())) {
                    next = node;
                    break;
                }
            }
            if (next == null && depth < positions.length) {
                for (LcmsCourse node : level) {
                    if (String.valueOf(node.getLevelIndex()).equals(positions[depth])) {
                        next = node;
                        break;
                    }
                }
            }
            // An unmatched segment ends the walk at the deepest match so far.
            if (next == null) {
                break;
            }
            // Each matched ancestor is expanded; the final node's own state is left as it is.
            if (found != null) {
                found.setExpanded(true);
            }
            found = next;
            level = next.getLevelItems();
        }
        // The rows are rebuilt so indexOf can find the now-visible target.
        notifyDataSetChanged();
        int row = found == null ? -1 : mVisibleList.indexOf(found);
        return row < 0 ? 0 : row;
    }

    @Override
    public int getCount() {
        return mVisibleList.size();
    }

    @Override
    public LcmsCourse getItem(int position) {
        return mVisibleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when nodes fold.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LcmsCourse node = getItem(position);
        RowHolder holder;
        if (convertView == null) {
            holder = new RowHolder(mContext);
            convertView = holder.root;
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        int indent = (int) (INDENT_DP * mContext.getResources().getDisplayMetrics().density);
        // One indent per level plus one. At density 3.0 an indent is 48 px, so a level 1 node
        // starts 96 px in.
        holder.root.setPadding(indent * (node.getLevel() + 1), holder.root.getPaddingTop(), indent, holder.root.getPaddingBottom());
        // INVISIBLE keeps the icon's width so titles align whether or not a node has children.
        holder.icon.setVisibility(mShowExpandIcon && !node.isLeaf() ? View.VISIBLE : View.INVISIBLE);
        holder.icon.setText(node.getExpanded() ? "\u25BE" : "\u25B8");
        // A node without a target shows an empty title.
        holder.title.setText(node.getTarget() == null ? "" : node.getTarget().getTitle());
        // The cover shows only in image mode with a URL; otherwise the view is GONE, so a recycled
        // row does not keep an old cover.
        if (mShowImage && !TextUtils.isEmpty(node.getImageUrl())) {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(node.getImageUrl()).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        // Reset on each bind so a recycled row acts on the node it now shows.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNodeClick(node);
            }
        });
        return convertView;
    }

    void onNodeClick(LcmsCourse node) {
        boolean handled = mOnTreeCallBack == null || mOnTreeCallBack.onSelectNode(node);
        // In image mode a tap unfolds a node only once its level items are loaded; before that the
        // tap only selects it.
        if (handled && !node.isLeaf() && (!mShowImage || node.isLoadSubList())) {
            setNodeExpandOrNot(node);
        }
    }

    /** One row: fold icon, optional cover, title. */
    static class RowHolder {
        final LinearLayout root;
        final TextView icon;
        final ImageView image;
        final TextView title;

        RowHolder(Context context) {
            root = new LinearLayout(context);
            root.setGravity(Gravity.CENTER_VERTICAL);
            // A 12 dp base unit: the icon is at least 24 dp wide and the cover is 48 by 60 dp.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            // AbsListView params, because the row is a direct child of the list view.
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new TextView(context);
            icon.setTextColor(Color.GRAY);
            icon.setMinWidth(pad * 2);
            image = new ImageView(context);
            image.setLayoutParams(new LinearLayout.LayoutParams(pad * 4, pad * 5));
            title = new TextView(context);
            title.setTextColor(Color.BLACK);
            title.setPadding(pad, 0, 0, 0);
            root.addView(icon);
            root.addView(image);
            root.addView(title);
            // The tag lets getView in both tree adapters recover this holder from a recycled view.
            root.setTag(this);
        }
    }
}
