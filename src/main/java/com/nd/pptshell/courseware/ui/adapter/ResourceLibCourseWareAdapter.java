/*
 * Binds courseware resources to list rows. Each row shows a Glide-loaded preview image, the title
 * with its format, the page count, the size, new/hot/star tags, and the download state read from
 * DownloadController. Row and "more" clicks go to the base adapter's listener together with the
 * resource type. After a full bind, the base class's updateDownloadProgress posts Integer
 * payloads, and the three-argument onBindViewHolder applies them to only the downloaded mark and
 * the progress bar. updateResourcePositions rebuilds the id-to-position map that those updates
 * depend on.
 */
package com.nd.pptshell.courseware.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.DownloadController;
import com.nd.pptshell.R;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.courseware.bean.SimpleNdrResource;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.widget.EllipsizeMiddleTextView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ResourceLibCourseWareAdapter extends ResourceLibBaseAdapter<SimpleNdrResource> {

    public ResourceLibCourseWareAdapter(Context context, NdrResourceType ndrResourceType, List<SimpleNdrResource> list) {
        super(context, ndrResourceType, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.local_course_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        Log.d(TAG, "onBindViewHolder全部刷新方法触发");
        final ItemHolder itemHolder = (ItemHolder) holder;

        // Each entry and its format must be non-null, because both are dereferenced without a
        // check.
        final SimpleNdrResource sNdr = mResourceDataList.get(position);

        itemHolder.sNdr = sNdr;

        // Default image, shown while the preview loads, when loading fails, and when there is no
        // preview URL.
        int previewResId;
        // ndpx格式使用Pptx的默认预览图
        if (sNdr.format.equals("ndpx")) {
            previewResId = R.drawable.bg_default_courseware_pptx_preview;
        } else {
            previewResId = R.drawable.bg_default_courseware_preview;
        }

        if (!TextUtils.isEmpty(sNdr.previewUrl)) {
            // The image is center-cropped and given corners of 4 dp, converted to pixels for the
            // current screen.
            Glide.with(mContext)
                    .load(sNdr.previewUrl)
                    .centerCrop()
                    .bitmapTransform(new RoundedCornersTransformation(mContext, ScreenUtils.dip2px(mContext, 4.0f), 0))
                    .error(previewResId)
                    .placeholder(previewResId)
                    .into(itemHolder.ivImage);
        } else {
            itemHolder.ivImage.setImageResource(previewResId);
        }

        // The page number is concatenated directly with the localized page string.
        itemHolder.tvCount.setText(sNdr.pageNum + mContext.getString(R.string.courseware_page));

        // Displayed as title, dot and format. For example, title "Unit1" with format "pptx"
        // becomes "Unit1.pptx".
        itemHolder.tvName.setContentText(sNdr.title + "." + sNdr.format, 2);
        itemHolder.tvSize.setText(sNdr.sizeFormat);
        itemHolder.ivNew.setVisibility(sNdr.flagNew ? View.VISIBLE : View.GONE);
        itemHolder.ivHot.setVisibility(sNdr.flagHot ? View.VISIBLE : View.GONE);
        itemHolder.ivStar.setVisibility(sNdr.flagStar ? View.VISIBLE : View.GONE);

        // 验证学件缓存情况
        if (DownloadController.isDownloadCompleted(sNdr.url)) {
            itemHolder.pbDownloadProgress.setVisibility(View.GONE);
            itemHolder.ivDownloaded.setVisibility(View.VISIBLE);
        } else {
            DownloadController.PptDownloadTask task = DownloadController.getTaskByUrl(sNdr.url);
            if (task != null) {
                itemHolder.taskId = task.taskId;
                // Records which row the task belongs to, keyed by task id, using the position of
                // this bind.
                mDownloadTaskIds.put(task.taskId, position);
                // 3: 正在下载
                if (task.status == 3) {
                    // For example, 512 of 2048 bytes gives 25.0, shown as 25, and 2 of 3 bytes
                    // gives 66.67, shown as 67 after 0.5 is added and the value is truncated.
                    float progress = (float) task.soFarBytes * 1.0f / (float) task.totalBytes * 100;
                    itemHolder.pbDownloadProgress.setProgress((int) (progress + 0.5f)); // 四舍五入法
                    itemHolder.pbDownloadProgress.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.pbDownloadProgress.setVisibility(View.GONE);
                }
            } else {
                // No task exists, so any task id left from a previous bind of this recycled holder
                // is replaced with -1.
                itemHolder.taskId = -1;
                itemHolder.pbDownloadProgress.setVisibility(View.GONE);
            }
            itemHolder.ivDownloaded.setVisibility(View.GONE);
        }

        // Listeners are set again on each full bind and read itemHolder.sNdr when clicked, so a
        // recycled holder reports its current resource. Clicks do nothing while no listener is
        // set.
        itemHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickItem(v, mNdrResourceType, itemHolder.sNdr);
                }
            }
        });
        itemHolder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickMore(v, mNdrResourceType, itemHolder.sNdr);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        Log.d(TAG, "onBindViewHolder局部刷新方法触发[position=" + position + "]");
        // An empty payload list means a full rebind was requested, for example by
        // notifyDataSetChanged or by notifyItemChanged without a payload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // payload: 100 下载完成，-1 下载出错，其余为下载进度
            Object payload = payloads.get(payloads.size() - 1);
            // Any non-null payload is treated as an Integer.
            if (payload != null) {
                final ItemHolder itemHolder = (ItemHolder) holder;
                final Integer progress = (Integer) payload;
                // A progress event whose value is exactly 100 looks the same as a completed event,
                // because both arrive as 100.
                if (progress == 100) {
                    itemHolder.ivDownloaded.setVisibility(View.VISIBLE);
                    itemHolder.pbDownloadProgress.setVisibility(View.GONE);
                } else if (progress == -1) {
                    itemHolder.ivDownloaded.setVisibility(View.GONE);
                    itemHolder.pbDownloadProgress.setVisibility(View.GONE);
                } else {
                    // Any other value always shows the bar and hides the mark, whatever the row
                    // displayed before.
                    itemHolder.ivDownloaded.setVisibility(View.GONE);
                    itemHolder.pbDownloadProgress.setVisibility(View.VISIBLE);
                    itemHolder.pbDownloadProgress.setProgress(progress);
                }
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


    /**
     * View holder for one courseware row. Its sNdr and taskId change on each full bind because
     * holders are recycled.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public SimpleNdrResource sNdr;
        public View contentView;
        public ImageView ivImage;
        public EllipsizeMiddleTextView tvName;
        public TextView tvSize;
        public TextView tvCount;
        public ImageView ivNew;
        public ImageView ivHot;
        public ImageView ivStar;
        public ProgressBar pbDownloadProgress;
        public ImageView ivDownloaded;
        public ImageView ivMore;

        /**
         * Download task id of the bound resource, or -1 when no task exists for its URL. It is
         * written only while the resource is not yet downloaded.
         */
        public int taskId;

        public ItemHolder(View view) {
            super(view);
            contentView = view;
            ivImage = view.findViewById(R.id.iv_course_image);
            tvName = view.findViewById(R.id.tv_course_name);
            tvSize = view.findViewById(R.id.tv_course_size);
            tvCount = view.findViewById(R.id.tv_course_count);
            ivNew = view.findViewById(R.id.iv_course_new);
            ivHot = view.findViewById(R.id.iv_course_hot);
            ivStar = view.findViewById(R.id.iv_course_star);
            pbDownloadProgress = view.findViewById(R.id.pb_download_progress);
            ivDownloaded = view.findViewById(R.id.tv_course_downloaded);
            ivMore = view.findViewById(R.id.iv_course_more);

            // The tag lets code that holds only the row view reach this holder.
            view.setTag(this);
            //根据不同的语言设置不同的图片
            if (SwitchLanguageUtil.isChinese(view.getContext())){
                ivNew.setImageResource(R.drawable.ic_courseware_tag_new);
                ivHot.setImageResource(R.drawable.ic_courseware_tag_hot);
                ivStar.setImageResource(R.drawable.ic_courseware_tag_star);
            }else{
                ivNew.setImageResource(R.drawable.ic_courseware_tag_new_multilingual);
                ivHot.setImageResource(R.drawable.ic_courseware_tag_hot_multilingual);
                ivStar.setImageResource(R.drawable.ic_courseware_tag_star_multilingual);
            }

        }
    }
}
