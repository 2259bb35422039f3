package com.nd.pptshell.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.callback.Callback2;
import com.nd.pptshell.common.R;
import com.nd.pptshell.common.bean.RadioListItem;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

/**
 * Single-choice list adapter. A click unchecks every item in the list,
 * checks the clicked item, then reports the item and its position to the callback.
 */
public class RadioListAdapter extends EasyRVAdapter<RadioListItem> {

    private Callback2<RadioListItem, Integer> mCallback;

    public RadioListAdapter(Context context, List<RadioListItem> list, int... layoutIds) {
        super(context, list, layoutIds);
    }

    @Override
    protected void onBindData(EasyRVHolder viewHolder, final int position, final RadioListItem item) {

        TextView tvName = viewHolder.getView(R.id.tv_name);
        ImageView ivCheck = viewHolder.getView(R.id.iv_check);

        tvName.setText(item.getName());

        ivCheck.setVisibility(item.isCheck() ? View.VISIBLE : View.GONE);

        viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every item is cleared, including checked rows that were never bound.
                for (RadioListItem other : mList) {
                    other.setCheck(false);
                }
                item.setCheck(true);
                // A full refresh rebinds both the old and the new row.
                notifyDataSetChanged();
                if (mCallback != null) {
                    mCallback.call(item, position);
                }
            }
        });
    }

    public void setOnItemClickCallback(Callback2<RadioListItem, Integer> callback) {
        mCallback = callback;
    }
}
