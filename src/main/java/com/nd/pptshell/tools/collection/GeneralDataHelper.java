/*
 * Records analytics events for connection, scanning, login, registration, file transfer, dialog,
 * drawer and sample-preview actions. Each method builds an optional key-value extra map and passes
 * it, with an EnumEvent, to CollectionManager.addFlag. Most methods are one-shot calls with no
 * state. Three fields hold start times (scan guide, login page, sample preview), and a later
 * matching call turns each into a duration, so the enter call has to come first. Several maps
 * start from BaseDataHelper helpers and are then extended. The DataType arrays choose which
 * device, user, PC or network parts go with each event. Two static IgnoreEventHandler instances,
 * one here and one in HomeDataHelper, are shared across helpers to gate or refresh event
 * suppression.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;
import android.os.SystemClock;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.DataType;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.collection.util.UserUtil;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.tab.HomeActivity;
import com.nd.pptshell.tab.MineActivity;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

/**
 * 共通通道事件protocols
 */
public class GeneralDataHelper extends BaseDataHelper {

    /**
     * 用于“点击扫码连接”属性事件的忽略
     */
    public static IgnoreEventHandler sIgnoreEventHandlerWhenConnect = new IgnoreEventHandler();

    public GeneralDataHelper(Context mContext) {
        super(mContext);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 快速改名
     *
     * @param oldMachineName
     * @param newMachineName
     */
    public void eventQuickRename(String oldMachineName, String newMachineName) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("old_machine_name", oldMachineName);
        extra.put("new_machine_name", newMachineName);
        // Adds the rename event with device and user data only, with no begin or end time, unlike
        // the connect outcome events further down.
        CollectionManager.addFlag(EnumEvent.EVENT_QUICK_RENAME, mContext, extra, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER});
    }

    /**
     * 快速删除连接
     */

    public void eventQuickDelConn(String pcDeviceId, String machineName) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("pc_device_id", pcDeviceId);
        extra.put("machine_name", machineName);
        // Same shape as the rename event: the PC device id and the machine name are stored under
        // their own keys, and device and user data go with them.
        CollectionManager.addFlag(EnumEvent.EVENT_DELETE_CONNECTION, mContext, extra, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER});
    }

    /**
     * 点击扫码连接 进入扫一扫引导页面
     */
    private long mEnterScanGuideTime; //进入扫一扫引导页面的时间
    /**
     * Records entry to the scan guide, then stamps mEnterScanGuideTime with
     * SystemClock.elapsedRealtime after the flag is added; eventExitScanGuide later turns that
     * stamp into operate_duration.
     */
    public void eventGotoScanCodeGuide() {
        CollectionManager.addFlag(EnumEvent.EVENT_GOTO_SCAN_CODE_GUIDE, mContext, (Map<String, Object>) null, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER});
        mEnterScanGuideTime = SystemClock.elapsedRealtime();
    }

    /**
     * 点击扫码连接 进入扫一扫界面
     *
     * @param from
     */
    public void eventGotoScanCodeConnect(int from) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("from", from); //1	不可空
        CollectionManager.addFlag(EnumEvent.EVENT_GOTO_SCAN_CODE_CONNECTION, mContext, extra, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER});
        // Refreshes the shared connect-ignore flag after the event is added, the same step
        // eventQuickConnect takes after its own event.
        sIgnoreEventHandlerWhenConnect.updateIgnoreEventFlag();
    }

    /**
     * 扫码连接
     *
     * @param operate_state  结果
     * @param protocolVersion 连接时控码的版本
     * @param beginTime
     * @param endTime
     */
    public void eventScanCodeConnect(int operate_state, int protocolVersion, long beginTime, long endTime) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("operate_state", operate_state); //1	不可空
        extra.put("protocol_version", protocolVersion); //2	不可空
        // Uses the overload that takes begin and end times and also attaches network data, as the
        // try-again and quick-connect outcome events do.
        CollectionManager.addFlag(EnumEvent.EVENT_SCAN_CODE_CONNECTION, mContext, extra, beginTime, endTime,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_NETWORK});
    }

    /**
     * 退出扫码引导
     */
    public void eventExitScanGuide() {
        Map<String, Object> extra = newMap();
        // The duration is derived from the elapsedRealtime stamp set in eventGotoScanCodeGuide; if
        // that method was never called, the field still holds 0 when passed to getDuration.
        extra.put("operate_duration", getDuration(mEnterScanGuideTime)); //1	不可空
        CollectionManager.addFlag(EnumEvent.EVENT_EXIT_SCAN_CODE_GUIDE, mContext, extra, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER});
    }

    /**
     * 退出扫码连接
     */
    public void eventExitScanConn() {
        // Passes an explicitly cast null map, so the exit event carries no extra keys beyond the
        // device and user parts.
        CollectionManager.addFlag(EnumEvent.EVENT_EXIT_SCAN_CODE_CONNECTION, mContext, (Map<String, Object>) null, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER});
    }

    /**
     * 连接失败再试一次（针对所有连接方式）
     *
     * @param operate_state
     * @param protocolVersion
     * @param beginTime
     * @param endTime
     */
    public void eventConnectionTryAgain(int operate_state, int protocolVersion, long beginTime, long endTime) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("operate_state", operate_state); //1	不可空
        extra.put("protocol_version", protocolVersion); //2	不可空
        // Same keys and data types as the scan-connect outcome, but filed under the try-again
        // event of the connection-failure dialog.
        CollectionManager.addFlag(EnumEvent.EVENT_UNABLE_CONNECTION_DIALOG_TRY_AGAIN, mContext, extra, beginTime, endTime,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_NETWORK});
    }

    /**
     * 快速连线
     *
     * @param operate_state
     * @param operateTip
     * @param protocolVersion
     * @param beginTime
     * @param endTime
     */
    public void eventQuickConnect(int operate_state, String operateTip, int protocolVersion, long beginTime, long endTime) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("operate_state", operate_state); //1	不可空
        extra.put("operate_tip", operateTip); //2	不可空
        extra.put("protocol_version", protocolVersion); //3	不可空
        // operate_tip is the only key that sets quick connect apart from the scan-connect outcome;
        // network data is attached here as well.
        CollectionManager.addFlag(EnumEvent.EVENT_QUICK_CONNECT, mContext, extra, beginTime, endTime,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_NETWORK});
        sIgnoreEventHandlerWhenConnect.updateIgnoreEventFlag();
    }

    /**
     * 点击“设置”按键，连接失败对话框，点击“设置”
     */
    public void eventConnectionDialogNetSetting() {
        CollectionManager.addFlag(EnumEvent.EVENT_UNABLE_CONNECTION_DIALOG_SETTING, mContext, (Map<String, Object>) null, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER});
    }

    /**
     * 连接失败对话框，点击“确定”
     */
    public void eventConnectionDialogConfirm() {
        CollectionManager.addFlag(EnumEvent.EVENT_UNABLE_CONNECTION_DIALOG_CONFIRM, mContext, (Map<String, Object>) null, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER});
    }

    /**
     * 断开连接
     */
    public void eventDisconnection() {
        // The extra map is whatever getPptNameShowState returns. Disconnect, cancel and confirm
        // all use it, but only cancel leaves out network data.
        CollectionManager.addFlag(EnumEvent.EVENT_DISCONNECTION, mContext, getPptNameShowState(),
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * 断开连接对话框 点击“取消”
     */
    public void eventDisconnectionCancel() {
        CollectionManager.addFlag(EnumEvent.EVENT_DISCONNECTION_CANCEL, mContext, getPptNameShowState(),
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }

    /**
     * 断开连接对话框 点击“确定”
     *
     * @param beginTime
     * @param endTime
     */
    public void eventDisconnectionConfirm(long beginTime, long endTime) {
        // The only disconnect event with begin and end times, which the caller supplies.
        CollectionManager.addFlag(EnumEvent.EVENT_DISCONNECTION_CONFIRM, mContext, getPptNameShowState(), beginTime, endTime,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * Set by eventEnterLogin from elapsedRealtime and read by both login result events; nothing
     * here resets it after a result, so a later result without a new entry measures from the same
     * start.
     */
    private long mEnterLoginTime; //进入登录界面的时间

    /**
     * 登录相关
     */
    public void eventEnterLogin() {
        mEnterLoginTime = SystemClock.elapsedRealtime();
    }

    public void eventLoginSuccess() {
        Map<String, Object> extra = newMap();
        extra.put("operate_duration", getDuration(mEnterLoginTime)); //1	不可空
        // This shorter addFlag overload takes no Context or DataType array, unlike the logout and
        // registration events nearby.
        CollectionManager.addFlag(EnumEvent.EVENT_LOGON_SUCCESS, extra);
    }

    public void eventLoginFail(int accountType, String account, String errorType, String errorTip) {
        Map<String, Object> extra = newMap();
        extra.put("account_type", accountType); //1	不可空
        extra.put("account", account); //2	不可空
        extra.put("error_type", errorType); //3	不可空
        extra.put("error_tip", errorTip); //4	不可空
        // Failure and success read the same start stamp, so either one reports the time since the
        // login page was entered.
        extra.put("operate_duration", getDuration(mEnterLoginTime)); //5	不可空
        CollectionManager.addFlag(EnumEvent.EVENT_LOGON_FAIL, extra);
    }


    public void eventLogout() {
        CollectionManager.addFlag(EnumEvent.EVENT_LOGOUT, mContext, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER});
    }

    public void eventLogoutConfirm() {
        // The flag is added before UserUtil.clearData, so the logout confirmation is filed while
        // the user data is still in place.
        CollectionManager.addFlag(EnumEvent.EVENT_LOGOUT_CONFIRM, mContext, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER});
        UserUtil.clearData();
    }

    public void eventLogoutCancel() {
        CollectionManager.addFlag(EnumEvent.EVENT_LOGOUT_CANCEL, mContext, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER});
    }

    /**
     * 注册账号
     */
    public void eventRegisterSuc(int accountType, String account) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("account_type", accountType); //1	不可空
        extra.put("account", account); //2	不可空
        // Registration events attach only device data, not user data, unlike the login and logout
        // events.
        CollectionManager.addFlag(EnumEvent.EVENT_REGISTER_SUCCESS, mContext, extra, new DataType[]{DataType.TPYE_DEVICE});
    }

    /**
     * @param accountType 账号类型
     * @param account     账号（手机号或邮箱）
     * @param errType     错误类型
     * @param errorTip    错误提示
     */
    public void eventRegisterFail(int accountType, String account, String errType, String errorTip) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("account_type", accountType); //1	不可空
        extra.put("account", account); //2	不可空
        extra.put("error_type", errType); //3	不可空
        extra.put("error_tip", errorTip); //4	不可空
        // Four keys, all marked not-empty by the inline notes, mirroring the login failure event
        // minus operate_duration.
        CollectionManager.addFlag(EnumEvent.EVENT_REGISTER_FAIL, mContext, extra, new DataType[]{DataType.TPYE_DEVICE});
    }

    /**
     * 接收文件
     *
     * @param operate_state  结果
     * @param res_name       文件名
     * @param res_type       文件类型
     * @param beginTime
     * @param endTime
     */

    public void eventReceiveFile(int operate_state, String res_name, String res_type, long beginTime, long endTime) {
        // Starts from the connection map and merges the PPT name map on top; putAll replaces any
        // equal keys, and the explicit puts after it override both.
        Map<String, Object> extra = getConnectShowMap();
        extra.putAll(getPptNameMap());
        extra.put("operate_state", operate_state);
        extra.put("res_type", res_type);
        extra.put("res_name", res_name);
        CollectionManager.addFlag(EnumEvent.EVENT_RECEIVE_FILE, mContext, extra, beginTime, endTime,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * 发送文件
     *
     * @param operate_state  结果
     * @param res_name       文件名
     * @param res_type       文件类型
     * @param transmit_state 传输状态（这里写成向PC传输）
     * @param beginTime
     * @param endTime
     */
    public void eventUploadFile(int operate_state, String res_name, String res_type, String operate_tip, int transmit_state, long beginTime, long endTime) {
        Map<String, Object> extra = getConnectShowMap();
        extra.putAll(getPptNameMap());
        extra.put("operate_state", operate_state); //3	不可空
        extra.put("operate_tip", operate_tip); //4	不可空
        extra.put("res_name", res_name); //5	不可空
        extra.put("res_type", res_type); //6	不可空
        // transmit_state is stored under the key is_transmit, not under its parameter name.
        extra.put("is_transmit", transmit_state); //7	不可空
        CollectionManager.addFlag(EnumEvent.EVENT_UPLOAD_FILE, mContext, extra, beginTime, endTime,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * 取消发送
     *
     * @param operate_state     操作状态
     * @param res_name          文件名/投屏
     * @param res_type          资源类型:［文字,图片,视频,文件夹,演示文档,鼠标,PPT投屏,白板投屏,图片（群发）］（包括取消投屏）
     * @param transmit_progress 传输进度 N/A
     * @param beginTime
     * @param endTime
     */
    public void eventCancelUpload(int operate_state, String res_name, String res_type, int transmit_progress, long beginTime, long endTime) {
        Map<String, Object> extra = getConnectShowMap();
        extra.putAll(getPptNameMap());
        extra.put("operate_state", operate_state); //3	不可空
        extra.put("res_name", res_name); //4	不可空
        extra.put("res_type", res_type); //5	不可空
        // Progress is stored as the int given by the caller; the inline numbering starts at 3,
        // after the keys that come from the seeded maps.
        extra.put("transmit_progress", transmit_progress); //6	不可空
        CollectionManager.addFlag(EnumEvent.EVENT_CANCEL_UPLAOD_FILE, mContext, extra, beginTime, endTime,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * APP入口：首页点击发送文件/首页右上角入口/下拉入口（在首页或其他页面下拉手机顶部，点击“文件传输”按钮）、
     * 处于app内部，点击PC端右上角“文件传输”按钮
     *
     * @param context
     */
    public void eventGotoFileTransInApp(Context context) {
        // The calling screen is judged from the Context argument, not from mContext, so callers
        // must pass the actual activity.
        Map<String, Object> extra = getConnectShowMap();
        int operate_from = 0; //1:我页面 2:新首页
        // HomeActivity gives 0, MainNewActivity 2 and MineActivity 1; any other context also keeps
        // 0, so HomeActivity and unknown screens report the same value.
        if (context instanceof HomeActivity) {
            operate_from = 0;
        } else if (context instanceof MainNewActivity) {
            operate_from = 2;
        } else if (context instanceof MineActivity) {
            operate_from = 1;
        }
        extra.put("operate_from", operate_from); //4	不可空
        // In-app and external entries share EVENT_GOTO_FILE_TRANSFER and are told apart only by
        // operate_from.
        CollectionManager.addFlag(EnumEvent.EVENT_GOTO_FILE_TRANSFER, mContext, extra,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * 外部入口：app消息推送、系统分享接力
     *
     * @param outAppLabel
     */
    public void eventGotoFileTransOutApp(String outAppLabel) {
        Map<String, Object> extra = getConnectShowMap();
        int operate_from = 0;
        // outAppLabel must not be null because equals is called on it. The notification label
        // gives 3, the share label 4, and any other label 0.
        if (outAppLabel.equals("operate_from_notification")) { //通知入口跳转进app
            operate_from = 3;
        } else if (outAppLabel.equals("operate_from_share")) { //系统接力跳转进app
            operate_from = 4;
        }
        extra.put("operate_from", operate_from); //5	不可空
        CollectionManager.addFlag(EnumEvent.EVENT_GOTO_FILE_TRANSFER, mContext, extra,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * 历史记录搜索
     *
     * @param keyword
     * @param count
     */

    public void eventHistoryKeywordSearch(String keyword, int count) {
        Map<String, Object> extra = getConnectShowMap();
        // The search keyword is stored under key and the hit count under result_count, on top of
        // the connection map.
        extra.put("key", keyword); //3	不可空
        extra.put("result_count", count); //4	不可空
        CollectionManager.addFlag(EnumEvent.EVENT_HISTORY_KEYWORD_SEARCH, mContext, extra,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * 点击手机端缩屏按钮
     */
    public void eventPowerSaveMode() {
        // Starts from the PPT name and direction map, then merges connection state over it; equal
        // keys take the connection map's values.
        Map<String, Object> extra = getPptNameDirectionMap();
        extra.putAll(getConnectShowMap());
        CollectionManager.addFlag(EnumEvent.EVENT_GOTO_POWER_SAVING_MODE, mContext, extra,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * 登录成功后同步
     *
     * @param beginTime
     * @param endTime
     */
    public void eventSyncLogon(long beginTime, long endTime) {
        Map<String, Object> extra = getPptNameDirectionMap();
        // Unlike eventSyncProgress, this merges the PPT name show state instead of the connection
        // map, and it records begin and end times.
        extra.putAll(getPptNameShowState());
        CollectionManager.addFlag(EnumEvent.EVENT_SYNC_LOGON, mContext, extra, beginTime, endTime,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});

    }

    /**
     * 打开“首页”或“我的”页面后同步
     */
    public void eventSyncProgress() {
        Map<String, Object> extra = getPptNameDirectionMap();
        extra.putAll(getConnectShowMap());
        CollectionManager.addFlag(EnumEvent.EVENT_SYNC_PROGRESS, mContext, extra,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * 显示流量检测提示框
     */
    public void eventShowTrafficTipDialog(TrafficTipEntrance from) {
        // A null entrance records nothing; otherwise its Chinese label is stored as event_from.
        if (from != null) {
            Map<String, Object> extra = newMap();
            extra.put("event_from", from.value);
            CollectionManager.addFlag(EnumEvent.EVENT_SHOW_TRAFFIC_TIP_DIALOG, extra);
        }
    }

    /**
     * 取消或继续流量检测提示框
     */
    public void eventDismissTrafficTipDialog(TrafficTipEntrance from, boolean noTip, boolean isCancel) {
        if (from != null) {
            Map<String, Object> extra = newMap();
            extra.put("event_from", from.value);
            // The mapping is inverted: noTip true records 0 and false records 1.
            extra.put("no_tip", noTip ? 0 : 1);
            // operation holds the literal Chinese word for cancel or continue, not a numeric code.
            extra.put("operation", isCancel ? "取消" : "继续");
            CollectionManager.addFlag(EnumEvent.EVENT_DISMISS_TRAFFIC_TIP_DIALOG, extra);
        }
    }

    /**
     * 显示投屏高清PPT提示框
     */
    public void eventShowHDPptDialog() {
        // The single-argument overload adds the event with no extra map; the show and dismiss
        // dialog events below use it the same way.
        CollectionManager.addFlag(EnumEvent.EVENT_SHOW_HD_PPT_DIALOG);
    }

    /**
     * 取消或继续投屏高清PPT提示框
     */
    public void eventDismissHDPptDialog(boolean noTip) {
        Map<String, Object> extra = newMap();
        // Same inverted mapping as the traffic dialog: noTip true records 0, false records 1.
        extra.put("no_tip", noTip ? 0 : 1);
        CollectionManager.addFlag(EnumEvent.EVENT_DISMISS_HD_PPT_DIALOG, extra);
    }

    /**
     * 显示连接失败提示框
     */
    public void eventShowConnectFailureDialog() {
        CollectionManager.addFlag(EnumEvent.EVENT_SHOW_CONNECT_FAILURE_DIALOG);
    }

    /**
     * 显示异常连接提示框
     */
    public void eventShowConnectExceptionDialog() {
        CollectionManager.addFlag(EnumEvent.EVENT_SHOW_CONNECT_EXCEPTION_DIALOG);
    }

    /**
     * 取消或继续异常连接提示框
     */
    public void eventDismissConnectExceptionDialog() {
        CollectionManager.addFlag(EnumEvent.EVENT_DISMISS_CONNECT_EXCEPTION_DIALOG);
    }

    /**
     * 显示扫一扫功能失效提示框
     */
    public void eventShowScanFailureDialog() {
        CollectionManager.addFlag(EnumEvent.EVENT_SHOW_SCAN_FAILURE_DIALOG);
    }

    /**
     * 取消或继续扫一扫功能失效提示框
     */
    public void eventDismissScanFailureDialog() {
        CollectionManager.addFlag(EnumEvent.EVENT_DISMISS_SCAN_FAILURE_DIALOG);
    }


    /**
     * 下拉打开连接抽屉或上拉关闭连接抽屉
     * @param isOpen
     */
    public void eventOpenOrCloseConnectDrawer(boolean isOpen) {
        // app启动后的忽略时间内如果有滑动操作则不统计
        if (!HomeDataHelper.sIgnoreEventHandlerWhenAppLaunch.isIgnoreEvent()) {
            // Reached only when HomeDataHelper's shared launch handler reports no active ignore
            // window; opening records 0, closing records 1.
            Map<String, Object> extra = newMap();
            extra.put("operation", isOpen ? 0 : 1);
            CollectionManager.addFlag(EnumEvent.EVENT_OPEN_OR_CLOSE_CONNECT_DRAWER, extra);
        }
    }

    /**
     * 重命名连接
     */
    public void eventRenameConnectLink() {
        CollectionManager.addFlag(EnumEvent.EVENT_RENAME_CONNECT_LINK);
    }

    /**
     * 删除连接
     */
    public void eventDeleteConnectLink() {
        CollectionManager.addFlag(EnumEvent.EVENT_DELETE_CONNECT_LINK);
    }

    /**
     * 进入演示模式
     */
    public void eventEnterPptMain() {
        CollectionManager.addFlag(EnumEvent.EVENT_ENTER_PPT_MAIN);
    }

    /**
     * 打开“小样”功能
     */
    public void eventSampleOperate(int operation) {
        Map<String, Object> extra = newMap();
        // The operation code is passed through unchanged from the caller.
        extra.put("operation", operation);
        CollectionManager.addFlag(EnumEvent.EVENT_SAMPLE_OPERATE, extra);
    }

    /**
     * 进入预览
     */
    private long mEnterSamplePreviewTime;
    public void eventEnterSamplePreview() {
        // Uses System.currentTimeMillis, unlike the scan and login timers, which use
        // elapsedRealtime.
        mEnterSamplePreviewTime = System.currentTimeMillis();
    }

    /**
     * 退出预览
     */
    public void eventExitSamplePreview() {
        // A start time of 0 or less means no preview was entered, so nothing is recorded.
        if (mEnterSamplePreviewTime > 0) {
            // Whole seconds, truncated: a 2500 ms preview records 2. The wall clock can move
            // backwards, so a negative result is clamped to 0 below.
            long operate_duration = (System.currentTimeMillis() - mEnterSamplePreviewTime) / 1000;
            if (operate_duration < 0) {
                operate_duration = 0;
            }
            Map<String, Object> extra = newMap();
            extra.put("operate_duration", operate_duration);
            CollectionManager.addFlag(EnumEvent.EVENT_SAMPLE_PREVIEW_EXIT, extra);
        }
    }

    /**
     * 删除“小样”模式
     */
    public void eventSampleDel() {
        CollectionManager.addFlag(EnumEvent.EVENT_SAMPLE_OPERATE_DEL);
    }

    /**
     * 连接异常
     * @param type
     * @param operation
     */
    public void eventConnectError(int type, int operation) {
        Map<String, Object> extra = newMap();
        extra.put("operation", operation);
        // type 0 selects EVENT_CONNECT_BREAK_BY_PC and any other value selects
        // EVENT_CONNECT_ONLY_ONE; operation is recorded in both cases.
        CollectionManager.addFlag(type == 0 ? EnumEvent.EVENT_CONNECT_BREAK_BY_PC : EnumEvent.EVENT_CONNECT_ONLY_ONE, extra);
    }

    /**
     * 流量提示框从哪些入口触发
     */
    public enum TrafficTipEntrance {

        /**
         * Each constant carries the Chinese label that is recorded as event_from.
         */
        FILE_TRANSFER("文件互传"),
        IMAGE_TRANSFER("图片快传"),
        RESOURCE_LIB("101课件库"),
        VIDEO_TRANSFER("视频快传"),
        PUT_SCREEN("投屏"),
        SCREEN_LIVE("跟拍");

        /**
         * Read directly by the traffic tip events; the field is public and not final.
         */
        public String value;

        TrafficTipEntrance(String value) {
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
