/*
 * Reports pen, eraser, lock and pen-setting analytics events. Most events start from
 * getPptNameDirectionMap(), so ppt_name goes into the map first, then paint or rubber fields are
 * added. Most of those are sent through the context-taking addFlag with the device, user, PC
 * device, PC user and network types. The setting-screen events instead use a bare HashMap or no
 * map, with the shorter overloads. Two static helpers turn a numeric size (5, 10, 20) or a color
 * resource value into the short Chinese labels used as values, returning an empty string for
 * anything else.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.nd.pptshell.R;
import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.DataType;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.toolsetting.bean.MagicCustomData;
import com.nd.pptshell.toolsetting.type.BrushModeType;

import java.util.HashMap;
import java.util.Map;

/**
 * 画笔-数据打点助手类
 */
public class BrushDataHelper extends BaseDataHelper {

    
    public BrushDataHelper(Context mContext) {
        super(mContext);
    }

    /**
     * 点击进入画笔
     */
    public void eventGotoBrush(int opFrom, long beninTime, long endTime){
        Map<String, Object> map = getPptNameDirectionMap();
        int oprtate = 0;
        // Same binary mapping as the AI helper: MINE becomes 0 and every other source 1. This
        // event uses the timed overload, without context or a DataType list.
        if(opFrom== BaseCommand.OperateType.MINE.getValue()){
            oprtate = 0;
        }else {
            oprtate = 1;
        }
        map.put("operate_from",oprtate);
        CollectionManager.addFlag(EnumEvent.EVENT_GOTO_BRUSH, map, beninTime,endTime);
    }

    /**
     * 在画笔模块中使用画笔
     * @param customData 画笔配置数据
     */
    public void eventBrushUse(MagicCustomData customData) {
        Map<String, Object> map = getPptNameDirectionMap();
        // The width of sizeType is turned into 小/中/大 by sizeToAnalysisStr; a width other than 5,
        // 10 or 20 is reported as an empty string.
        String size = sizeToAnalysisStr(customData.sizeType.getWidth());
        BrushModeType brushModeType = customData.brushModeType;
        map.put("paint_size", size);
        map.put("paint_mode", brushModeType.getValue());

        // BrushModeSmile 统一按魔法笔模式上报
        if (brushModeType == BrushModeType.BrushModeSmile) {
            map.put("paint_mode", BrushModeType.BrushModeMagic.getValue());
        }
        
        // The magic and smile modes report the selected magic effect under paint_select and omit
        // paint_color; every other mode reports paint_color and omits paint_select, so each event
        // carries exactly one of the two.
        if (brushModeType == BrushModeType.BrushModeMagic || brushModeType == BrushModeType.BrushModeSmile) {
            map.put("paint_select", customData.magicType.getDesc());
        } else {
            map.put("paint_color", customData.colorType.getDesc());
        }

        CollectionManager.addFlag(EnumEvent.EVENT_BRUSH_USE, mContext, map, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * Overload for callers that already hold label strings: no paint_mode is reported and the
     * values are not converted.
     */
    public void eventBrushUse(String paintSize, String paintColor) {
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("paint_size", paintSize);
        map.put("paint_color", paintColor);

        CollectionManager.addFlag(EnumEvent.EVENT_BRUSH_USE, mContext, map, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * The selection and clean events differ only in their event constant and in the fields added
     * to the ppt_name map.
     */
    public void eventBrushSizeSelect(String paintSize) {
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("paint_size", paintSize);
        
        CollectionManager.addFlag(EnumEvent.EVENT_BRUSH_SIZE_SELECT, mContext, map, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventBrushColorSelect(String paintColor) {
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("paint_color", paintColor);

        CollectionManager.addFlag(EnumEvent.EVENT_BRUSH_COLOR_SELECT, mContext, map, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventBrushClean() {
        Map<String, Object> map = getPptNameDirectionMap();

        CollectionManager.addFlag(EnumEvent.EVENT_BRUSH_CLEAN, mContext, map, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * 擦除画笔
     * @param rubberSize 橡皮擦大小
     */
    public void eventDeleteEraser(String rubberSize) {
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("rubber_size", rubberSize);

        CollectionManager.addFlag(EnumEvent.EVENT_DELETE_ERASER, mContext, map, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventBrushUndo(String rubberSize) {
        Map<String, Object> map = getPptNameDirectionMap();
        // Undo stores its size argument under the rubber_size key.
        map.put("rubber_size", rubberSize);

        CollectionManager.addFlag(EnumEvent.EVENT_BRUSH_UNDO, mContext, map, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventEraserSelect(String rubberSize) {
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("rubber_size", rubberSize);

        CollectionManager.addFlag(EnumEvent.EVENT_ERASER_SELECT, mContext, map, new DataType[]{
                DataType.TPYE_DEVICE, DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK
        });
    }

    /**
     * 打开画笔锁
     * @param rubberSize 橡皮擦大小
     * @param paintSize 画笔大小
     * @param paintColor 画笔颜色
     */
    public void eventOpenLock(String rubberSize, String paintSize, String paintColor) {
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("rubber_size", rubberSize);
        map.put("paint_size", paintSize);
        map.put("paint_color", paintColor);

        CollectionManager.addFlag(EnumEvent.EVENT_OPEN_LOCK, mContext, map, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventCloseLock(String rubberSize, String paintSize, String paintColor) {
        // Same fields as eventOpenLock; only the event constant differs.
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("rubber_size", rubberSize);
        map.put("paint_size", paintSize);
        map.put("paint_color", paintColor);

        CollectionManager.addFlag(EnumEvent.EVENT_CLOSE_LOCK, mContext, map, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * 退出画笔模块
     */
    public void eventExitBrush(long beninTime, long endTime) {
        Map<String, Object> map = getPptNameDirectionMap();

        // beninTime and endTime are forwarded unchanged, as in eventGotoBrush, but here with the
        // context and the full DataType list.
        CollectionManager.addFlag(EnumEvent.EVENT_EXIT_BRUSH, mContext, map, beninTime, endTime, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * 打开画笔设置界面
     */
    public void eventEnterBrushSetting() {
        // Event-only overload: no ppt_name, context or DataType list is sent.
        CollectionManager.addFlag(EnumEvent.EVENT_BRUSH_SETTING);
    }

    /**
     * 画笔设置：选择画笔模式
     * @param operateFrom 操作来源
     * @param paintMode 画笔模式
     */
    public void eventSettingSelectMode(int operateFrom, String paintMode) {
        // A plain HashMap without ppt_name. paintMode is the caller's string, whereas
        // eventBrushUse sends BrushModeType.getValue().
        Map<String, Object> map = new HashMap<>();
        map.put("paint_mode", paintMode);
        map.put("operate_from", operateFrom);

        CollectionManager.addFlag(EnumEvent.EVENT_BRUSH_SELECT_TYPE, map);
    }

    /** 退出画笔设置 */
    public void eventPenSettingBack(String color, String paintSize, String paintMode, String penSelect) {
        Map<String, Object> map = new HashMap<>();
        map.put("paint_color", color);
        map.put("paint_size", paintSize);
        map.put("paint_mode", paintMode);
        map.put("paint_select", penSelect);
        // operate_from is fixed at 1; in eventGotoBrush, 1 is the value that non-MINE sources get.
        map.put("operate_from", 1);

        CollectionManager.addFlag(EnumEvent.EVENT_BRUSH_SETTING_BACK, map);
    }

    public void eventEraserUse(int size, int state) {
        Map<String, Object> map = new HashMap<>();
        // size goes through sizeToAnalysisStr, so only 5, 10 and 20 give a label; lock_state is
        // the caller's int as is.
        map.put("rubber_size", sizeToAnalysisStr(size));
        map.put("lock_state", state);
        map.put("operate_from", 1);

        CollectionManager.addFlag(EnumEvent.EVENT_BRUSH_ERASER_USE, map);
    }

    public static String sizeToAnalysisStr(int size) {
        // Only exact matches count: 5 gives 小, 10 gives 中 and 20 gives 大. Any other value, such as
        // 15, falls through to an empty string.
        if (size == 5) {
            return "小";
        }
        if (size == 10) {
            return "中";
        }
        if (size == 20) {
            return "大";
        }
        return "";
    }

    public static String colorToAnalysisStr(Context context, int color) {
        // Each comparison resolves a color resource through ContextCompat on every call, checking
        // color1 to color6 in order. The first equal value wins, and an unmatched int, including
        // one that differs only in alpha, returns an empty string.
        if (color == ContextCompat.getColor(context, R.color.image_contract_brush_color1)) {
            return "红";
        }
        if (color == ContextCompat.getColor(context, R.color.image_contract_brush_color2)) {
            return "黄";
        }
        if (color == ContextCompat.getColor(context, R.color.image_contract_brush_color3)) {
            return "蓝";
        }
        if (color == ContextCompat.getColor(context, R.color.image_contract_brush_color4)) {
            return "绿";
        }
        if (color == ContextCompat.getColor(context, R.color.image_contract_brush_color5)) {
            return "黑";
        }
        if (color == ContextCompat.getColor(context, R.color.image_contract_brush_color6)) {
            return "白";
        }
        return "";
    }
}
