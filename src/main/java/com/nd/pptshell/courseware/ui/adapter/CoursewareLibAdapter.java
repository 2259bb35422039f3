/*
 * Binds courseware library items to local_course_item rows. Alongside the thumbnail, page count,
 * title, size and badges, it adds download state and a "more" button. Each bind asks
 * DownloadController whether the item is complete or has a task for its resource URL. It then
 * shows the downloaded icon, a progress bar or neither, and stores the task id in the row's
 * ViewHolder. loadData replaces or appends items and ignores null or empty input. Clicks on the
 * more button go to the listener set through setOnMoreClickListener, together with the row
 * position.
 */
package com.nd.pptshell.courseware.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.DownloadController;
import com.nd.pptshell.R;
import com.nd.pptshell.courseware.interfaces.OnMoreClickListener;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.pptcousesdk.common.VerificationLegalFromField;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCourseAttribute;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.widget.EllipsizeMiddleTextView;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CoursewareLibAdapter extends BaseAdapter {
    private static final String TAG = CoursewareLibAdapter.class.getSimpleName();
    private List<PPTCouseInfo> mData = new ArrayList<>();
    private Context mContext;
    /**
     * Read at click time, so a listener set after rows are bound still receives clicks. A null
     * listener means clicks are ignored.
     */
    private OnMoreClickListener onMoreClickListener;

    /**
     * Copies the given items into the adapter's own list. A null or empty list leaves the adapter
     * empty.
     */
    public CoursewareLibAdapter(Context context, List<PPTCouseInfo> listData) {
        this.mContext = context;
        if (listData != null && listData.size() != 0) {
            mData.addAll(listData);
        }
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public PPTCouseInfo getItem(int i) {
        // An empty list returns null for any position.
        if (CollectionUtils.isEmpty(mData)) {
            return null;
        }

        // Negative positions are treated as 0; for example, -1 returns the first item.
        return mData.get(i <= -1 ? 0 : i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.local_course_item, null);
            holder = new ViewHolder(view);
        }

        holder = (ViewHolder) view.getTag();
        PPTCouseInfo bean = mData.get(i);
        String fileExtension = "";
        // Any failure while reading the source location, such as a null in the chain, leaves the
        // extension empty, so the default placeholder is used.
        try {
            fileExtension = FileUtils.getFileExtension(bean.getLcmsTeachInfo().getSource().getLocation());
        } catch (Exception e) {
            fileExtension = "";
        }
        int placeHolderId = R.drawable.bg_default_courseware_preview;
        // Items whose source has the ndpx extension get the pptx-style placeholder for both the
        // loading and error states.
        if (fileExtension.equals("ndpx")) {
            placeHolderId = R.drawable.bg_default_courseware_pptx_preview;
        }
        if (bean.getPreview() != null && bean.getPreview().size() > 0) {
            String cv = CourseUtil.getValidPreviewUrl(bean.getPreview());
            // The thumbnail is center-cropped, with corners rounded by 4 dp converted to pixels
            // and no margin.
            Glide.with(mContext).load(VerificationLegalFromField.convertPPTCourseDownloadPath(cv))
                    .centerCrop()
                    .bitmapTransform(new RoundedCornersTransformation(mContext, ScreenUtils.dip2px(mContext, 4), 0))
                    .error(placeHolderId)
                    .placeholder(placeHolderId)
                    .into(holder.ivImage);
        } else {
            holder.ivImage.setImageResource(placeHolderId);
        }
        holder.tvCount.setText((bean.getPreview() == null ? 0 : bean.getPreview().size()) + mContext.getString(R.string.courseware_page));
        holder.tvName.setContentText(CourseUtil.getPptTitle(bean), 2);

        // Prefers the href size and falls back to the source size when href is missing or its size
        // is zero or less; a negative result becomes 0. For example, an href size of 0 with a
        // source size of 2048 shows 2048 bytes formatted. A missing LcmsTeachInfo shows 0.
        long fileSize = 0;
        if (bean.getLcmsTeachInfo() != null) {
            if (bean.getLcmsTeachInfo().getHref() != null) {
                fileSize = bean.getLcmsTeachInfo().getHref().getSize();
            }
            if (fileSize <= 0 && bean.getLcmsTeachInfo().getSource() != null) {
                fileSize = bean.getLcmsTeachInfo().getSource().getSize();
            }
            if (fileSize < 0) {
                fileSize = 0;
            }
        }
        holder.tvSize.setText(FileSizeUtil.getHumanFileSize(fileSize));

        // Same badge rule as the search adapter: non-empty taxon codes under "101PPT PS" toggle
        // each badge, and all three are reset otherwise.
        List<PPTCourseAttribute> attrs = bean.getCategories().get("101PPT PS");
        if (!CollectionUtils.isEmpty(attrs)) {
            List<String> codes = new ArrayList<>();
            for (PPTCourseAttribute attr : attrs) {
                if (!attr.getTaxoncode().equals("")) {
                    codes.add(attr.getTaxoncode());
                }
            }
            setAppraise(holder.ivNew, codes.contains("PS001"));
            setAppraise(holder.ivHot, codes.contains("PS002"));
            setAppraise(holder.ivStar, codes.contains("PS003"));

        } else {
            setAppraise(holder.ivNew, false);
            setAppraise(holder.ivHot, false);
            setAppraise(holder.ivStar, false);
        }

        // 根据下载情况，控制显示情况
        if (DownloadController.isDownloadCompleted(bean)) {
            holder.pbDownloadProgress.setVisibility(View.GONE);
            holder.ivDownloaded.setVisibility(View.VISIBLE);
        } else {
            // Tasks are looked up by the item's resource URL. The holder records the task id, or
            // -1 when there is no task, so the row can be matched to its task.
            DownloadController.PptDownloadTask task = DownloadController.getTaskByUrl(bean.getResourceUrl());
            if (task != null) {
                holder.taskId = task.taskId;
                // Only a task whose status is 3 shows the progress bar; any other status hides it.
                if (task.status == 3) {
                    // The percentage is rounded half up. For example, 1000 of 3000 bytes gives
                    // 33.33, plus 0.5 makes 33.83, which is cast to 33; 1500 of 2000 gives 75.
                    float progress = task.soFarBytes * 1.0f / task.totalBytes * 100.0f;
                    holder.pbDownloadProgress.setProgress((int) (progress + 0.5f));
                    holder.pbDownloadProgress.setVisibility(View.VISIBLE);
                } else {
                    holder.pbDownloadProgress.setVisibility(View.GONE);
                }
            } else {
                holder.taskId = -1;
                holder.pbDownloadProgress.setVisibility(View.GONE);
            }
            // An incomplete item never shows the downloaded icon, which also clears the icon on
            // recycled rows.
            holder.ivDownloaded.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled row reports its current position i
        // rather than the position it was created for.
        holder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMoreClickListener != null) {
                    onMoreClickListener.onClick(i, v);
                }
            }
        });

        return view;
    }

    public void loadData(List<PPTCouseInfo> data) {
        loadData(data, false);
    }

    /**
     * With append false the current items are replaced; with true the new ones are added after
     * them. Null or empty input returns before any clearing, so it cannot empty the adapter;
     * clearData does that and refreshes the view.
     */
    public void loadData(List<PPTCouseInfo> beanList, boolean append) {
        if (beanList == null || beanList.isEmpty()) {
            return;
        }
        if (!append) {
            mData.clear();
        }
        mData.addAll(beanList);
        notifyDataSetChanged();

    }

    private void setAppraise(View view, boolean isShow) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }


    /**
     * Public and static, so code outside the adapter can read a row's taskId from the view's tag.
     */
    public static class ViewHolder {
        ImageView ivImage;
        EllipsizeMiddleTextView tvName;
        TextView tvSize;
        TextView tvCount;
        ImageView ivNew;
        ImageView ivHot;
        ImageView ivStar;
        ProgressBar pbDownloadProgress;
        ImageView ivDownloaded;
        ImageView ivMore;
        /**
         * Id of the download task bound to this row, or -1 after an incomplete bind with no task.
         */
        public int taskId;

        public ViewHolder(View view) {
            ivImage = (ImageView) view.findViewById(R.id.iv_course_image);
            tvName = (EllipsizeMiddleTextView) view.findViewById(R.id.tv_course_name);
            tvSize = (TextView) view.findViewById(R.id.tv_course_size);
            tvCount = (TextView) view.findViewById(R.id.tv_course_count);
            ivNew = (ImageView) view.findViewById(R.id.iv_course_new);
            ivHot = (ImageView) view.findViewById(R.id.iv_course_hot);
            ivStar = (ImageView) view.findViewById(R.id.iv_course_star);

            pbDownloadProgress = (ProgressBar) view.findViewById(R.id.pb_download_progress);
            ivDownloaded = (ImageView) view.findViewById(R.id.tv_course_downloaded);
            ivMore = (ImageView) view.findViewById(R.id.iv_course_more);
            view.setTag(this);

            // Badge drawables are chosen once per inflated row from the view's context. A
            // non-Chinese language gets the multilingual images.
            if (!SwitchLanguageUtil.isChinese(view.getContext())) {
                ivNew.setImageResource(R.drawable.ic_courseware_tag_new_multilingual);
                ivHot.setImageResource(R.drawable.ic_courseware_tag_hot_multilingual);
                ivStar.setImageResource(R.drawable.ic_courseware_tag_star_multilingual);
            } else {
                ivNew.setImageResource(R.drawable.ic_courseware_tag_new);
                ivHot.setImageResource(R.drawable.ic_courseware_tag_hot);
                ivStar.setImageResource(R.drawable.ic_courseware_tag_star);
            }
        }
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.onMoreClickListener = listener;
    }

}
