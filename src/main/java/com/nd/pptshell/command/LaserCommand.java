/*
 * Drives the laser pointer tool: turns it on and off, switches between the air-mouse and touch
 * laser implementations, keeps colour and mode in sync with the tool settings panel and shared
 * preferences, and sends the colour to the server. The global ConstantUtils.LASER_POINTER_STATUS
 * decides what execute() does, while the laser field is replaced whenever setButton runs. Requests
 * arrive through execute(), EventBus events and ToolMessageDispatch messages tagged
 * "tag_normal_play" for the light panel. The constructor restores the last colour and mode, and
 * create() must run before any handler, since it looks up the setting views and registers the
 * listeners.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.bean.StatisticaInfo;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.LaserColorListEvent;
import com.nd.pptshell.event.LaserOpenOrCloseEvent;
import com.nd.pptshell.event.PPTPlayRecordExitEvent;
import com.nd.pptshell.event.SettingShortcutLaserStatueEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.laser.AirMouseLaser;
import com.nd.pptshell.tools.laser.BaseLaser;
import com.nd.pptshell.tools.laser.TouchLaser;
import com.nd.pptshell.toolsetting.annotation.MsgTag;
import com.nd.pptshell.toolsetting.annotation.MsgType;
import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.bean.SettingAttr;
import com.nd.pptshell.toolsetting.bean.ToolAttr;
import com.nd.pptshell.toolsetting.common.GlobalData;
import com.nd.pptshell.toolsetting.common.ToolAttrManager;
import com.nd.pptshell.toolsetting.common.ToolMessageDispatch;
import com.nd.pptshell.toolsetting.inter.IToolMessageListener;
import com.nd.pptshell.toolsetting.model.ToolMessage;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.DispatchType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.view.BaseToolSettingView;
import com.nd.pptshell.toolsetting.view.ToolSettingMainView;
import com.nd.pptshell.toolsetting.view.portrait.PortToolSettingMainView;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.StatisticalUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 激光笔命令
 */
public class LaserCommand extends BaseCommand implements IToolMessageListener {
    private static final String Tag = LaserCommand.class.getSimpleName();
    //保存用户上一个颜色的值
    public static final String SHARE_LAST_COLOR = "last_color";
    //保存用户上一个激光笔模式的值
    public static final String SHARE_LAST_MODE = "last_mode";
    /**
     * Current implementation, replaced by each setButton call; it is not set if the panel data is
     * missing or too short.
     */
    private BaseLaser laser;
    private Activity activity;
    private View fragmentHostView;

    private ToolSettingMainView toolSettingMainViewLand;
    private PortToolSettingMainView toolSettingMainViewPort;

    private SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * A ColorType code, not an ARGB value; restored from preferences with red as the default and
     * saved on each colour change.
     */
    private int laserColor;//当前激光笔的色值
    //首次打开激光笔时是否是默认状态
    private boolean isNotSettingYet = true;
    /**
     * False while the constructor applies the stored mode so that choice is not reported;
     * setButton sets it true afterwards.
     */
    private boolean isReportSelectModeEvent;

    /**
     * Number of opens by this instance; the hint is shown only when it reaches exactly 2.
     */
    private int count = 0;

    /**
     * Start time given to analytics when the laser is opened or closed.
     */
    private long beginTime;

    public LaserCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
        count = 0;
        this.activity = activity;
        this.fragmentHostView = fragmentHostView;
        sharedPreferencesUtil = new SharedPreferencesUtil(activity);
        laserColor = sharedPreferencesUtil.getInt(SHARE_LAST_COLOR, ColorType.COLOR_RED.getCode());
        int mode = sharedPreferencesUtil.getInt(SHARE_LAST_MODE, ButtonType.BUTTON_AIR_MOUSE.getCode());

        //用户首次选择激光笔模式时不上报
        isReportSelectModeEvent = false;

        // The default is air mouse, and any other stored code selects the touch laser.
        if(mode == ButtonType.BUTTON_AIR_MOUSE.getCode()) {
            setButton(ButtonType.BUTTON_AIR_MOUSE);
        } else {
            setButton(ButtonType.BUTTON_TOUCH_LASER);
        }

        //默认只有两种激光笔颜色：初始化激光笔颜色数据
        ArrayList<ColorType> arr = new ArrayList<ColorType>();
        arr.add(ColorType.COLOR_RED);
        arr.add(ColorType.COLOR_GREEN);
        GlobalData.getData("tag_normal_play").setLaserColorList(arr);
    }

    @Override
    public void execute() {
        //当激光笔是打开时，点击关闭；当激光笔是未打开时，点击后才能打开
        execute(!ConstantUtils.LASER_POINTER_STATUS);
    }

    @Override
    public void execute(boolean isOpen) {
        // A request matching the current state does nothing, not even statistics; any change,
        // including an open refused with the toast, sends statistics below.
        if(ConstantUtils.LASER_POINTER_STATUS != isOpen) {
            beginTime = System.currentTimeMillis();
            if(!isOpen) {
                closeLaser();
            } else {
                if(ConstantUtils.PPT_PLAY_STATUS) {
                    count ++;
                    // Example: the first open gives count 1 and no hint; the second gives 2 and
                    // shows it if no colour was chosen; later opens never show it again.
                    if(count == 2 && isNotSettingYet) {
                        laser.showHint();
                        isNotSettingYet = false;
                    }
                    openLaser();
                } else {
                    ToastHelper.showLongToast(activity,
                            activity.getString(R.string.toast_please_play_ppt));
                }
            }
            sendStatisticalData();
        }
    }

    /**
     * 发送魔棒使用数据
     */
    private void sendStatisticalData() {

        // The statistic id depends on the laser type: one code for air mouse, another for anything
        // else.
        if (laser instanceof AirMouseLaser) {
            StatisticalUtil.getInstance().add(new StatisticaInfo(9021));
        } else {
            StatisticalUtil.getInstance().add(new StatisticaInfo(9022));
        }
    }

    private void openLaser() {
        Log.d("######", "打开激光笔");

        // Opens first, then reports the time since beginTime, which the caller must have set.
        laser.beforeOpen();
        laser.openLaser();

        ConstantUtils.IS_COLLECTION_LASER_USE = true;

        showShortcutLaserTip();
        // 上报magic pointer use count, duration Event
        long endTime = System.currentTimeMillis();
        int opFrom = getOperateType().getValue();
        DataAnalysisHelper.getInstance()
                .eventOpenOrCloseLaser(true, opFrom, beginTime, endTime);
    }

    private void closeLaser() {
        // The status guard makes closing repeatable: a second close event skips goBack, the laser
        // calls and the report.
        if (ConstantUtils.LASER_POINTER_STATUS) {
            // The settings panel is sent back before the laser itself is closed.
            getToolSettingMain().goBack();
            laser.beforeClose();
            laser.closeLaser();

            // 上报magic pointer use count, duration Event
            long endTime = System.currentTimeMillis();
            DataAnalysisHelper.getInstance()
                    .eventOpenOrCloseLaser(false, -1, beginTime, endTime);
        }
    }

    /**
     * 通过eventbus通知，需要关闭其他工具
     * 发送命令
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseMutexToolsEvent event) {
        // Any mutex event from another tool closes the laser.
        if (event.command != Command.LASER) {
            closeLaser();
        }
    }

    /**
     * 工具栏设置激光笔颜色
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LaserColorListEvent event) {
        // Each code is mapped through getTypeByCode and replaces the whole list; as a sticky
        // event, the last one posted is delivered at registration.
        int data[] = event.padding;
        ArrayList<ColorType> list = new ArrayList<ColorType>();
        for(int i = 0; i < data.length; i ++) {
            list.add(ColorType.getTypeByCode(data[i]));
        }
        GlobalData.getData("tag_normal_play").setLaserColorList(list);
    }

    /**
     * 处理打开/关闭激光笔的消息
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LaserOpenOrCloseEvent event) {
        // Unlike execute(), this open path does not check the PPT play flag or the current status,
        // and it uses whatever beginTime was last set.
        if(event.isOpen) {
            count ++;
            if(count == 2 && isNotSettingYet) {
                laser.showHint();
                isNotSettingYet = false;
            }
            openLaser();
        } else {
            closeLaser();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SettingShortcutLaserStatueEvent event) {
        setBtnSwitchStatue(event.isOpen);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PPTPlayRecordExitEvent event) {
        closeLaser();
    }

    @Override
    public void create() {
        super.create();
        // The views are looked up here rather than in the constructor, so setBtnSwitchStatue and
        // getToolSettingMain work only after create().
        toolSettingMainViewLand = (ToolSettingMainView) fragmentHostView
                .findViewById(R.id.tool_setting_land);
        toolSettingMainViewPort = (PortToolSettingMainView) fragmentHostView
                .findViewById(R.id.tool_setting_port);
        EventBus.getDefault().register(this);
        ToolMessageDispatch.getInstance().addListener(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
        ToolMessageDispatch.getInstance().removeListener(this);
        // Clears the global status so the next instance's execute() opens rather than closes.
        ConstantUtils.LASER_POINTER_STATUS = false;
    }

    /**
     * 接收工具栏消息
     * @param msg
     */
    @MsgTag(tag = "tag_normal_play")
    @MsgType(msgTypes = {DispatchType.COLOR_CHANGE, DispatchType.BUTTON_CLICK, DispatchType.BUTTON_SELECT, DispatchType.BUTTON_CHECK}
    , panelTypes = PanelType.PANEL_LIGHT)
    @Override
    public void onReceive(ToolMessage msg) {

        // Set for every received message, whatever its type.
        ConstantUtils.IS_COLLECTION_LASER_USE = true;

        switch(msg.type) {
            case BUTTON_CLICK:
                if(msg.btnType == ButtonType.BUTTON_CLOSE) {   //工具栏“激光笔”关闭按钮
                    // Restarting the timer makes the close report measure from this click.
                    beginTime = System.currentTimeMillis();
                    closeLaser();
                }else if(msg.btnType == ButtonType.BUTTON_SETTING) {
                    showShortcutLaserSecondTip();
                    // Reflects the stored "enableLaserOptions" preference, default false, in the
                    // panel switch.
                    boolean isOpen = PreferenceUtil.getValue(activity,
                            "enableLaserOptions", false);
                    setBtnSwitchStatue(isOpen);
                    DataAnalysisHelper.getInstance().eventLaserSetting();
                }
                break;
            case COLOR_CHANGE:
                // Choosing a colour cancels the second-open hint.
                isNotSettingYet = false;
                laserColor = msg.colorType.getCode();
                laser.setLaserColor(laserColor);
                sharedPreferencesUtil.putInt(SHARE_LAST_COLOR, laserColor);
                String shape = msg.colorType.getDesc();
                DataAnalysisHelper.getInstance().eventLaserSelectShape(shape);
                break;
            case BUTTON_SELECT:
                ButtonType type = msg.btnType;
                switchButton(type);
                break;
            case BUTTON_CHECK:
                boolean isOpen = msg.isCheck;
                int state;
                // Analytics state code: 1 for switched on, 2 for switched off.
                if(isOpen) {
                    state = 1;
                } else {
                    state = 2;
                }
                if(isOpen) {
                    ToastHelper.showLongToast(activity,
                            activity.getString(R.string.shortcut_laser_open_tip));
                } else {
                    ToastHelper.showShortToast(activity,
                            activity.getString(R.string.shortcut_laser_close_tip));
                }
                setBtnSwitchStatue(isOpen);
                PreferenceUtil.setValue(activity, "enableLaserOptions", isOpen);
                // The switch is persisted in preferences and mirrored in the global flag.
                GlobalParams.isSupportShortcutLaser = isOpen;
                DataAnalysisHelper.getInstance().eventLaserSwtichSetting(state);
                break;
            default:
                break;
        }
        // 色值6和7不是普通颜色，直接发送其序号
        if(laserColor == 6 || laserColor == 7) {
            TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendColorOrder(laserColor - 5);
        } else {
            TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendColorOrder(
                    Color.parseColor(ColorType.getTypeByCode(laserColor).getValue()));
        }
        ConstantUtils.isLaserSetting = true;
    }

    private void setBtnSwitchStatue(boolean isOpen) {
        // Picks the portrait or landscape panel from the main activity's orientation.
        if (isPortOrientation()) {
            toolSettingMainViewPort.setBottomChildSwitchViewCheck(isOpen);
        } else {
            toolSettingMainViewLand.setRightChildSwitchViewCheck(isOpen);
        }
    }

    /**
     * 切换激光笔模式
     * @param type
     */
    public void switchButton(ButtonType type) {
        // Null on the first call, made from the constructor.
        if(laser!=null){
            laser.closeLaser();
        }

        setButton(type);

        // The new implementation is opened at once, so a mode switch closes the old laser and
        // opens the new one.
        laser.openLaser();
        getToolSettingMain().refreshUI();
        sendStatisticalData();
    }

    /**
     * 根据模式设置激光笔，并保存到SharedPreferences
     * @param type
     */
    public void setButton(ButtonType type) {
        String mode = null;
        ToolAttrManager manager = ToolAttrManager.getInstance(activity);
        ToolAttr toolAttr = manager.getPanelData(PanelType.PANEL_LIGHT);
        // With no panel data, or three or fewer right-side buttons, it returns, leaving the laser
        // and buttons unchanged.
        if(toolAttr == null) {
            return;
        } else {
            if(toolAttr.getRight().size() <= 2){
                return;
            }
        }
        // Expects button 0 to be air mouse, button 1 touch laser, and button 2 the colour button
        // whose first setting holds the colour choice.
        ButtonAttr btn1 = toolAttr.getRight().get(0);
        ButtonAttr btn2 = toolAttr.getRight().get(1);
        ButtonAttr btn3 = toolAttr.getRight().get(2);
        SettingAttr colorSetting = btn3.getAction().getValues().get(0);

        mode = btn1.getEnableText().getName();

        // The chosen mode's button is selected and disabled while the other is enabled; any other
        // type changes no buttons and keeps the existing laser.
        if(type == ButtonType.BUTTON_AIR_MOUSE) {
            sharedPreferencesUtil.putInt(SHARE_LAST_MODE, ButtonType.BUTTON_AIR_MOUSE.getCode());
            btn2.setSelect(false);
            btn2.setEnable(true);
            btn1.setEnable(false);
            btn1.setSelect(true);
            laser = new AirMouseLaser(activity, fragmentHostView);
            mode = btn1.getEnableText().getName();
        } else if(type == ButtonType.BUTTON_TOUCH_LASER) {
            sharedPreferencesUtil.putInt(SHARE_LAST_MODE, ButtonType.BUTTON_TOUCH_LASER.getCode());
            btn1.setSelect(false);
            btn1.setEnable(true);
            btn2.setEnable(false);
            btn2.setSelect(true);

            laser = new TouchLaser(activity, fragmentHostView);
            mode = btn2.getEnableText().getName();
        }
        // Marks the position of the current colour in the shared list; with no match the selection
        // is left as is, and with duplicates the last match wins.
        for(int i = 0; i < GlobalData.getData("tag_normal_play").laserColorList.size(); i ++) {
            if(laserColor == GlobalData.getData("tag_normal_play").
                    laserColorList.get(i).getCode()){
                colorSetting.setSelectedPos(i);
            }
        }
        laser.setLaserColor(laserColor);
        // Reports the mode only after the first call, so the constructor's restore is not counted.
        if(isReportSelectModeEvent) {
            DataAnalysisHelper.getInstance().eventLaserSelectMode(mode);
        }
        isReportSelectModeEvent = true;
    }

    /**
     * 展示快捷激光笔提示
     */
    private void showShortcutLaserTip() {
        // The flag is read here but cleared only by the settings button, so this hint repeats on
        // every open until that button is pressed.
        Boolean isFirst = sharedPreferencesUtil.getBoolean("SHORTCUT_LASER_FIRST_TIP",
                true);
        if(isFirst) {
            laser.showHintForShortcutLaser();
        }
    }

    /**
     * 展示快捷激光笔开启提示
     */
    private void showShortcutLaserSecondTip() {
        Boolean isFirst = sharedPreferencesUtil.getBoolean("SHORTCUT_LASER_FIRST_TIP",
                true);
        if(isFirst) {
            laser.showHintForShortcutLaserSecond();
        }
        // Cleared on every settings click, whether or not the hint was shown.
        sharedPreferencesUtil.putBoolean("SHORTCUT_LASER_FIRST_TIP", false);
    }

    private boolean isPortOrientation() {
        return ScreenUtils.isMainActPort();
    }

    private BaseToolSettingView getToolSettingMain() {
        return ScreenUtils.isMainActPort() ?
                toolSettingMainViewPort : toolSettingMainViewLand;
    }

}
