/*
 * Reports timer usage events to CollectionManager. Each method either builds a LinkedHashMap of
 * parameters and passes it with a fixed EnumEvent, or passes the event alone. Two static fields
 * hold totals that callers must set before controlTimer reads them: the stopwatch's elapsed
 * milliseconds on pause and the countdown's total on start. The minimize, close and back methods
 * pass the state code through clampState, which folds codes 1 to 6 into 1 to 4 and leaves other
 * codes unchanged.
 */
package com.nd.pptshell.clock.util;

import android.content.Context;
import android.graphics.PointF;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.sdp.imapp.fix.Hack;

import java.util.LinkedHashMap;
import java.util.Map;

public class TimerDataCollectUtils {

    public TimerDataCollectUtils(Context context) {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 计时器类型：正计时
     */
    public static final int OPERATE_SWITCH_TIMER = 1;
    /**
     * 计时器类型：倒计时
     */
    public static final int OPERATE_START_TIMER = 2;
    /**
     * 操作：暂停计时器
     */
    public static final int OPERATE_PAUSE_TIMER = 3;
    /**
     * 操作：重置计时器
     */
    public static final int OPERATE_RESET_TIMER = 4;
    /**
     * 操作：继续计时器
     */
    public static final int OPERATE_RESUME_TIMER = 5;

    /**
     * 当前已运行总毫秒数（暂停时才保存）
     */
    public static long totalMillsWhenStopWatchPause;
    /**
     * 倒计时总毫秒数（开始时保存）
     */
    public static long totalMillsWhenCountDownTimerStart;

    /**
     * LinkedHashMap keeps insertion order, so the parameters are handed over in the order each
     * method puts them.
     */
    protected static Map<String, Object> newMap() {
        return new LinkedHashMap<>();
    }

    /**
     * 点击插件计时器按钮
     */
    public static void enterTimer(int operateFrom) {
        Map<String, Object> map = newMap();
        map.put("operate_from", operateFrom);
        CollectionManager.addFlag(EnumEvent.EVENT_TIMER_ENTER_TIMER, map);
    }

    /**
     * 计时器控制（开始、暂停等）
     */
    public static void controlTimer(int type, int action) {
        Map<String, Object> map = newMap();
        map.put("type", type);
        map.put("action", action);

        // A stopwatch pause (type 1, action 3) attaches the saved elapsed total, and a countdown
        // (type 2) with action 2 attaches the saved countdown total. The literal 2 equals
        // OPERATE_START_TIMER. Every other combination sends only type and action, so a stale
        // field value is never read for it.
        if (type == OPERATE_SWITCH_TIMER && action == OPERATE_PAUSE_TIMER) {
            map.put("totalMills", totalMillsWhenStopWatchPause);
        } else if (type == OPERATE_START_TIMER && action == 2) {
            map.put("totalMills", totalMillsWhenCountDownTimerStart);
        }

        CollectionManager.addFlag(EnumEvent.EVENT_TIMER_CONTROL_TIMER, map);
    }

    /**
     * 设置倒计时时间
     */
    public static void setUpCountDownTimer(long totalMills) {
        Map<String, Object> map = newMap();
        map.put("totalMills", totalMills);
        CollectionManager.addFlag(EnumEvent.EVENT_TIMER_SET_UP_TIMER, map);
    }

    /**
     * 结束倒计时，等同于重置
     */
    public static void stopCountDownTimer() {
        CollectionManager.addFlag(EnumEvent.EVENT_TIMER_STOP_COUNT_DOWN_TIMER);
    }

    /**
     * 最小化计时器
     */
    public static void setTimerMinimize(int timer, int timerState) {
        Map<String, Object> map = newMap();
        map.put("type", timer);
        map.put("state", clampState(timerState));
        CollectionManager.addFlag(EnumEvent.EVENT_TIMER_SET_TIMER_MINIMIZE, map);
    }

    /**
     * 返回全屏内容
     */
    public static void restoreTimer() {
        CollectionManager.addFlag(EnumEvent.EVENT_TIMER_RESTORE_TIMER);
    }

    /**
     * 关闭计时器，等同于关闭计时器插件
     */
    public static void closeTimer(int timer, int timerState) {
        Map<String, Object> map = newMap();
        map.put("type", timer);
        map.put("state", clampState(timerState));
        CollectionManager.addFlag(EnumEvent.EVENT_TIMER_CLOSE_TIMER, map);
    }


    /**
     * 从计时器插件返回工具箱
     */
    public static void backFromTimer(int timer, int timerState) {
        Map<String, Object> map = newMap();
        map.put("type", timer);
        map.put("state", clampState(timerState));
        CollectionManager.addFlag(EnumEvent.EVENT_TIMER_BACK_FROM_TIMER, map);
    }

    /**
     * 点击计时器浮动按钮，进入全屏
     */
    public static void clickFloatTimerButton() {
        CollectionManager.addFlag(EnumEvent.EVENT_TIMER_CLICK_FLOAT_TIMER_BUTTON);
    }

    /**
     * 移动操作实时上报数据
     */
    public static void moveFloatTimerButton(PointF position) {
        Map<String, Object> map = newMap();
        // When called from TimerFloatLayout, x and y are 0 to 1 fractions of the movable range,
        // not pixels. A null position throws a NullPointerException before anything is reported.
        map.put("x", position.x);
        map.put("y", position.y);
        CollectionManager.addFlag(EnumEvent.EVENT_TIMER_MOVE_FLOAT_TIMER_BUTTON, map);
    }

    /**
     * 正规化状态
     * 1，5 距离上一次为运行状态（1：插件计时器运行；5：计时器最小化后运行）
     * 2，4 距离上一次为未运行状态（2：计时器插件运行前点击关闭插件；4：计时器最小化后重置）
     * 3 距离上一次为暂停状态（3：计时器插件运行时暂停）
     * 6 距离上一次为倒计时为运行状态（6：计时器控制按钮运行倒计时）
     */
    private static int clampState(int state) {
        // Running states map to 1, not-running states to 2, paused to 3 and countdown-running to
        // 4. For example, 5 reports 1, 4 reports 2, 6 reports 4, and an unlisted 7 is reported as
        // 7.
        int clampState;
        switch (state) {
            case 1:
            case 5:
                clampState = 1;
                break;
            case 2:
            case 4:
                clampState = 2;
                break;
            case 3:
                clampState = 3;
                break;
            case 6:
                clampState = 4;
                break;
            default:
                clampState = state;
        }
        return clampState;
    }

}
