/*
 * Bridges a web page's random roll-call screen, registered under the entry name
 * "ppt.randomPicker", to native code. Getter methods return JSON built from the shared static
 * fields in Variable, and the setters write those same fields before sending the matching order
 * through TalkWithServer's random roll-call helper. Search enter/exit and restart are also posted
 * to other native code as EventBus events. Starting a roll call also merges the chosen students
 * into a per-class history kept in the app preferences, and finishing the page sends a close order
 * after the base cleanup.
 */
package com.nd.pptshell.appstart.web.module;

import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.pptshell.App;
import com.nd.pptshell.appstart.web.BaseJsModule;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.event.RandomRestartEvent;
import com.nd.pptshell.event.RandomSearchEvent;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.RandomRollCallUtil;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.Variable;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.bean.RollCallInfo;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.bean.StudentInfo;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RandomRollCallJsToNativeModule extends BaseJsModule {

    /**
     * Holds the runtime simple name of the class; nothing in this module reads it.
     */
    private final String TAG = getClass().getSimpleName();
    private final int MODULE_VERSION = 1;
    private final String MODULE_NAME = "ppt.randomPicker";

    @Override
    public String getEntryName() {
        return MODULE_NAME;
    }

    @Override
    @JsMethod
    public String getJsModuleVersion(INativeContext pJsContext, JSONObject params) {
        // Stays "{}" if building or serializing the map throws, so the page always gets a JSON
        // object back.
        String result = "{}";
        try {
            Map<String, Object> jsonMap = new LinkedHashMap<>();
            jsonMap.put("version", MODULE_VERSION);
            jsonMap.put("isAllowUpdate", true);

            result = toJson(jsonMap);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 获取班级所有学生信息
     *
     * @return 学生信息组
     */
    @JsMethod
    public String getAllStudentInfo(INativeContext pJsContext, JSONObject params) {
        // Returns the class roster as JSON built from the shared Variable.classInfo rather than
        // from anything in params.
        return RandomRollCallUtil.getStudentListJsonStr(Variable.classInfo);
    }

    /**
     * 获取当前随机点名的点名范围和点名数量
     * randomRange   int    随机点名的范围
     * randomNumber  int    随机点名的人数(一次)
     */
    @JsMethod
    public String getRandomStatus(INativeContext pJsContext, JSONObject params) {
        // Falls back to "{}" on any exception; the two values are read from static fields that
        // setRandomNumber and setRandomRange write.
        String result = "{}";
        try {
            Map<String, Object> jsonMap = new LinkedHashMap<>();
            jsonMap.put("randomNumber", Variable.rollCallNumber);
            jsonMap.put("randomRange", Variable.range);

            result = toJson(jsonMap);
        } catch (Exception e) {

        }
        return result;
    }

    @JsMethod
    public void onEnterSearch(INativeContext pJsContext, JSONObject params) {
        // true marks entering search; exitSearchView posts the same event type with false.
        EventBus.getDefault().post(new RandomSearchEvent(true));
    }

    /**
     * 保存已选学生的历史记录并发送开始点名指令
     */
    @JsMethod
    public void sendChooseMemberRule(INativeContext pJsContext, JSONObject params) {
        // The whole params object is mapped onto RollCallInfo, and that same object is later sent
        // as the start order.
        RollCallInfo rollCallInfo = new Gson().fromJson(params.toString(), RollCallInfo.class);
        List<StudentInfo> chooseStuList = rollCallInfo.getSelectedRandom();
        List<StudentInfo> mergeStuList = new ArrayList<>();
        String classId;
        // History is keyed by class id, so each class keeps its own list; without a class or with
        // an empty id, every such session shares the "free_teaching" key.
        if (Variable.classInfo != null && !TextUtils.isEmpty(Variable.classInfo.getClassId())) {
            classId = Variable.classInfo.getClassId();
        } else {
            classId = "free_teaching";
        }
        String historyStuStr = App.getPreferences().getString(classId, "");
        // The stored value is a JSON array of StudentInfo, and the parsed list can be null, which
        // is why it is checked before merging.
        List<StudentInfo> historyStuList = getGson().fromJson(historyStuStr, new TypeToken<List<StudentInfo>>() {
        }.getType());

        // Current picks are added before the older history, so they lead the merged list.
        if (!CollectionUtils.isEmpty(chooseStuList)) {
            mergeStuList.addAll(chooseStuList);
        }
        if (!CollectionUtils.isEmpty(historyStuList)) {
            mergeStuList.addAll(historyStuList);
        }

        // Removes repeats using StudentInfo's own equality, so a student picked again is stored
        // once.
        List<StudentInfo> newHistoryStuList = Stream.of(mergeStuList).distinct().collect(Collectors.toList());
        // apply() queues the write and returns at once, so the start order below is not held back
        // by disk I/O.
        App.getPreferences().edit().putString(classId, new Gson().toJson(newHistoryStuList)).apply();

        TalkWithServer.getInstance().getSendRandomRollCallHelper().sendStartOrder(rollCallInfo);
    }

    /**
     * 重新设置点名范围
     */
    @JsMethod
    public void setRandomRange(INativeContext pJsContext, JSONObject params) {
        // optInt yields 0 when "randomType" is absent, and a range of 0 is what the order sends as
        // true.
        Variable.range = params.optInt("randomType");
        TalkWithServer.getInstance().getSendRandomRollCallHelper().sendChangeRangeOrder(Variable.range == 0);
    }

    /**
     * 重新设置点名人数
     */
    @JsMethod
    public void setRandomNumber(INativeContext pJsContext, JSONObject params) {
        // A missing "randomNumber" becomes 0 and is stored and sent unchanged.
        Variable.rollCallNumber = params.optInt("randomNumber");
        TalkWithServer.getInstance().getSendRandomRollCallHelper().sendChangeNumberOrder(Variable.rollCallNumber);
    }

    /**
     * 重新开始下一轮随机点名
     */
    @JsMethod
    public void setRandomRestart(INativeContext pJsContext, JSONObject params) {
        TalkWithServer.getInstance().getSendRandomRollCallHelper().sendRestartOrder();
        // The server gets the restart order first; native listeners are told afterwards through
        // the event.
        EventBus.getDefault().post(new RandomRestartEvent());
    }

    @JsMethod
    public String getRandomResult(INativeContext pJsContext, JSONObject params) {
        // Returns whatever result string is currently stored in Variable, without building or
        // checking it here.
        return Variable.randomResultJsonStr;
    }

    /**
     * 退出搜索
     */
    @JsMethod
    public void exitSearchView(INativeContext pJsContext, JSONObject params) {
        EventBus.getDefault().post(new RandomSearchEvent(false));
    }


    @Override
    @JsMethod(sync = false)
    public void finish(INativeContext pJsContext, JSONObject params) {
        // Base finish runs first, then the close order tells the server the roll call ended.
        super.finish(pJsContext, params);
        TalkWithServer.getInstance().getSendRandomRollCallHelper().sendCloseOrder();
    }
}
