/*
 * Base holder for transfer list rows. The constructor inflates the layout named by
 * getConvertViewId and stores the holder as the view's tag, so the adapter can recover it from a
 * recycled view. Subclasses look up child views with findViewById, fill them in bindViewData, and
 * report check changes through the listener the adapter sets.
 */
package com.nd.pptshell.filetransfer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.filetransfer.data.TransferTaskExtend;

public abstract class AbstractItemViewHolder {

    protected Context mContext;
    protected LayoutInflater mInflater;

    /**
     * ConvertView
     */
    protected View mConvertView;

    /**
     * ConvertView 需要使用的标签
     */
    protected Object mTag;

    /**
     * check 状态改变监听
     */
    protected AbstractTransferListAdapter.OnItemCheckChangeListener mOnItemCheckChangeListener;

    public AbstractItemViewHolder(Context context, ViewGroup parent) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // getConvertViewId runs from this constructor before subclass fields are initialised, so
        // it must return a constant and must not read subclass state.
        mConvertView = mInflater.inflate(getConvertViewId(), parent, false);
        // The view tag holds the holder itself; mTag is a separate slot that subclasses can use.
        mConvertView.setTag(this);
    }

    /**
     * 获取 ConvertView 的 ID
     *
     * @return convertView
     */
    protected abstract int getConvertViewId();

    /**
     * 获取 ConvertView
     *
     * @return convertView
     */
    public View getConvertView() {
        return mConvertView;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    /**
     * 绑定数据
     *
     * @param mode     模式
     * @param position position
     */
    protected abstract void bindViewData(
            AbstractTransferListAdapter.Mode mode, TransferTaskExtend dataExtend, int position);

    /**
     * 设置 check 状态改变的监听器
     *
     * @param listener listener
     */
    public void setOnItemCheckChangeListener(
            AbstractTransferListAdapter.OnItemCheckChangeListener listener) {
        mOnItemCheckChangeListener = listener;
    }

    @SuppressWarnings("unchecked")
    protected <T> T findViewById(int viewId) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is assigned.
        return mConvertView == null ? null : (T) mConvertView.findViewById(viewId);
    }
}
