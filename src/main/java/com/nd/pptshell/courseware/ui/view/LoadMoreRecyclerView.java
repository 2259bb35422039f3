package com.nd.pptshell.courseware.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that asks its listener for the next page when it is scrolled to the last row,
 * once per page, until the caller says there is no more. Below the last row it shows the
 * loading text while a page is coming, and the no-more text once there is no more.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private LoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mLoadingMore;
    private boolean mNoMore;
    private String mLoadingText = "";
    private String mNoMoreText = "";
    private final Paint mFootPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && isAtLastRow()) {
                    loadMore();
                }
            }
        });
        mFootPaint.setColor(Color.GRAY);
        mFootPaint.setTextAlign(Paint.Align.CENTER);
        mFootPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                Adapter adapter = getAdapter();
                if (adapter != null && getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
                    outRect.bottom = (int) (mFootPaint.getTextSize() * 3);
                }
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, State state) {
                String text = footText();
                Adapter adapter = getAdapter();
                if (text.isEmpty() || adapter == null || getChildCount() == 0) {
                    return;
                }
                View last = getChildAt(getChildCount() - 1);
                if (getChildAdapterPosition(last) == adapter.getItemCount() - 1) {
                    c.drawText(text, getWidth() / 2f, last.getBottom() + mFootPaint.getTextSize() * 2, mFootPaint);
                }
            }
        });
    }

    String footText() {
        if (mNoMore) {
            return mNoMoreText;
        }
        return mLoadingMore ? mLoadingText : "";
    }

    /** The texts below the last row: while a page loads, and when there is no more. */
    public void setFootViewText(String loadingText, String noMoreText) {
        mLoadingText = loadingText == null ? "" : loadingText;
        mNoMoreText = noMoreText == null ? "" : noMoreText;
        invalidateItemDecorations();
    }

    private boolean isAtLastRow() {
        LayoutManager layoutManager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (!(layoutManager instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    void loadMore() {
        if (mLoadMoreEnable && !mLoadingMore && !mNoMore && mLoadMoreListener != null) {
            mLoadingMore = true;
            mLoadMoreListener.onLoadMore();
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /** The requested page has arrived. */
    public void setLoadMoreComplete() {
        mLoadingMore = false;
    }

    /** With true, no further page is asked for. */
    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        mLoadingMore = false;
    }

    /** Back to the first page. */
    public void reset() {
        mLoadingMore = false;
        mNoMore = false;
    }
}
