/*
 * Binds a list of PPTThumbInfo items into thumbnail rows. Each row gets the slide image that Glide
 * loads from ThumbHelper's path for page position+1, plus the page label and selected state taken
 * from the item. An AtomicBoolean owned by the caller decides, on each bind, whether the real
 * thumbnail or only the default drawable is loaded. The caller flips that flag and calls
 * notifyDataSetChanged to reload rows. Row clicks go to an optional listener along with the
 * adapter position.
 */
package com.nd.pptshell.tools.preview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.pptshell.R;
import com.nd.pptshell.util.ThumbHelper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PptThumbAdapter extends RecyclerView.Adapter<PptThumbAdapter.ThumbViewHolder> {
    private ArrayList<PPTThumbInfo> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    /**
     * Shared by reference with the owning view; it is read on every bind and never written here.
     */
    private AtomicBoolean canLoad;

    public PptThumbAdapter(Context context, AtomicBoolean canLoadBoolean) {
        this.mContext = context;
        this.canLoad = canLoadBoolean;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        final ThumbViewHolder holder1 = holder;
        final PPTThumbInfo pptThumbInfo = data.get(position);
        if(canLoad.get()) {
            // Pages are numbered from 1, so position 0 asks for page 1. Both caches are skipped,
            // so each bind reads the file at that path again.
            String url = ThumbHelper.sharedInstance().getThumbPath(position+1,true);
            Glide.with(mContext).load(url)
                    .placeholder(R.drawable.ppt_default)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.ppt_default)
                    .into(holder.thumbImg);
        }else {
            // While loading is off, the default drawable still goes through Glide rather than
            // being set directly, which replaces any request still pending on this ImageView.
            Glide.with(mContext).load(R.drawable.ppt_default)
                    .placeholder(R.drawable.ppt_default)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.thumbImg);
        }
        holder1.thumbPage.setText(pptThumbInfo.getIndex());
        // Selection is shown through the label view's selected state, not the image's.
        holder.thumbPage.setSelected(pptThumbInfo.isSelected);
//         如果设置了回调，则设置点击事件
        if (onItemClickListener != null) {
            // The listener is checked at bind time, so one set after rows are bound only takes
            // effect when they rebind. The position passed on is the one captured at that bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder1.itemView,position);
                }
            });
        }
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ppt_thumb_recycle_item, parent, false));
    }

    public void setData(ArrayList<PPTThumbInfo> params) {
        // Keeps the given list itself, not a copy, and does not notify. The list must not be null,
        // because getItemCount reads its size.
        this.data = params;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class ThumbViewHolder extends RecyclerView.ViewHolder{
        private ImageView thumbImg;
        private TextView thumbPage;
        public ThumbViewHolder(View itemView) {
            super(itemView);
            thumbImg = (ImageView) itemView.findViewById(R.id.iv_thumb);
            thumbPage = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }
}
