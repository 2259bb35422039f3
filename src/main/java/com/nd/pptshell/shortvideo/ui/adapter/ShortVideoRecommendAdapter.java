/*
 * Supplies the pages of a pager of recommended videos, building one ShortVideoPlayDetailFragment
 * per NdrResource in recommendVideoList. Callers replace the list with loadData or extend it with
 * appendData. For the pager to see the change, they must pass update as true or trigger
 * notifyDataSetChanged some other way. setPrimaryItem keeps instantFragment pointing at the page
 * now shown, which callers read with getInstantFragment and reset with recycleInstentFragment.
 * finishUpdate catches exceptions from the base class and only logs them.
 */
package com.nd.pptshell.shortvideo.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.shortvideo.ui.fragment.ShortVideoPlayDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课推荐列表适配器
 */

public class ShortVideoRecommendAdapter extends FragmentStatePagerAdapter {

    private final String TAG = getClass().getSimpleName();

    /**
     * -1 means no page has been made primary yet, so the first setPrimaryItem call always records
     * its fragment.
     */
    private int curPosition = -1;

    /**
     * Fragment of the current primary page; null before the first setPrimaryItem call and after
     * recycleInstentFragment.
     */
    public Fragment instantFragment;

    public ShortVideoRecommendAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * getItem and getCount read this list directly, so changing it without notifyDataSetChanged
     * leaves the pager's count out of step with the data.
     */
    private List<NdrResource> recommendVideoList = new ArrayList<>();


    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built on every call, for positions 0 to getCount() - 1; the state
        // pager decides when to ask.
        return ShortVideoPlayDetailFragment.newInstance(recommendVideoList.get(position));
    }

    @Override
    public void destroyItem(@NonNull final ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return recommendVideoList.size();
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cache is refreshed when the page changes or after it was cleared, so after
        // recycleInstentFragment even the same position fills it again.
        if (curPosition != position || instantFragment == null) {
            instantFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
        // Stored after the base call so that the next comparison is against the page shown before
        // it.
        this.curPosition = position;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        // 捕获父类更新时抛出的异常，只记录日志
        try {
            super.finishUpdate(container);
        } catch (Exception e) {
            Log.w(TAG, "finishUpdate", e);
        }
    }

    /**
     * 获取数据
     *
     * @return 返回数据
     */
    public List<NdrResource> getData() {
        // Returns the live backing list, not a copy; edits made through it skip
        // notifyDataSetChanged.
        return recommendVideoList;
    }

    public void loadData(List<NdrResource> data) {
        loadData(data, false);
    }

    /**
     * 加载数据，替换现有的集合列表
     *
     * @param data   集合列表
     * @param update 是否需要刷新UI
     */
    public void loadData(List<NdrResource> data, boolean update) {
        // Clearing comes first, so passing null leaves the list empty.
        recommendVideoList.clear();
        if (data != null) {
            recommendVideoList.addAll(data);
        }
        if (update) {
            notifyDataSetChanged();
        }
    }

    public void appendData(List<NdrResource> data) {
        appendData(data, false);
    }

    /**
     * 追加数据
     *
     * @param data   数据
     * @param update 是否需要刷新UI
     */
    public void appendData(List<NdrResource> data, boolean update) {
        // Null or empty input returns early, so no refresh happens even when update is true.
        if (data == null || data.size() == 0) {
            return;
        }
        recommendVideoList.addAll(data);
        if (update) {
            notifyDataSetChanged();
        }
    }


    public void appendData(NdrResource t) {
        appendData(t, false);
    }

    public void appendData(NdrResource t, boolean update) {
        // A null item is ignored, and no refresh is made for it.
        if (t != null) {
            recommendVideoList.add(t);
            if (update) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 清除所有的数据
     */
    public void clear() {
        recommendVideoList.clear();
        // Unlike the load and append methods, clearing always refreshes the pager.
        notifyDataSetChanged();
    }


    public Fragment getInstantFragment() {
        return instantFragment;
    }

    public void recycleInstentFragment() {
        instantFragment = null;
    }
}
