/*
 * Binds video resources from the resource library into RecyclerView rows, each showing a
 * Glide-loaded cover, title, duration, NEW/HOT/STAR tags and a download indicator. A full bind
 * looks up download state by the resource URL through DownloadController, chooses between a
 * downloaded mark, a pie progress or a play button, and records the task id against the row
 * position in an inherited map. A partial bind with an Integer payload changes only those download
 * views and leaves the rest of the row as it was. Taps on the row, the play button and the more
 * button go to the inherited item click listener with the resource type and the holder's current
 * resource. updateResourcePositions fills an inherited map from resource id to list index.
 */
package com.nd.pptshell.courseware.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.DownloadController;
import com.nd.pptshell.R;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.courseware.bean.SimpleNdrResource;
import com.nd.pptshell.courseware.ui.view.GlidePlaceholderDrawable;
import com.nd.pptshell.courseware.ui.view.PieProgressView;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.widget.EllipsizeMiddleTextView;

import java.util.List;

/**
 * <p>
 * 资源库视频Adapter
 */

public class ResourceLibVideoAdapter extends ResourceLibBaseAdapter<SimpleNdrResource> {

    public ResourceLibVideoAdapter(Context context, NdrResourceType ndrResourceType, List<SimpleNdrResource> data) {
        super(context, ndrResourceType, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the layout's root size attributes
        // resolve against the RecyclerView, while the RecyclerView itself attaches the view.
        View view = mInflater.inflate(R.layout.item_resource_lib_video, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ItemHolder itemHolder = (ItemHolder) viewHolder;
        SimpleNdrResource sNdr = mResourceDataList.get(position);

        // Assigned before the null check, so a null entry also clears the resource the holder last
        // had.
        itemHolder.sNdr = sNdr;

        // For a null entry nothing else is rebound, and the row keeps the views and listeners from
        // the holder's previous bind.
        if (sNdr != null) {
            // The cover is cropped to fill the view, and the default video drawable shows until
            // the preview image arrives.
            Glide.with(mContext)
                    .load(sNdr.previewUrl)
                    .centerCrop()
                    .placeholder(new GlidePlaceholderDrawable(mContext.getResources(), R.drawable.ic_resource_lib_default_video))
                    .crossFade(2000)
                    .dontAnimate()
                    .into(itemHolder.coverImageView);

            itemHolder.nameTextView.setContentText(sNdr.title, 2);
            itemHolder.durationTextView.setText(sNdr.durationFormat);

            // set tag visibility
            itemHolder.flagNewImageView.setVisibility(sNdr.flagNew ? View.VISIBLE : View.GONE);
            itemHolder.flagHotImageView.setVisibility(sNdr.flagHot ? View.VISIBLE : View.GONE);
            itemHolder.flagStarImageView.setVisibility(sNdr.flagStar ? View.VISIBLE : View.GONE);

            // A completed download takes precedence over any task state: the mark and play button
            // show and no progress is drawn.
            if (DownloadController.isDownloadCompleted(sNdr.url)) {
                itemHolder.downloadedMarkImageView.setVisibility(View.VISIBLE);
                itemHolder.playImageView.setVisibility(View.VISIBLE);
                itemHolder.downloadProgressView.setVisibility(View.GONE);
            } else {
                String url = sNdr.url;
                // When the file is not complete, the controller's task for this URL decides
                // between the progress pie and the play button.
                DownloadController.PptDownloadTask task = DownloadController.getTaskByUrl(url);
                if (task != null) {
                    itemHolder.taskId = task.taskId;
                    // Records the task id against this row position in the inherited map, and
                    // keeps it on the holder too.
                    mDownloadTaskIds.put(task.taskId, position);
                    // status 3: download in progress
                    if (task.status == 3) {
                        // Percent done, rounded half up: 512 of 2048 bytes gives 25.0, shown as
                        // 25, while 1 of 3 gives 33.33, and 33.83 truncates to 33.
                        float progress = task.soFarBytes * 1.0f / task.totalBytes * 100.0f;
                        itemHolder.downloadProgressView.setProgress((int) (progress + 0.5f));
                        itemHolder.downloadProgressView.setVisibility(View.VISIBLE);
                        itemHolder.playImageView.setVisibility(View.GONE);
                    } else {
                        itemHolder.downloadProgressView.setVisibility(View.GONE);
                        itemHolder.playImageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no task for this URL, -1 marks the holder as having none and overwrites
                    // any id left from an earlier bind of a recycled holder.
                    itemHolder.taskId = -1;
                    itemHolder.downloadProgressView.setVisibility(View.GONE);
                    itemHolder.playImageView.setVisibility(View.VISIBLE);
                }
                // The downloaded mark is hidden on both paths where the download is not complete.
                itemHolder.downloadedMarkImageView.setVisibility(View.GONE);
            }

            // Listeners are set on every bind and read itemHolder.sNdr when tapped, so a recycled
            // holder reports the resource it currently shows.
            itemHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickItem(view, mNdrResourceType, itemHolder.sNdr);
                    }
                }
            });

            itemHolder.moreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickMore(view, mNdrResourceType, itemHolder.sNdr);
                    }
                }
            });

            // Tapping the play button raises the same item click as tapping the row.
            itemHolder.playImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickItem(v, mNdrResourceType, itemHolder.sNdr);
                    }
                }
            });
        }
    }

    /**
     * RecyclerView calls this partial bind with the payloads collected from notifyItemChanged
     * calls for this position since its last bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        Log.d(TAG, "局部刷新方法触发");
        // No payload means a full redraw, which is handed to the two-argument bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the latest payload is applied; it carries the newest state for this row.
            Object o = payloads.get(payloads.size() - 1);
            // The payload is updateDownloadProgress's Integer: 100 completed, -1 an error, any
            // other value the progress. Other payloads leave the row unchanged.
            if (o instanceof Integer) {
                final ItemHolder itemHolder = (ItemHolder) holder;
                int progress = (Integer) o;
                // At 100 the row shows the same views as a full bind of a downloaded resource.
                if (progress == 100) {
                    itemHolder.downloadedMarkImageView.setVisibility(View.VISIBLE);
                    itemHolder.playImageView.setVisibility(View.VISIBLE);
                    itemHolder.downloadProgressView.setVisibility(View.GONE);
                } else if (progress == -1) {
                    itemHolder.downloadedMarkImageView.setVisibility(View.GONE);
                    itemHolder.playImageView.setVisibility(View.VISIBLE);
                    itemHolder.downloadProgressView.setVisibility(View.GONE);
                } else {
                    // Each payload sets all three download views, so the row is consistent
                    // whatever state it showed before.
                    itemHolder.playImageView.setVisibility(View.GONE);
                    itemHolder.downloadedMarkImageView.setVisibility(View.GONE);
                    itemHolder.downloadProgressView.setVisibility(View.VISIBLE);
                    itemHolder.downloadProgressView.setProgress(progress);
                }
            }
        }
    }

    @Override
    protected void updateResourcePositions() {
        if (getItemCount() > 0) {
            for (int i = 0; i < getItemCount(); i++) {
                SimpleNdrResource s = mResourceDataList.get(i);
                // Each entry is dereferenced, so this pass requires a list with no null resources.
                mResourcePositions.put(s.id, i);
            }
        }
    }

    /**
     * Looks up the row's child views once per inflated row, while sNdr and taskId are rewritten on
     * each bind.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        View contentView;                                           // 内容视图
        ImageView coverImageView;                                   // 封面
        ImageView playImageView;                                    // 播放按钮
        EllipsizeMiddleTextView nameTextView;                              // 全名
        TextView durationTextView;                                  // 时长
        ImageView flagNewImageView;                                 // 标签NEW
        ImageView flagHotImageView;                                 // 标签HOT
        ImageView flagStarImageView;                                // 标签STAR

        ImageView downloadedMarkImageView;                          // 已下载标记
        PieProgressView downloadProgressView;                       // 进度条
        ImageView moreImageView;                                    // 更多按钮

        public SimpleNdrResource sNdr;                                 // 资源

        /**
         * Id of the download task last found for sNdr's URL, or -1 when none was found.
         */
        public int taskId;

        public ItemHolder(View itemView) {
            super(itemView);
            this.contentView = itemView;
            this.coverImageView = (ImageView) itemView.findViewById(R.id.iv_cover);
            this.playImageView = (ImageView) itemView.findViewById(R.id.iv_play);
            this.nameTextView = (EllipsizeMiddleTextView) itemView.findViewById(R.id.tv_name);
            this.durationTextView = (TextView) itemView.findViewById(R.id.tv_duration);
            this.flagNewImageView = (ImageView) itemView.findViewById(R.id.iv_flag_new);
            this.flagHotImageView = (ImageView) itemView.findViewById(R.id.iv_flag_hot);
            this.flagStarImageView = (ImageView) itemView.findViewById(R.id.iv_flag_star);
            this.downloadedMarkImageView = (ImageView) itemView.findViewById(R.id.iv_downloaded_mark);
            this.downloadProgressView = (PieProgressView) itemView.findViewById(R.id.ppv_download_progress);
            this.moreImageView = (ImageView) itemView.findViewById(R.id.iv_more);

            // Tag images are picked once, when the holder is created, by whether the context's
            // language is Chinese, and binds only toggle their visibility.
            if(SwitchLanguageUtil.isChinese(itemView.getContext())){
                this.flagNewImageView.setImageResource(R.drawable.ic_courseware_tag_new);
                this.flagHotImageView.setImageResource(R.drawable.ic_courseware_tag_hot);
                this.flagStarImageView.setImageResource(R.drawable.ic_courseware_tag_star);
            }else{
                this.flagNewImageView.setImageResource(R.drawable.ic_courseware_tag_new_multilingual);
                this.flagHotImageView.setImageResource(R.drawable.ic_courseware_tag_hot_multilingual);
                this.flagStarImageView.setImageResource(R.drawable.ic_courseware_tag_star_multilingual);
            }
        }
    }
}
