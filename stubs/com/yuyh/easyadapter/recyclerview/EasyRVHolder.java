// Stand-in for easyadapter's RecyclerView holder (not served): caches child views and binds text, images, visibility and clicks.
package com.yuyh.easyadapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class EasyRVHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mItemView;

    public EasyRVHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View v = mViews.get(id);
        if (v == null) {
            v = mItemView.findViewById(id);
            mViews.put(id, v);
        }
        return (V) v;
    }

    public View getItemView() {
        return mItemView;
    }

    public EasyRVHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public EasyRVHolder setText(int id, int textRes) {
        ((TextView) getView(id)).setText(textRes);
        return this;
    }

    public EasyRVHolder setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public EasyRVHolder setVisible(int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    public EasyRVHolder setImageResource(int id, int res) {
        ((ImageView) getView(id)).setImageResource(res);
        return this;
    }

    public EasyRVHolder setOnItemViewClickListener(View.OnClickListener l) {
        mItemView.setOnClickListener(l);
        return this;
    }
}
