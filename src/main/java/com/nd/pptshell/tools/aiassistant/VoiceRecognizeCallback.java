/*
 * Turns a speech-recognition result into an AI-assistant reply in the chat list. A recognized
 * sentence goes through handleVoiceParse to the command parser. The parsed intents then either
 * answer on the phone or forward the result to the PC and wait for its reply. The flow keeps state
 * shared with other code: AIAssistantPresenter.realMsgList with its two loading placeholders,
 * ConstantUtils.AI_ASSISTANT_ANALYSISING, and a static session id. The session id lets a pending
 * 5-second PC timeout tell whether it is still current. Loading is shown before parsing, and
 * hidden or switched to the receiving side when a reply, an error or a timeout arrives.
 */
package com.nd.pptshell.tools.aiassistant;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.ai.AiErrorCode;
import com.nd.pptshell.ai.AiException;
import com.nd.pptshell.ai.bean.AIResultBean;
import com.nd.pptshell.ai.bean.Param;
import com.nd.pptshell.ai.bean.Semantic;
import com.nd.pptshell.ai.bean.Slots;
import com.nd.pptshell.ai.command.CommandParseManager;
import com.nd.pptshell.ai.voice.recognize.VoiceRecognizeManager;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.event.AiAssistantTakeUpEvent;
import com.nd.pptshell.event.AiAutoRemoveTimerEvent;
import com.nd.pptshell.event.AiAutoTimeEvent;
import com.nd.pptshell.event.AiResultEvent;
import com.nd.pptshell.event.AiVolumeEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.aiassistant.im.IMMessage;
import com.nd.pptshell.tools.aiassistant.im.IMStatesManager;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.Log;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Every reply and error ends in an AiResultEvent posted on the default EventBus, after the chat
 * list has been changed.
 */
public class VoiceRecognizeCallback implements VoiceRecognizeManager.Callback {
    private static final String Tag = "VoiceRecognizeCallback";
    /**
     * Holds only the application context, taken in the constructor; it is used for string
     * resources and vibration.
     */
    private Context mContext;
    /**
     * loading 显示的方向：右边（发送方）或左边（接收方）
     */
    public static final int RIGHT = 0;
    public static final int LEFT = 1;


    /**
     * Static, so it is shared by every instance; while true, showLoading adds no placeholder. It
     * is set by onError and cleared by onReady and onResult.
     */
    private static boolean isVoiceError = false;
    /**
     * Records the side of the last loading shown, so hideLoading knows which placeholder to remove
     * and whether to clear the analysing flag.
     */
    private int currentLoadingDir;
    //  unique id
    private static String session;

    //Service intent
    private static final String SERVICE_INTENT_NDAI = "NDAI";
    public VoiceRecognizeCallback(Context context) {
        mContext = context.getApplicationContext();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A new recognition round starts without the error flag, so loading can be shown again.
     */
    @Override
    public void onReady(String session) {
        Log.i(Tag, "onReady:");
        isVoiceError = false;
    }

    /**
     * Forwards every volume level to subscribers as an AiVolumeEvent, with no filtering.
     */
    @SuppressWarnings("CheckResult")
    @Override
    public void onVolume(int volume) {
        Log.i(Tag, "onVolume:" + volume);
        AiVolumeEvent event = new AiVolumeEvent(volume);
        EventBus.getDefault().post(event);
    }

    /**
     * Ends the recognition step. An empty result shows the "empty voice" message, while recognized
     * text goes on to parsing.
     */
    @SuppressWarnings("CheckResult")
    @Override
    public void onResult(String session, AIResultBean result) {
        isVoiceError = false;
        // The auto-remove timer is cancelled before anything else, on both the error path and the
        // parse path.
        EventBus.getDefault().post(new AiAutoRemoveTimerEvent());
        if (result == null) {
            //识别为空
            String error = mContext.getString(R.string.voice_assistant_emety_voice);
            AIAssistantPresenter.showErrorMessage(error);

            AiResultEvent event = new AiResultEvent();
            event.error = error;
            hideLoading(event);
            ConstantUtils.AI_ASSISTANT_ANALYSISING = false;
        } else {
            Log.i(Tag, "onResult:" + result.getText());
            Log.i(Tag, "hamam:" + result.getText());
            final String txt = result.getText();
            // A disabled assistant is handled like empty speech, so nothing is parsed when
            // AI_ASSISTANT_STATUS is false.
            if (TextUtils.isEmpty(txt) || !ConstantUtils.AI_ASSISTANT_STATUS) {
                //识别为空
                String error = mContext.getString(R.string.voice_assistant_emety_voice);
                AIAssistantPresenter.showErrorMessage(error);
                AiResultEvent event = new AiResultEvent();
                event.error = error;
                hideLoading(event);
                ConstantUtils.AI_ASSISTANT_ANALYSISING = false;
            } else {
                //开始解析
                handleVoiceParse(session, txt);
                //埋点
                if(ConstantUtils.recordEndTime == 0){
                    Log.i("haman","ConstantUtils.recordEndTime=0");
                }
                // The elapsed recording time is the difference of the two recorded times divided
                // by 1000, and it is reported to analytics together with the recognized text.
                float recordTime = (ConstantUtils.recordEndTime - ConstantUtils.recordBeginTime) / 1000;
                DataAnalysisHelper.getInstance().eventAiAssistantInput(ConstantUtils.isInMainActivity, txt, recordTime);
            }
        }
    }

    /**
     * 显示PPT AI助手正在解析的loading
     */
    @SuppressWarnings("CheckResult")
    public void showLoading(int dir) {
        // After a recognition error nothing happens, so a later parse does not bring back a
        // spinner.
        if(!isVoiceError){
            ConstantUtils.AI_ASSISTANT_ANALYSISING = true;
            currentLoadingDir = dir;
            // RIGHT shows the sender-side placeholder and LEFT the receiver-side one. The contains
            // check keeps each placeholder in the list at most once.
            if(dir == RIGHT){

                Log.i("VoiceRecognizeCallback","showLoading: right");
                if (!AIAssistantPresenter.realMsgList.contains(AIAssistantPresenter.loading)) {
                    AIAssistantPresenter.realMsgList.add(AIAssistantPresenter.loading);

                }
            }else{
                if (!AIAssistantPresenter.realMsgList.contains(AIAssistantPresenter.receiveLoading)) {
                    AIAssistantPresenter.realMsgList.add(AIAssistantPresenter.receiveLoading);
                }
            }
            // An empty AiResultEvent is posted only so that the UI redraws the list with the
            // placeholder.
            EventBus.getDefault().post(new AiResultEvent());
        }
    }

    /**
     * A recognizer error shows the server-error text no matter what the error string says; that
     * string is only logged.
     */
    @SuppressWarnings("CheckResult")
    @Override
    public void onError(String session, String error) {
        // Marks the error so showLoading does nothing until the next onReady or onResult.
        isVoiceError = true;
        String str = mContext.getString(R.string.voice_assistant_server_error);
        AIAssistantPresenter.showErrorMessage(str);
        AiResultEvent event = new AiResultEvent();
        event.error = str;
        hideLoading(event);
        ConstantUtils.AI_ASSISTANT_ANALYSISING = false;
        Log.i(Tag, "voice input onError:" + error);
    }

    /**
     * Starts parsing for one utterance. It opens a new session and shows the sender loading unless
     * a parse is already marked as running.
     */
    public void handleVoiceParse(String sn, String text) {
        // A fresh id replaces the static session, so a PC timeout started for an earlier utterance
        // finds a mismatch and does nothing.
        VoiceRecognizeCallback.session = UUID.randomUUID().toString();
        EventBus.getDefault().post(new AiAutoRemoveTimerEvent());
        if (!ConstantUtils.AI_ASSISTANT_ANALYSISING) {
            showLoading(RIGHT);
        }
        String ndId = ConstantUtils.AI_APP_ID;
        // Known student names, when there are any, go to the parser as the NAME slot values;
        // otherwise the slot map is empty.
        if (ConstantUtils.students.size() == 0) {

            Map<String, List<String>> slotMap = new HashMap<>();
            parseText(sn, text, ndId, slotMap);
        } else {
            Map<String, List<String>> slotMap = new HashMap<>();
            slotMap.put("NAME", ConstantUtils.students);

            parseText(sn, text, ndId, slotMap);
        }
    }

    /**
     * 解析识别出的文本
     *
     * @param sn
     * @param text
     * @param ndId
     * @param slotMap
     */
    private void parseText(final String sn, final String text, final String ndId, Map<String, List<String>> slotMap) {
        // The callback decides between a local reply and waiting for the PC. In both cases, except
        // when a placeholder reply triggers a chat request, it ends by sending the parse result to
        // the PC as JSON.
        CommandParseManager.getInstance().parseText(mContext, ndId, text, slotMap, new CommandParseManager.Callback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @SuppressWarnings("CheckResult")
            @Override
            public void onResult(AIResultBean aiResult) {
                Log.d(Tag, "session:" + session);
                // Works on the result returned by AiParseAction.addRandomResult rather than the
                // raw parser output, so that result is both shown and sent to the PC.
                AIResultBean finalAiResult = AiParseAction.addRandomResult(aiResult);
                String toolName = "";
                Param param = finalAiResult.getParam();
                // Takes the first slot whose key is tool_name. The value 三角形 is rewritten to 等边三角形
                // in the slot itself as well, so the JSON sent to the PC carries the rewritten
                // name.
                if (param != null && param.getSlots() != null) {
                    List<Slots> slots = param.getSlots();
                    for (Slots s : slots) {
                        if ("tool_name".equals(s.getKey())) {
                            toolName = s.getNormValue();
                            if ("三角形".equals(toolName)) {
                                toolName = "等边三角形";
                                s.setNormValue(toolName);
                            }
                            break;
                        }
                    }
                }
                String normalValue = "";
                String normal3DValue = "";
                String randomValue = "";
                String normalValue2 = "";

                // Cleared only by App_Send_Flowers; it decides whether the user's sentence is
                // added as a sent message.
                boolean isNeedSendText = true;
                String actionText = "";
                List<Semantic> semanticList = finalAiResult.getSemantic();

                boolean isNDAIData = false;
                //对于双拼指令需要做特殊处理
                if (finalAiResult.getService() != null) {
                    // The result starts out as PC-bound data when it names a service and has at
                    // least one parameter slot.
                    if (param != null && param.getSlots() != null) {
                        List<Slots> slots = param.getSlots();
                        if(slots != null && slots.size() > 0){
                            isNDAIData =true;
                        }
                    }
                }
                boolean isOpenToolAction=false;
                List<String> intentForSynIntents=new ArrayList<>();
                if(semanticList!=null){
                    // Each say intent reads the normValue of its first slot. App_Send_Flowers
                    // turns off both the sent bubble and the PC wait. Every other intent is either
                    // collected for the PC, when the PC supports phase 2, or turned into action
                    // text at once, where the last such intent wins.
                    for (Semantic semantic:semanticList) {

                        if ("Random_3D_Say".equalsIgnoreCase(semantic.getIntent())) {
                            //语气词，直接回复
                            randomValue = (semantic.getSlots().get(0)).getNormValue();

                        } else if ("3D_Say".equalsIgnoreCase(semantic.getIntent())) {
                            normalValue = (semantic.getSlots().get(0)).getNormValue();
                        } else if ("Mobile_Say".equalsIgnoreCase(semantic.getIntent())) {
                            normalValue2 = (semantic.getSlots().get(0)).getNormValue();
                            //秀花意图不需要回复语气
                        } else if ("App_Send_Flowers".equalsIgnoreCase(semantic.getIntent())) {
                            isNeedSendText = false;
                            isNDAIData = false;
                        } else {
                            //疑似双拼指令
                            if (GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.AI_ASSISTANT_PHASE2)) {
                                if (!TextUtils.isEmpty(semantic.getIntent())) {
                                    intentForSynIntents.add(semantic.getIntent());
                                }
                            } else {
                                actionText = AiParseAction.parseAction(semantic.getIntent(), toolName);
                            }
                        }
                    }
                }

                //处理双拼指令
                if(intentForSynIntents.size() != 0){
                    // Order matters here. App_Open_Tool only marks a tool opening. Once
                    // 101PPT_Brush_Clean sets isNDAIData, later intents skip the local parseAction
                    // call. App_Close_Tool never runs locally. The text that parseAction returns
                    // is not used in this loop.
                    if(GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.AI_ASSISTANT_PHASE2)){
                        for(int i=0;i<intentForSynIntents.size();i++){
                            String intent=intentForSynIntents.get(i);
                            if("App_Open_Tool".equals(intent)){
                                isOpenToolAction=true;
                            }else if("101PPT_Brush_Clean".equals(intent)){
                                isNDAIData=true;
                            }
                            else{
                                if(!isNDAIData&& !"App_Close_Tool".equals(intent)){
                                    AiParseAction.parseAction(intent, toolName);
                                    isNDAIData = false;
                                }
                            }
                        }

                    }
                }


                // Placeholders are filled with the tool name. For example, a 3D_Say value of "Open
                // {tool_name}" with tool_name 三角形 becomes "Open 等边三角形".
                normal3DValue = normalValue.replace("{tool_name}", toolName);
                String randomValue3D = randomValue.replace("{tool_name}", toolName);
                String normal2DValue = normalValue2.replace("{tool_name}", toolName);


                final AiResultEvent event = new AiResultEvent();
                event.aiResult = finalAiResult;
                event.sn = sn;
                event.voice = text;
                // Reply priority runs from Mobile_Say text, to the random interjection, to 3D_Say
                // text, and action text set below overrides all three.
                if (TextUtils.isEmpty(normalValue2)) {
                    event.say3D = TextUtils.isEmpty(randomValue3D) ? normal3DValue : randomValue3D;
                } else {
                    event.say3D = normal2DValue;
                }
                //是否是动作回复
                if(!TextUtils.isEmpty(actionText)){
                    event.say3D = actionText;
                }
                // The sentence is added as the user's sent bubble before any reply, so the reply
                // appears after it in the list.
                if (isNeedSendText) {
                    //add 我问PPT 的消息
                    AIAssistantPresenter.realMsgList.add(new IMMessage.Builder(IMStatesManager.IMMessageUIType.SEND.getValue()).setContentTxt(text).build());
                }

                // While waiting for the PC, no spoken text is sent. In phase 2, hideLoading on the
                // RIGHT side leaves the analysing flag set, and showLoading(LEFT) then puts up the
                // receiver spinner that the PC reply or the timeout will remove.
                if(GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.AI_ASSISTANT_PHASE2) && isNDAIData) {
                    // 进入等待PC解析结果阶段
                    if(isOpenToolAction){
                        ConstantUtils.AI_ASSISTANT_PULL = AiParseAction.isPullAiChatPage(toolName);
                    }
                    event.say3D = null;
                    hideLoading(event);
                    showLoading(LEFT);

                } else {
                    // A reply that still contains a {...} placeholder after substitution is not
                    // shown. The same sentence is instead sent to superSmartPigChat for a chat
                    // answer.
                    if (!TextUtils.isEmpty(event.say3D) && event.say3D.matches(".*\\{.*\\}.*")) {
                        CommandParseManager.getInstance().superSmartPigChat(text,new CommandParseManager.Callback() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onResult(AIResultBean aiResult) {
                                // isAddSendData is false because this sentence's sent bubble was
                                // already added above.
                                handleParseAiResult(aiResult,false,false);
                            }

                            @Override
                            public void onError(AiException e) {
                                parseError(e);
                                Log.i("VoiceRecognizeCallback", "superSmartPigChat onError:" + e.getMessage());
                            }
                        });
                        // This returns early. The chat answer is sent to the PC, with a timeout,
                        // by handleParseAiResult when it waits for the PC.
                        return;
                    } else {
                        if (!TextUtils.isEmpty(event.say3D)) {
                            // A reply bubble is added only when the list already has entries.
                            if (AIAssistantPresenter.realMsgList.size() != 0)
                                AIAssistantPresenter.realMsgList.add(new IMMessage.Builder(IMStatesManager.IMMessageUIType.RECEIVE.getValue()).setContentTxt(event.say3D).build());
                        }
                        // Local replies vibrate for 200 ms and then finish the analysis. The
                        // result is still sent to the PC below.
                        DeviceUtil.playVibrate(mContext, 200L);
                        hideLoading(event);
                        ConstantUtils.AI_ASSISTANT_ANALYSISING = false;
                    }
                }
                // send data to PC
                String jsonStr = JSON.toJSONString(finalAiResult);
                TalkWithServer.getInstance().getSendAiAssistantOrder().sendAiAssistantDatatoPc(jsonStr);
                Log.i(Tag, "parseText Callback:" + jsonStr);

                // 双拼指令超时机制开启
                if (GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.AI_ASSISTANT_PHASE2) && isNDAIData) {
                    // The timer gets its own copy of the current session id. A later
                    // handleVoiceParse or parseError changes the static field, and the timer then
                    // drops out.
                    startPcTimeout(new String(session));

                }

            }
            @SuppressWarnings("CheckResult")
            @Override
            public void onError(AiException e) {
                // A parser failure goes through the same error mapping as chat failures.
                parseError(e);
                Log.i("VoiceRecognizeCallback", "parseText onError:" + e.getMessage());

            }
        });
    }

    /**
     * Maps the error code to a message. The four auth codes give the system-time hint, UNKNOWN
     * gives the unknown-error text, PARSE_FAIL gives the empty-voice text, and any other code
     * gives the network-error text.
     */
    private void parseError(AiException e) {
        String str = mContext.getString(R.string.voice_assistant_hint_network_error);
        if (e.getErrorCode() == AiErrorCode.UNAUTHORIZED || e.getErrorCode() == AiErrorCode.AUTH_TOKEN_EXPIRED
                || e.getErrorCode() == AiErrorCode.AUTH_INVALID_TOKEN || e.getErrorCode() == AiErrorCode.AUTH_INVALID_TIMESTAMP) {
            str = mContext.getString(R.string.voice_assistant_error_system_time);
        } else if (e.getErrorCode() == AiErrorCode.UNKNOWN) {
            str = mContext.getString(R.string.voice_assistant_error_unknow);
        } else if (e.getErrorCode() == AiErrorCode.PARSE_FAIL) {
            str = mContext.getString(R.string.voice_assistant_emety_voice);
        }
        AIAssistantPresenter.showErrorMessage(str);
        AiResultEvent event = new AiResultEvent();
        event.error = str;
        hideLoading(event);
        ConstantUtils.AI_ASSISTANT_ANALYSISING = false;
        // Clearing the session makes any pending PC timeout return without acting, and the pull
        // flag is reset as well.
        session = null;
        ConstantUtils.AI_ASSISTANT_PULL = false;
    }

    /**
     * Removes the placeholder for the current side and then posts the given event. The LEFT side
     * also removes any leftover sender placeholder.
     */
    private void hideLoading(AiResultEvent event) {
        Log.i(Tag, "hideLoading:" + currentLoadingDir);
        if (currentLoadingDir == RIGHT) {
            AIAssistantPresenter.realMsgList.remove(AIAssistantPresenter.loading);
        } else {
            if (AIAssistantPresenter.realMsgList.contains(AIAssistantPresenter.loading)) {
                AIAssistantPresenter.realMsgList.remove(AIAssistantPresenter.loading);
            }
            AIAssistantPresenter.realMsgList.remove(AIAssistantPresenter.receiveLoading);
        }
        // In phase 2 after a RIGHT loading, the analysing flag stays set because a PC wait may
        // follow. In every other case the flag is cleared and an AiAutoTimeEvent(0) is posted.
        if(!GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.AI_ASSISTANT_PHASE2) || currentLoadingDir == LEFT){
            ConstantUtils.AI_ASSISTANT_ANALYSISING = false;
            EventBus.getDefault().post(new AiAutoTimeEvent(0));
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Starts a 5 second wait for the PC reply under the given session.
     */
    @SuppressWarnings("CheckResult")
    private void startPcTimeout(String strSession) {
        // delay with no scheduler argument uses RxJava's computation scheduler, so the check runs
        // off the calling thread about 5 seconds later.
        Observable.just(strSession).delay(5,TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .subscribe(new Action1< String>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call(String session) {

                        Log.d(Tag, "time out task session:" + session + ",current session:" + VoiceRecognizeCallback.session);

                        // Only the newest session may time out. A null or replaced session means
                        // the PC reply, an error or a new utterance has already taken over.
                        if (session == null || !session.equals(VoiceRecognizeCallback.session)) {
                            return;
                        }

                        // Locks the shared message list so the check, the add and the removal of
                        // the placeholder happen as one step.
                        synchronized (AIAssistantPresenter.realMsgList) {
                            if (ConstantUtils.AI_ASSISTANT_ANALYSISING) {
                                Log.d(Tag, "pc response timeout");
                                AiResultEvent event = new AiResultEvent();
                                event.error = App.context().getString(R.string.ppt_ai_assistant_timeout);
                                // The timeout bubble is added only while the receiver spinner is
                                // still showing. The flags are reset in any case once the wait is
                                // still marked as analysing.
                                if (AIAssistantPresenter.realMsgList.contains(AIAssistantPresenter.receiveLoading)) {
                                    AIAssistantPresenter.realMsgList.add(new IMMessage.Builder(IMStatesManager.IMMessageUIType.RECEIVE.getValue()).setContentTxt(event.error).build());
                                    hideLoading(event);
                                }
                                ConstantUtils.AI_ASSISTANT_PULL = false;
                                ConstantUtils.AI_ASSISTANT_ANALYSISING = false;
                            }
                        }
                    }
                });
    }


    /**
     * Convenience overload that also adds the sent bubble for non-PC results.
     */
    public void handleParseAiResult(AIResultBean finalAiResult,Boolean isFromPc) {
        handleParseAiResult(finalAiResult,isFromPc,true);
    }

    /**
     * 目前是用于识别爱助手内容返回的数据
     *
     * @param finalAiResult
     */
    @SuppressWarnings("CheckResult")
    public void handleParseAiResult(AIResultBean finalAiResult,Boolean isFromPc,boolean isAddSendData) {
        // Handles either a result coming back from the PC (isFromPc true) or a chat answer
        // (isFromPc false). It repeats the reply selection of parseText, but without the random
        // interjection.
        Log.d(Tag, "handleParseAiResult isFromPc:" + isFromPc);
        // A PC reply counts only while the wait is still open. After a timeout or error has
        // cleared the analysing flag, the reply is dropped.
        if (isFromPc) {
            //双拼数据回来了
            if (ConstantUtils.AI_ASSISTANT_ANALYSISING) {
                ConstantUtils.AI_ASSISTANT_ANALYSISING = false;
            } else {
                return;
            }
        }

        // Same tool_name lookup and 三角形 rewrite as in parseText.
        String toolName = "";
        Param param = finalAiResult.getParam();
        if (param != null && param.getSlots() != null) {
            List<Slots> slots = param.getSlots();
            for (Slots s : slots) {
                if ("tool_name".equals(s.getKey())) {
                    toolName = s.getNormValue();
                    if ("三角形".equals(toolName)) {
                        toolName = "等边三角形";
                        s.setNormValue(toolName);
                    }
                    break;
                }
            }
        }
        String normalValue = "";
        String normal3DValue = "";
        String normalValue2 = "";

        //对回复的语义进行换词
        String actionText = "";
        List<Semantic> semanticList = finalAiResult.getSemantic();

        // isNDAIData starts true under the same rule as in parseText: a named service plus at
        // least one slot.
        boolean isNDAIData = false;
        //对于双拼指令需要做特殊处理
        if (finalAiResult.getService() != null) {
            if (param != null && param.getSlots() != null) {
                List<Slots> slots = param.getSlots();
                if(slots != null && slots.size() > 0){
                    isNDAIData =true;
                }
            }
        }
        boolean isOpenToolAction=false;
        List<String> intentForSynIntents=new ArrayList<>();

        if(semanticList!=null){
            for (Semantic semantic:semanticList) {

                // For PC results, each non-say intent becomes action text directly, since the PC
                // has already handled it and no second round trip follows.
                if ("3D_Say".equalsIgnoreCase(semantic.getIntent())) {
                    normalValue = (semantic.getSlots().get(0)).getNormValue();
                } else if ("Mobile_Say".equalsIgnoreCase(semantic.getIntent())) {
                    normalValue2 = (semantic.getSlots().get(0)).getNormValue();
                    //秀花意图不需要回复语气
                } else if ("App_Send_Flowers".equalsIgnoreCase(semantic.getIntent())) {
                    // App_Send_Flowers overrides the caller's isAddSendData, so no sent bubble is
                    // added.
                    isAddSendData = false;
                    isNDAIData = false;
                } else {
                    //疑似双拼指令
                    //是否是来自pc的数据，如果是，直接弹出文本
                    if (isFromPc) {
                        actionText = AiParseAction.parseAction(semantic.getIntent(), toolName);
                    } else {
                        //提示需要调用PC
                        if (GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.AI_ASSISTANT_PHASE2)) {
                            // Intents are added here without the empty check used in parseText.
                            intentForSynIntents.add(semantic.getIntent());
                        } else {
                            actionText = AiParseAction.parseAction(semantic.getIntent(), toolName);
                        }
                    }
                }
            }
        }
        //处理双拼指令
        // 判断是否需要走pc解析
        if (!isFromPc && intentForSynIntents.size() != 0) {
            // Same intent rules as parseText, applied only to non-PC results.
            if (GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.AI_ASSISTANT_PHASE2)) {
                for (int i = 0; i < intentForSynIntents.size(); i++) {
                    String intent = intentForSynIntents.get(i);
                    if ("App_Open_Tool".equals(intent)) {
                        isOpenToolAction = true;
                    } else if ("101PPT_Brush_Clean".equals(intent)) {
                        isNDAIData =true;
                    } else {
                        if (!isNDAIData && !"App_Close_Tool".equals(intent)) {
                            AiParseAction.parseAction(intent, toolName);
                            isNDAIData = false;
                        }
                    }
                }
            }
        }
        // Only Mobile_Say and 3D_Say text are used here, with {tool_name} filled in.
        normal3DValue = normalValue.replace("{tool_name}", toolName);
        String normal2DValue = normalValue2.replace("{tool_name}", toolName);

        // 根据值设置UI
        final AiResultEvent event = new AiResultEvent();
        event.aiResult = finalAiResult;
        event.voice = finalAiResult.getText();
        if (TextUtils.isEmpty(normalValue2)) {
            event.say3D = normal3DValue;
        } else {
            event.say3D = normal2DValue;
        }
        if(!TextUtils.isEmpty(actionText)){
            event.say3D = actionText;
        }
        // PC results never add a sent bubble, because their question was shown when it was first
        // parsed.
        if (isAddSendData && !isFromPc) {
            //add 我问PPT 的消息
            AIAssistantPresenter.realMsgList.add(new IMMessage.Builder(IMStatesManager.IMMessageUIType.SEND.getValue()).setContentTxt(finalAiResult.getText()).build());
        }

        // Same switch to PC waiting as in parseText. Here the JSON is sent, a new session is
        // created and the timeout is started inside this branch.
        if (!isFromPc && GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.AI_ASSISTANT_PHASE2) && isNDAIData) {
            if(isOpenToolAction){
                ConstantUtils.AI_ASSISTANT_PULL = AiParseAction.isPullAiChatPage(toolName);
            }
            event.say3D = null;
            hideLoading(event);
            showLoading(LEFT);
            TalkWithServer.getInstance().getSendAiAssistantOrder().sendAiAssistantDatatoPc(JSON.toJSONString(finalAiResult));
            // The new session id replaces the old one before the timer starts, so any earlier
            // timer is ignored.
            session = UUID.randomUUID().toString();
            startPcTimeout(session);
        } else {
            // A leftover {...} placeholder triggers another chat request with the result's own
            // text. The answer re-enters this method with isAddSendData false.
            if (!TextUtils.isEmpty(event.say3D) && event.say3D.matches(".*\\{.*\\}.*")) {
                CommandParseManager.getInstance().superSmartPigChat(finalAiResult.getText(),new CommandParseManager.Callback() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onResult(AIResultBean aiResult) {
                        handleParseAiResult(aiResult,false,false);
                    }

                    @Override
                    public void onError(AiException e) {
                        parseError(e);
                        Log.i("VoiceRecognizeCallback", "superSmartPigChat onError:" + e.getMessage());
                    }

                });
            } else {
                // Reply bubbles are added only when the list is non-empty, as in parseText.
                if (!TextUtils.isEmpty(event.say3D)) {
                    if (AIAssistantPresenter.realMsgList.size() != 0)
                        AIAssistantPresenter.realMsgList.add(new IMMessage.Builder(IMStatesManager.IMMessageUIType.RECEIVE.getValue()).setContentTxt(event.say3D).build());
                }

                // A PC reply closes the receiver spinner, so the side is set to LEFT. hideLoading
                // then removes receiveLoading and clears the analysing flag.
                if(isFromPc){
                    currentLoadingDir=LEFT;
                }
                DeviceUtil.playVibrate(mContext, 200L);
                // When the opened tool asked for the chat page to be pulled, an
                // AiAssistantTakeUpEvent is posted before the loading is hidden.
                if (ConstantUtils.AI_ASSISTANT_PULL) {
                    EventBus.getDefault().post(new AiAssistantTakeUpEvent());
                }

                hideLoading(event);
                ConstantUtils.AI_ASSISTANT_ANALYSISING = false;
            }
        }
    }
}
