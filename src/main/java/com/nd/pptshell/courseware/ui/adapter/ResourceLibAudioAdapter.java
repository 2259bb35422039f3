/*
 * Binds audio resources to RecyclerView rows that show the title, duration, new/hot/star tags and
 * download state, and passes row and "more" clicks to the listener held by the base adapter. A
 * full bind reads the current state of each resource's URL from DownloadController. After that,
 * the base class's updateDownloadProgress posts Integer payloads, and the three-argument
 * onBindViewHolder applies them to only the downloaded mark and the progress bar.
 * updateResourcePositions fills the id-to-position map that updateDownloadProgress uses to find a
 * row, so that map must be rebuilt after every data change.
 */
package com.nd.pptshell.courseware.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.DownloadController;
import com.nd.pptshell.R;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.courseware.bean.SimpleNdrResource;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.widget.EllipsizeMiddleTextView;

import java.util.List;

public class ResourceLibAudioAdapter extends ResourceLibBaseAdapter<SimpleNdrResource> {

    public ResourceLibAudioAdapter(Context context, NdrResourceType ndrResourceType, List<SimpleNdrResource> list) {
        super(context, ndrResourceType, list);
    }

    /**
     * Looks up the row's child views once for each inflated layout. Because holders are recycled
     * between positions, taskId and sNdr are rewritten on each full bind.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private View contentView;
        public TextView durationTextView;
        public EllipsizeMiddleTextView nameTextView;
        private ImageView downloadedMarkImageView;
        private ProgressBar downloadProgressBar;
        private View dividerLineView;
        private ImageView moreImageView;
        private ImageView flagNewImageView;
        private ImageView flagHotImageView;
        private ImageView flagStarImageView;
        /**
         * Download task id of the bound resource, or -1 when no task exists for its URL. It is
         * written only while the resource is not yet downloaded.
         */
        public int taskId;
        /**
         * Resource last bound to this holder. The click listeners read it when a click happens
         * instead of capturing a value at bind time.
         */
        public SimpleNdrResource sNdr;

        public ItemHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            nameTextView = (EllipsizeMiddleTextView) itemView.findViewById(R.id.tv_name);
            durationTextView = itemView.findViewById(R.id.tv_duration);
            flagNewImageView = itemView.findViewById(R.id.iv_flag_new);
            flagHotImageView = itemView.findViewById(R.id.iv_flag_hot);
            flagStarImageView = itemView.findViewById(R.id.iv_flag_star);
            downloadedMarkImageView = itemView.findViewById(R.id.iv_downloaded_mark);
            downloadProgressBar = itemView.findViewById(R.id.pb_download_progress);
            moreImageView = itemView.findViewById(R.id.iv_more);
            dividerLineView = itemView.findViewById(R.id.v_divider_line);
            //根据不同的语言设置不同的图片
            if (SwitchLanguageUtil.isChinese(itemView.getContext())){
                flagNewImageView.setImageResource(R.drawable.ic_courseware_tag_new);
                flagHotImageView.setImageResource(R.drawable.ic_courseware_tag_hot);
                flagStarImageView.setImageResource(R.drawable.ic_courseware_tag_star);
            }else{
                flagNewImageView.setImageResource(R.drawable.ic_courseware_tag_new_multilingual);
                flagHotImageView.setImageResource(R.drawable.ic_courseware_tag_hot_multilingual);
                flagStarImageView.setImageResource(R.drawable.ic_courseware_tag_star_multilingual);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.item_resource_lib_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        // A null entry is tolerated: its text, tags, download state and listeners are skipped, but
        // the divider below is still set.
        final SimpleNdrResource sNdr = mResourceDataList.get(position);
        itemHolder.sNdr = sNdr;
        if (sNdr != null) {
            itemHolder.nameTextView.setContentText(sNdr.title, 2);
            itemHolder.durationTextView.setText(sNdr.durationFormat);
            itemHolder.flagNewImageView.setVisibility(sNdr.flagNew ? View.VISIBLE : View.GONE);
            itemHolder.flagHotImageView.setVisibility(sNdr.flagHot ? View.VISIBLE : View.GONE);
            itemHolder.flagStarImageView.setVisibility(sNdr.flagStar ? View.VISIBLE : View.GONE);

            // A finished download takes priority over any task state: the mark is shown and the
            // bar hidden without looking up a task.
            if (DownloadController.isDownloadCompleted(sNdr.url)) {
                itemHolder.downloadedMarkImageView.setVisibility(View.VISIBLE);
                itemHolder.downloadProgressBar.setVisibility(View.GONE);
            } else {
                String url = sNdr.url;
                DownloadController.PptDownloadTask task = DownloadController.getTaskByUrl(url);
                if (task != null) {
                    itemHolder.taskId = task.taskId;
                    // Records which row the task belongs to, keyed by task id, using the position
                    // of this bind.
                    mDownloadTaskIds.put(task.taskId, position);
                    // 3: 正在下载
                    if (task.status == 3) {
                        // Percent of bytes received. For example, 1 of 3 bytes gives 33.33, shown
                        // as 33, and 2 of 3 gives 66.67, shown as 67 once 0.5 is added and the
                        // value is truncated.
                        float progress = (float) task.soFarBytes * 1.0f / (float) task.totalBytes * 100;
                        itemHolder.downloadProgressBar.setProgress((int) (progress + 0.5f)); // 四舍五入法
                        itemHolder.downloadProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.downloadProgressBar.setVisibility(View.GONE);
                    }
                } else {
                    // No task exists for this URL, so any id left from an earlier bind of this
                    // recycled holder is replaced with -1.
                    itemHolder.taskId = -1;
                    itemHolder.downloadProgressBar.setVisibility(View.GONE);
                }
                itemHolder.downloadedMarkImageView.setVisibility(View.GONE);
            }

            // Listeners are set again on each full bind. They read itemHolder.sNdr when clicked,
            // so a recycled holder reports the resource it currently shows, and a click does
            // nothing while no listener is set.
            itemHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickItem(v, mNdrResourceType, itemHolder.sNdr);
                    }
                }
            });
            itemHolder.moreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickMore(v, mNdrResourceType, itemHolder.sNdr);
                    }
                }
            });
        }

        // Only the last row hides its divider. Payload binds never touch the divider, so it
        // changes only on a full bind.
        if (position == getItemCount() - 1) {
            itemHolder.dividerLineView.setVisibility(View.GONE);
        } else {
            itemHolder.dividerLineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        Log.d(TAG, "局部刷新方法触发");
        // An empty payload list means a full rebind was requested, for example by
        // notifyDataSetChanged or by notifyItemChanged without a payload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the latest queued payload is applied; it carries the newest state for this row.
            // payload (see updateDownloadProgress): 100 下载完成，-1 下载出错，其余为下载进度
            final Object payload = payloads.get(payloads.size() - 1);
            // A payload that is not an Integer is ignored, and the row stays as it was.
            if (payload instanceof Integer) {
                final ItemHolder itemHolder = (ItemHolder) holder;
                final int progress = (Integer) payload;
                // A progress event whose value is exactly 100 is displayed the same way as a
                // completed event, because both arrive as 100.
                if (progress == 100) {
                    itemHolder.downloadedMarkImageView.setVisibility(View.VISIBLE);
                    itemHolder.downloadProgressBar.setVisibility(View.GONE);
                } else if (progress != -1) {
                    // 下载中：隐藏已下载标记，显示进度条
                    if (itemHolder.downloadedMarkImageView.getVisibility() == View.VISIBLE) {
                        itemHolder.downloadedMarkImageView.setVisibility(View.GONE);
                    }
                    if (itemHolder.downloadProgressBar.getVisibility() == View.GONE) {
                        itemHolder.downloadProgressBar.setVisibility(View.VISIBLE);
                    }
                    itemHolder.downloadProgressBar.setProgress(progress);
                }
                // An error (-1) leaves the row unchanged.
            }
        }
    }

    @Override
    protected void updateResourcePositions() {
        // Maps each row's resource id to its index. If an id appears twice, it maps to its last
        // position. The base class clears the map before calling this.
        if (this.getItemCount() > 0) {
            for (int i = 0; i < this.getItemCount(); i++) {
                SimpleNdrResource s = mResourceDataList.get(i);
                mResourcePositions.put(s.id, i);
            }
        }
    }
}
