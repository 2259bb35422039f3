/*
 * Lists the child nodes of one condition node as rows on the panel's list page. A tapped row
 * becomes mCurItem and is highlighted after a full refresh. A row with children opens a further
 * filter page whose title is the path "title>text". A leaf row sends its node id as a second-page
 * broadcast, which the panel receivers react to. Rows with children carry a right arrow.
 */
package com.nd.sdp.android.ele.common.ui.filter.view.panel;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.sdp.android.common.ui.sortfilter.R;
import com.nd.sdp.android.ele.common.ui.filter.data.ConditionTreeNode;
import com.nd.sdp.android.ele.common.ui.filter.data.FilterUtil;

import java.util.List;

public class SecondLevalAdapter extends RecyclerView.Adapter<SecondLevalAdapter.SecondViewHolder> {

    /**
     * The list may be null, and getItemCount then treats it as empty.
     */
    private List<ConditionTreeNode> mData;
    private int mBtnId;
    private String mTitle;
    /**
     * The highlighted row is found by reference comparison with each bound item.
     */
    private ConditionTreeNode mCurItem;

    public SecondLevalAdapter(int btnId, List<ConditionTreeNode> data, String title) {
        this.mBtnId = btnId;
        this.mTitle = title;
        this.mData = data;
    }

    @Override
    public SecondViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.ele_sort_filter_cmp_pop_item, parent, false);
        return new SecondViewHolder(view);
    }

    private ConditionTreeNode getDataItem(int pos) {
        // Positions outside 0..count-1 give null, and the bind method then blanks the row.
        if(getItemCount() > pos && pos >= 0) {
            return mData.get(pos) ;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(SecondViewHolder holder, int position) {
        final ConditionTreeNode item = getDataItem(position);
        if(item != null) {
            // Only the last row shows its bottom divider; e.g. with 3 rows, only position 2 shows
            // it.
            holder.mDividerBottom.setVisibility(position != getItemCount() - 1 ? View.GONE : View.VISIBLE);

            Drawable rightArrow = null;

            if(item.getChildCount() > 0) {
                rightArrow = holder.mTv.getResources()
                        .getDrawable(R.drawable.ele_sort_filter_cmp_arrow_right);
                // setCompoundDrawables draws a drawable with the bounds it already has, so the
                // bounds are set to its intrinsic size first.
                rightArrow.setBounds(0, 0, rightArrow.getIntrinsicWidth(), rightArrow.getIntrinsicHeight());
            }
            // Passing null for leaf rows clears any arrow left over in a recycled view.
            holder.mTv.setCompoundDrawables(null, null, rightArrow, null);
            holder.mTv.setText(item.getText());
            holder.mTv.setTextColor(holder.mTv.getResources().getColor(mCurItem == item ? R.color.color3 : R.color.color1));

            holder.mTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurItem = item;
                    // A full refresh is needed so the previously highlighted row goes back to its
                    // normal color.
                    notifyDataSetChanged();

                    if(item.getChildCount() > 0) {
                        // E.g. a title "Area" and an item "City" give the next page the title
                        // "Area>City".
                        FilterUtil.openFilterPage(v.getContext(), mBtnId, item.getNodeId(), mTitle + ">" + item.getText());
                    } else {
                        FilterUtil.sendBroadcastFromSecondPage(v.getContext(), mBtnId, item.getNodeId());
                    }
                }
            });
        } else {
            // A row without data is shown blank, with no arrow and no click listener.
            holder.mTv.setText("");
            holder.mTv.setCompoundDrawables(null, null, null, null);
            holder.mTv.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    class SecondViewHolder extends RecyclerView.ViewHolder {
        public TextView mTv;
        public View mDividerBottom;

        public SecondViewHolder(View itemView) {
            super(itemView);
            mTv = (TextView) itemView.findViewById(R.id.tv);
            mDividerBottom = itemView.findViewById(R.id.dividerBottom);
        }
    }
}
