/*
 * Binds picture resources to grid rows whose cover height follows each picture's aspect ratio, and
 * shows new, hot and star flags plus download state. The cover width is measured once from the
 * first bound row and then stored in mItemWidth, which every later bind uses to size the cover.
 * The download state comes from DownloadController: a finished download shows a mark, and an
 * active task shows a progress ring. The task id is recorded in mDownloadTaskIds so that progress
 * payloads can reach the right row through the partial-refresh bind. Clicks go to the base
 * adapter's listener.
 */
package com.nd.pptshell.courseware.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.liulishuo.filedownloader.DownloadController;
import com.nd.pptshell.R;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.courseware.bean.SimpleNdrResource;
import com.nd.pptshell.courseware.ui.view.CircleProgressView;
import com.nd.pptshell.courseware.ui.view.GlidePlaceholderDrawable;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.widget.EllipsizeMiddleTextView;

import java.util.List;

/**
 * <p>图片适配器</p>
 */

public class ResourceLibPictureAdapter extends ResourceLibBaseAdapter<SimpleNdrResource> {

    /**
     * Cover width in pixels shared by all rows; 0 means it has not been measured yet.
     */
    private int mItemWidth = 0;

    public ResourceLibPictureAdapter(Context context, NdrResourceType type, List<SimpleNdrResource> list) {
        super(context, type, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_resource_lib_picture, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ItemHolder itemHolder = (ItemHolder) viewHolder;

        SimpleNdrResource sNdr = mResourceDataList.get(position);
        itemHolder.sNdr = sNdr;
        if (sNdr != null) {
            // With a known width the cover height is width divided by aspect ratio, e.g. 300px
            // wide at ratio 1.5 gives 200px; without a ratio the cover is made square.
            if (mItemWidth > 0) {
                ViewGroup.LayoutParams params = itemHolder.coverImageView.getLayoutParams();

                if (sNdr.aspectRatio > 0) {
                    params.height = (int)(mItemWidth / sNdr.aspectRatio);
                } else {
                    Log.e(TAG, "[" + sNdr.title + "]没有高度信息，将Item视图的宽度作为高度！");
                    params.height = mItemWidth;
                }

                itemHolder.coverImageView.setLayoutParams(params);
            } else {
                // The width is only known after layout, so it is read in a posted runnable, and
                // notifyDataSetChanged then rebinds every row with the measured width.
                itemHolder.coverImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        mItemWidth = itemHolder.coverImageView.getWidth();

                        Log.i(TAG, "计算Item视图的宽度="+mItemWidth);

                        notifyDataSetChanged();
                    }
                });
            }

            // All decoded and source data is cached on disk; the placeholder wraps the default
            // picture icon until the preview arrives.
            Glide.with(mContext) //
                    .load(sNdr.previewUrl) //
                    .diskCacheStrategy(DiskCacheStrategy.ALL) //
                    .placeholder(new GlidePlaceholderDrawable(mContext.getResources(), R.drawable.ic_resource_lib_default_picture)) //
                    .crossFade(2000) //
                    .dontAnimate() //
                    .into(itemHolder.coverImageView);

            // Tags and flags below are set on every bind because holders are reused across items.
            itemHolder.nameTextView.setContentText(sNdr.title, 2);

            // 是否是新品标签
            itemHolder.flagNewImageView.setVisibility(sNdr.flagNew ? View.VISIBLE : View.GONE);
            // 是否是热门标签
            itemHolder.flagHotImageView.setVisibility(sNdr.flagHot ? View.VISIBLE : View.GONE);
            // 是否是精品标签
            itemHolder.flagStarImageView.setVisibility(sNdr.flagStar ? View.VISIBLE : View.GONE);

            // 是否已经下载
            String url = sNdr.url;
            // A finished download shows the downloaded mark and hides the progress ring.
            if (DownloadController.isDownloadCompleted(url)) { // 已经下载到本地
                itemHolder.downloadedMarkImageView.setVisibility(View.VISIBLE);
                itemHolder.downloadProgressView.setVisibility(View.GONE);
            } else {
                DownloadController.PptDownloadTask task = DownloadController.getTaskByUrl(url);
                if (task != null) { // 下载任务存在
                    // The id is stored on the holder, and the task id is mapped to this position
                    // so progress updates can find the row to refresh.
                    itemHolder.taskId = task.taskId;
                    mDownloadTaskIds.put(task.taskId, position);

                    // 正在下载
                    if (task.status == 3) {
                        // Percentage from bytes, rounded half up, e.g. 512 of 2048 bytes gives
                        // 25.0, then 25.5, which truncates to 25.
                        float progress = (task.soFarBytes * 1.0f / task.totalBytes) * 100;
                        itemHolder.downloadProgressView.setProgress((int)(progress + 0.5f));
                        itemHolder.downloadProgressView.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.downloadProgressView.setVisibility(View.GONE);
                    }
                } else { // 从未下载过
                    // -1 marks a row with no download task.
                    itemHolder.taskId = -1;
                    itemHolder.downloadProgressView.setVisibility(View.GONE);
                }

                // The mark is hidden in both non-completed branches, because a reused holder may
                // have shown it for another item.
                itemHolder.downloadedMarkImageView.setVisibility(View.GONE);
            }

            // The listeners read sNdr from the holder at click time, so they follow whatever item
            // was last bound to it.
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
        }
    }

    /**
     * Partial refresh. An empty payload list means a full rebind. Otherwise only the latest payload
     * is examined: the Integer that updateDownloadProgress sends, 100 completed, -1 an error (which
     * changes nothing) and any other value the progress.
     * The cover, title and flags are never touched here.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        Log.d(TAG, "局部刷新方法触发");

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // RecyclerView can hand over several payloads for one row at once; the last one holds
            // the newest state.
            Object object = payloads.get(payloads.size() - 1);

            if (object instanceof Integer) {
                ItemHolder itemHolder = (ItemHolder) holder;

                int progress = (Integer) object;
                if (progress == 100) {
                    itemHolder.downloadedMarkImageView.setVisibility(View.VISIBLE);
                    itemHolder.downloadProgressView.setVisibility(View.GONE);
                } else if (progress != -1) {
                    // Visibility is changed only when it differs, then the ring takes the
                    // percentage carried by the payload.
                    if (itemHolder.downloadedMarkImageView.getVisibility() == View.VISIBLE) {
                        itemHolder.downloadedMarkImageView.setVisibility(View.GONE);
                    }

                    if (itemHolder.downloadProgressView.getVisibility() == View.GONE) {
                        itemHolder.downloadProgressView.setVisibility(View.VISIBLE);
                    }

                    itemHolder.downloadProgressView.setProgress(progress);
                }
            }
        }
    }

    @Override
    protected void updateResourcePositions() {
       // Rebuilds the id-to-index map, e.g. ids x, y, z give x→0, y→1, z→2.
       if (getItemCount() <= 0) {
           return;
       }

        for (int i = 0; i < getItemCount(); i++) {
            SimpleNdrResource item = mResourceDataList.get(i);
            mResourcePositions.put(item.id, i);
        }
    }

    /**
     * taskId and sNdr are public so code that holds a row's holder can match it to a download task
     * and item.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        public SimpleNdrResource sNdr;
        public int taskId; // 下载任务ID
        View contentView;
        ImageView coverImageView;
        EllipsizeMiddleTextView nameTextView;
        ImageView flagNewImageView;
        ImageView flagHotImageView;
        ImageView flagStarImageView;
        ImageView downloadedMarkImageView;
        CircleProgressView downloadProgressView;
        ImageView moreImageView;

        public ItemHolder(View contentView) {
            super(contentView);
            this.contentView = contentView;
            coverImageView = (ImageView) contentView.findViewById(R.id.iv_cover);
            nameTextView = (EllipsizeMiddleTextView) contentView.findViewById(R.id.tv_name);

            flagNewImageView = (ImageView) contentView.findViewById(R.id.iv_flag_new);
            flagHotImageView = (ImageView) contentView.findViewById(R.id.iv_flag_hot);
            flagStarImageView = (ImageView) contentView.findViewById(R.id.iv_flag_star);

            downloadedMarkImageView = (ImageView) contentView.findViewById(R.id.iv_downloaded_mark);
            downloadProgressView = (CircleProgressView) contentView.findViewById(R.id.cpv_download_progress);
            moreImageView = (ImageView) contentView.findViewById(R.id.iv_more);

            // Flag images are picked once per holder from the row context's language; Chinese gets
            // its own set and every other language gets the multilingual one.
            if (SwitchLanguageUtil.isChinese(contentView.getContext())) {
                flagNewImageView.setImageResource(R.drawable.ic_courseware_tag_new);
                flagHotImageView.setImageResource(R.drawable.ic_courseware_tag_hot);
                flagStarImageView.setImageResource(R.drawable.ic_courseware_tag_star);
            } else {
                flagNewImageView.setImageResource(R.drawable.ic_courseware_tag_new_multilingual);
                flagHotImageView.setImageResource(R.drawable.ic_courseware_tag_hot_multilingual);
                flagStarImageView.setImageResource(R.drawable.ic_courseware_tag_star_multilingual);
            }
        }
    }
}
