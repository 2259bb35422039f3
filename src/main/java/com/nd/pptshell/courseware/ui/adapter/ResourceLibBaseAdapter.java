/*
 * Common base for the resource-library list adapters. It holds the data list, the resource type,
 * the inflater and the click listener, and it keeps a resource-id to row-position map that
 * subclasses rebuild in updateResourcePositions. refreshData, appendData and reset change the
 * list, then rebuild or clear that map, then notify the RecyclerView. updateDownloadProgress turns
 * a FileDownloadEvent into a notifyItemChanged payload of 100, -1 or the progress value, and the
 * subclasses' payload binds read that payload.
 */
package com.nd.pptshell.courseware.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.event.FileDownloadEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地化资源列表Base适配
 * @param <T> Data Type
 */
public abstract class ResourceLibBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Uses the runtime subclass name, so log lines show the concrete adapter.
     */
    protected String TAG = this.getClass().getSimpleName();

    protected Context mContext;

    protected NdrResourceType mNdrResourceType ;
    protected List<T> mResourceDataList;

    /**
     *  统计更新用的Map
     *  key:task_id ,value :position
     */
    protected Map<Integer, Integer> mDownloadTaskIds = new HashMap<>();

    /**
     * 资源id与列表位置的映射关系
     * key:资源id ,value :position
     */
    protected Map<String, Integer> mResourcePositions = new HashMap<>();

    protected LayoutInflater mInflater;

    public interface OnItemClickListener<T> {
        void onClickItem(View v, NdrResourceType type, T t);
        void onClickMore(View v, NdrResourceType type, T t);
    }
    
    protected OnItemClickListener<T> mOnItemClickListener;

    /**
     * Leaves the list, context and inflater null. getItemCount returns 0 until refreshData or
     * appendData adopts a list.
     */
    public ResourceLibBaseAdapter(){}

    public ResourceLibBaseAdapter(Context context, NdrResourceType ndrResourceType, List<T> list) {
        mContext = context;
        // The position map is filled only by refreshData and appendData. Until one of them runs,
        // resources in the constructor's list cannot be found by id.
        this.mResourceDataList = list;
        mNdrResourceType = ndrResourceType;
        // Created once here and used by subclasses in onCreateViewHolder.
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        int realCount = 0;
        if (mResourceDataList != null) {
            realCount = mResourceDataList.size();
        }
        return realCount ;
    }

    /**
     * 获取位置
     * @param resourceId 资源ID
     * @return position
     */
    public int getItemPosition(String resourceId) {
        // Returns -1 when the map is empty or does not contain the id. For example, before any
        // refreshData, every lookup gives -1.
        Integer position = -1;
        if (mResourcePositions != null && mResourcePositions.size() > 0) {
            position = mResourcePositions.get(resourceId);
        }
        return position != null ? position : -1;
    }

    /**
     * 更新下载进度或者状态
     * @param fde 下载状态或进度事件
     */
    public void updateDownloadProgress(@NonNull FileDownloadEvent fde) {
        // Events for resources that are not in the map, such as resources outside the current
        // list, are dropped.
        Integer position = mResourcePositions.get(fde.resourceId);
        if (position != null && position >= 0) {
            // 更新相应位置的view
            if (fde.eventType == FileDownloadEvent.EventType.completed) {
                // Passing a payload makes RecyclerView call the three-argument onBindViewHolder,
                // so only the download views update instead of the whole row rebinding.
                notifyItemChanged(position, 100);
            } else if (fde.eventType == FileDownloadEvent.EventType.error) {
                notifyItemChanged(position, -1);
            } else {
                // 发送progress
                notifyItemChanged(position, fde.progress);
            }
        }
    }

    /**
     * 更新数据刷新所有数据
     * @param list 数据
     */
    public void refreshData(List<T> list) {
        // A null or empty list leaves the data and positions untouched, but a full redraw is still
        // triggered.
        if (list != null && list.size() >0 ) {
            if (mResourceDataList != null) {
                // The existing list object is refilled in place. Only when there is no list is the
                // caller's list adopted, and from then on the caller and the adapter share it.
                mResourceDataList.clear();
                mResourceDataList.addAll(list);
            } else {
                mResourceDataList = list;
            }
            // 刷新资源对应的位置关系
            mResourcePositions.clear();
            updateResourcePositions();
        }
        notifyDataSetChanged();
    }

    /**
     * 增加数据刷新局部数据
     * @param list 数据
     */
    public void appendData(List<T> list) {
        if (list != null && list.size() >0 ) {
            if (mResourceDataList != null) {
                mResourceDataList.addAll(list);
            } else {
                mResourceDataList = list;
            }
            // 刷新资源对应的位置关系
            mResourcePositions.clear();
            updateResourcePositions();
            // For example, 10 rows plus 5 appended gives 15, so rows 10 to 14 are announced as
            // inserted.
            if (this.getItemCount() > 0) {
                // The new items are the last list.size() rows.
                notifyItemRangeInserted(this.getItemCount() - list.size(), list.size());
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 重置（清空资源数据列表及位置映射）
     */
    public void reset() {
        // The map is cleared first, so later progress events for old resources find no row.
        mResourcePositions.clear();
        if (mResourceDataList != null) {
            mResourceDataList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 刷新资源列表数据与View的映射关系
     */
    protected abstract void updateResourcePositions();

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
