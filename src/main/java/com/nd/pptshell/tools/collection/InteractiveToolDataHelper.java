/*
 * Reports blackboard, black-screen and encouragement usage events through
 * CollectionManager.addFlag. Each public method builds a key-value map and passes it with one
 * EnumEvent constant. The black-screen and blackboard entry and exit methods start from the base
 * class's getPptNameDirectionMap and add their own keys. They then pass the context, an optional
 * begin and end time and the same five DataType values. The H5 blackboard methods start from a new
 * HashMap and use the two-argument addFlag, and most of them take operate_from from the shared
 * static ConstantUtils.IS_BLACKBOARD_FROM_MINE, read at call time.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.DataType;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.util.ColorUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no state of its own; every method relies on mContext and the map builders inherited from
 * BaseDataHelper.
 */
public class InteractiveToolDataHelper extends BaseDataHelper {


    public InteractiveToolDataHelper(Context mContext) {
        super(mContext);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void eventOpenBlackScreen(int opFrom) {
        Map<String, Object> map = getPptNameDirectionMap();
        // operate_from is 0 only when opFrom equals the MINE operate type's value and 1 for any
        // other value, so an unknown code counts as the non-MINE case.
        map.put("operate_from", opFrom == BaseCommand.OperateType.MINE.getValue() ? 0 : 1);
        //开启黑屏
        CollectionManager.addFlag(EnumEvent.EVENT_OPEN_BLACK_SCREEN, mContext, map,
                DataType.TPYE_DEVICE,
                DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE,
                DataType.TYPE_PCUSER,
                DataType.TYPE_NETWORK);
    }

    public void eventCloseBlackScreen() {
        //关闭黑屏
        CollectionManager.addFlag(EnumEvent.EVENT_CLOSE_BLACK_SCREEN, mContext, getPptNameDirectionMap(),
                DataType.TPYE_DEVICE,
                DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE,
                DataType.TYPE_PCUSER,
                DataType.TYPE_NETWORK);
    }

    /**
     * beninTime and endTime are handed untouched to the timed overload of addFlag; nothing here
     * checks that endTime comes after beninTime.
     */
    public void eventGotoBlackboard(int style, boolean isPcOpen, long beninTime, long endTime) {
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("blackboard_style", style);
        // Here 0 means isPcOpen was true and 1 means it was false, so this key comes from a flag
        // rather than from an operate type as in eventOpenBlackScreen.
        map.put("operate_from", isPcOpen ? 0 : 1);
        //进入黑板
        CollectionManager.addFlag(EnumEvent.EVENT_GOTO_BLACKBOARD, mContext,
                map, beninTime, endTime,
                DataType.TPYE_DEVICE,
                DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE,
                DataType.TYPE_PCUSER,
                DataType.TYPE_NETWORK);
    }

    /**
     * Sends blackboard_style like the entry event but adds no operate_from, so exit rows carry no
     * origin of their own.
     */
    public void eventExitBlackboard(int style, long beninTime, long endTime) {
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("blackboard_style", style);
        //退出黑板
        CollectionManager.addFlag(EnumEvent.EVENT_EXIT_BLACKBOARD, mContext,
                map, beninTime, endTime,
                DataType.TPYE_DEVICE,
                DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE,
                DataType.TYPE_PCUSER,
                DataType.TYPE_NETWORK);
    }

    /**
     * Same payload as eventExitBlackboard; only the event constant differs, so this outcome and
     * eventBlackboardTipUnPrompt are told apart by the event alone.
     */
    public void eventBlackboardTipConfirm(int style, long beginTime, long endTime) {
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("blackboard_style", style);
        CollectionManager.addFlag(EnumEvent.EVENT_BLACKBOARD_TIP_CONFIRM, mContext,
                map, beginTime, endTime,
                DataType.TPYE_DEVICE,
                DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE,
                DataType.TYPE_PCUSER,
                DataType.TYPE_NETWORK);
    }

    public void eventBlackboardTipUnPrompt(int style, long beginTime, long endTime) {
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("blackboard_style", style);
        CollectionManager.addFlag(EnumEvent.EVENT_BLACKBOARD_TIP_UNPROMPT, mContext,
                map, beginTime, endTime,
                DataType.TPYE_DEVICE,
                DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE,
                DataType.TYPE_PCUSER,
                DataType.TYPE_NETWORK);
    }

    public void eventCancelGotoBlackboard() {
        //取消进入黑板
        CollectionManager.addFlag(EnumEvent.EVENT_CANCEL_GOTO_BLACKBOARD, mContext, getPptNameDirectionMap(),
                DataType.TPYE_DEVICE,
                DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE,
                DataType.TYPE_PCUSER,
                DataType.TYPE_NETWORK);
    }

    /**
     * The map starts empty and holds only the caller's operateFrom, stored as given with no 0/1
     * mapping, and addFlag gets neither the context nor a DataType list.
     */
    public void eventEncourageEnter(int operateFrom) {
        Map<String, Object> map = new HashMap<>();
        map.put("operate_from", operateFrom);
        CollectionManager.addFlag(EnumEvent.EVENT_ENCOURAGE_ENTRY, map);
    }

    /**
     * H5 黑板功能使用提示
     * 选择使用方式
     * param ：无
     */
    public void eventBlackboardHint() {
        // A null map is passed because this event has no parameters, and no context or DataType
        // list goes with it.
        CollectionManager.addFlag(EnumEvent.EVENT_BLACKBOARD_START_USE_TIP_SELECT_OPERATION, null);
    }

    /**
     * H5 黑板模板
     * 进入页面
     * param ：operate_from	0-来自我的PPT ； 1-其他
     */
    public void eventBlackboardEnterMode() {
        Map<String, Object> map = new HashMap<>();
        // The static flag is read on every call rather than cached: true gives 0 and false gives
        // 1, so a change to the flag shows up in the next event.
        map.put("operate_from", ConstantUtils.IS_BLACKBOARD_FROM_MINE ? 0 : 1);
        CollectionManager.addFlag(EnumEvent.EVENT_BLACKBOARD_TEMPLATE, map);
    }

    /**
     * H5  选择黑板模板
     * param ：
     * black_id operate_from
     */
    public void eventBlackboardSelectMode(int modeId) {
        Map<String, Object> map = new HashMap<>();
        map.put("black_id", modeId);
        map.put("operate_from", ConstantUtils.IS_BLACKBOARD_FROM_MINE ? 0 : 1);
        CollectionManager.addFlag(EnumEvent.EVENT_BLACKBOARD_TEMPLATE_SELECT, map);
    }

    /**
     * H5 黑板功能使用
     * param ：paint_color、 paint_size、 operate_from
     */
    public void eventBlackboardBrushUse(int color, int size) {
        Map<String, Object> map = new HashMap<>();
        // Colour is recorded as the label from ColorUtils.getColorChinese rather than the raw int,
        // and width as the bucket label from blackBoardSize.
        map.put("paint_color", ColorUtils.getColorChinese(color));
        map.put("paint_size", blackBoardSize(size));
        map.put("operate_from", ConstantUtils.IS_BLACKBOARD_FROM_MINE ? 0 : 1);
        CollectionManager.addFlag(EnumEvent.EVENT_BLACKBOARD_BRUSH_USE, map);
    }

    //根据画笔粗细获取粗细类型
    private String blackBoardSize(int size) {
        String string = "小";
        switch (size) {
            case 5:
                string = "小";
                break;
            case 10:
                string = "中";
                break;
            case 20:
                string = "大";
                break;
        }

        return string;
    }

    /**
     * H5 点击设置按钮
     * param ：operate_from
     */
    public void eventBlackboardEnterBrushSetting() {
        Map<String, Object> map = new HashMap<>();
        map.put("operate_from", ConstantUtils.IS_BLACKBOARD_FROM_MINE ? 0 : 1);
        CollectionManager.addFlag(EnumEvent.EVENT_BLACKBOARD_BRUSH_SETTING, map);
    }

    /**
     * H5  修改画笔颜色或粗细
     * param ：
     * paint_color paint_size operate_from
     */
    public void eventBlackboardBrushSetting(int color, int size) {
        // Same three keys and conversions as eventBlackboardBrushUse but a different event, so
        // changing colour or width is told apart from drawing.
        Map<String, Object> map = new HashMap<>();
        map.put("paint_color", ColorUtils.getColorChinese(color));
        map.put("paint_size", blackBoardSize(size));
        map.put("operate_from", ConstantUtils.IS_BLACKBOARD_FROM_MINE ? 0 : 1);
        CollectionManager.addFlag(EnumEvent.EVENT_BLACKBOARD_BRUSH_SETTING_COLOR_OR_WIDTH, map);
    }

    /**
     * H5  点击清屏按钮
     * param ：
     * operate_from
     */
    public void eventBlackboardBrushClear() {
        Map<String, Object> map = new HashMap<>();
        map.put("operate_from", ConstantUtils.IS_BLACKBOARD_FROM_MINE ? 0 : 1);
        CollectionManager.addFlag(EnumEvent.EVENT_BLACKBOARD_CLEAR, map);
    }

    /**
     * H5  新增页面
     * param ：operate_from new_index
     */
    public void eventBlackboardPageAdd(int index) {
        Map<String, Object> map = new HashMap<>();
        map.put("operate_from", ConstantUtils.IS_BLACKBOARD_FROM_MINE ? 0 : 1);
        // new_index is stored as given; it is not checked against any page count.
        map.put("new_index", index);
        CollectionManager.addFlag(EnumEvent.EVENT_BLACKBOARD_ADD_PAGE, map);
    }


    /**
     * H5  翻页
     * param ：operate_from index operate
     */
    public void eventBlackboardSwitchPage(int index, String operate) {
        Map<String, Object> map = new HashMap<>();
        map.put("operate_from", ConstantUtils.IS_BLACKBOARD_FROM_MINE ? 0 : 1);
        map.put("index", index);
        // operate is stored as given, unchecked; a null string becomes a null value, which HashMap
        // accepts.
        map.put("operate", operate);
        CollectionManager.addFlag(EnumEvent.EVENT_BLACKBOARD_FLIP_PAGE, map);
    }

    /**
     * H5  点击删除按钮
     * param ：
     * operate_from del_index
     */
    public void eventBlackboardDelPage(int index) {
        Map<String, Object> map = new HashMap<>();
        map.put("operate_from", ConstantUtils.IS_BLACKBOARD_FROM_MINE ? 0 : 1);
        // This click records only the index. The confirm method records the same del_index key
        // plus operate, so the click and its outcome can be matched by index.
        map.put("del_index", index);
        CollectionManager.addFlag(EnumEvent.EVENT_BLACKBOARD_DEL_PAGE, map);
    }

    /**
     * H5  点击删除确认按钮
     * param ：
     * operate_from del_index operate
     */
    public void eventBlackboardDelPageConfirm(int index, String operate) {
        Map<String, Object> map = new HashMap<>();
        map.put("operate_from", ConstantUtils.IS_BLACKBOARD_FROM_MINE ? 0 : 1);
        map.put("del_index", index);
        // Unlike eventBlackboardDelPage, the operate string is included here.
        map.put("operate", operate);
        CollectionManager.addFlag(EnumEvent.EVENT_BLACKBOARD_DEL_PAGE_CONFIRM, map);
    }
}
