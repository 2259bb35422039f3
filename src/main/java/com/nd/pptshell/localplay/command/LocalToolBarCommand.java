/*
 * Builds and runs the local-play toolbar in four forms: portrait and landscape, each before play
 * and during play. The constructor creates all four views once. updateUI then shows one set or the
 * other from the global flag ConstantForLocalPlay.PPT_PLAY_STATUS. Tool lists come from ToolHelper
 * and are rebuilt when a sticky ToolGroupCollection event arrives on EventBus. Play-status and
 * orientation events re-run updateUI or updateLandData. An item click is mapped to a Command and
 * posted as an ExecuteCommandEvent, with PLAY_PPT posted first when nothing is playing yet.
 * EventBus registration is tied to create and destroy.
 */
package com.nd.pptshell.localplay.command;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.nd.pptshell.R;
import com.nd.pptshell.bean.StatisticaInfo;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.common.util.ScreenUtils;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.event.OriChangeEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.eventbus.IgnoreBroadcastEvent;
import com.nd.pptshell.eventbus.SubscriberTag;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.localplay.helper.LocalPlayHelper;
import com.nd.pptshell.order.PPTShellInteractClassTypeOrder;
import com.nd.pptshell.thumblist.ThumblistDrawerView;
import com.nd.pptshell.toolbar.bean.ToolItem;
import com.nd.pptshell.toolbar.common.ToolKeyEnum;
import com.nd.pptshell.toolbar.inter.OnBoxListener;
import com.nd.pptshell.toolbar.inter.OnTabChangeListener;
import com.nd.pptshell.toolbar.inter.OnToolbarItemListener;
import com.nd.pptshell.toolbar.view.ToolBarBoxView;
import com.nd.pptshell.toolbar.view.ToolBarPlayView;
import com.nd.pptshell.toolbar.view.ToolbarNewTab;
import com.nd.pptshell.tools.ToolHelper;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.toolsetting.view.ToolSettingMainView;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.ConstantForLocalPlay;
import com.nd.pptshell.util.StatisticalUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.view.dialog.DialogManager;
import com.nd.pptshell.view.dialog.dlgsubjecttoolview.model.ToolGroupCollection;
import com.nd.view.utils.ViewUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance is the listener for every widget it builds. That is why both onCheckedChanged
 * methods switch on the id of the view that fired.
 */
@SubscriberTag(tags = "tag_local_play")
public class LocalToolBarCommand extends BaseCommand implements View.OnClickListener, OnTabChangeListener, OnBoxListener, OnToolbarItemListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Filled by initStatisticalInfo and read by sendStatisticalInfo. Values need not be unique:
     * 3005 and 3007 both map to 411, and 4001 and 4004 both map to 1103.
     */
    private HashMap<Integer, Integer> toolStatisticalInfo = new HashMap<>(); //工具类型与对应客官观数据中的统计项

    private Activity mActivity;

    private ToolBarBoxView toolBarUnplayPort; //竖屏未开始
    private ToolBarBoxView toolBarUnplayLand; //横屏未开始
    private ToolBarPlayView toolBarPlayingPort; //竖屏播放中
    private ToolBarPlayView toolBarPlayingLand; //横屏播放中

    /**
     * Found through the inherited fragmentHostView, not the dialog container. updateLandData reads
     * its visibility to decide whether to show the landscape playing bar.
     */
    private ToolSettingMainView toolSettingMainView;

    private ToggleButton toolbarBoxToggle;
    private RadioGroup toolbarRadioGroup;

    /**
     * Rebuilt as a new LinkedHashMap by initPlayingItemData rather than changed in place. After
     * every rebuild, both playing views must get initData(map) again, or they keep the old lists.
     */
    private Map<String, List<ToolItem>> map; //播放中数据

    private DialogManager mDialogManager = new DialogManager();

    /**
     * Its title bar height sets the top margin of the portrait unplay bar, and
     * showTitleBarBackground toggles that title bar's background.
     */
    private ThumblistDrawerView thumblistViewPort;

    /**
     * All views are built right away. The container must hold container_port,
     * ll_toolbar_container_land, the landscape toggle, the radio group and the thumbnail view.
     * Otherwise findViewById returns null and a later call fails.
     */
    public LocalToolBarCommand(Activity activity, View dlgToolbarContainer) {

        super(activity, dlgToolbarContainer);

        mActivity = activity;
        // The container must be a ViewGroup, or this cast throws ClassCastException.
        initToolbar((ViewGroup) dlgToolbarContainer);
    }

    /**
     * Order matters here. The thumbnail view is looked up before its title bar is used for the
     * margin and background. The playing map is built before the playing views bind it. updateUI
     * runs last because it touches all four bars plus the toggle and the radio group.
     */
    private void initToolbar(ViewGroup dlgToolbarContainer) {

        // 统计工具栏点击功能
        initStatisticalInfo();
        toolSettingMainView = (ToolSettingMainView) fragmentHostView.findViewById(R.id.tool_setting_land);
        //缩略图
        thumblistViewPort = (ThumblistDrawerView) dlgToolbarContainer.findViewById(R.id.thumblist_view_port);
        //竖屏未开始工具栏
        List<ToolItem> unplayData = initUnPlayItemData(null);

        toolBarUnplayPort = new ToolBarBoxView(dlgToolbarContainer.getContext());
        toolBarUnplayPort.setOrientation(LinearLayout.VERTICAL);
        toolBarUnplayPort.setId(R.id.toolbar_unplay_view_port);
        //监听开始按钮，手动开始
        toolBarUnplayPort.setPlayClickListener(this);
        toolBarUnplayPort.setBoxListener(this);
        toolBarUnplayPort.initData(unplayData, this);

        // The title bar background starts hidden, matching the closed tool box.
        showTitleBarBackground(false);

        FrameLayout.LayoutParams portLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Offsets the bar by the title bar height, so it starts just below the thumbnail title
        // bar.
        portLayoutParams.setMargins(0, thumblistViewPort.getTitleBar().getTitleBarHeight(), 0, 0);
        ViewGroup viewGroupPort = (ViewGroup) dlgToolbarContainer.findViewById(R.id.container_port);
        viewGroupPort.addView(toolBarUnplayPort, portLayoutParams);

        //横屏未开始工具栏
        toolBarUnplayLand = new ToolBarBoxView(dlgToolbarContainer.getContext());
        toolBarUnplayLand.setOrientation(LinearLayout.HORIZONTAL);
        toolBarUnplayLand.setBackgroundColor(Color.TRANSPARENT);
        toolBarUnplayLand.setId(R.id.toolbar_unplay_view_land);
        toolBarUnplayLand.setPlayClickListener(null);
        toolBarUnplayLand.setBoxListener(this);
        toolBarUnplayLand.initData(unplayData, this);
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().hookPlayButtonClick(toolBarUnplayLand);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ViewGroup viewGroupLand = (ViewGroup) dlgToolbarContainer.findViewById(R.id.ll_toolbar_container_land);
        viewGroupLand.addView(toolBarUnplayLand, layoutParams);

        //竖屏播放期间工具栏
        initPlayingItemData(null);
        toolBarPlayingPort = new ToolBarPlayView(dlgToolbarContainer.getContext());
        toolBarPlayingPort.setOrientation(LinearLayout.VERTICAL);
        toolBarPlayingPort.setId(R.id.toolbar_play_view_port);
        toolBarPlayingPort.initData(map, this);
        toolBarPlayingPort.setTabChangeListener(this);
        // 66 dp is turned into pixels for the current screen density before it is used as the top
        // margin.
        toolBarPlayingPort.setTopMargin(DeviceUtil.dp2px(activity, 66.0f));
        toolBarPlayingPort.setCanAnimation(true);
        viewGroupPort.addView(toolBarPlayingPort);
        initTab(toolBarPlayingPort);
        //横屏播放期间工具栏
        toolBarPlayingLand = new ToolBarPlayView(dlgToolbarContainer.getContext());
        toolBarPlayingLand.setOrientation(LinearLayout.HORIZONTAL);
        toolBarPlayingLand.setId(R.id.toolbar_play_view_land);
        toolBarPlayingLand.initData(map, this);
        toolBarPlayingLand.setTabChangeListener(this);
        FrameLayout.LayoutParams layoutParamsLand = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroupLand.addView(toolBarPlayingLand, layoutParamsLand);
        initTab(toolBarPlayingLand);
        //控制横屏toggle
        toolbarBoxToggle = (ToggleButton) dlgToolbarContainer.findViewById(R.id.toggle_toolbar_open_land);
        toolbarBoxToggle.setOnCheckedChangeListener(this);
        //控制块 RadioGroup
        toolbarRadioGroup = (RadioGroup) dlgToolbarContainer.findViewById(R.id.radiogroup_toggle_toolbar_land);
        // Only the common-tools radio button stays visible in landscape. The class and IT buttons
        // keep their space but are hidden.
        toolbarRadioGroup.findViewById(R.id.radio_toolbar_class).setVisibility(View.INVISIBLE);
        toolbarRadioGroup.findViewById(R.id.radio_toolbar_it).setVisibility(View.INVISIBLE);
        toolbarRadioGroup.setOnCheckedChangeListener(this);

        // Shows the before-play or during-play set to match the play flag at construction time.
        updateUI();
        // Placeholder sizing waits until the portrait unplay bar has been measured.
        initPlaceHolder(dlgToolbarContainer);

    }

    /**
     * Hides tab items 1 and 2 of the bar's tab view. This runs once per playing bar in
     * initToolbar.
     */
    private void initTab(ToolBarPlayView toolBar) {
        ToolbarNewTab tabView = toolBar.getTabView();
        tabView.setTabItemInvisible(1);
        tabView.setTabItemInvisible(2);
    }

    /**
     * Once the portrait unplay bar is measured, the placeholder height becomes the common tools
     * view height plus the button layout height. For example, 120 + 48 gives 168 px. If any of the
     * three views is missing, or either height is 0 or less, the placeholder keeps its current
     * height.
     */
    private void initPlaceHolder(final View rootView) {
        ViewUtils.claculateViewSize(toolBarUnplayPort, new ViewUtils.OnCalculateViewSizeCompleteListener() {
            @Override
            public void onCalculateComplete(int w, int h) {
                View commonToolsView = toolBarUnplayPort.findViewById(R.id.common_tools_view);
                View buttonLayout = toolBarUnplayPort.findViewById(R.id.bt_layout);

                View viewPortPlaceHolder = rootView.findViewById(R.id.view_port_toolbar_placeholder);

                if (commonToolsView == null || buttonLayout == null || viewPortPlaceHolder == null) {
                    return;
                }

                int commonToolsViewHeight = commonToolsView.getMeasuredHeight();
                int buttonLayoutHeight = buttonLayout.getMeasuredHeight();

                if (commonToolsViewHeight <= 0 || buttonLayoutHeight <= 0) {
                    return;
                }

                ViewGroup.LayoutParams lp = viewPortPlaceHolder.getLayoutParams();
                lp.height = commonToolsViewHeight + buttonLayoutHeight;
                viewPortPlaceHolder.setLayoutParams(lp);
            }
        });
    }

    /**
     * Only re-syncs visibility with the current play flag.
     */
    @Override
    public void execute() {
        updateUI();
    }

    /**
     * While playing, the portrait unplay bar is hidden with its box closed, and landscape swaps
     * the toggle for the radio group. Before play, the portrait playing bar is INVISIBLE rather
     * than GONE, so it keeps its layout. Its tab is also reset to common tools.
     */
    private void updateUI() {
        if (ConstantForLocalPlay.PPT_PLAY_STATUS) {
            //竖屏
            toolBarPlayingPort.setVisibility(View.VISIBLE);
            toolBarUnplayPort.setVisibility(View.GONE);
            toolBarUnplayPort.showOrHideBox(false); //保持关闭状态
            showTitleBarBackground(false);
            //横屏
            toolbarBoxToggle.setVisibility(View.INVISIBLE);
            toolbarRadioGroup.setVisibility(View.VISIBLE);
            toolBarUnplayLand.setVisibility(View.GONE);
            toolBarPlayingLand.setVisibility(View.VISIBLE);
        } else {
            //竖屏
            toolBarPlayingPort.setVisibility(View.INVISIBLE);
            toolBarUnplayPort.setVisibility(View.VISIBLE);
            toolbarBoxToggle.setVisibility(View.VISIBLE);
            //横屏
            toolbarRadioGroup.setVisibility(View.INVISIBLE);
            toolBarUnplayLand.setVisibility(View.VISIBLE);
            toolBarPlayingLand.setVisibility(View.GONE);
            toolBarPlayingPort.selectTab(ToolKeyEnum.COMMON_TOOLS);
            // Unchecking fires onCheckedChanged only if the toggle was checked. In that case it
            // also closes the landscape unplay box.
            toolbarBoxToggle.setChecked(false);
        }

    }

    /**
     * Runs 10 ms later on the landscape playing bar's handler. The bar is forced visible only when
     * neither it nor the settings view is showing. Checking the common radio button fires the
     * radio listener only if it was not already checked; that listener clears selection, animates
     * and selects the tab.
     */
    private void updateLandData() {
        toolBarPlayingLand.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toolBarPlayingLand.getVisibility() != View.VISIBLE && toolSettingMainView.getVisibility() != View.VISIBLE) {
                    toolBarPlayingLand.setVisibility(View.VISIBLE);
                }
                toolbarRadioGroup.check(R.id.radio_toolbar_common);
                toolBarPlayingLand.selectTab(ToolKeyEnum.COMMON_TOOLS, true);
            }
        }, 10);
    }

    /**
     * 收起工具箱或切回常用工具
     *
     * @return 是否已处理
     */
    public boolean closeToolbar() {
        //处理收起
        if (toolBarUnplayPort.isBoxShow()) {
            toolBarUnplayPort.showOrHideBox(false);
            toolBarPlayingPort.selectTab(ToolKeyEnum.COMMON_TOOLS);
            return true;
        }

        if (toolBarPlayingPort.getCurrentTab() != ToolKeyEnum.COMMON_TOOLS) {
            toolBarPlayingPort.selectTab(ToolKeyEnum.COMMON_TOOLS);
            return true;
        }
        return false;
    }

    @Override
    public void create() {
        super.create();
        // Sticky subscribers get the last posted sticky event during register. So the onEvent
        // methods below can run inside create.
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Must pair with the register in create. Once unregistered, no more events reach the
        // views.
        EventBus.getDefault().unregister(this);
    }

    /*-------------------未开始Item数据--------------------*/

    private List<ToolItem> initUnPlayItemData(ToolGroupCollection toolGroupCollection) {

        //常用
        List<ToolItem> toolBarItems = ToolHelper.genToolListInCommonToolTabForLocalPlay(mActivity, toolGroupCollection);

        return toolBarItems;
    }

    /**
     * Returns null for resource id 0 instead of throwing. It reads resources through the inherited
     * activity field, not mActivity.
     */
    private String getString(@StringRes int resId) {
        return resId != 0 ? activity.getResources().getString(resId) : null;
    }

    /*-------------------播放中Item数据--------------------*/

    private void initPlayingItemData(ToolGroupCollection toolGroupCollection) {
        //创建
        map = new LinkedHashMap<>();

        map.put(ToolKeyEnum.COMMON_TOOLS.getValue(), getCommonTools(toolGroupCollection));
        map.put(ToolKeyEnum.CLASS_TOOLS.getValue(), getClassTools(toolGroupCollection));
        map.put(ToolKeyEnum.IT_TOOLS.getValue(), getItTools(toolGroupCollection));
    }

    private List<ToolItem> getCommonTools(ToolGroupCollection toolGroupCollection) {
        return ToolHelper.genToolListInCommonToolTabForLocalPlay(mActivity, toolGroupCollection);
    }

    private List<ToolItem> getClassTools(ToolGroupCollection toolGroupCollection) {
        return ToolHelper.genToolListInClassToolTab(mActivity, toolGroupCollection);
    }

    private List<ToolItem> getItTools(ToolGroupCollection toolGroupCollection) {
        return ToolHelper.genToolListInInteractToolTab(mActivity, toolGroupCollection);
    }
    /*-------------------开始播放--------------------*/

    @Override
    public void onClick(View v) {
        playPpt();
    }

    private void playPpt() {
        // Keeps a second PLAY_PPT from being posted while a play is already running.
        if (!ConstantForLocalPlay.PPT_PLAY_STATUS) {
            EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new ExecuteCommandEvent(Command.PLAY_PPT)));
        }
    }

    /*-------------------播放后tab切换--------------------*/

    @Override
    public void onTabChange(ToolKeyEnum tabKey) {
        // For the IT and class tabs, the portrait playing bar is raised above its siblings in
        // container_port so its content draws on top.
        switch (tabKey) {
            case IT_TOOLS:
            case CLASS_TOOLS:
                toolBarPlayingPort.bringToFront();
                break;
        }

        // NONE_TOOLS is switched to but never reported to analytics.
        if (tabKey != ToolKeyEnum.NONE_TOOLS) {
            DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventToolBarSwitch(tabKey.getDesc());
        }

    }

    /*-------------------打开工具箱按钮--------------------*/

    @Override
    public void onBoxShow(boolean isShow) {
        // Raises the portrait unplay bar so the opened box draws over the other children of
        // container_port. The title bar background follows the box state.
        toolBarUnplayPort.bringToFront();
        showTitleBarBackground(isShow);
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventToolBox(isShow);
    }

    private void showTitleBarBackground(boolean isShow) {
        thumblistViewPort.getTitleBar().showBackground(isShow);
    }

    /*-------------------订阅模块--------------------*/

    @IgnoreBroadcastEvent
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ToolGroupCollection toolGroup) {
        //重新绑定数据
        List<ToolItem> unplayData = initUnPlayItemData(toolGroup);
        toolBarUnplayPort.initData(unplayData, this);
        showTitleBarBackground(false);

        toolBarUnplayLand.initData(unplayData, this);

        initPlayingItemData(toolGroup);
        toolBarPlayingPort.initData(map, this);
        toolBarPlayingPort.selectTab(ToolKeyEnum.COMMON_TOOLS);

        toolBarPlayingLand.initData(map, this);
        toolBarPlayingLand.selectTab(ToolKeyEnum.COMMON_TOOLS);
        updateLandData();

        // Calls the UpdateMenuStateEvent handler directly. This re-applies the AI assistant item's
        // open state to the newly bound views.
        if (ConstantForLocalPlay.AI_ASSISTANT_STATUS) {
            onEvent(new UpdateMenuStateEvent(MenuOrder.MENU_AI_ASSISTANT.getValue(), true));
        }
    }

    @IgnoreBroadcastEvent
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PPTPlayStatusEvent event) {
        // updateUI reads the global play flag, not the event. The landscape refresh needs status
        // true and getScreenOrientation false, the same test onItemClick uses before touching
        // landscape views.
        updateUI();
        if (event.getStatus() && !ScreenUtils.getScreenOrientation(activity)) {
            updateLandData();
        }
    }

    @IgnoreBroadcastEvent
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OriChangeEvent event) {
        // Refreshes only in landscape during play, and not when the brush is both on and locked.
        // For example, brush on and unlocked refreshes, while brush on and locked skips.
        if (event.isLandscape && ConstantForLocalPlay.PPT_PLAY_STATUS && (!ConstantForLocalPlay.BRUSH_STATUS || !ConstantForLocalPlay.BRUSH_LOCK_STATUS)) {
            updateLandData();
        }
    }

    /**
     * Unlike the other handlers this one is not sticky, so only events posted while registered are
     * seen.
     */
    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMenuStateEvent event) {
        // Every bar gets the same menu id and open state. A bar without that item is passed the id
        // all the same.
        toolBarUnplayLand.updateSelected(event.id, event.isOpen);
        toolBarPlayingLand.updateSelected(event.id, event.isOpen);
        toolBarUnplayPort.updateSelected(event.id, event.isOpen);
        toolBarPlayingPort.updateSelected(event.id, event.isOpen);
    }

    /*-------------------播点击放监听 &发命令--------------------*/

    @Override
    public void onItemClick(View view, ToolItem item) {
        //防止重复点击
        if (!ClickResponseHelper.getInstance(activity).onClick()) {
            return;
        }
        //收起横屏工具箱
        toolbarBoxToggle.setChecked(false);
        //切换到常用工具
        if (!ScreenUtils.getScreenOrientation(activity)) {
            toolBarPlayingLand.selectTab(ToolKeyEnum.COMMON_TOOLS);
            toolbarRadioGroup.check(R.id.radio_toolbar_common);
        }
        //执行命令
        Command command = Command.getCommandByMenuOrder(MenuOrder.parseInt(item.getToolId()));
        // A NO_COMMAND item before play shows a toast and returns without buryPoint. During play
        // it falls through to buryPoint, which ignores it.
        if (command == Command.NO_COMMAND) {
            if (!ConstantForLocalPlay.PPT_PLAY_STATUS) {
                ToastHelper.showLongToast(activity, getString(R.string.toast_please_play_ppt));
                return;
            }
        } else {
            if (!ConstantForLocalPlay.PPT_PLAY_STATUS) {
                // PLAY_PPT is posted before the tool's own command, so play is requested ahead of
                // the tool.
                EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new ExecuteCommandEvent(Command.PLAY_PPT)));
            }
            EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new ExecuteCommandEvent(command)));

            //统计点击
            StatisticalUtil.getInstance().add(new StatisticaInfo(item.getToolId()));
        }

        buryPoint(command);

    }

    /**
     * 根据命令埋点
     */
    public void buryPoint(Command command) {

        switch (command) {
            case ENCOURAGE:
            case ENCOURAGE_NEW:
            case ENCOURAGE_V3:
                //记录有红花榜交互:分别都点了几次
                DataAnalysisHelper.getInstance().getInteractiveToolDataHelper().eventEncourageEnter(1);
                break;
            default:
                break;
        }
    }

    private void handle_interact_class_order(final PPTShellInteractClassTypeOrder order) {
    }

    /**
     * Clearing first means a second call rebuilds the table without leftover entries.
     */
    private void initStatisticalInfo() {

        toolStatisticalInfo.clear();

        //菜单ID -> 统计项ID
        toolStatisticalInfo.put(1006, 214);
        toolStatisticalInfo.put(1005, 213);
        toolStatisticalInfo.put(1004, 221);
        toolStatisticalInfo.put(1003, 216);
        toolStatisticalInfo.put(1002, 220);
        toolStatisticalInfo.put(1001, 211);
        toolStatisticalInfo.put(2002, 302);
        toolStatisticalInfo.put(2003, 303);
        toolStatisticalInfo.put(2005, 304);
        toolStatisticalInfo.put(2006, 305);
        toolStatisticalInfo.put(2007, 307);
        toolStatisticalInfo.put(2008, 308);
        toolStatisticalInfo.put(2009, 309);
        toolStatisticalInfo.put(2010, 310);
        toolStatisticalInfo.put(3001, 410);
        toolStatisticalInfo.put(3002, 409);
        toolStatisticalInfo.put(3003, 417);
        toolStatisticalInfo.put(3004, 412);
        toolStatisticalInfo.put(3005, 411);
        toolStatisticalInfo.put(3006, 418);
        toolStatisticalInfo.put(3007, 411);
        toolStatisticalInfo.put(3008, 403);
        toolStatisticalInfo.put(3009, 404);
        toolStatisticalInfo.put(3010, 401);
        toolStatisticalInfo.put(3011, 402);
        toolStatisticalInfo.put(3012, 414);
        toolStatisticalInfo.put(3013, 415);
        toolStatisticalInfo.put(3014, 406);
        toolStatisticalInfo.put(3015, 405);
        toolStatisticalInfo.put(3016, 407);
        toolStatisticalInfo.put(3017, 416);
        toolStatisticalInfo.put(4001, 1103);
        toolStatisticalInfo.put(4002, 1102);
        toolStatisticalInfo.put(4003, 1109);
        toolStatisticalInfo.put(4004, 1103);
        toolStatisticalInfo.put(4005, 1104);
        toolStatisticalInfo.put(4006, 1105);
        toolStatisticalInfo.put(4007, 1106);
        toolStatisticalInfo.put(4008, 1107);
        toolStatisticalInfo.put(4009, 1110);
        toolStatisticalInfo.put(4010, 1111);
    }

    /**
     * Ids with no entry in the table are silently skipped.
     */
    private void sendStatisticalInfo(int menuOid) {
        if (null != toolStatisticalInfo && toolStatisticalInfo.containsKey(menuOid)) {
            StatisticalUtil.getInstance().add(new StatisticaInfo(toolStatisticalInfo.get(menuOid)));
        }
    }

    /*-------------------控制工具箱--------------------*/

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.toggle_toolbar_open_land:
                //控制toolBarLand显示隐藏
                toolBarUnplayLand.showOrHideBox(isChecked);
                DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventToolBox(isChecked);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (group.getId()) {
            case R.id.radiogroup_toggle_toolbar_land:
                //清空之前的Selected
                clearView();
                //给自己加上选中效果
                group.findViewById(checkedId).setSelected(true);
                //执行显示动画
                showToolbarVisibleHorAnim();
                ToolKeyEnum key = checkedId == R.id.radio_toolbar_it ? ToolKeyEnum.IT_TOOLS :
                        checkedId == R.id.radio_toolbar_class ? ToolKeyEnum.CLASS_TOOLS :
                                checkedId == R.id.radio_toolbar_common ? ToolKeyEnum.COMMON_TOOLS : ToolKeyEnum.NONE_TOOLS;
                //切换tab
                toolBarPlayingLand.selectTab(key);
                break;
        }
    }
    //清除按钮之前的选的状态
    private void clearView() {
        if (activity == null || activity.findViewById(R.id.radio_toolbar_it) == null) {
            return;
        }
        activity.findViewById(R.id.radio_toolbar_it).setSelected(false);
        activity.findViewById(R.id.radio_toolbar_class).setSelected(false);
        activity.findViewById(R.id.radio_toolbar_common).setSelected(false);
    }

    //设置ToolBar显示时动画
    private void showToolbarVisibleHorAnim() {
        toolBarPlayingLand.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.toolbar_slide_out);
        toolBarPlayingLand.startAnimation(anim);
    }
}
