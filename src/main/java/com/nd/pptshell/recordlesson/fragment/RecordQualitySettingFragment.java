/*
 * Shows three recording quality choices as a radio list and stores the chosen item's id under the
 * preference key "record_01". initData builds the items, checks the one whose id matches the saved
 * value, hands them to the adapter from RadioListFragment, and installs a click callback that
 * writes the clicked id back.
 */
package com.nd.pptshell.recordlesson.fragment;

import com.nd.pptshell.callback.Callback2;
import com.nd.pptshell.common.bean.RadioListItem;
import com.nd.pptshell.common.fragment.RadioListFragment;
import com.nd.pptshell.common.util.PreferenceUtil;
import com.nd.pptshell.recordlesson.R;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制质量设置
 * <p>
 */
public class RecordQualitySettingFragment extends RadioListFragment {

    private List<RadioListItem> mItemList;

    public RecordQualitySettingFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mItemList = new ArrayList<>();
        mItemList.add(new RadioListItem("q1", getString(R.string.lesson_standard_quality), false));
        mItemList.add(new RadioListItem("q2", getString(R.string.lesson_high_quality), false));
        mItemList.add(new RadioListItem("q3", getString(R.string.lesson_super_quality), false));

        // With no saved value the id defaults to "q3", the last item. A saved id that matches none
        // of the three leaves every item unchecked.
        String quality = PreferenceUtil.getStringValue(getContext(), "record_01", "q3");
        // The loop stops at the first match, so at most one item starts checked.
        for (RadioListItem item : mItemList) {
            if (item.getId().equals(quality)) {
                item.setCheck(true);
                break;
            }
        }

        mRadioListAdapter.addAll(mItemList);
        mRadioListAdapter.setOnItemClickCallback(new Callback2<RadioListItem, Integer>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(RadioListItem item, Integer position) {
                // This callback only writes the preference. The new choice takes effect wherever
                // "record_01" is read next.
                PreferenceUtil.setStringValue(getContext(), "record_01", item.getId());
            }
        });
    }
}
