/*
 * Reports AI assistant and AI course analytics events: each public method packs its arguments into
 * a key/value map, picks one EnumEvent constant and hands both to CollectionManager.addFlag in a
 * single call. No state is kept between calls. The earlier methods build a HashMap and pass the
 * context held by BaseDataHelper plus an explicit device/user/network DataType array. The close,
 * setting and help methods instead start from the base class's insertion-ordered newMap() and use
 * the shorter addFlag overload, with no context or DataType list. Callers decide when each event
 * fires; nothing here checks order or filters duplicates.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.DataType;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * AI语音数据收集助手
 */
public class AiDataHelper extends BaseDataHelper {

    /**
     * The context is stored by the base class and reused as the mContext argument of the
     * context-taking addFlag overloads below.
     */
    public AiDataHelper(Context mContext) {
        super(mContext);
    }
    public void eventAiAssistantStrat(int opFrom, long beninTime, long endTime){
        Map<String, Object> map = new HashMap<>();
        // The caller's operate-type value is collapsed to a binary flag: 0 when it equals
        // BaseCommand.OperateType.MINE, 1 for any other value, so every non-MINE source is
        // reported as 1 rather than as its raw number.
        int oprtate = 0;
        if(opFrom== BaseCommand.OperateType.MINE.getValue()){
            oprtate = 0;
        }else {
            oprtate = 1;
        }
        map.put("operate_from",oprtate);
        // The begin and end timestamps are forwarded untouched alongside the map; this is the only
        // event in this file sent through the overload that takes a time range.
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_START, mContext,map, beninTime,endTime, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_NETWORK });
    }
    //说话语音
    public void eventAiAssistantInput(boolean isInMainActivity, String context, float duration){
        // The recognised text and its duration are stored as given; duration stays a float, and a
        // null text is put into the map as is, since HashMap accepts null values.
        Map<String, Object> map = new HashMap<>();
        map.put("voice_content",context);
        map.put("voice_duration",duration);
        Log.i("eventAiAssistantInput", "eventAiAssistantInput");
        // The event is chosen only by the flag: true selects the main-activity input event and
        // false the AI-activity one. The Log.i line above runs on every call, before the event is
        // reported.
        CollectionManager.addFlag(isInMainActivity==true?EnumEvent.EVENT_AIASSISTANT_INPUT_IN_MAINACTIVITY:EnumEvent.EVENT_AIASSISTANT_INPUT_IN_AIACTIVITY, mContext,map, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_NETWORK });
    }

    public void eventAiAssistantToPCfeedbackSetting(boolean isfeedback) {

        Map<String, Object> map = new HashMap<>();
        // feedback_status encodes the boolean as 1 for true and 0 for false, the same 1/0
        // convention used by the auto-min and voice-input-min settings below.
        if(isfeedback){
            map.put("feedback_status",1);
        }else {
            map.put("feedback_status",0);
        }
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_TOPC_FEEDBACK_SETTING, mContext,map, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_NETWORK });
    }
    /**
     * Move, minimise and maximise carry no payload map; only the event constant, the context and
     * the device/user/network types are passed.
     */
    public void eventAiAssistantMove(){
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_MONVE, mContext, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_NETWORK });
    }
    public void eventAiAssistantMin(){
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_MIN, mContext, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_NETWORK });
    }
    public void eventAiAssistantMax(){
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_MAX, mContext, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_NETWORK });
    }
    public void eventAiAssistantOpenOrCloseAutoMinSetting(boolean isOpen){
        Map<String, Object> map = new HashMap<>();
        if(isOpen){
            map.put("auto_min_status",1);
        }else {
            map.put("auto_min_status",0);
        }
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_OPENT_OR_CLOSE_AUTO_MIN_SETTING, mContext,map, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_NETWORK });
    }
    public void eventAiAssistantVoiceInputMinOrMax(boolean isMin){
        Map<String, Object> map = new HashMap<>();
        // isMin true is stored as 1 and false as 0.
        if(isMin){
            map.put("voice_input_min_status",1);
        }else {
            map.put("voice_input_min_status",0);
        }
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_VOICE_INPUT_MIN_OR_MAX, mContext,map, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_NETWORK });
    }
    public void eventAiAssistantAutoMinTimeSetting(String time){
        Map<String, Object> map = new HashMap<>();
        // The time is reported as the caller's string, with no parsing or validation.
        map.put("auto_min_time",time);
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_AUTO_MIN_TIME_SETTING, mContext,map, new DataType[] {
                DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_NETWORK });
    }
    public void eventAiAssistantClose(int aiState, int duration, int operateFrom) {
        // From here on the map comes from newMap(), a LinkedHashMap, so keys keep their put order;
        // these events use the addFlag overload that takes only the event and the map.
        Map<String, Object> map = newMap();
        map.put("ai_state",aiState);
        map.put("operate_duration", duration);
        map.put("operate_from", operateFrom);
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_CLOSE, map);
    }

    public void eventAiAssistantCloseConfirm(int aiState, int duration, String operate) {
        Map<String, Object> map = newMap();
        map.put("ai_state",aiState);
        map.put("operate_duration", duration);
        // Unlike eventAiAssistantClose, the confirmation records the caller's operate string in
        // place of operate_from.
        map.put("operate", operate);
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_CLOSE_CONFIRM, map);
    }

    public void eventAiAssistantBack(int aiState) {
        Map<String, Object> map = newMap();
        map.put("ai_state",aiState);
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_ACT_BACK, map);
    }

    public void eventAiAssistantSettingBack(int aiState, int duration, int voiceState,
                                            int minState) {
        Map<String, Object> map = newMap();
        map.put("ai_state",aiState);
        map.put("operate_duration", duration);
        // operate_from is hard-coded to 1 here; in eventAiAssistantStrat, 1 is the value any
        // non-MINE source maps to.
        map.put("operate_from", 1);
        map.put("voice_feedback_state",voiceState);
        map.put("auto_min_state",minState);
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_SETTING_BACK, map);
    }

    public void eventAiAssistantSettingHelp(int aiState) {
        Map<String, Object> map = newMap();
        map.put("ai_state",aiState);
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_SETTING_HELP, map);
    }

    public void eventAiAssistantSettingHelpBack(int aiState, int duration){
        // Only the help-back event carries operate_duration; a seconds value can be obtained with
        // BaseDataHelper.getDuration.
        Map<String, Object> map = newMap();
        map.put("ai_state",aiState);
        map.put("operate_duration", duration);
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_SETTING_HELP_BACK, map);
    }

    /** AI课程: 点击课程 */
    public void eventClickCourseItem() {
        // The course click, long-click and drawer-open events use the event-only addFlag overload,
        // so no map, context or DataType array is passed.
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_COURSE_CLICK_ITEM);
    }

    /** AI课程: 长按课程 */
    public void eventLongClickCourseItem() {
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_COURSE_LONG_CLICK_ITEM);
    }

    /** AI课程: 打开课程抽屉 */
    public void eventOpenDrawer() {
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_COURSE_OPEN_DRAWER);
    }

    /** AI课程: 关闭课程抽屉 */
    public void eventCloseDrawer(boolean byUser) {
        Map<String, Object> map = new HashMap<>();
        // byUser is encoded as 1 when true and 0 otherwise. This map is a plain HashMap, not
        // newMap(), and is sent without context.
        map.put("operate_by_user", byUser ? 1 : 0);
        CollectionManager.addFlag(EnumEvent.EVENT_AIASSISTANT_COURSE_CLOSE_DRAWER, map);
    }
}
