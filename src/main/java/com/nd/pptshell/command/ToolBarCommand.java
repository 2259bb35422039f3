/*
 * Builds and drives the toolbars of the presentation host screen: a box-style bar and a tabbed
 * play bar, each with a portrait copy and a landscape copy. It shows one pair or the other
 * according to the global play flag in ConstantUtils. Tool lists come from ToolHelper at
 * construction and are rebuilt whenever a ToolGroupCollection arrives over EventBus; play-status,
 * orientation and menu-state events then adjust visibility, selected tabs and highlights. An item
 * click is throttled and mapped from its tool id to a Command. It is then posted as an
 * ExecuteCommandEvent, or, for tools with no command, sent to the server as a subject-tool or
 * interactive-class order, with statistics recorded. The views must exist before create()
 * registers on EventBus, because sticky events are delivered at once on registration.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.common.util.ScreenUtils;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.event.OriChangeEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.order.PPTShellInteractClassTypeOrder;
import com.nd.pptshell.socket.SendInteractClassOrderHelper;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.thumblist.ThumblistDrawerView;
import com.nd.pptshell.toolbar.bean.ToolItem;
import com.nd.pptshell.toolbar.common.ToolKeyEnum;
import com.nd.pptshell.toolbar.inter.OnBoxListener;
import com.nd.pptshell.toolbar.inter.OnTabChangeListener;
import com.nd.pptshell.toolbar.inter.OnToolbarItemListener;
import com.nd.pptshell.toolbar.view.ToolBarBoxView;
import com.nd.pptshell.toolbar.view.ToolBarPlayView;
import com.nd.pptshell.tools.ToolHelper;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.interactclass.PushScreenTool;
import com.nd.pptshell.tools.interactclass.QuickAnswerTool;
import com.nd.pptshell.tools.interactclass.SendRandomTool;
import com.nd.pptshell.tools.interactclass.SendTaskTool;
import com.nd.pptshell.toolsetting.view.ToolSettingMainView;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.StatisticalUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.view.dialog.DialogManager;
import com.nd.pptshell.view.dialog.dlgsubjecttoolview.model.ToolGroupCollection;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.view.utils.ViewUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder.MENU_AI_ASSISTANT;
import static com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder.MENU_GROUP_INTERACT;
import static com.nd.pptshell.toolbar.common.ToolKeyEnum.CLASS_TOOLS;
import static com.nd.pptshell.toolbar.common.ToolKeyEnum.COMMON_TOOLS;
import static com.nd.pptshell.toolbar.common.ToolKeyEnum.IT_TOOLS;
import static com.nd.pptshell.toolbar.common.ToolKeyEnum.NONE_TOOLS;

/**
 * Acts as the single listener for every toolbar view it creates. It handles play clicks, tab
 * changes, box open and close, item clicks, the landscape box toggle and the landscape tab radio
 * group.
 */
public class ToolBarCommand extends BaseCommand implements
        View.OnClickListener,
        OnTabChangeListener,
        OnBoxListener,
        OnToolbarItemListener,
        CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Maps a tool id to the statistics id recorded when a subject tool is opened. Several keys
     * share one value, for example 3005 and 3007 both give 411, and 4001 and 4004 both give 1103.
     */
    private HashMap<Integer, Integer> toolStatisticalInfo = new HashMap<>();

    private DialogManager mDialogManager = new DialogManager();

    // 竖屏未播放状态
    private ToolBarBoxView toolBarUnplayPort;
    // 横屏未播放状态
    private ToolBarBoxView toolBarUnplayLand;
    // 竖屏播放状态
    private ToolBarPlayView toolBarPlayingPort;
    // 横屏播放状态
    private ToolBarPlayView toolBarPlayingLand;

    /**
     * Supplies the title bar whose height offsets the portrait box bar and whose background
     * follows the box's open state.
     */
    private ThumblistDrawerView thumblistViewPort;
    // 横屏单选组
    private RadioGroup toolbarRadioGroup;
    // 横屏开盒
    private ToggleButton toolbarBoxToggle;
    /**
     * Holds the tab key to tool list map for the play bars, in insertion order common, class, then
     * IT. initPlayingItemData replaces it with a new map each time it runs, and both play bars are
     * then given the new instance.
     */
    private Map<String, List<ToolItem>> map;
    private Activity mActivity;

    /**
     * Read only in updateLandData, so the landscape play bar is not made visible while this
     * settings view is showing.
     */
    private ToolSettingMainView toolSettingMainView;

    /**
     * Builds all toolbar views immediately. Event registration waits for create().
     */
    public ToolBarCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
        mActivity = activity;
        initToolbar((ViewGroup) fragmentHostView);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initToolbar(ViewGroup rootView) {
        // Fills the statistics table before any item can be clicked.
        initStatisticalInfo();

        toolSettingMainView = (ToolSettingMainView) fragmentHostView
                .findViewById(R.id.tool_setting_land);
        thumblistViewPort = (ThumblistDrawerView) rootView
                .findViewById(R.id.thumblist_view_port);
        // Both box bars receive this same list instance, built with no group collection until a
        // ToolGroupCollection event supplies one.
        List<ToolItem> toolList = initUnPlayItemData(null);
        // 初始化竖屏PPT未播放状态下的工具栏信息
        toolBarUnplayPort = new ToolBarBoxView(rootView.getContext());
        toolBarUnplayPort.setOrientation(LinearLayout.VERTICAL);
        toolBarUnplayPort.setId(R.id.toolbar_unplay_view_port);
        // Only the portrait box bar gets a play listener, which routes to onClick and then
        // playPpt. The landscape copy is given null.
        toolBarUnplayPort.setPlayClickListener(this);
        toolBarUnplayPort.setBoxListener(this);
        toolBarUnplayPort.initData(toolList, this);
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().hookPlayButtonClick(toolBarUnplayPort);
        showTitleBarBackground(false);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The top margin equals the title bar height, so the portrait box bar starts below the
        // title bar instead of under it.
        lp.setMargins(0, thumblistViewPort.getTitleBar().getTitleBarHeight(), 0, 0);

        ViewGroup viewGroupPort = (ViewGroup) rootView
                .findViewById(R.id.container_port);
        viewGroupPort.addView(toolBarUnplayPort, lp);

        // 初始化横屏PPT未播放状态下的工具栏信息
        toolBarUnplayLand = new ToolBarBoxView(rootView.getContext());
        toolBarUnplayLand.setOrientation(LinearLayout.HORIZONTAL);
        toolBarUnplayLand.setBackgroundColor(Color.TRANSPARENT);
        toolBarUnplayLand.setId(R.id.toolbar_unplay_view_land);
        toolBarUnplayLand.setPlayClickListener(null);
        toolBarUnplayLand.setBoxListener(this);
        toolBarUnplayLand.initData(toolList, this);
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().hookPlayButtonClick(toolBarUnplayLand);

        RelativeLayout.LayoutParams unplayLandLP = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        unplayLandLP.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.TRUE);
        unplayLandLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);

        ViewGroup viewGroupLand = (ViewGroup) rootView
                .findViewById(R.id.ll_toolbar_container_land);
        viewGroupLand.addView(toolBarUnplayLand, unplayLandLP);
        // Fills the map field that the two play bars below read in initData.
        initPlayingItemData(null);
        // 初始化竖屏PPT播放状态下的工具栏信息
        toolBarPlayingPort = new ToolBarPlayView(rootView.getContext());
        toolBarPlayingPort.setOrientation(LinearLayout.VERTICAL);
        toolBarPlayingPort.setId(R.id.toolbar_play_view_port);
        toolBarPlayingPort.initData(map, this);
        toolBarPlayingPort.setTabChangeListener(this);
        // 66 dp is converted to pixels for the current screen density before being used as the top
        // offset.
        toolBarPlayingPort.setTopMargin(DeviceUtil.dp2px(activity, 66.0F));
        toolBarPlayingPort.setCanAnimation(true);

        viewGroupPort.addView(toolBarPlayingPort);
        // 初始化横屏PPT播放状态下的工具栏信息
        toolBarPlayingLand = new ToolBarPlayView(rootView.getContext());
        toolBarPlayingLand.setOrientation(LinearLayout.HORIZONTAL);
        toolBarPlayingLand.setId(R.id.toolbar_play_view_land);
        toolBarPlayingLand.initData(map, this);
        toolBarPlayingLand.setTabChangeListener(this);
        FrameLayout.LayoutParams langLp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        viewGroupLand.addView(toolBarPlayingLand, langLp);

        // The toggle and radio group must be found and wired before updateUI, which sets their
        // visibility and checked state.
        toolbarBoxToggle = (ToggleButton) rootView
                .findViewById(R.id.toggle_toolbar_open_land);
        toolbarBoxToggle.setOnCheckedChangeListener(this);
        toolbarRadioGroup = (RadioGroup) rootView
                .findViewById(R.id.radiogroup_toggle_toolbar_land);
        toolbarRadioGroup.setOnCheckedChangeListener(this);
        // Applies the current play flag to all four bars, so the starting layout matches whether a
        // presentation is already playing.
        updateUI();

        initPlaceHolder(rootView);
    }

    /**
     * Sizes the portrait placeholder to match the box bar's fixed parts once the bar has been
     * measured.
     */
    private void initPlaceHolder(final View rootView) {
        ViewUtils.claculateViewSize(toolBarUnplayPort, new ViewUtils.OnCalculateViewSizeCompleteListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCalculateComplete(int width, int height) {

                View commonToolsView = toolBarUnplayPort.findViewById(R.id.common_tools_view);
                View buttonLayout = toolBarUnplayPort.findViewById(R.id.bt_layout);
                View placeHolder = rootView.findViewById(R.id.view_port_toolbar_placeholder);

                // If any view is missing, the placeholder keeps its layout height.
                if (commonToolsView == null || buttonLayout == null || placeHolder == null) {
                    return;
                }

                int ch = commonToolsView.getMeasuredHeight();
                int bh = buttonLayout.getMeasuredHeight();

                // A zero height means the views have not been laid out. The placeholder is then
                // left alone instead of being collapsed.
                if (ch <= 0 || bh <= 0) {
                    return;
                }

                ViewGroup.LayoutParams lp = placeHolder.getLayoutParams();
                // For example, a common-tools view 120 px tall and a button layout 48 px tall give
                // a 168 px placeholder.
                lp.height = ch + bh;

                placeHolder.setLayoutParams(lp);
            }
        });
    }

    @Override
    public void execute() {
        updateUI();
    }

    /**
     * Switches between the box bars and the play bars using ConstantUtils.PPT_PLAY_STATUS rather
     * than any event value, so callers must update that flag first.
     */
    private void updateUI() {
        if (ConstantUtils.PPT_PLAY_STATUS) {
            // 播放状态
            toolBarPlayingPort.setVisibility(View.VISIBLE);
            toolBarUnplayPort.setVisibility(View.GONE);
            // Closes any open portrait box, so it is not still expanded when the presentation
            // stops.
            toolBarUnplayPort.showOrHideBox(false);

            showTitleBarBackground(false);

            toolbarBoxToggle.setVisibility(View.INVISIBLE);
            toolbarRadioGroup.setVisibility(View.VISIBLE);

            toolBarUnplayLand.setVisibility(View.GONE);
            toolBarPlayingLand.setVisibility(View.VISIBLE);
        } else {
            // 非播放状态
            toolBarPlayingPort.setVisibility(View.INVISIBLE);
            toolBarUnplayPort.setVisibility(View.VISIBLE);

            toolbarBoxToggle.setVisibility(View.VISIBLE);
            toolbarRadioGroup.setVisibility(View.INVISIBLE);

            toolBarUnplayLand.setVisibility(View.VISIBLE);
            toolBarPlayingLand.setVisibility(View.GONE);
            // 设置默认tab
            toolBarPlayingPort.selectTab(COMMON_TOOLS);
            toolbarBoxToggle.setChecked(false);
        }
    }

    /**
     * Refreshes the landscape play bar. It is hidden while the brush is both active and locked;
     * otherwise it is restored to the common tab after a 10 ms post.
     */
    private void updateLandData() {
        if (ConstantUtils.BRUSH_STATUS && ConstantUtils.BRUSH_LOCK_STATUS) {
            toolBarPlayingLand.setVisibility(View.GONE);
        } else {
            toolBarPlayingLand.postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {

                    // The bar is not forced visible while the tool settings view is showing, so
                    // the two do not overlap.
                    if (toolBarPlayingLand.getVisibility() != View.VISIBLE
                            && toolSettingMainView.getVisibility() != View.VISIBLE) {
                        toolBarPlayingLand.setVisibility(View.VISIBLE);
                    }

                    // Checking the radio fires onCheckedChanged only if the checked id changes.
                    // The explicit selectTab call afterwards makes sure the common tab is selected
                    // in either case.
                    toolbarRadioGroup.check(R.id.radio_toolbar_common);
                    toolBarPlayingLand.selectTab(COMMON_TOOLS, true);
                }
            }, 10);
        }
    }

    /**
     * Returns true when it closed something: either the open portrait box, or a non-common play
     * tab reset to common. Returns false when there was nothing to close, so the caller can handle
     * the event itself.
     */
    public boolean closeToolbar() {
        if (toolBarUnplayPort.isBoxShow()) {
            toolBarUnplayPort.showOrHideBox(false);
            toolBarPlayingPort.selectTab(COMMON_TOOLS);
        } else {
            if (toolBarPlayingPort.getCurrentTab() != COMMON_TOOLS) {
                toolBarPlayingPort.selectTab(COMMON_TOOLS);
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public void create() {
        super.create();
        // Registration delivers the latest sticky ToolGroupCollection, PPTPlayStatusEvent and
        // OriChangeEvent immediately. Those handlers rely on the views built in the constructor.
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Stops event delivery once the command is destroyed. Without this, EventBus would keep
        // calling into these views.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化未播放状态工具栏数据
     */
    private List<ToolItem> initUnPlayItemData(ToolGroupCollection toolGroup) {
        // A null group yields the list ToolHelper builds without a collection. That happens only
        // at construction, before any ToolGroupCollection event.
        return ToolHelper.genToolListInToolBoxForMainActivity(mActivity, toolGroup);
    }

    private String getString(@StringRes int resId) {
        // A resource id of 0 returns null instead of looking up a resource.
        return resId != 0 ? activity.getResources().getString(resId) : null;
    }

    private void initPlayingItemData(ToolGroupCollection toolGroupCollection) {
        map = new LinkedHashMap<>();
        map.put(COMMON_TOOLS.getValue(), getCommonTools(toolGroupCollection));
        map.put(CLASS_TOOLS.getValue(), getClassTools(toolGroupCollection));
        map.put(IT_TOOLS.getValue(), getItTools(toolGroupCollection));
    }

    private List<ToolItem> getCommonTools(ToolGroupCollection toolGroups) {
        return ToolHelper.genToolListInCommonToolTab(mActivity, toolGroups);
    }

    private List<ToolItem> getClassTools(ToolGroupCollection toolGroups) {
        return ToolHelper.genToolListInClassToolTab(mActivity, toolGroups);
    }

    private List<ToolItem> getItTools(ToolGroupCollection toolGroup) {
        return ToolHelper.genToolListInInteractToolTab(mActivity, toolGroup);
    }

    @Override
    public void onClick(View v) {
        playPpt();
    }

    /**
     * Posts the play command only when not already playing, so repeated taps on the play button do
     * not start playback again.
     */
    private void playPpt() {
        if (!ConstantUtils.PPT_PLAY_STATUS) {
            EventBus.getDefault()
                    .post(new ExecuteCommandEvent(Command.PLAY_PPT));
        }
    }

    @Override
    public void onTabChange(ToolKeyEnum tab) {
        // 切换到课堂工具、互动工具时，把竖屏播放工具栏置于顶层
        switch (tab) {
            case COMMON_TOOLS:
                break;
            case CLASS_TOOLS:
            case IT_TOOLS:
                toolBarPlayingPort.bringToFront();
                break;
            default:
                break;
        }

        // NONE_TOOLS means no tab, so it is not reported as a tab switch.
        if (tab != NONE_TOOLS) {
            DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventToolBarSwitch(tab.getDesc());
        }
    }

    @Override
    public void onBoxShow(boolean isShow) {
        // Raises the portrait box bar so the opened box is drawn above sibling views. The title
        // bar background is shown only while the box is open.
        toolBarUnplayPort.bringToFront();

        showTitleBarBackground(isShow);
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventToolBox(isShow);
    }

    private void showTitleBarBackground(boolean isShow) {
        thumblistViewPort.getTitleBar().showBackground(isShow);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToolGroupCollection event) {
        List<ToolItem> toolList = initUnPlayItemData(event);
        toolBarUnplayPort.initData(toolList, this);
        showTitleBarBackground(false);
        toolBarUnplayLand.initData(toolList, this);
        initPlayingItemData(event);
        toolBarPlayingPort.initData(map, this);
        toolBarPlayingPort.selectTab(ToolKeyEnum.COMMON_TOOLS);
        toolBarPlayingLand.initData(map, this);
        toolBarPlayingLand.selectTab(ToolKeyEnum.COMMON_TOOLS);
        if (ConstantUtils.PPT_PLAY_STATUS) {
            // Refreshes the landscape play bar only during playback, since it is hidden otherwise.
            updateLandData();
        }

        // 重建工具数据后恢复智能助手的选中状态
        if (ConstantUtils.AI_ASSISTANT_STATUS) {
            // Calls the handler directly rather than posting, so the AI assistant item is
            // re-highlighted in all four bars before this method returns.
            onEvent(new UpdateMenuStateEvent(MENU_AI_ASSISTANT.getValue(), true));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PPTPlayStatusEvent event) {
        // updateUI reads the global flag. The event's own status decides only whether the
        // landscape bar is refreshed, and only when getScreenOrientation returns false.
        updateUI();
        if (event.getStatus() && !ScreenUtils.getScreenOrientation(activity)) {
            updateLandData();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OriChangeEvent event) {
        // Only a change to landscape during playback needs the landscape play bar refreshed.
        // Portrait changes and non-playing states do nothing here.
        if (event.isLandscape) {
            if (ConstantUtils.PPT_PLAY_STATUS) {
                updateLandData();
            }
        }
    }

    /**
     * Not sticky, so only menu-state changes posted while registered reach the bars. Each of the
     * four bars highlights or clears the item with this id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMenuStateEvent event) {
        toolBarUnplayLand.updateSelected(event.id, event.isOpen);
        toolBarPlayingLand.updateSelected(event.id, event.isOpen);
        toolBarUnplayPort.updateSelected(event.id, event.isOpen);
        toolBarPlayingPort.updateSelected(event.id, event.isOpen);
    }

    @Override
    public void onItemClick(View v, ToolItem data) {
        // Drops the click when ClickResponseHelper rejects it, so rapid repeat taps do not run a
        // tool twice.
        if (!ClickResponseHelper.getInstance(activity).onClick()) {
            return;
        }

        long beginTime = System.currentTimeMillis();
        // Any item click closes the landscape box, through onCheckedChanged if the toggle was
        // checked.
        toolbarBoxToggle.setChecked(false);

        // A true result from the pre-check stops the click here, before any command, order or
        // statistic is sent.
        if (ToolHelper.checkToolBeforeExecute(mActivity, data)) {
            return;
        }

        // When getScreenOrientation returns false, the landscape play bar and its radio group
        // return to the common tab after each tool choice.
        if (!ScreenUtils.getScreenOrientation(activity)) {
            toolBarPlayingLand.selectTab(COMMON_TOOLS);
            toolbarRadioGroup.check(R.id.radio_toolbar_common);
        }

        Command command = Command
                .getCommandByMenuOrder(MenuOrder.parseInt(data.getToolId()));

        // NO_COMMAND marks tools without a local command. They need playback and are sent either
        // as interactive-class orders or as subject-tool open orders.
        if (command == Command.NO_COMMAND) {
            if (!ConstantUtils.PPT_PLAY_STATUS) {
                ToastHelper.showLongToast(activity,
                        getString(R.string.toast_please_play_ppt));
            } else {

                // Items in the interactive group have their tool id parsed into an
                // interactive-class order. Every other group is opened as a subject tool on the
                // server.
                if (data.getGroupId() == MENU_GROUP_INTERACT.getValue()) {
                    PPTShellInteractClassTypeOrder order = PPTShellInteractClassTypeOrder.parse(data.getToolId());
                    handle_interact_class_order(order);
                } else {


                    ToastHelper.showShortToast(activity, getString(R.string.toast_tool_open));
                    TalkWithServer.getInstance().getSendControlSubjectToolOrder().sendOpen(data.getToolId());
                    // 专题工具埋点
                    sendStatisticalInfo(data.getToolId());

                    // The begin and end times bracket the toast and the send, so the event records
                    // how long this handling took.
                    long endTime = System.currentTimeMillis();
                    DataAnalysisHelper.getInstance().eventSubjectToolOnTab(data.getToolId(), data.getToolName(), beginTime, endTime);
                }
            }

        } else {
            EventBus.getDefault().post(new ExecuteCommandEvent(command));

            // 常规工具埋点
            StatisticalUtil.getInstance().add(new StatisticaInfo(data.getToolId()));
        }

        // Runs for every click that gets past the checks, including NO_COMMAND. Only the encourage
        // commands record anything.
        buryPoint(command);
    }

    public void buryPoint(Command command) {
        switch (command) {
            case ENCOURAGE:
            case ENCOURAGE_NEW:
            case ENCOURAGE_V3:
                DataAnalysisHelper.getInstance().getInteractiveToolDataHelper()
                        .eventEncourageEnter(1);
                break;
        }
    }

    /**
     * The play status is checked again here, so this method shows the same toast and does nothing
     * when called while not playing.
     */
    private void handle_interact_class_order(PPTShellInteractClassTypeOrder order) {

        if (!ConstantUtils.PPT_PLAY_STATUS) {
            ToastHelper.showLongToast(activity,
                    getString(R.string.toast_please_play_ppt));
            return;
        }

        SendInteractClassOrderHelper helper = TalkWithServer.getInstance()
                .getSendInteractClassOrder();
        switch (order) {
            case INTERACTCLASS_PUSHSCREEN:
                // Push screen is allowed only when the button state is 1 or 3; any other value
                // only shows a toast.
                if (ConstantUtils.INTERACTCLASS_PUSH_SCREEN_BTN_STATE != 3
                        && ConstantUtils.INTERACTCLASS_PUSH_SCREEN_BTN_STATE != 1) {
                    ToastHelper.showLongToast(activity, "请检查是否在合适的页面");
                } else {
                    helper.SendInteractPushScreen(true);
                    PushScreenTool pushScreenTool = new PushScreenTool();
                    pushScreenTool.showPushScreenDoingDialog(activity);
                    StatisticalUtil.getInstance().add(
                            new StatisticaInfo(907));
                }
                break;
            case INTERACTCLASS_ANSWER:
                // Answer and random select have no button-state check. The order is sent and the
                // dialog shown whenever playback is on.
                helper.SendInteractAnswerOpen();
                QuickAnswerTool.showQuickAnswering(activity);
                StatisticalUtil.getInstance().add(new StatisticaInfo(222));
                break;
            case INTERACTCLASS_COURSE_TRAINING:
                // Course training uses the same 1-or-3 rule as push screen, but reads the
                // send-task button state.
                if (ConstantUtils.INTERACTCLASS_SEND_TASK_BTN_STATE != 3
                        && ConstantUtils.INTERACTCLASS_SEND_TASK_BTN_STATE != 1) {
                    ToastHelper.showLongToast(activity,
                            getString(R.string.toast_no_training));
                } else {
                    helper.SendInteractCourseTraining(true);
                    SendTaskTool sendTaskTool = new SendTaskTool();
                    sendTaskTool.showSendTaskDoingDialog(activity);
                    StatisticalUtil.getInstance().add(new StatisticaInfo(217));
                }
                break;

            case INTERACTCLASS_RANDOM_SELECT:
                helper.SendInteractRandom(true);
                SendRandomTool.showSendRondomDialog(activity);
                StatisticalUtil.getInstance().add(new StatisticaInfo(223));
                break;
        }
    }

    /**
     * Clears the table first, so calling it again rebuilds it without stale entries. Later puts
     * with the same key would overwrite earlier ones.
     */
    private void initStatisticalInfo() {
        toolStatisticalInfo.clear();
        // 常规工具
        toolStatisticalInfo.put(1006, 214);
        toolStatisticalInfo.put(1005, 213);
        toolStatisticalInfo.put(1004, 221);
        toolStatisticalInfo.put(1003, 216);
        toolStatisticalInfo.put(1002, 220);
        toolStatisticalInfo.put(1001, 211);
        // 专题工具
        toolStatisticalInfo.put(2002, 302);
        toolStatisticalInfo.put(2003, 303);
        toolStatisticalInfo.put(2005, 304);
        toolStatisticalInfo.put(2006, 305);
        toolStatisticalInfo.put(2007, 307);
        toolStatisticalInfo.put(2008, 308);
        toolStatisticalInfo.put(2009, 309);
        toolStatisticalInfo.put(2010, 310);
        // 课中工具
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
        //IT工具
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

    private void sendStatisticalInfo(int objId) {
        // Tool ids not in the table record nothing.
        if (toolStatisticalInfo != null && toolStatisticalInfo.containsKey(objId)) {
            StatisticalUtil.getInstance().add(
                    new StatisticaInfo(toolStatisticalInfo.get(objId)));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the landscape box toggle is handled. It opens or closes the landscape box and logs
        // the new state.
        if (buttonView.getId() == R.id.toggle_toolbar_open_land) {
            toolBarUnplayLand.showOrHideBox(isChecked);
            DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventToolBox(isChecked);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (group.getId() == R.id.radiogroup_toggle_toolbar_land) {
            // Clears the selected state of all three radios, then marks only the checked one, so
            // the selected drawable follows the check.
            clearView();
            group.findViewById(checkedId).setSelected(true);
            showToolbarVisibleHorAnim();
            // Any checked id other than the three known radios maps to NONE_TOOLS.
            ToolKeyEnum tke = checkedId == R.id.radio_toolbar_it ? ToolKeyEnum.IT_TOOLS :
                    checkedId == R.id.radio_toolbar_class ? ToolKeyEnum.CLASS_TOOLS :
                            checkedId == R.id.radio_toolbar_common ? ToolKeyEnum.COMMON_TOOLS : ToolKeyEnum.NONE_TOOLS;

            toolBarPlayingLand.selectTab(tke);
        }
    }

    private void clearView() {
        // Only the IT radio's presence is checked. The other two radios are assumed to exist
        // whenever it does.
        if (null != activity && null != activity.findViewById(R.id.radio_toolbar_it)) {
            activity.findViewById(R.id.radio_toolbar_it).setSelected(false);
            activity.findViewById(R.id.radio_toolbar_class).setSelected(false);
            activity.findViewById(R.id.radio_toolbar_common).setSelected(false);
        }
    }

    private void showToolbarVisibleHorAnim() {
        toolBarPlayingLand.setVisibility(View.VISIBLE);
        // Every tab change makes the landscape play bar visible and replays the toolbar_slide_out
        // animation on it.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.toolbar_slide_out);
        toolBarPlayingLand.startAnimation(animation);
    }
}
