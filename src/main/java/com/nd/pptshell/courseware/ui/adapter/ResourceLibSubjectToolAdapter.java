/*
 * Binds subject tools to list rows showing a cover, name, intro, knowledge-point tags and a "more"
 * button. onCreateViewHolder inflates a row into an ItemHolder, and onBindViewHolder fills it from
 * the tool at the given position. Knowledge points are filtered before they reach the flow tag
 * layout, and the layout is hidden when no usable tag remains. Clicks go to the base adapter's
 * listener together with the adapter's resource type, and updateResourcePositions maps tool ids to
 * indexes.
 */
package com.nd.pptshell.courseware.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.R;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.commonsdk.bean.subjecttool.SubjectTool;
import com.nd.pptshell.courseware.ui.util.ResourceLibraryUtils;
import com.nd.pptshell.courseware.ui.view.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>学科工具适配器</p>
 */

public class ResourceLibSubjectToolAdapter extends ResourceLibBaseAdapter<SubjectTool> {

    public ResourceLibSubjectToolAdapter(Context context, NdrResourceType type, List<SubjectTool> list) {
        super(context, type, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = mInflater.inflate(R.layout.item_resource_lib_subjecttool, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ItemHolder itemHolder = (ItemHolder) viewHolder;

        SubjectTool st = mResourceDataList.get(position);
        // The tool is stored on the holder before the null check, so the click handlers read the
        // currently bound item.
        itemHolder.subjectTool = st;
        // A null entry skips all view updates and listener setup for this row.
        if (st != null) {
            // The preview URL is built by the shared utility; the default subject-tool icon shows
            // while loading and on failure.
            Glide.with(mContext) //
                    .load(ResourceLibraryUtils.getSubjectToolPreviewUrl(st)) //
                    .centerCrop() //
                    .error(R.drawable.ic_resource_lib_default_subject_tool) //
                    .placeholder(R.drawable.ic_resource_lib_default_subject_tool) //
                    .into(itemHolder.coverImageView);

            itemHolder.nameTextView.setText(st.toolName);

            itemHolder.descriptionTextView.setText(st.intro);

            // Null or empty labels are dropped, e.g. ["force", "", "motion"] gives ["force",
            // "motion"]; the tag layout stays visible only if at least one label remains.
            if (st.knowledgeList != null && st.knowledgeList.size() > 0) {
                // 标签
                List<String> tags = new ArrayList<>();

                for (String label : st.knowledgeList) {
                    if (!TextUtils.isEmpty(label)) {
                        tags.add(label);
                    }
                }

                if (tags.size() > 0) {
                    // Visibility is set in every branch because recycled rows may carry the state
                    // of an earlier item.
                    itemHolder.labelFlowTagLayout.setVisibility(View.VISIBLE);
                    itemHolder.labelFlowTagLayout.addTags(tags);
                } else {
                    itemHolder.labelFlowTagLayout.setVisibility(View.GONE);
                }
            } else {
                itemHolder.labelFlowTagLayout.setVisibility(View.GONE);
            }

            // Listeners are set again on each bind so a reused row dispatches its current tool.
            itemHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickItem(view, mNdrResourceType, itemHolder.subjectTool);
                    }
                }
            });

            itemHolder.moreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickMore(view, mNdrResourceType, itemHolder.subjectTool);
                    }
                }
            });
        }
    }

    @Override
    protected void updateResourcePositions() {
        // Maps each tool id to its index in the current list, e.g. ids 7, 9 give 7→0 and 9→1.
        if (getItemCount() <= 0) {
            return;
        }

        for (int i = 0; i < getItemCount(); i++) {
            SubjectTool st = mResourceDataList.get(i);
            mResourcePositions.put(st.id, i);
        }
    }

    /**
     * Caches the row's subviews and the bound tool so that binding and click handling do not
     * repeat findViewById.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        public SubjectTool subjectTool;
        public int taskId; // 下载任务ID
        View contentView;
        ImageView coverImageView;
        TextView nameTextView;
        TextView descriptionTextView;
        FlowTagLayout labelFlowTagLayout;
        ImageView moreImageView;

        public ItemHolder(View contentView) {
            super(contentView);
            this.contentView = contentView;
            coverImageView = (ImageView) contentView.findViewById(R.id.iv_cover);
            nameTextView = (TextView) contentView.findViewById(R.id.tv_name);
            descriptionTextView = (TextView) contentView.findViewById(R.id.tv_description);
            labelFlowTagLayout = (FlowTagLayout) contentView.findViewById(R.id.ftl_label);
            moreImageView = (ImageView) contentView.findViewById(R.id.iv_more);
        }
    }
}
