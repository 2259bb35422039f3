/*
 * Shows a vertical, divided list of single-choice rows inside the layout given by getLayoutResId.
 * initView finds and styles the RecyclerView. initData then attaches an adapter over an empty
 * list, so initView must run first or the adapter is set on null. Both fields are protected, so
 * subclasses can reach the view and the adapter.
 */
package com.nd.pptshell.common.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nd.pptshell.common.R;
import com.nd.pptshell.common.adapter.RadioListAdapter;
import com.nd.pptshell.common.base.BaseFragment;
import com.nd.pptshell.common.bean.RadioListItem;

import java.util.ArrayList;

public class RadioListFragment extends BaseFragment {

    protected RecyclerView mRvDataList;
    protected RadioListAdapter mRadioListAdapter;

    @Override
    protected void initView() {
        mRvDataList = (RecyclerView) findViewById(R.id.rv_data_list);
        mRvDataList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The divider uses the common list divider drawable instead of the default one.
        DividerItemDecoration line = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        line.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.common_bg_list_divider));
        mRvDataList.addItemDecoration(line);
    }

    @Override
    protected void initData() {

        // The list starts empty and gets rows only through the adapter afterwards.
        mRadioListAdapter = new RadioListAdapter(getContext(), new ArrayList<RadioListItem>(),
                R.layout.common_item_radio_list);
        mRvDataList.setAdapter(mRadioListAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.common_fragment_radio_list;
    }
}
