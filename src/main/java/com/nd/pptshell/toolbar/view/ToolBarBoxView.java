/*
 * Combines a full toolbar panel with a strip of the first five tools, and toggles between them as
 * the toolbox opens and closes. initData must be called first: it stores the item list, closes the
 * box silently and fills both the panel and the strip. The update methods then change that same
 * list and rebuild both views. Clicks from either view, and from the close, play and expand
 * buttons, all go through setBoxOpen, which keeps the open state in isOpen. In vertical
 * orientation opening swaps the strip for the panel; in horizontal orientation only the panel and
 * its shadow are toggled.
 */
package com.nd.pptshell.toolbar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.common.bean.MakeShape;
import com.nd.pptshell.common.bean.Size;
import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.common.util.MakeShapeUtils;
import com.nd.pptshell.toolbar.R;
import com.nd.pptshell.toolbar.bean.ToolItem;
import com.nd.pptshell.toolbar.bean.ToolViewStyle;
import com.nd.pptshell.toolbar.inter.IToolItemUpdate;
import com.nd.pptshell.toolbar.inter.OnBoxListener;
import com.nd.pptshell.toolbar.inter.OnToolbarItemListener;

import java.util.List;

/**
 * 工具箱类
 */
public class ToolBarBoxView extends LinearLayout implements
        OnToolbarItemListener, View.OnClickListener, IToolItemUpdate {
    private Context context;
    private ToolbarView toolbarView;
    private View btLeftLayout;
    private View btLayout;
    private ImageView boxImageView;
    private TextView boxTextView;
    private View shadowView;
    private View commonToolsLayout;
    private CommonToolsView commonToolsView;
    private ImageView ivExpand;

    /**
     * True while the toolbox panel is shown; it also selects the left button background.
     */
    private boolean isOpen;

    private OnToolbarItemListener itemListener;
    private android.view.View.OnClickListener playListener;
    private OnBoxListener boxListener;
    /**
     * This is the same list object passed to initData, not a copy, and the update methods write
     * into it.
     */
    private List<ToolItem> toolItems;

    public ToolBarBoxView (Context context) {
        super(context);
        init(context);
    }

    public ToolBarBoxView (Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init (Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.pptshell_toolbar_box_ver_view, this);
        toolbarView = (ToolbarView) findViewById(R.id.toolbar_view);
        btLeftLayout = findViewById(R.id.bt_left_layout);
        btLayout = findViewById(R.id.bt_layout);
        boxImageView = (ImageView) findViewById(R.id.box_icon);
        boxTextView = (TextView) findViewById(R.id.box_text);
        shadowView = findViewById(R.id.tool_shadow_view);
        commonToolsLayout = findViewById(R.id.common_tools_layout);
        ivExpand = (ImageView) findViewById(R.id.iv_expand);
        commonToolsView = (CommonToolsView) findViewById(R.id.common_tools_view);


        toolbarView.setTopCorner(false);
        toolbarView.setItemClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        ivExpand.setOnClickListener(this);
        commonToolsView.setItemClickListener(this);

        // Both backgrounds are set on the first layout pass in vertical orientation, after which
        // each listener removes itself. In horizontal orientation the listeners stay registered
        // and do nothing on each pass.
        btLeftLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout () {
                        if (getOrientation() == LinearLayout.VERTICAL) {
                            setLeftLayoutBg();
                            btLeftLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
        btLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout () {
                        if (getOrientation() == LinearLayout.VERTICAL) {
                            setLayoutBg();
                            btLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    private void setLeftLayoutBg () {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The fill follows isOpen, so this runs again at the end of every setBoxOpen to keep the
        // button matching the box state.
        Drawable backgroundDrawable
                = context.getResources().getDrawable(isOpen ? R.drawable.pptshell_toolbar_common_bg
                : R.drawable.pptshell_toolbar_dark_bg);
        Drawable mask = context.getResources().getDrawable(R.drawable.pptshell_toolbar_bt_mask_dra);
        Drawable border = context.getResources().getDrawable(R.drawable.pptshell_toolbar_bt_border_dra);
        int viewWidth
                = getResources().getDimensionPixelSize(R.dimen.pptshell_toolbar_left_button_layout_width);
        int viewHeight
                = getResources().getDimensionPixelSize(R.dimen.pptshell_toolbar_box_button_layout_height);
        int maskWidth = viewWidth;
        // The mask height keeps the mask's aspect ratio at the button width; for example, a 200px
        // button and a 100x50 mask give a height of 100px.
        int maskHeight = maskWidth * mask.getIntrinsicHeight() / mask.getIntrinsicWidth();
        MakeShape shape = new MakeShape(context);
        shape.setViewSize(new Size(viewWidth, viewHeight));
        shape.setBackgroundSize(new Size(maskWidth, maskHeight));
        shape.setImgSize(new Size(maskWidth, maskHeight));
        shape.setBgDrawable(backgroundDrawable);
        shape.setBorderDrawable(border);
        shape.setMaskDrawable(mask);
        Drawable d = MakeShapeUtils.makeShape(shape);
        btLeftLayout.setBackground(d);
    }

    private void setLayoutBg () {
        btLayout.setBackgroundResource(R.drawable.pptshell_toolbar_tab_bg);
    }

    /**
     * 显示或隐藏工具箱
     *
     * @param isOpen 是否打开
     */
    private void setBoxOpen (boolean isOpen, boolean needCallBack) {
        // Shorthand that applies the change without animation.
        setBoxOpen(isOpen, needCallBack, false);
    }

    private void setBoxOpen (boolean isOpen, boolean needCallBack, boolean isAnim) {
        this.isOpen = isOpen;
        // In vertical orientation, opening shows the box icon, the close text, the common
        // background and the panel, and hides the common-tools strip; closing reverses each of
        // these. In horizontal orientation only the shadow and the panel follow the state.
        if (getOrientation() == LinearLayout.VERTICAL) {
            int textId = isOpen ? R.string.tool_close : R.string.pptshell_toolbar_bt_toolbox;
            if (isAnim) {
                Animation toolbarAnim = AnimationUtils.loadAnimation(context,
                        isOpen ? R.anim.pptshell_toolbar_show_anim
                                : R.anim.pptshell_toolbar_dismiss_anim);
                toolbarView.setAnimation(toolbarAnim);
                if (isOpen) {
                    Animation commonAnim = AnimationUtils.loadAnimation(context,
                            R.anim.pptshell_commontools_show_anim);
                    commonToolsLayout.setAnimation(commonAnim);
                }
            }
            boxImageView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            boxTextView.setText(textId);
            if (isOpen) {
                setBackgroundResource(R.drawable.pptshell_toolbar_common_bg);
            } else {
                setBackgroundColor(Color.TRANSPARENT);
            }
            commonToolsLayout.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        } else {
            shadowView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        }
        toolbarView.setVisibility(!isOpen ? View.GONE : View.VISIBLE);
        // initData and showOrHideBox pass false for needCallBack, so state set from outside is not
        // echoed to the box listener; user clicks pass true.
        if (boxListener != null && needCallBack) {
            boxListener.onBoxShow(isOpen);
        }
        setLeftLayoutBg();
    }

    //横向布局
    private void changeHorLayout () {
        // Applies only in horizontal orientation. The button tab and the strip are hidden, the
        // panel is pinned top-right at 310dp wide, and a 20dp shadow sits to its left, overlapping
        // it by 10dp through the negative margin. The RelativeLayout params assume both views sit
        // in a RelativeLayout.
        if (getOrientation() != LinearLayout.VERTICAL) {
            btLayout.setVisibility(View.GONE);
            commonToolsLayout.setVisibility(View.GONE);
            int width = DensityUtil.dip2px(context, 310);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            toolbarView.setLayoutParams(lp);
            RelativeLayout.LayoutParams sLp = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(context, 20), LayoutParams.MATCH_PARENT);
            sLp.addRule(RelativeLayout.LEFT_OF, toolbarView.getId());
            sLp.rightMargin = DensityUtil.dip2px(context, -10);
            shadowView.setLayoutParams(sLp);
        }
    }

    //重置数据
    private void resetData (List<ToolItem> list) {
        toolItems = list;
        // The panel style follows this view's orientation, and the panel receives the same list
        // object.
        ToolViewStyle style = getOrientation() == LinearLayout.VERTICAL ?
                ToolViewStyle.TOOL_STYLE_BOX_VER : ToolViewStyle.TOOL_STYLE_BOX_HOR;
        toolbarView.setData(style, list);
    }

    /**
     * 初始化数据
     *
     * @param list         视图中的数据
     * @param itemListener 监听器
     */
    public void initData (List<ToolItem> list, OnToolbarItemListener itemListener) {
        this.itemListener = itemListener;
        changeHorLayout();
        setBoxOpen(false, false);
        resetData(list);
        List<ToolItem> commonToolList;
        // The list must be non-null. The strip gets the first five items as a subList backed by
        // the list: for example, 8 items give items 0 to 4, while 3 items are passed whole and the
        // strip leaves two slots blank.
        if (list.size() >= CommonToolsView.MAX_NUM) {
            commonToolList = list.subList(0, 5);
        } else {
            commonToolList = list;
        }
        setCommonToolList(commonToolList);
    }

    public void setPlayClickListener (View.OnClickListener listener) {
        this.playListener = listener;
    }

    public void setBoxListener (OnBoxListener listener) {
        this.boxListener = listener;
    }

    public void showOrHideBox (boolean isShow) {
        setBoxOpen(isShow, false);
    }

    public boolean isBoxShow () {
        return isOpen;
    }

    @Override
    public void onClick (View v) {
        // The left button closes the box with animation and notifies the box listener, but only
        // when the box is open.
        if (v.getId() == R.id.btn_left) {
            if (isOpen) {
                AnimationUtils.loadAnimation(context,
                        R.anim.pptshell_toolbar_dismiss_anim);
                setBoxOpen(false, true, true);
            }
        } else if (v.getId() == R.id.btn_right) {
            // The right button always closes the box without animation, even if it is already
            // closed, and then forwards the click to the play listener.
            setBoxOpen(false, true);
            if (playListener != null) {
                playListener.onClick(v);
            }
        } else if (v.getId() == R.id.iv_expand) {
            // The expand button opens the box with animation, but only when it is closed.
            if (!isOpen) {
                AnimationUtils.loadAnimation(context,
                        R.anim.pptshell_toolbar_show_anim);
                setBoxOpen(true, true, true);
            }
        }
    }

    @Override
    public void onItemClick (View v, ToolItem data) {
        // Serves both the panel and the strip: any item click closes the box, with callback,
        // before the click is forwarded.
        setBoxOpen(false, true);
        if (itemListener != null) {
            itemListener.onItemClick(v, data);
        }
    }

    @Override
    public void updateSelected (int toolId, boolean isSelected) {
        // Only the first item with a matching id is changed, other selections are left as they
        // are, and both views rebuild only when a match was found.
        if (toolItems != null && toolItems.size() > 0) {
            boolean isNeedRefresh = false;
            for (ToolItem item : toolItems) {
                if (item.getToolId() == toolId) {
                    item.setSelected(isSelected);
                    isNeedRefresh = true;
                    break;
                }
            }
            if (isNeedRefresh) {
                resetData(toolItems);
                refreshCommonTools();
            }
        }
    }

    @Override
    public void unSelectedAll () {
        boolean isNeedRefresh = false;
        // Requires initData to have run, because toolItems is iterated without a null check. Both
        // views rebuild only if at least one item was selected.
        for (ToolItem item : toolItems) {
            if (item.isSelected()) {
                item.setSelected(false);
                isNeedRefresh = true;
            }
        }
        if (isNeedRefresh) {
            resetData(toolItems);
            refreshCommonTools();
        }
    }

    private void refreshCommonTools () {
        // Rebuilds the strip from the first MAX_NUM items of the current list.
        setCommonToolList(toolItems.size() >= CommonToolsView.MAX_NUM
                ? toolItems.subList(0, CommonToolsView.MAX_NUM) : toolItems);
    }

    @Override
    public void updateTool(ToolItem newToolItem) {
        if (newToolItem == null || toolItems == null) {
            return;
        }
        for (int i = 0; i < toolItems.size(); i++) {
            // Replaces the first item with the same id in place and rebuilds both views; an id
            // with no match changes nothing.
            if (toolItems.get(i).getToolId() == newToolItem.getToolId()) {
                toolItems.set(i, newToolItem);
                resetData(toolItems);
                refreshCommonTools();
                return;
            }
        }
    }

    @Override
    public ToolItem getCurrentToolItem(int toolId) {
        // Returns the first item with the id, or null when none matches or initData has not run.
        if (toolItems != null) {
            for (ToolItem item : toolItems) {
                if (item.getToolId() == toolId) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 设置常用工具的数据
     *
     * @param list 视图中的数据
     */
    private void setCommonToolList (List<ToolItem> list) {
        // Each call reapplies the background, padding and orientation before initData rebuilds all
        // five slots. Through CommonToolsView's inversion, passing VERTICAL gives a row of slots
        // with no label offset. The top and bottom padding is an integer resource taken as dp.
        commonToolsView.setBackgroundResource(R.drawable.pptshell_toolbar_dark_bg);
        int paddingTop = DensityUtil.dip2px(context, getResources()
                .getInteger(R.integer.pptshell_toolbar_ver_top_bottom_padding));
        commonToolsView.setPadding(0, paddingTop, 0, paddingTop);
        commonToolsView.setOrientation(LinearLayout.VERTICAL);
        commonToolsView.initData(list);
    }
}
