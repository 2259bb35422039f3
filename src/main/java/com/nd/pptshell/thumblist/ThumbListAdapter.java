/*
 * Holds a page count, a sparse cache of bitmaps by position and a selected position, and binds
 * them into ThumbnailView items. A bind shows the cached bitmap or the loading image. If nothing
 * is cached and the list is idle, it also asks the delegate to load one. The result comes back
 * through setThumbnailByPosition, which caches it and rebinds that item. loadData resets the cache
 * and the count, so thumbnails set before it are discarded or refused. Item sizes follow
 * presentType and the slide aspect from loadData.
 */
package com.nd.pptshell.thumblist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.thumb.ThumbnailView;

/**
 * Slide thumbnails of a thumbnail list. Images come from the ThumbnailLoadingDelegate when an item
 * is bound while the list is not scrolling, or are handed in by setThumbnailByPosition.
 */
public class ThumbListAdapter extends RecyclerView.Adapter<ThumbListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onClick(ThumbnailView thumbnailView, int position);
    }

    public interface ThumbnailLoadingDelegate {
        void loadThumbnail(ThumbnailView thumbnailView, int position);
    }

    private static final int HORIZONTAL_ITEM_HEIGHT_DP = 60;
    private static final int VERTICAL_ITEM_WIDTH_DP = 264;

    private final Context context;
    private final RecyclerView recyclerView;
    private ThumbnailView.PresentType presentType;
    private OnItemClickListener onItemClickListener;
    private ThumbnailLoadingDelegate loadingDelegate;
    private final SparseArray<Bitmap> thumbnails = new SparseArray<>();
    private int count;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private int loadingImageRes;
    private int selectedItem = -1;
    private boolean scrolling;

    public ThumbListAdapter(Context context, RecyclerView recyclerView, ThumbnailView.PresentType presentType) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.presentType = presentType;
    }

    public void loadData(int count, int thumbnailWidth, int thumbnailHeight, ThumbnailLoadingDelegate delegate) {
        // A negative count becomes 0, giving an empty list.
        this.count = Math.max(0, count);
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.loadingDelegate = delegate;
        // Old bitmaps are dropped so a new deck never shows the last deck's slides.
        thumbnails.clear();
        notifyDataSetChanged();
    }

    public void switchToPresentType(ThumbnailView.PresentType presentType) {
        if (this.presentType != presentType) {
            this.presentType = presentType;
            notifyDataSetChanged();
        }
    }

    /** While the list scrolls no thumbnail is requested; when it stops, the shown ones are. */
    public void setScrolling(boolean scrolling) {
        // Only a change from true to false rebinds; the visible items are then bound with
        // scrolling false, which requests their missing thumbnails.
        boolean stopped = this.scrolling && !scrolling;
        this.scrolling = scrolling;
        if (stopped) {
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setLoadingImageResource(int drawableResId) {
        loadingImageRes = drawableResId;
        notifyDataSetChanged();
    }

    public void setThumbnailByPosition(int position, Bitmap thumbnail) {
        // Out-of-range positions are ignored, including every position before loadData sets a
        // count.
        if (position < 0 || position >= count) {
            return;
        }
        // A null is stored like a bitmap, so the item goes back to its loading image.
        thumbnails.put(position, thumbnail);
        notifyItemChanged(position);
    }

    public void setThumbnailByPosition(int position, String thumbnailPath) {
        // decodeFile returns null for a file it can't decode, which leaves the item on its loading
        // image.
        setThumbnailByPosition(position, BitmapFactory.decodeFile(thumbnailPath));
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void selectItem(int position) {
        // The old and the new positions are both rebound so the border moves; -1 unselects and
        // rebinds only the old item.
        int old = selectedItem;
        selectedItem = position;
        if (old >= 0 && old < count) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < count) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new ThumbnailView(context));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ThumbnailView view = holder.thumbnailView;
        // Every bind resets all item state, because RecyclerView reuses one view for many
        // positions.
        view.setPresentType(presentType);
        view.setLayoutParams(itemLayoutParams());
        view.setIndex(position + 1);
        view.setSelected(position == selectedItem);
        // 0 means no resource was set, which keeps the layout's own loading image.
        if (loadingImageRes != 0) {
            view.setLoadingImageResource(loadingImageRes);
        }
        Bitmap bitmap = thumbnails.get(position);
        // Set before the delegate call, even when null, so a reused view never shows another
        // page's image while this one loads.
        view.setImageBitmap(bitmap);
        if (bitmap == null && !scrolling && loadingDelegate != null) {
            // An image the delegate sets only on the view is not cached, so a later bind shows the
            // loading image and calls the delegate again.
            loadingDelegate.loadThumbnail(view, position);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than captured at bind, because items can move after
                // binding; NO_POSITION, as during a pending data change, skips the click.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                selectItem(pos);
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(holder.thumbnailView, pos);
                }
            }
        });
    }

    /** Width over height of the slides. */
    protected float getThumbnailRatio() {
        // Falls back to 16:9 while either size is zero or negative.
        return thumbnailWidth > 0 && thumbnailHeight > 0 ? thumbnailWidth / (float) thumbnailHeight : 16f / 9f;
    }

    protected RecyclerView.LayoutParams itemLayoutParams() {
        float density = context.getResources().getDisplayMetrics().density;
        float ratio = getThumbnailRatio();
        // Vertical items have a fixed 264 dp width: at density 2 that is 528 px wide and, at 16:9,
        // 297 px high.
        if (presentType == ThumbnailView.PresentType.PORTRAIT_VERTICAL) {
            int width = (int) (VERTICAL_ITEM_WIDTH_DP * density);
            return new RecyclerView.LayoutParams(width, (int) (width / ratio));
        }
        // Horizontal items have a fixed 60 dp height: at density 2 that is 120 px high and, at
        // 16:9, 213 px wide.
        int height = (int) (HORIZONTAL_ITEM_HEIGHT_DP * density);
        return new RecyclerView.LayoutParams((int) (height * ratio), height);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ThumbnailView thumbnailView;

        ViewHolder(ThumbnailView itemView) {
            super(itemView);
            thumbnailView = itemView;
        }
    }
}
