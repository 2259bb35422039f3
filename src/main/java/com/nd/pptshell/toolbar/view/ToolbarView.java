/*
 * A LinearLayout that inflates a toolbar layout and shows ToolItem entries in a RecyclerView grid
 * fed by ToolbarAdapter. Callers pass a ToolViewStyle and the items together through
 * setData(style, data). The style sets the span count, orientation, height and padding, and the
 * private setData turns them into a fresh GridLayoutManager. Item clicks from the adapter go to an
 * OnToolbarItemListener, and the IToolItemUpdate methods change the adapter's items and refresh
 * the list. A global layout listener rebuilds the rounded top background, and a delayed check
 * shows a mask when not every item is visible.
 */
package com.nd.pptshell.toolbar.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.common.util.MakeShapeUtils;
import com.nd.pptshell.toolbar.R;
import com.nd.pptshell.toolbar.adapter.ToolbarAdapter;
import com.nd.pptshell.toolbar.bean.ToolItem;
import com.nd.pptshell.toolbar.bean.ToolViewStyle;
import com.nd.pptshell.toolbar.inter.IToolItemUpdate;
import com.nd.pptshell.toolbar.inter.OnToolbarItemListener;
import com.nd.pptshell.toolbar.utils.ToolbarUtils;

import java.util.List;

/**
 * 工具栏 view,包含两个样式：左侧多色icon + 灰色textView   或者  黑色背景的 单一白色Ben
 */
public class ToolbarView extends LinearLayout implements ToolbarAdapter.OnToolItemClickListener, IToolItemUpdate {
    /**
     * Receives item clicks forwarded from the adapter; when null, clicks are dropped.
     */
    private OnToolbarItemListener listener;
    /**
     * Style last applied by setViewStyle; it starts as TOOL_STYLE_BOX_VER.
     */
    private ToolViewStyle currentStyle;
    private ToolbarAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private ImageView mainBgView;   //主背景对象
    private ImageView cornerBgView;  //圆角背景View
    /**
     * Read by setData when it builds the grid and overwritten by setViewStyle; the defaults give 4
     * vertical spans.
     */
    private int spanCount = 4;
    private int orientation = LinearLayoutManager.VERTICAL;
    private ImageView dismissMasker;  //上下滑动主马克图示
    /**
     * Holds the popup last created by showPopWindow.
     */
    private PopupWindow popupWindow;
    /**
     * Set by setTopCorner; decides whether resetCornerBg leaves the rounded strip visible.
     */
    private boolean isNeedCorner;   //是否需要 顶部有圆角

    public ToolbarView(Context context) {
        super(context);
        initView(context);
    }

    public ToolbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Shared by both constructors. It inflates the layout into this view, binds the child views
     * and installs a one-row horizontal grid until setData replaces it with a grid for the chosen
     * style.
     */
    private void initView(Context context) {
        currentStyle = ToolViewStyle.TOOL_STYLE_BOX_VER;
        LayoutInflater.from(context).inflate(R.layout.pptshell_toolbar_list_view, this);
        mainBgView = (ImageView) findViewById(R.id.main_bg_view);
        cornerBgView = (ImageView) findViewById(R.id.corner_bg_view);
        dismissMasker = (ImageView) findViewById(R.id.dismiss_masker);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ToolbarAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnToolItemClickListener(this);

        // Runs on every layout pass of the view tree, so the rounded background is rebuilt
        // whenever its size may have changed; the anonymous listener is not removed here.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resetCornerBg();
            }
        });
    }

    /**
     * 设置数据
     *
     * @param datas
     */
    private void setData(List<ToolItem> datas) {
        // A null or empty list falls back to one vertical span; otherwise the style's values are
        // used, so TOOL_STYLE_BOX_HOR with items gives 3 spans laid out vertically.
        boolean isNoData = datas == null || datas.size() <= 0;

        final int orientation2 = isNoData ? LinearLayoutManager.VERTICAL : orientation;
        final int spanCount2 = isNoData ? 1 : this.spanCount;

        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount2, orientation2, false);
        // A header fills a whole row, so with 4 spans a header takes 4 cells and each tool takes
        // 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        // A new manager is installed on every call so that changes to span count and orientation
        // take effect.
        mRecyclerView.setLayoutManager(layoutManager);

        // The empty case gets 12dp of top padding; with data, the padding from setViewStyle stays.
        if (isNoData) {  //没有数据 增加个tips
            setRecyclerPadding(0, DensityUtil.dip2px(getContext(), 12), 0, 0);
        }

        mAdapter.setData(datas);
        // The mask check is posted 10 ms later so that it reads the visible positions after the
        // refreshed list has been laid out, not before.
        mAdapter.notifyDataSetChanged();

        //10 毫秒后 刷新滑动遮罩
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showDismissMask();
            }
        }, 10);
    }

    /**
     * Maps a style to span count, orientation, RecyclerView height and padding. The values take
     * effect only when the private setData builds its layout manager, so this must run first.
     */
    private void setViewStyle(ToolViewStyle viewStyle) {
        this.currentStyle = viewStyle;
        // Height is reset to wrap_content first, and only the styles that set MATCH_PARENT below
        // override it.
        mRecyclerView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        switch (viewStyle) {
            case TOOL_STYLE_BOX_VER:      //白色半透明box盒子模式
                this.spanCount = 4;
                this.orientation = LinearLayoutManager.VERTICAL;
                mRecyclerView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                setRecyclerPadding(0, 0, 0, 0);
                break;
            case TOOL_STYLE_BOX_HOR:      //白色半透明box盒子模式
                this.spanCount = 3;
                this.orientation = LinearLayoutManager.VERTICAL;
                mRecyclerView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                setRecyclerPadding(0, 0, 0, 0);
                break;
            // The WHOLE styles use a single span: horizontal here gives one scrolling row, and
            // vertical in the next case gives one column.
            case TOOL_STYLE_WHOLE_VER:    //黑色背景全长模式
                this.spanCount = 1;
                this.orientation = LinearLayoutManager.HORIZONTAL;
                setRecyclerPadding(0, DensityUtil.dip2px(getContext(), 12), 0, 0);
                break;
            case TOOL_STYLE_WHOLE_HOR:    //28个白色icon全展示
                this.spanCount = 1;
                this.orientation = LinearLayoutManager.VERTICAL;
                setRecyclerPadding(0, 0, 0, 0);
                break;

            case TOOL_STYLE_WHITE_VER:       //右侧文字版本
                this.spanCount = 4;
                this.orientation = LinearLayoutManager.VERTICAL;
                setRecyclerPadding(0, 0, 0, 0);
                break;
            case TOOL_STYLE_WHITE_HOR:        //底部文字版本
                this.spanCount = 3;
                this.orientation = LinearLayoutManager.VERTICAL;
                setRecyclerPadding(0, 0, 0, 0);
                mRecyclerView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                break;
        }
    }

    /**
     * With corners on, the rounded strip is shown and the main background is pushed down 20dp so
     * the strip sits above it. With corners off, the main background starts at the top. The
     * adapter is told the same flag.
     */
    public void setTopCorner(boolean isCorner) {
        this.isNeedCorner = isCorner;
        mAdapter.setNeedCorner(isCorner);
        int topMargin = 0;
        if (isCorner) {
            cornerBgView.setVisibility(VISIBLE);
            topMargin = DensityUtil.dip2px(getContext(), 20);
        } else {
            cornerBgView.setVisibility(GONE);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mainBgView.getLayoutParams();
        // The cast requires the main background's parent to be a FrameLayout. The params are
        // edited in place, so the margin applies on the next layout pass.
        lp.topMargin = topMargin;
    }

    public void setRecyclerPadding(int left, int top, int right, int bottom) {
        mRecyclerView.setPadding(left, top, right, bottom);
    }

    /**
     * The RecyclerView's params must be RelativeLayout params or the cast throws; they are edited
     * in place, so the margins show on the next layout.
     */
    public void setRecyclerMargin(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.rightMargin = right;
        lp.bottomMargin = bottom;
    }

    /**
     * Same cast and in-place edit as the margin setter; the new height applies on the next layout.
     */
    public void setRecyclerHeight(int height) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        lp.height = height;
    }


    /**
     * 传递盒子数据
     *
     * @param style
     * @param data
     */
    public void setData(ToolViewStyle style, List<ToolItem> data) {
        //配置显示模式
        setViewStyle(style);
        // Runs after setViewStyle because it reads the span count and orientation that
        // setViewStyle just wrote.
        setData(data);
    }

    /**
     * 出现的动画效果
     */
    public void startAnimation() {
        // This only attaches the animation to the view; it plays when the view is next drawn.
        this.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pptshell_toolbar_show_anim));
    }

    public void setItemClickListener(OnToolbarItemListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards adapter clicks unchanged; a null listener drops them.
     */
    @Override
    public void onItemClick(View v, ToolItem data) {
        if (listener != null) {
            listener.onItemClick(v, data);
        }
    }

    /**
     * Long clicks are accepted and ignored.
     */
    @Override
    public void onItemLongClick(View v, ToolItem data) {
    }

    /**
     * Builds a focusable popup, 129dp wide and 137dp tall, showing the item's icon and name,
     * centred horizontally over v with its bottom 4dp below v's top. For example, with v at x =
     * 100 px, 80 px wide, and a popup 200 px wide, left = 100 + 40 − 100 = 40.
     */
    private void showPopWindow(View v, ToolItem data) {
        View popRoot = LayoutInflater.from(getContext()).inflate(R.layout.pptshell_toolbar_popwin, null);
        final ImageView imageView = (ImageView) popRoot.findViewById(R.id.iv_item_img);
        final TextView textView = (TextView) popRoot.findViewById(R.id.tv_item_text);

        ToolbarUtils.setIconImage(imageView, data);
        textView.setText(data.getToolName());
        final int height = DensityUtil.dip2px(getContext(), 137);
        final int width = DensityUtil.dip2px(getContext(), 129);
        final int offset = DensityUtil.dip2px(getContext(), 4);
        popupWindow = new PopupWindow(popRoot, width, height, true);
        popupWindow.setContentView(popRoot);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.pptshell_toolbar_popwin_bg));
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - width / 2, location[1] - height + offset);
    }

    /**
     * 重新设置圆角背景
     */
    private void resetCornerBg() {
        // When no width is known yet, toRoundCorner returns null and the background and visibility
        // stay as they are until a later layout pass.
        Drawable drawable = cornerBgView.getBackground();
        Drawable cornerDrawable = toRoundCorner(drawable, DensityUtil.dip2px(getContext(), 6.0f));
        if (cornerDrawable != null) {
            cornerBgView.setBackground(cornerDrawable);
            cornerBgView.setVisibility(this.isNeedCorner ? VISIBLE : GONE);
        }
    }

    /**
     * 生成圆角图片
     *
     * @param drawable
     * @param pixels
     * @return
     */
    private Drawable toRoundCorner(Drawable drawable, int pixels) {
        // The size falls back to this view's width and a 30dp height when the strip is unmeasured,
        // and without any width the method returns null. For example, a 0x0 strip in a toolbar
        // 1080 px wide gives a shape 1080 px by 30dp.
        Drawable roundCorner = null;
        int w = cornerBgView.getMeasuredWidth();
        int h = cornerBgView.getMeasuredHeight();
        if (w <= 0) w = this.getMeasuredWidth();
        if (h <= 0) h = DensityUtil.dip2px(getContext(), 30);
        if (w > 0) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            roundCorner = MakeShapeUtils.makeRoundCorner(getContext(), drawable, pixels, w, h);
        }
        return roundCorner;
    }

    /**
     * Shows the mask only when some items are off screen: with 12 items and positions 0 to 7
     * visible, 8 fit, so the mask appears. With nothing laid out, both positions are −1, giving a
     * count of 1.
     */
    private void showDismissMask() {
        // Both places in this view that set a layout manager install a GridLayoutManager, so the
        // cast holds.
        GridLayoutManager mLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        int itemCount = mLayoutManager.getItemCount();
        final int topPosition = mLayoutManager.findFirstVisibleItemPosition();
        final int bottomPosition = mLayoutManager.findLastVisibleItemPosition();
        final int screenLine = bottomPosition - topPosition + 1;
        if (itemCount <= screenLine) {
            dismissMasker.setVisibility(View.GONE);
        } else {
            dismissMasker.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void updateSelected(int toolId, boolean isSelected) {
        // Changes only the first item with the given toolId, then refreshes the whole list. An
        // unknown id, empty data or a missing adapter change nothing.
        if (mAdapter == null) return;
        List<ToolItem> data = mAdapter.getData();
        //是否需要刷新数据
        boolean isNeedRefresh = false;
        if (CollectionUtils.isEmpty(data)) return;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getToolId() == toolId) {         //找到toolId
                data.get(i).setSelected(isSelected);
                isNeedRefresh = true;
                break;
            }
        }

        //是否需要刷新
        if (isNeedRefresh) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void unSelectedAll() {
        // Clears every selected item and refreshes only when at least one item was selected.
        if (mAdapter == null) return;
        List<ToolItem> data = mAdapter.getData();
        //是否需要刷新数据
        boolean isNeedRefresh = false;
        if (CollectionUtils.isEmpty(data)) return;
        for (ToolItem datum : data) {
            if (datum.isSelected()) {         //已选中
                datum.setSelected(false);
                isNeedRefresh = true;
            }
        }
        //是否需要刷新
        if (isNeedRefresh) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateTool(ToolItem newToolItem) {
        // Puts newToolItem in the list returned by getData, at the position of the first item with
        // the same toolId. If no item matches, the list and view are left unchanged.
        if (newToolItem == null || mAdapter == null) return;
        List<ToolItem> data = mAdapter.getData();

        boolean isNeedRefresh = false;
        int position = -1;
        if (CollectionUtils.isEmpty(data)) return;
        final int toolId = newToolItem.getToolId();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getToolId() == toolId) {         //找到toolId
                isNeedRefresh = true;
                position = i;
                break;
            }
        }
        if (isNeedRefresh && position != -1) {
            data.set(position, newToolItem);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public ToolItem getCurrentToolItem(int toolId) {
        // Returns the first item with the given toolId, or null when there is no adapter, no data
        // or no match.
        if (mAdapter == null) return null;
        List<ToolItem> data = mAdapter.getData();
        if (CollectionUtils.isEmpty(data)) return null;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getToolId() == toolId) {         //找到toolId
                return data.get(i);
            }
        }
        return null;
    }
}
