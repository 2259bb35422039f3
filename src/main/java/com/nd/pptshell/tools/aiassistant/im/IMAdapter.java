/*
 * Feeds a RecyclerView from a list of IMMessage objects. Each message's uiType becomes the row's
 * view type, which picks the holder, and binding hands the message to that holder's updateData.
 */
package com.nd.pptshell.tools.aiassistant.im;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.nd.pptshell.tools.aiassistant.im.viewholders.BaseIMViewHolder;
import com.nd.pptshell.tools.aiassistant.im.viewholders.IMReceiveViewHolder;
import com.nd.pptshell.tools.aiassistant.im.viewholders.IMTextViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the assistant's chat, each drawn by its kind.
 */
public class IMAdapter extends RecyclerView.Adapter<BaseIMViewHolder> {

    private final Context mContext;
    /**
     * Never null: setDataList swaps in an empty list for null, and otherwise keeps the caller's
     * own list object.
     */
    private List<IMMessage> mDataList = new ArrayList<>();

    public IMAdapter(Context context) {
        mContext = context;
    }

    public void setDataList(List<IMMessage> dataList) {
        mDataList = dataList == null ? new ArrayList<IMMessage>() : dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).uiType;
    }

    @Override
    public BaseIMViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RECEIVE rows get their own holder; every other type, TITLE and HINT included, gets a
        // text row, right-aligned only for SEND.
        if (viewType == IMStatesManager.IMMessageUIType.RECEIVE.getValue()) {
            return new IMReceiveViewHolder(parent);
        }
        return new IMTextViewHolder(mContext, viewType == IMStatesManager.IMMessageUIType.SEND.getValue());
    }

    @Override
    public void onBindViewHolder(BaseIMViewHolder holder, int position) {
        holder.updateData(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
