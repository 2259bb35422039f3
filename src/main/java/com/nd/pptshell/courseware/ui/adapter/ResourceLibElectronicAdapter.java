/*
 * Binds electronic-textbook resources from the shared list to grid rows with a rounded preview
 * image, a localized title and a "more" button. onCreateViewHolder inflates a row and wraps it in
 * an ItemHolder, and onBindViewHolder fills that holder from the item at the given position.
 * Clicks on the row or its more button go to the base adapter's listener together with the
 * adapter's resource type. updateResourcePositions rebuilds the base adapter's id-to-index map
 * from the current list.
 */
package com.nd.pptshell.courseware.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.R;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.courseware.ui.util.ResourceLibraryUtils;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.widget.EllipsizeMiddleTextView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * <p>电子课本适配器</p>
 */

public class ResourceLibElectronicAdapter extends ResourceLibBaseAdapter<NdrResource> {

    public ResourceLibElectronicAdapter(Context context, NdrResourceType type, List<NdrResource> list) {
        super(context, type, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; attaching
        // here would make it throw when it tries.
        View view = mInflater.inflate(R.layout.item_resource_lib_electronic, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ItemHolder itemHolder = (ItemHolder) viewHolder;

        final NdrResource ndrResource = mResourceDataList.get(position);
        // The resource is kept on the holder so the listeners set below read the item bound at
        // click time, not one captured for an older position of a recycled row.
        itemHolder.ndrResource = ndrResource;

        int defaultImage = R.drawable.bg_default_courseware_preview;
        String url = ResourceLibraryUtils.getPreviewUrl(ndrResource);
        // The size query parameter is appended to whatever URL the utility returns, so the request
        // asks for the 240 size of the preview.
        url += "&size=240";
        if (!TextUtils.isEmpty(url)) {
            // Corner radius is 4dp converted to pixels, with margin 0; the same default drawable
            // shows while loading and on failure.
            Glide.with(mContext).load(url).centerCrop().bitmapTransform(new RoundedCornersTransformation(mContext, ScreenUtils.dip2px(mContext, 4), 0))
                    .error(defaultImage) //
                    .placeholder(defaultImage) //
                    .into(itemHolder.ivImage);
        } else {
            itemHolder.ivImage.setImageResource(R.drawable.bg_default_courseware_preview);
        }

        // The title is the entry of the global title map keyed by the resource's own language.
        itemHolder.tvName.setContentText(ndrResource.getGlobalTitle().get(ndrResource.getLanguage()), 2);

        // Listeners are set again on every bind, so a recycled row never keeps a handler for its
        // earlier item.
        itemHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickItem(view, mNdrResourceType, itemHolder.ndrResource);
                }
            }
        });

        itemHolder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickMore(view, mNdrResourceType, itemHolder.ndrResource);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only an empty payload list triggers a full rebind; any partial-update payload leaves the
        // row as it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    protected void updateResourcePositions() {
        // Maps each item id to its index, e.g. items with ids a, b give a→0 and b→1.
        if (getItemCount() <= 0) {
            return;
        }

        for (int i = 0; i < getItemCount(); i++) {
            NdrResource item = mResourceDataList.get(i);
            mResourcePositions.put(item.getId(), i);
        }
    }

    /**
     * Caches the row's subviews so binding does not repeat findViewById; the root view's tag
     * points back to the holder.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public View contentView;
        public ImageView ivImage;
        public EllipsizeMiddleTextView tvName;
        public ImageView ivMore;
        public NdrResource ndrResource;

        public ItemHolder(View contentView) {
            super(contentView);
            this.contentView = contentView;
            ivImage = (ImageView) contentView.findViewById(R.id.iv_image);
            tvName = (EllipsizeMiddleTextView) contentView.findViewById(R.id.tv_name);
            ivMore = (ImageView) contentView.findViewById(R.id.iv_more);
            contentView.setTag(this);
        }
    }
}
