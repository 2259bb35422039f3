/*
 * Shows the player's tool items, grouped in a map by category key, either as a vertical panel with
 * a tab strip or as a horizontal strip pinned to the top right. init inflates the layout and wires
 * this view as click handler for both item panels and the masker. initData stores the map and the
 * outer listener, then takes the orientation-specific path, so orientation must be set before it
 * runs. selectTab sizes the data area, fills either the common-tools panel or the shared
 * toolbarView for class and IT tools, and notifies the tab listener. Selection updates change
 * ToolItems inside the stored map, then redraw the current tab if it holds the changed item.
 */
package com.nd.pptshell.toolbar.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.toolbar.R;
import com.nd.pptshell.toolbar.bean.ToolItem;
import com.nd.pptshell.toolbar.bean.ToolViewStyle;
import com.nd.pptshell.toolbar.common.ToolKeyEnum;
import com.nd.pptshell.toolbar.inter.IToolItemUpdate;
import com.nd.pptshell.toolbar.inter.OnTabChangeListener;
import com.nd.pptshell.toolbar.inter.OnToolbarItemListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @ClassName:ToolBarPlayView
 * @Description:播放器工具栏View
 */
public class ToolBarPlayView extends LinearLayout implements OnToolbarItemListener, View.OnClickListener, IToolItemUpdate {
    /**
     * Value of currentTab until the first selectTab runs, so getCurrentTabIndex returns -1 before
     * any tab is shown.
     */
    public static final int INVALID_TAB_INDEX = -1;
    private Context context;
    /**
     * Keyed by ToolKeyEnum string values; the caller's map and lists are stored as given, so edits
     * made here, such as removing a header or replacing an item, change the caller's data too.
     */
    private Map<String, List<ToolItem>> map;
    private ToolbarNewTab toolbarTab;
    private FrameLayout dataLayout;
    private CommonToolsView commonToolsView;
    private ToolbarView toolbarView;
    /**
     * Holds the ToolKeyEnum code of the shown tab; selectTab compares against it to skip
     * reselecting the same tab.
     */
    private int currentTab = INVALID_TAB_INDEX;
    private OnTabChangeListener tabChangeListener;
    private OnToolbarItemListener listener;
    private View maskerView;
    private View.OnClickListener maskerClickListener;
    /**
     * True until the first selectTab finishes, which keeps the initial render from animating.
     */
    private boolean isFirst;
    private boolean canAnimation;

    public ToolBarPlayView(Context context) {
        super(context);
        init(context);
    }

    public ToolBarPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The casts rely on the inflated layout giving these ids these view types; the masker starts
     * GONE and only selectTab shows it.
     */
    private void init(Context context) {
        this.context = context;
        isFirst = true;
        setBackgroundColor(Color.TRANSPARENT);
        LayoutInflater.from(context).inflate(R.layout.pptshell_toolbar_play_ver, this);
        toolbarView = (ToolbarView) findViewById(R.id.toolbar_view);
        toolbarTab = (ToolbarNewTab) findViewById(R.id.toolbar_tab);
        maskerView = findViewById(R.id.masker_view);
        dataLayout = (FrameLayout) findViewById(R.id.data_layout);
        commonToolsView = (CommonToolsView) findViewById(R.id.common_tools_view);
        toolbarView.setItemClickListener(this);
        maskerView.setOnClickListener(this);
        commonToolsView.setItemClickListener(this);
        setMaskerVisibility(View.GONE);
    }

    /**
     * Must run before any selectTab or refresh, because the tab setters read the map; in
     * horizontal mode no tab is chosen here and dataLayout stays GONE until a selectTab call makes
     * it visible.
     */
    public void initData(Map<String, List<ToolItem>> map, OnToolbarItemListener listener) {
        this.map = map;
        this.listener = listener;
        if (getOrientation() == VERTICAL) {
            commonToolsView.setBackgroundResource(R.drawable.pptshell_toolbar_dark_bg);
            initTab();
            // Forced so that code 0 is rendered even if currentTab already equals 0 from an
            // earlier initData call.
            selectTab(0, true);
        } else {
            changeHorLayout();
            commonToolsView.setBackgroundResource(R.drawable.pptshell_toolbar_common_bg);
        }
    }

    private void initTab() {
        toolbarTab.setTabClickListener(new ToolbarNewTab.OnTabClickListener() {
            @Override
            public void onTabClick(int pos) {
                // Uses the non-forced path, so tapping the tab already shown does nothing.
                ToolBarPlayView.this.selectTab(pos);
            }
        });
    }

    /**
     * 显示常用工具Tab数据
     */
    private void setCommonTools() {
        // Vertical fills the width and wraps the height; horizontal uses a fixed 76dp column at
        // full height.
        if (getOrientation() == VERTICAL) {
            setToolbarWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setToolbarHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            int paddingTop = DensityUtil.dip2px(context, getResources().getInteger(R.integer.pptshell_toolbar_ver_top_bottom_padding));
            commonToolsView.setPadding(0, paddingTop, 0, paddingTop);
        } else {
            setToolbarWidth(DensityUtil.dip2px(context, 76.0F));
            setToolbarHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            commonToolsView.setPadding(0, 0, 0, 0);
        }
        // May be null if the map has no common-tools key; the null list is passed on to
        // commonToolsView unchanged.
        List<ToolItem> list = map.get(ToolKeyEnum.COMMON_TOOLS.getValue());
        if (list != null && list.size() > 0) {
            ToolItem item = list.get(0);
            // A leading header item is removed from the stored list itself, so a list of header,
            // A, B becomes A, B for good; a later call removes the new first item only if it is
            // also a header.
            if (item.isHeader()) {
                list.remove(0);
            }
        }
        commonToolsView.setOrientation(getOrientation());
        commonToolsView.initData(list);
    }

    /**
     * 显示课堂工具tab数据
     */
    private void setClassTools() {
        ToolViewStyle style;
        if (getOrientation() == VERTICAL) {
            setToolbarWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setToolbarHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            style = ToolViewStyle.TOOL_STYLE_CLASS_VER;
        } else {
            // Class tools in horizontal mode get a wider 300dp column than the 76dp common-tools
            // column.
            setToolbarWidth(DensityUtil.dip2px(context, 300.0F));
            setToolbarHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            style = ToolViewStyle.TOOL_STYLE_CLASS_HOR;
        }
        // A null map gives toolbarView a null list instead of reading from it.
        if (map == null) {
            toolbarView.setData(style, null);
        } else {
            List<ToolItem> list = map.get(ToolKeyEnum.CLASS_TOOLS.getValue());
            toolbarView.setData(style, list);
        }
    }

    /**
     * 显示IT工具tab数据
     */
    private void setItTools() {
        // Same sizing and styles as setClassTools; only the map key differs, and both show their
        // items in the same toolbarView.
        ToolViewStyle style;
        if (getOrientation() == VERTICAL) {
            setToolbarWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setToolbarHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            style = ToolViewStyle.TOOL_STYLE_CLASS_VER;
        } else {
            setToolbarWidth(DensityUtil.dip2px(context, 300.0F));
            setToolbarHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            style = ToolViewStyle.TOOL_STYLE_CLASS_HOR;
        }
        if (map == null) {
            toolbarView.setData(style, null);
        } else {
            List<ToolItem> list = map.get(ToolKeyEnum.IT_TOOLS.getValue());
            toolbarView.setData(style, list);
        }
    }

    /**
     * 设置工具栏高度
     */
    private void setToolbarHeight(int height) {
        // The casts assume dataLayout sits in a RelativeLayout and toolbarView in a FrameLayout;
        // the existing params are edited in place, not replaced.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dataLayout.getLayoutParams();
        lp.height = height;
        FrameLayout.LayoutParams tLp = (FrameLayout.LayoutParams) toolbarView.getLayoutParams();
        tLp.height = height;
        // The recycler inside toolbarView is also given the same height value.
        toolbarView.setRecyclerHeight(height);
    }

    /**
     * 设置工具栏宽度
     */
    private void setToolbarWidth(int width) {
        // Width goes only to the two containers, unlike height, which is also passed to the
        // recycler.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dataLayout.getLayoutParams();
        lp.width = width;
        FrameLayout.LayoutParams tLp = (FrameLayout.LayoutParams) toolbarView.getLayoutParams();
        tLp.width = width;
    }

    /**
     * 设置遮罩visibility
     */
    private void setMaskerVisibility(int visibility) {
        maskerView.setVisibility(visibility);
    }

    /**
     * 改成横向布局
     */
    private void changeHorLayout() {
        toolbarTab.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);
        // New params replace the old ones, so a top margin set with setTopMargin before initData
        // is dropped in horizontal mode.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        dataLayout.setLayoutParams(lp);

        maskerView.setBackgroundResource(R.drawable.pptshell_toolbar_shadow);
        // The masker becomes a 20dp shadow strip placed left of dataLayout; the -10dp right margin
        // makes it overlap the data area by 10dp.
        RelativeLayout.LayoutParams mLp = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(context, 20.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        mLp.addRule(RelativeLayout.LEFT_OF, dataLayout.getId());
        mLp.setMargins(0, 0, DensityUtil.dip2px(context, -10.0F), 0);
        maskerView.setLayoutParams(mLp);
    }

    /**
     * Redraws the current tab's data without touching visibility, corners, the tab listener or
     * animation; used after item state changes.
     */
    private void refreshTab() {
        switch (ToolKeyEnum.parse(currentTab)) {
            case COMMON_TOOLS:
                setCommonTools();
                break;
            case CLASS_TOOLS:
                setClassTools();
                break;
            case IT_TOOLS:
                setItTools();
                break;
            default:
                break;
        }
    }

    /**
     * 设置工具栏顶部的margin
     */
    public void setTopMargin(int margin) {
        // Edits the current params in place; in horizontal mode, call it after initData or
        // changeHorLayout will replace it.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dataLayout.getLayoutParams();
        lp.topMargin = margin;
    }

    private void selectTab(int tab) {
        selectTab(tab, false);
    }

    /**
     * 根据工具类型selectTab
     */
    private void selectTab(int tab, boolean isForce) {
        // The forced flag lets a caller redraw the current tab, for example after initData.
        if (isForce || currentTab != tab) {
            if (!dataLayout.isShown()) {
                dataLayout.setVisibility(View.VISIBLE);
            }
            boolean corner = false;
            int maskerVisibility = View.GONE;
            int commonVisibility = View.GONE;
            int marginBottom = 0;
            // Both panels are hidden first; exactly one of them is shown again at the end.
            commonToolsView.setVisibility(View.GONE);
            toolbarView.setVisibility(View.GONE);
            switch (ToolKeyEnum.parse(tab)) {
                case COMMON_TOOLS:
                    commonVisibility = View.VISIBLE;
                    corner = false;
                    marginBottom = 0;
                    if (getOrientation() == VERTICAL) {
                        maskerVisibility = View.GONE;
                    } else {
                        maskerVisibility = View.VISIBLE;
                    }
                    setCommonTools();
                    break;
                case CLASS_TOOLS:
                    commonVisibility = View.GONE;
                    // Class and IT tools in vertical mode get rounded top corners and a 15dp
                    // bottom margin under the recycler; common tools get neither.
                    corner = getOrientation() == VERTICAL;
                    marginBottom = getOrientation() == VERTICAL ? DensityUtil.dip2px(context, 15.0F) : 0;
                    maskerVisibility = View.VISIBLE;
                    setClassTools();
                    break;
                case IT_TOOLS:
                    commonVisibility = View.GONE;
                    corner = getOrientation() == VERTICAL;
                    marginBottom = getOrientation() == VERTICAL ? DensityUtil.dip2px(context, 15.0F) : 0;
                    maskerVisibility = View.VISIBLE;
                    setItTools();
                    break;
                default:
                    break;
            }
            toolbarView.setTopCorner(corner);
            toolbarView.setRecyclerMargin(0, 0, 0, marginBottom);
            // Horizontal mode always shows the masker, whatever the switch chose, because there it
            // is the shadow strip.
            if (getOrientation() == HORIZONTAL) {
                maskerVisibility = View.VISIBLE;
            }
            setMaskerVisibility(maskerVisibility);
            commonToolsView.setVisibility(commonVisibility);
            // toolbarView is shown whenever the common panel is not, including for codes that
            // match no case.
            toolbarView.setVisibility(commonVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            // currentTab still holds the old value here, so a forced reselect of the same tab does
            // not notify.
            if (tabChangeListener != null && currentTab != tab) {
                tabChangeListener.onTabChange(ToolKeyEnum.parse(tab));
            }
            // Animates only in vertical mode, after the first selection, and only when enabled;
            // code 0 animates the common panel, any other code animates toolbarView.
            if (getOrientation() == VERTICAL && !isFirst && canAnimation) {
                if (tab == 0) {
                    commonToolsView.startAnimation();
                } else {
                    toolbarView.startAnimation();
                }
            }
            if (isFirst) {
                isFirst = false;
            }
            // Updated last so the comparisons above see the previous tab.
            currentTab = tab;
        }
    }

    public void setCanAnimation(boolean canAnimation) {
        this.canAnimation = canAnimation;
    }

    public void setTabChangeListener(OnTabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    public void setMaskerClickListener(View.OnClickListener listener) {
        this.maskerClickListener = listener;
    }

    public ToolKeyEnum getCurrentTab() {
        return ToolKeyEnum.parse(currentTab);
    }

    public void selectTab(ToolKeyEnum toolKey) {
        selectTab(toolKey, false);
    }

    public void selectTab(ToolKeyEnum toolKey, boolean isForce) {
        // Null and NONE_TOOLS are ignored; the tab strip is synced only in vertical mode, where it
        // is visible.
        if (toolKey != null && toolKey != ToolKeyEnum.NONE_TOOLS) {
            selectTab(toolKey.getCode(), isForce);
            if (getOrientation() == VERTICAL) {
                toolbarTab.selectTab(toolKey.getCode());
            }
        }
    }

    /**
     * Passes the click to the outer listener, then in vertical mode returns to common tools; when
     * the tab actually changes, selectTab has already notified, so the listener hears of the
     * change twice.
     */
    @Override
    public void onItemClick(View v, ToolItem data) {
        if (listener != null) {
            listener.onItemClick(v, data);
        }
        if (getOrientation() == VERTICAL) {
            selectTab(ToolKeyEnum.COMMON_TOOLS);
            if (tabChangeListener != null) {
                tabChangeListener.onTabChange(ToolKeyEnum.parse(currentTab));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Masker clicks are passed on only in vertical mode; in horizontal mode the masker only
        // draws a shadow.
        if (v == maskerView && getOrientation() == VERTICAL) {
            if (maskerClickListener != null) {
                maskerClickListener.onClick(v);
            }
        }
    }

    /**
     * 更新工具项的选中状态
     */
    @Override
    public void updateSelected(int toolId, boolean isSelected) {
        // Walks the map in its own iteration order and stops at the first item with the given id;
        // if ids repeat across lists, only that first one changes. The current tab is redrawn only
        // when the found item's list key parses to the shown tab.
        if (map != null && map.size() > 0) {
            Iterator<String> it = map.keySet().iterator();
            ToolItem info = null;
            ToolKeyEnum keyEnum = ToolKeyEnum.NONE_TOOLS;
            while (it.hasNext()) {
                String key = it.next();
                List<ToolItem> items = map.get(key);
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        ToolItem item = items.get(i);
                        if (item.getToolId() == toolId) {
                            info = item;
                            keyEnum = ToolKeyEnum.parse(key);
                            break;
                        }
                    }
                    if (info != null) {
                        break;
                    }
                }
            }
            if (info != null) {
                info.setSelected(isSelected);
                if (ToolKeyEnum.parse(currentTab) == keyEnum) {
                    refreshTab();
                }
            }
        }
    }

    @Override
    public void unSelectedAll() {
        // Clears every selected item in all lists, not just the current tab, and redraws once at
        // the end if any cleared item was in the shown tab's list.
        if (map != null && map.size() > 0) {
            Iterator<String> it = map.keySet().iterator();
            boolean isNeedRefresh = false;
            while (it.hasNext()) {
                String key = it.next();
                List<ToolItem> items = map.get(key);
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        ToolItem item = items.get(i);
                        if (item.isSelected()) {
                            item.setSelected(false);
                            if (!isNeedRefresh) {
                                if (currentTab == ToolKeyEnum.parse(key).getCode()) {
                                    isNeedRefresh = true;
                                }
                            }
                        }
                    }
                }
            }
            if (isNeedRefresh) {
                refreshTab();
            }
        }
    }

    @Override
    public void updateTool(ToolItem newToolItem) {
        // Replaces only the first item whose id matches, in place in its list, then returns; an id
        // found nowhere leaves the map unchanged.
        if (newToolItem == null || map == null) {
            return;
        }
        for (Map.Entry<String, List<ToolItem>> entry : map.entrySet()) {
            List<ToolItem> items = entry.getValue();
            if (items == null) {
                continue;
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getToolId() == newToolItem.getToolId()) {
                    items.set(i, newToolItem);
                    if (ToolKeyEnum.parse(currentTab) == ToolKeyEnum.parse(entry.getKey())) {
                        refreshTab();
                    }
                    return;
                }
            }
        }
    }

    @Override
    public ToolItem getCurrentToolItem(int toolId) {
        // Returns the first item with the given id across all lists, or null when the map is unset
        // or holds no match.
        if (map != null) {
            for (List<ToolItem> items : map.values()) {
                if (items == null) {
                    continue;
                }
                for (ToolItem item : items) {
                    if (item.getToolId() == toolId) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Raw code of the shown tab, or INVALID_TAB_INDEX before any selection.
     */
    public int getCurrentTabIndex() {
        return currentTab;
    }

    public ToolbarNewTab getTabView() {
        return this.toolbarTab;
    }
}
