/*
 * Calls onBottom when a list whose layout manager is a LinearLayoutManager, or a subclass of it,
 * goes idle with its last item visible. Subclasses override onBottom, which does nothing by
 * default.
 */
package com.nd.pptshell.tools.picturecontrast.interfaces;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onBottom when a list stops scrolling with its last item visible.
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // For example, with 20 items and position 19 visible, onBottom is called. The count check
        // stops an empty list, where the position is -1 and -1 >= -1, from triggering it.
        if (layoutManager.getItemCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1) {
            onBottom();
        }
    }

    public void onBottom() {
    }
}
