/*
 * Backs a list of transfer tasks that mixes title rows with data rows, and supports a normal mode
 * and a check mode for bulk selection. Check state is kept by task id in two sets, explicit checks
 * and explicit unchecks. A check-all flag answers for any id found in neither set. Rows are built
 * by subclasses through onCreateViewHolder. Each bind points the holder's listener back at
 * setItemCheck, which updates the sets and notifies the adapter's own listener.
 */
package com.nd.pptshell.filetransfer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.view.ISwipeMenuAdapter;
import com.nd.pptshell.filetransfer.data.TransferItemViewType;
import com.nd.pptshell.filetransfer.data.TransferTaskExtend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractTransferListAdapter extends BaseAdapter implements ISwipeMenuAdapter {

    private Context mContext;
    /**
     * adapter 展示的文件、文件夹列表
     */
    private List<TransferTaskExtend> mDataList;

    /**
     * 当前模式
     */
    private Mode mMode = Mode.NORMAL;

    private Set<String> mCheckIdList = new HashSet<>();
    private Set<String> mUnCheckIdList = new HashSet<>();
    private boolean mIsCheckAll;
    /**
     * Fixed number of title rows that isCheckAll subtracts from the row count; nothing here
     * changes it.
     */
    private int mTitleItemCount = 2;

    /**
     * check 状态改变监听
     */
    private OnItemCheckChangeListener mOnItemCheckChangeListener;

    public AbstractTransferListAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    public List<TransferTaskExtend> getDataList() {
        return mDataList;
    }

    public int getCheckItemListSize() {
        return mCheckIdList.size();
    }

    /**
     * 装载数据
     *
     * @param dataList dataList
     */
    public void setDataList(List<TransferTaskExtend> dataList) {
        // The rows are copied into the adapter's own list, so later changes to the caller's list
        // do not affect the adapter.
        mDataList.clear();
        mDataList.addAll(dataList);
        Set<String> ids = new HashSet<>();
        for (TransferTaskExtend data : mDataList) {
            ids.add(data.getId());
        }
        // Drops selections for tasks that are gone; for example, checked {a,b} with new ids {b,c}
        // leaves {b}.
        mCheckIdList.retainAll(ids);
        mUnCheckIdList.retainAll(ids);
        notifyDataSetChanged();
    }

    /**
     * An explicit check or uncheck wins over the flag. With check-all on, an id that was unchecked
     * returns false, and a newly added id returns true.
     */
    public boolean isDataItemCheck(String id) {
        if (mCheckIdList.contains(id) || mUnCheckIdList.contains(id)) {
            return mCheckIdList.contains(id);
        } else {
            return mIsCheckAll;
        }
    }

    /**
     * 设置模式
     *
     * @param mode 当前模式
     */
    public void setMode(Mode mode) {
        mMode = mode;
        notifyDataSetChanged();
    }

    /**
     * 获取模式
     *
     * @return 模式
     */
    public Mode getMode() {
        return mMode;
    }

    /**
     * Both sets are cleared, then each row is marked. setItemCheck skips title rows, so afterwards
     * the check set holds every data id. Each data row fires the item listener once.
     */
    public void setIsCheckAll(boolean isCheckAll) {
        mIsCheckAll = isCheckAll;
        mCheckIdList.clear();
        mUnCheckIdList.clear();
        if (!CollectionUtils.isEmpty(mDataList)) {
            int size = mDataList.size();
            for (int i = 0; i < size; i++) {
                setItemCheck(i, isCheckAll);
            }
            notifyDataSetChanged();
        }
    }

    public boolean isCheckAll() {
        // Compares the checked count with the row count minus the title rows; for example, 7 rows
        // with 2 titles need all 5 data ids checked.
        return mCheckIdList.size() == getCount() - mTitleItemCount;
    }

    /**
     * Only DATA rows are affected. The row's own flag is set and its id moves to the matching set.
     * The adapter listener must be set before any row is checked.
     */
    public void setItemCheck(int position, boolean isChecked) {
        TransferTaskExtend data = mDataList.get(position);
        if (data.getViewType() != TransferItemViewType.DATA) {
            return;
        }
        data.setCheck(isChecked);
        String id = data.getId();
        if (isChecked) {
            mUnCheckIdList.remove(id);
            mCheckIdList.add(id);
        } else {
            mCheckIdList.remove(id);
            mUnCheckIdList.add(id);
        }
        mOnItemCheckChangeListener.onItemCheckChange(position, isChecked);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are reordered or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per enum constant; each constant's value must fall in 0 to count minus 1,
        // as BaseAdapter requires.
        return TransferItemViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getViewType().value;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransferTaskExtend data = mDataList.get(position);
        return getView(data.getViewType(), data, position, convertView, parent);
    }

    @Override
    public boolean isCanSwipe(int position) {
        // Rows swipe only in normal mode; title rows never swipe or take touches.
        return mMode == Mode.NORMAL && getItemViewType(position) != TransferItemViewType.TITLE.value;
    }

    @Override
    public boolean isCanTouch(int position) {
        return getItemViewType(position) != TransferItemViewType.TITLE.value;
    }

    private View getView(TransferItemViewType viewType, TransferTaskExtend data, int position, View convertView,
                         ViewGroup parent) {
        // A recycled view of the same type already carries its holder in the tag, so a new holder
        // is created only when there is no view to reuse.
        if (convertView == null) {
            convertView = onCreateViewHolder(viewType, parent).getConvertView();
        }

        AbstractItemViewHolder viewHolder = (AbstractItemViewHolder) convertView.getTag();

        viewHolder.bindViewData(mMode, data, position);

        // A fresh listener on every bind routes the holder's reported position to this adapter's
        // setItemCheck.
        viewHolder.setOnItemCheckChangeListener(new OnItemCheckChangeListener() {
            @Override
            public void onItemCheckChange(int position, boolean isChecked) {
                setItemCheck(position, isChecked);
            }
        });

        return convertView;
    }

    protected abstract AbstractItemViewHolder onCreateViewHolder(TransferItemViewType viewType,
                                                                 ViewGroup parent);

    /**
     * 条目 check 状态改变
     */
    public interface OnItemCheckChangeListener {

        /**
         * 条目的 check 状态改变
         *
         * @param position  position
         * @param isChecked isChecked
         */
        void onItemCheckChange(int position, boolean isChecked);
    }

    public void setOnItemCheckChangeListener(
            OnItemCheckChangeListener onItemCheckChangeListener) {
        this.mOnItemCheckChangeListener = onItemCheckChangeListener;
    }

    public enum Mode {
        NORMAL, CHECK
    }
}
