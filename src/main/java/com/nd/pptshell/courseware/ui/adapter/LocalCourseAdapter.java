/*
 * Keeps its own list of PPTCourseDownloadInfo items, filled by initData, and binds each item to a
 * row inflated from local_course_item. A row shows the cover, name, size, page count, hot mark and
 * download progress, plus either a checkbox or a more button depending on mMode. The checkbox is
 * not clickable itself; performCheck flips it, writes the state to the item at the position stored
 * in the checkbox tag, and reports the count through updateDeleteCount. The more button passes its
 * row position to OnMoreClickListener.
 */
package com.nd.pptshell.courseware.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.DownloadController;
import com.nd.pptshell.R;
import com.nd.pptshell.courseware.interfaces.OnMoreClickListener;
import com.nd.pptshell.courseware.ui.view.CircleProgressView;
import com.nd.pptshell.courseware.ui.view.ISelectCallback;
import com.nd.pptshell.dao.PPTCourseDownloadInfo;
import com.nd.pptshell.tools.transferppt.model.PptMode;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.widget.EllipsizeMiddleTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the local courseware list (files on the phone and downloads). In DELETE mode each row
 * shows a checkbox bound to the item's check flag, and the callback hears the checked count.
 */
public class LocalCourseAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * A copy of the list given to initData; the items themselves are shared with the caller.
     */
    private final List<PPTCourseDownloadInfo> mData = new ArrayList<>();
    /**
     * DELETE shows checkboxes and hides the more button; any other mode does the reverse.
     */
    private PptMode mMode = PptMode.NORMAL;
    private ISelectCallback mCallBack;
    private OnMoreClickListener mOnMoreClickListener;

    public LocalCourseAdapter(Context context) {
        mContext = context;
    }

    public void initData(List<PPTCourseDownloadInfo> data) {
        mData.clear();
        // Null just leaves the list empty.
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** The live list; changes show after notifyDataSetChanged. */
    public List<PPTCourseDownloadInfo> getData() {
        return mData;
    }

    public void setMode(PptMode mode) {
        mMode = mode;
        notifyDataSetChanged();
    }

    public void setCallBack(ISelectCallback callBack) {
        mCallBack = callBack;
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        mOnMoreClickListener = onMoreClickListener;
    }

    /** Toggles the row's checkbox (and its item), then reports the checked count. */
    public void performCheck(View checkBox) {
        // A view that is not a CheckBox is ignored, and no count is reported.
        if (!(checkBox instanceof CheckBox)) {
            return;
        }
        CheckBox box = (CheckBox) checkBox;
        box.setChecked(!box.isChecked());
        // The tag is the row position set in getView; it is checked against the size because the
        // list may have been replaced since the row was bound.
        Object position = box.getTag();
        if (position instanceof Integer && (Integer) position < mData.size()) {
            mData.get((Integer) position).setCheck(box.isChecked());
        }
        updateDeleteCount();
    }

    /**
     * Counts the items with their check flag set and passes the count and an all-selected flag to
     * the callback. For 3 items with 3 checked it reports (3, true); an empty list reports (0,
     * false).
     */
    public void updateDeleteCount() {
        int count = 0;
        for (PPTCourseDownloadInfo info : mData) {
            if (info.getCheck()) {
                count++;
            }
        }
        if (mCallBack != null) {
            mCallBack.showSelectNum(count, count > 0 && count == mData.size());
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PPTCourseDownloadInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, not a stable item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.local_course_item, null);
            holder = new ViewHolder(convertView);
        } else {
            // A recycled row carries the holder that the ViewHolder constructor put in its tag.
            holder = (ViewHolder) convertView.getTag();
        }
        final PPTCourseDownloadInfo item = mData.get(position);
        // Recorded on the holder so the task a row shows can be read back from its view.
        holder.taskId = item.getTaskId();
        // Without a thumbnail the default image is set explicitly, so a recycled row does not keep
        // the previous cover; Glide shows the same default when loading fails.
        if (!TextUtils.isEmpty(item.getThumbile())) {
            Glide.with(mContext).load(item.getThumbile()).error(R.drawable.bg_default_courseware_preview).into(holder.ivImage);
        } else {
            holder.ivImage.setImageResource(R.drawable.bg_default_courseware_preview);
        }
        holder.tvName.setContentText(FileUtils.getFileName(item.getPath()), 2);
        holder.tvSize.setText(FileSizeUtil.getHumanFileSize(item.getTotalBytes()));
        // The boxed count may be null, and the check avoids an unboxing exception. For 12 pages
        // the text is 12 followed by the page string; 0 or null shows nothing.
        Integer pages = item.getPptThumbileCount();
        holder.tvCount.setText(pages != null && pages > 0 ? pages + mContext.getString(R.string.courseware_page) : "");
        holder.ivHot.setVisibility(item.getHots() == 1 ? View.VISIBLE : View.GONE);
        // Progress shows only for an item whose task id is not 0 and whose URL DownloadController
        // does not report as completed.
        boolean downloading = item.getTaskId() != 0 && !DownloadController.isDownloadCompleted(item.getUrl());
        holder.cpvProgress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        // The tag holds the position so performCheck can find the item.
        holder.cbCheck.setTag(position);
        holder.cbCheck.setChecked(item.getCheck());
        holder.cbCheck.setVisibility(mMode == PptMode.DELETE ? View.VISIBLE : View.GONE);
        // Not clickable, so a tap does not flip the box directly; its state changes through
        // performCheck or a rebind.
        holder.cbCheck.setClickable(false);
        holder.ivMore.setVisibility(mMode == PptMode.DELETE ? View.GONE : View.VISIBLE);
        // Captures this bind's position; rebinding a recycled row replaces the listener.
        holder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMoreClickListener != null) {
                    mOnMoreClickListener.onClick(position, v);
                }
            }
        });
        return convertView;
    }

    /** The row's views; the row's root carries it as its tag, with the download task id. */
    public static class ViewHolder {
        public int taskId;
        final ImageView ivImage;
        final EllipsizeMiddleTextView tvName;
        final TextView tvSize;
        final TextView tvCount;
        final ImageView ivHot;
        final CircleProgressView cpvProgress;
        final CheckBox cbCheck;
        final View ivMore;

        ViewHolder(View view) {
            ivImage = (ImageView) view.findViewById(R.id.iv_course_image);
            tvName = (EllipsizeMiddleTextView) view.findViewById(R.id.tv_course_name);
            tvSize = (TextView) view.findViewById(R.id.tv_course_size);
            tvCount = (TextView) view.findViewById(R.id.tv_course_count);
            ivHot = (ImageView) view.findViewById(R.id.iv_course_hot);
            cpvProgress = (CircleProgressView) view.findViewById(R.id.cpv_downloadd_progress);
            cbCheck = (CheckBox) view.findViewById(R.id.cb_course_checkbox);
            ivMore = view.findViewById(R.id.iv_course_more);
            // The tag is how getView gets this holder back from a recycled row.
            view.setTag(this);
        }
    }
}
