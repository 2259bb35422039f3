/*
 * A thumbnail strip that runs either horizontally or vertically, built on the pinch-zoom
 * RecyclerView. It creates its own ThumbListAdapter and a LinearLayoutManager, and passes data,
 * thumbnail, click and selection calls straight to the adapter. setOrientation rebuilds padding,
 * height, item spacing and the adapter's present type for each direction. A scroll listener tells
 * the adapter whether a scroll is in progress. It also finishes preciseScrollToPosition by reading
 * the preciseScrollTo and preciseScrollCompensation fields that method leaves behind.
 */
package com.nd.pptshell.thumblist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.pptshell.thumb.ThumbnailView;
import com.nd.sdp.imapp.fix.Hack;

@SuppressWarnings("unused")
public class ThumblistRecyclerView extends ZoomRecyclerView {

	protected ThumbListAdapter adapter;
	protected Context mContext;
	protected ThumbListAdapter.ThumbnailLoadingDelegate thumbnailLoadingDelegate;
	protected RecyclerView.ItemDecoration itemDecoration;

	/**
	 * Set by preciseScrollToPosition and cleared by the next onScrolled, which then aligns the
	 * item at preciseScrollTo to the leading edge.
	 */
	private boolean preciseScrollCompensation;
	private int preciseScrollTo;

	/**
	 * Thumbnail width in dp in vertical mode, used to centre the column.
	 */
	private final int VERTICAL_THUMBNAIL_VIEW_WIDTH = 264;
	private static final int PADDING = 45;
	private static final int ITEM_SPACE = 26;

	public ThumblistRecyclerView(Context context) {
		this(context, null);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public ThumblistRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThumblistRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		addOnScrollListener(new ImageLoadingScrollListener());

		initView();
	}

	/**
	 * setAdapter must come before setOrientation, because setOrientation calls
	 * adapter.switchToPresentType. On this first call there is no layout manager yet, so
	 * setOrientation creates one.
	 */
	protected void initView() {
		adapter = new ThumbListAdapter(mContext, this, ThumbnailView.PresentType.PORTRAIT_HORIZONTAL);
		setAdapter(adapter);
		setOrientation(LinearLayoutManager.HORIZONTAL);
	}

	public void setOrientation(int orientation) {
		LinearLayoutManager lm = getLinearLayoutManager();
		// A newly created layout manager is always configured in full, even when it already has
		// the requested orientation. An existing one returns early when the orientation would not
		// change.
		if (lm == null) {
			lm = new LinearLayoutManager(mContext);
			lm.setOrientation(orientation);
			setLayoutManager(lm);
		}
		else {
			if (lm.getOrientation() == orientation) return;
		}

		if (adapter != null) {
			// Clears the adapter's scrolling flag before the layout is rebuilt.
			adapter.setScrolling(false);
		}

		if (orientation == LinearLayoutManager.HORIZONTAL) {
			setPadding($px(3), 0, 0, $px(3));

			if (getLayoutParams() != null) {
				// Skipped while no layout params are set, which is the case when called from the
				// constructor.
				getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.thumblist_horizontal_height);
			}
			lm.setOrientation(orientation);
			if (itemDecoration != null) removeItemDecoration(itemDecoration);
			adapter.switchToPresentType(ThumbnailView.PresentType.PORTRAIT_HORIZONTAL);
		}
		else if (orientation == LinearLayoutManager.VERTICAL) {
			// Before the first layout the width is 0, so PADDING dp is used. Otherwise the column
			// is centred: with an 800 px width and $px(264) = 528, the padding is (800 - 528) / 2
			// = 136. Only the left padding is applied.
			int horizontalPadding = getWidth() == 0 ? $px(PADDING) : (int) ((getWidth() - $px(VERTICAL_THUMBNAIL_VIEW_WIDTH)) / 2f);
			int bottomPadding = $px(3);
			setPadding(horizontalPadding, 0, 0, 0);

			if (getLayoutParams() != null) {
				getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
			}
			lm.setOrientation(orientation);
			if (itemDecoration != null) removeItemDecoration(itemDecoration);
			// A new decoration replaces the previous one on each switch to vertical. Switching
			// back to horizontal removes it.
			itemDecoration = new ItemSpaceDecoration($px(ITEM_SPACE));
			addItemDecoration(itemDecoration);
			adapter.switchToPresentType(ThumbnailView.PresentType.PORTRAIT_VERTICAL);
		}
	}

	/**
	 * Switch from horizontal orientation to vertical orientation or vice versa.
	 */
	public void switchOrientation() {
		LinearLayoutManager lm = getLinearLayoutManager();
		// Relies on initView having already installed a LinearLayoutManager.
		if (lm.getOrientation() == LinearLayoutManager.HORIZONTAL) {
			setOrientation(LinearLayoutManager.VERTICAL);
		}
		else if (lm.getOrientation() == LinearLayoutManager.VERTICAL) {
			setOrientation(LinearLayoutManager.HORIZONTAL);
		}
	}

	public void setThumbnailLoadingDelegate(ThumbListAdapter.ThumbnailLoadingDelegate thumbnailLoadingDelegate) {
		this.thumbnailLoadingDelegate = thumbnailLoadingDelegate;
	}

	public void setOnItemClickListener(ThumbListAdapter.OnItemClickListener onItemClickListener) {
		adapter.setOnItemClickListener(onItemClickListener);
	}

	public void setLoadingImageResource(int drawableResId) {
		adapter.setLoadingImageResource(drawableResId);
	}

	public void loadData(int count, ThumbListAdapter.ThumbnailLoadingDelegate thumbnailLoadingDelegate) {
		loadData(count, 0, 0, thumbnailLoadingDelegate);
	}

	public void loadData(int count, int thumbnailWidth, int thumbnailHeight, ThumbListAdapter.ThumbnailLoadingDelegate thumbnailLoadingDelegate) {
		// The two-argument overload passes 0 for both thumbnail sizes.
		this.thumbnailLoadingDelegate = thumbnailLoadingDelegate;
		adapter.loadData(count, thumbnailWidth, thumbnailHeight, thumbnailLoadingDelegate);
	}

	/**
	 * It is not recommended to use this method.
	 * Please use setThumbnailByPosition(int position, String thumbnailPath)
	 */
	@Deprecated
	public void setThumbnailByPosition(int position, Bitmap thumbnail) {
		adapter.setThumbnailByPosition(position, thumbnail);
	}

	public void setThumbnailByPosition(int position, String thumbnailPath) {
		adapter.setThumbnailByPosition(position, thumbnailPath);
	}

	public int getItemCount() {
		return adapter.getItemCount();
	}

	public int getSelectedItem() {
		return adapter.getSelectedItem();
	}

	public void selectItem(int position) {
		adapter.selectItem(position);
	}

	/**
	 * All three branches call scrollToPosition, which only makes the item visible. When the target
	 * is below the first visible item it may land mid-list or at the trailing edge, so the flag
	 * makes the next onScrolled shift it to the leading edge.
	 */
	public void preciseScrollToPosition(int position) {
		preciseScrollTo = position;
		int first = getLinearLayoutManager().findFirstVisibleItemPosition();
		int last = getLinearLayoutManager().findLastVisibleItemPosition();

		if (position <= first) {
			scrollToPosition(position);
		}
		else if (position <= last){
			scrollToPosition(position);
			preciseScrollCompensation = true;
		}
		else {
			scrollToPosition(position);
			preciseScrollCompensation = true;
		}
	}

	LinearLayoutManager getLinearLayoutManager() {
		return (LinearLayoutManager) getLayoutManager();
	}

	protected int $px(int dp) {
		return ScreenUtils.dp2px(mContext, dp);
	}

	public void forceStopFling() {
		// A synthetic ACTION_CANCEL at (0, 0) goes through this view's own dispatchTouchEvent,
		// including the zoom handling, and ends any drag or fling in progress.
		dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
	}

	public class ImageLoadingScrollListener extends RecyclerView.OnScrollListener {
		public ImageLoadingScrollListener() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if (preciseScrollCompensation) {
				preciseScrollCompensation = false;

				int orientation = getLinearLayoutManager().getOrientation();
				// Converts the adapter position into an index among the attached children. With
				// preciseScrollTo = 12 and first visible = 10, it uses child 2. If that child's
				// left is 180, scrollBy(180, 0) moves it to the left edge.
				int child = preciseScrollTo - getLinearLayoutManager().findFirstVisibleItemPosition();
				if (child >= 0 && child < getChildCount()) {
					int compensation;
					if (orientation == LinearLayoutManager.VERTICAL) {
						compensation = getChildAt(child).getTop();
						scrollBy(0, compensation);
					}
					else {
						compensation = getChildAt(child).getLeft();
						scrollBy(compensation, 0);
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// Dragging and settling both count as scrolling for the adapter; only idle clears it.
			switch (newState) {
				case SCROLL_STATE_IDLE:
					adapter.setScrolling(false);
					break;
				case SCROLL_STATE_DRAGGING:
					adapter.setScrolling(true);
					break;
				case SCROLL_STATE_SETTLING:
					adapter.setScrolling(true);
					break;
			}
			super.onScrollStateChanged(recyclerView, newState);
		}

		/**
		 * Widens the visible range by one item on each side, so visible items 4–8 request 3–9.
		 * When item 0 is first, the range starts at -1.
		 */
		private void resumeRequest(RecyclerView recyclerView) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			int firstItem = layoutManager.findFirstVisibleItemPosition() - 1;
			int lastItem = layoutManager.findLastVisibleItemPosition() + 1;
			ImageLoadingManager.getInstance().resumeRequest(firstItem, lastItem);
		}

	}

	/**
	 * Used only in vertical mode. It adds 10 dp above the first item, 10 dp below the last, and
	 * `space` below every other item.
	 */
	class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
		private int space;

		public ItemSpaceDecoration(int space) {
			this.space = space;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
								   RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view);
			if (position == 0) {
				outRect.top = $px(10);
			}
			// In a one-item list, that item gets 10 dp both above and below.
			if (position == parent.getAdapter().getItemCount() - 1) {
				outRect.bottom = $px(10);
			} else {
				outRect.bottom = space;
			}
		}

	}
}
