/*
 * Shows a fixed strip of MAX_NUM tool slots, each an icon and a label built from a ToolItem, and
 * forwards slot clicks to an OnToolbarItemListener. setOrientation must run before initData,
 * because initData rebuilds every slot using the orientation and text margin stored at that
 * moment. Each rebuild clears the container and inflates all five slots afresh. Slots past the end
 * of the list are filled with blank items whose clicks do nothing.
 */
package com.nd.pptshell.toolbar.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.toolbar.R;
import com.nd.pptshell.toolbar.bean.ToolItem;
import com.nd.pptshell.toolbar.inter.OnToolbarItemListener;
import com.nd.pptshell.toolbar.utils.ToolbarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用工具索引条
 */
public class CommonToolsView extends FrameLayout {
    /**
     * Number of slots built on every rebuild, whatever the list length; ToolBarBoxView also trims
     * its lists to this size.
     */
    public static final int MAX_NUM = 5;

    private List<ItemLayout> views = new ArrayList<>();
    private LinearLayout itemContainer;
    private Context context;
    private OnToolbarItemListener listener;
    private List<ToolItem> list;
    /**
     * Container orientation, read by initItemView and createItemView when the slots are built.
     */
    private int orientation = LinearLayout.HORIZONTAL;
    /**
     * Top margin for each label, either -4dp or 0 depending on the argument last given to
     * setOrientation.
     */
    private int textTopMargin;
    private View noDataView;

    public CommonToolsView (Context context) {
        super(context);
        init(context);
    }

    public CommonToolsView (Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init (Context context) {
        this.context = context;
        noDataView = LayoutInflater.from(context)
                .inflate(R.layout.pptshell_toolbar_item_nodata_view, null);
        noDataView.setVisibility(View.GONE);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The no-data view is 50dp tall and pushed 15dp down. The container is added after it, so
        // it draws on top and fills the frame.
        LayoutParams noDataLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50));
        noDataLp.topMargin = DensityUtil.dip2px(context, 15);
        this.addView(noDataView, noDataLp);
        LayoutParams containerLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(itemContainer, containerLp);
    }

    /**
     * 初始化数据
     * @param list
     */
    public void initData (List<ToolItem> list) {
        this.list = list;
        initItemView();
    }

    /**
     * 是否横向布局
     *
     * @param orientation 0横向布局、1纵向布局
     */
    public void setOrientation (int orientation) {
        // The argument is inverted: passing LinearLayout.VERTICAL lays the slots out in a row, and
        // any other value stacks them in a column.
        this.orientation = orientation == LinearLayout.VERTICAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;
        itemContainer.setOrientation(this.orientation);
        // Unlike the field above, this uses the raw argument, so HORIZONTAL gives a -4dp label
        // margin and VERTICAL gives 0.
        textTopMargin = orientation == LinearLayout.HORIZONTAL ? DensityUtil.dip2px(context, -4) : 0;
    }

    public void setItemClickListener (OnToolbarItemListener listener) {
        this.listener = listener;
    }

    public void startAnimation () {
        setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pptshell_toolbar_show_anim));
    }

    /**
     * 获取数据
     *
     * @param pos 位置
     * @return 获取的数据
     */
    private ToolItem getItem (int pos) {
        // Returns null for a null or empty list or for a position outside it; with a 3-item list,
        // positions 3 and 4 give null and those slots stay blank.
        if (list != null && list.size() > 0 && pos >= 0 && pos < list.size()) {
            return list.get(pos);
        }
        return null;
    }

    private void initItemView () {
        views.clear();
        itemContainer.removeAllViews();
        // Always builds MAX_NUM slots, and weight 1 on each gives them equal shares of the
        // container.
        for (int i = 0; i < MAX_NUM; i++) {
            ItemLayout itemLayout = createItemView(getItem(i));
            LinearLayout.LayoutParams lp;
            if (orientation == LinearLayout.HORIZONTAL) {
                lp = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            } else {
                lp = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            lp.weight = 1;
            views.add(itemLayout);
            itemContainer.addView(itemLayout.rootView, lp);
        }
        // A row layout gets 10dp side padding; a column layout gets none.
        if (orientation == LinearLayout.HORIZONTAL) {
            int left = DensityUtil.dip2px(context, 10);
            itemContainer.setPadding(left, 0, left, 0);
        } else {
            itemContainer.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 创建各工具对应的view
     */
    private ItemLayout createItemView (final ToolItem info) {
        final ItemLayout result = new ItemLayout();
        RelativeLayout layout1 = new RelativeLayout(context);
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.pptshell_toolbar_common_tools_item, null);
        result.imageView = (ImageView) itemView.findViewById(R.id.iv_item_img);
        result.textView = (TextView) itemView.findViewById(R.id.tv_item_text);
        // A column layout gets one-line labels 62dp wide and 40dp icons, while a row layout gets
        // two-line labels and 44dp icons. The casts require the image and label to sit directly in
        // a LinearLayout in the inflated item layout.
        if (orientation == LinearLayout.VERTICAL) {
            result.textView.setMaxLines(1);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) result.textView.getLayoutParams();
            lp.width = DensityUtil.dip2px(context, 62);
            lp = (LinearLayout.LayoutParams) result.imageView.getLayoutParams();
            lp.width = DensityUtil.dip2px(context, 40);
            lp.height = DensityUtil.dip2px(context, 40);
        } else {
            result.textView.setMaxLines(2);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) result.imageView.getLayoutParams();
            lp.width = DensityUtil.dip2px(context, 44);
            lp.height = DensityUtil.dip2px(context, 44);
        }
        LinearLayout.LayoutParams tLp = (LinearLayout.LayoutParams) result.textView.getLayoutParams();
        tLp.topMargin = textTopMargin;
        if (info != null) {
            ToolbarUtils.setIconImage(result.imageView, info);
            // The label shows the selected name while the tool is selected, and falls back to the
            // plain tool name when that name is empty.
            String s = info.isSelected() ? info.getSelectedName() : info.getToolName();
            s = TextUtils.isEmpty(s) ? info.getToolName() : s;
            result.textView.setText(s);
        }
        // The listener field is read at click time, so a listener set after initData still
        // receives clicks; blank slots never call it.
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View v) {
                if (listener != null && info != null) {
                    listener.onItemClick(v, info);
                }
            }
        });
        RelativeLayout.LayoutParams lp;
        if (orientation == LinearLayout.HORIZONTAL) {
            lp = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            lp = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Each item is centred inside its own RelativeLayout wrapper, and that wrapper is what
        // goes into the container.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout1.addView(itemView, lp);
        result.rootView = layout1;
        return result;
    }

    /**
     * Holds the views of one slot; rootView is the wrapper added to the container.
     */
    class ItemLayout {
        ImageView imageView;
        TextView textView;
        View rootView;
    }
}
