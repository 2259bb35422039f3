/*
 * Binds PPTCouseInfo search results to local_course_item rows. Each row shows a Glide thumbnail
 * from the first preview entry, a page count equal to the number of previews, a name with a file
 * extension, a formatted size, and up to three badges driven by taxon codes. initData replaces the
 * whole list and refreshes the view; clearData empties it without notifying. The ViewHolder is
 * stored as the row's tag, so recycled rows skip the view lookups.
 */
package com.nd.pptshell.courseware.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.pptshell.R;
import com.nd.pptshell.courseware.pptcousesdk.common.VerificationLegalFromField;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCourseAttribute;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.pptshell.courseware.ui.view.CircleProgressView;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.widget.EllipsizeMiddleTextView;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseSearchAdapter extends BaseAdapter {
    private static final String TAG = CourseSearchAdapter.class.getSimpleName();
    private List<PPTCouseInfo> mData = new ArrayList<>();
    private Context mContext;

    public CourseSearchAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public PPTCouseInfo getItem(int i) {
        return mData == null ? null : mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.local_course_item, null);
            holder = new ViewHolder(view);
        }

        // Works for new and recycled rows alike, because the ViewHolder constructor tags the view
        // with itself.
        holder = (ViewHolder) view.getTag();
        PPTCouseInfo bean = mData.get(i);

        if (bean.getPreview() != null && bean.getPreview().size() > 0) {
            String cv = "";
            // Takes only the first value in the map's iteration order; the loop breaks after one
            // entry.
            for (Map.Entry<String, String> previewEntry : bean.getPreview().entrySet()) {
                cv = previewEntry.getValue();
                break;
            }
            // Disk caching is off for these thumbnails, and the default preview drawable shows if
            // loading fails.
            Glide.with(mContext).load(VerificationLegalFromField.convertPPTCourseDownloadPath(cv))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.bg_default_courseware_preview)
                    .into(holder.ivImage);
        } else {
            holder.ivImage.setImageResource(R.drawable.bg_default_courseware_preview);
        }
        // Page count is the number of preview entries, e.g. 12 entries shows "12" followed by the
        // page string. A missing preview map counts as 0.
        holder.tvCount.setText((bean.getPreview() == null ? 0 : bean.getPreview().size())
                + mContext.getString(R.string.courseware_page));
        // An empty title shows the description alone. Otherwise the title, a dot and the extension
        // of the source location are joined.
        holder.tvName.setContentText(TextUtils.isEmpty(bean.getTitle()) ? bean.getDescription() : bean.getTitle() + "."
                + FileUtils.getFileExtension(bean.getLcmsTeachInfo().getSource().getLocation()), 2);

        // The size comes from the source only when checkJsonObject returns false. Otherwise the
        // row shows the formatted size of zero bytes.
        if (!VerificationLegalFromField.checkJsonObject(bean.getLcmsTeachInfo())) {
            holder.tvSize.setText(FileSizeUtil.getHumanFileSize(bean.getLcmsTeachInfo().getSource().getSize()));
        } else {
            holder.tvSize.setText(FileSizeUtil.getHumanFileSize(0L));
        }

        // Badge codes come from the category list keyed "101PPT PS". Empty taxon codes are dropped
        // before matching.
        List<PPTCourseAttribute> attrs = bean.getCategories().get("101PPT PS");
        if (!CollectionUtils.isEmpty(attrs)) {
            List<String> codes = new ArrayList<>();
            for (PPTCourseAttribute attr : attrs) {
                if (!attr.getTaxoncode().equals("")) {
                    codes.add(attr.getTaxoncode());
                }
            }
            // PS001, PS002 and PS003 toggle the new, hot and star images respectively, each one
            // independently of the others.
            setAppraise(holder.ivNew, codes.contains("PS001"));
            setAppraise(holder.ivHot, codes.contains("PS002"));
            setAppraise(holder.ivStar, codes.contains("PS003"));

        } else {
            // Every badge is hidden when there are no attributes, so a recycled row does not keep
            // the previous item's badges.
            setAppraise(holder.ivNew, false);
            setAppraise(holder.ivHot, false);
            setAppraise(holder.ivStar, false);
        }


        return view;
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden badges take no space in the row.
     */
    private void setAppraise(View view, boolean isShow) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to beanList do not
     * show until initData is called again.
     */
    public void initData(List<PPTCouseInfo> beanList) {
        mData.clear();
        mData.addAll(beanList);
        notifyDataSetChanged();

    }

    public void clearData() {
        mData.clear();
    }

    /**
     * Looks up the row's child views once per inflated row.
     */
    private class ViewHolder {
        ImageView ivImage;
        EllipsizeMiddleTextView tvName;
        TextView tvSize;
        TextView tvCount;
        ImageView ivNew;
        ImageView ivHot;
        ImageView ivStar;
        CircleProgressView cpvProgress;

        public ViewHolder(View view) {
            ivImage = (ImageView) view.findViewById(R.id.iv_course_image);
            tvName = (EllipsizeMiddleTextView) view.findViewById(R.id.tv_course_name);
            tvSize = (TextView) view.findViewById(R.id.tv_course_size);
            tvCount = (TextView) view.findViewById(R.id.tv_course_count);
            ivNew = (ImageView) view.findViewById(R.id.iv_course_new);
            ivHot = (ImageView) view.findViewById(R.id.iv_course_hot);
            ivStar = (ImageView) view.findViewById(R.id.iv_course_star);

            cpvProgress = (CircleProgressView) view.findViewById(R.id.cpv_downloadd_progress);

            view.setTag(this);
        }
    }


}
