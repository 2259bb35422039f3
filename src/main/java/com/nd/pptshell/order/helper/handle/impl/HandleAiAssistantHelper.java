/*
 * Decodes assistant commands from a message header's padding and turns most of them into sticky
 * EventBus events. Recognition results are instead handed to a VoiceRecognizeCallback. The first
 * four bytes hold the command code and any payload starts at offset 4. Nothing is handled unless
 * isSupportAi passes. Several commands act only while ConstantUtils.AI_ASSISTANT_STATUS is true,
 * and the two text-carrying commands lock AIAssistantPresenter.realMsgList, so they run one at a
 * time with any other code holding that lock.
 */
package com.nd.pptshell.order.helper.handle.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.App;
import com.nd.pptshell.ai.bean.AIResultBean;
import com.nd.pptshell.event.AiAssistantMoveEvent;
import com.nd.pptshell.event.AiAssistantMovingEvent;
import com.nd.pptshell.event.AiAssistantPcResponseEvent;
import com.nd.pptshell.event.AiAssistantReConnectEvent;
import com.nd.pptshell.event.AiAssistantStatusEvent;
import com.nd.pptshell.event.AiAssistantZoomEvent;
import com.nd.pptshell.event.CloseAiAssistantEvent;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.order.PPTShellAiAssistantOrder;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.tools.aiassistant.AIAssistantPresenter;
import com.nd.pptshell.tools.aiassistant.VoiceRecognizeCallback;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.PreferenceCache;
import com.nd.pptshell.util.SwitchLanguageUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * @File HandleAiAssistantHelper
 * @Description 处理ai助教命令
 */
public class HandleAiAssistantHelper extends AHandleHelper {

    private static final String Tag = "HandleAiAssistantHelper";

    @Override
    public void handle(MsgHeader head) {
        // The locale and language check runs on every message, so a change to the stored language
        // affects the very next command.
        if (!isSupportAi()) {
            return;
        }
        byte[] buffer = head.getPadding();
        // The command code is the int in bytes 0..3 of the padding.
        int cmd = ByteUtil.byte2Int(buffer, 0);
        PPTShellAiAssistantOrder order = PPTShellAiAssistantOrder.match(cmd);
        switch (order) {
            case JSON_PROTOCOL_PARAM:
                if (ConstantUtils.AI_ASSISTANT_STATUS) {
                    synchronized (AIAssistantPresenter.realMsgList) {
                        try {
                            // The payload length is the whole message size minus the header and
                            // the 4-byte command code; for a size of 100 and a 20-byte header it
                            // is 76. One byte fewer is decoded, so the final payload byte is left
                            // out of the string. A length that runs past the buffer throws, and
                            // the exception is printed and ignored.
                            int dataLen = head.getSize() - MsgHeader.HEADER_SIZE - 4;
                            String strContent = new String(buffer, 4, dataLen - 1, "utf-8");
                            AIResultBean resultBean = JSON.parseObject(strContent, AIResultBean.class);
                            // A null parse result is skipped. Otherwise a new callback is built on
                            // the application context for each message and processes the result.
                            if (resultBean != null) {
                                VoiceRecognizeCallback callback = new VoiceRecognizeCallback(App.context());
                                callback.handleParseAiResult(resultBean, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case PC_AI_RESPONSE:
                if (ConstantUtils.AI_ASSISTANT_STATUS) {
                    synchronized (AIAssistantPresenter.realMsgList) {
                        try {
                            int dataLen = head.getSize() - MsgHeader.HEADER_SIZE - 4;
                            String strContent = new String(buffer, 4, dataLen - 1, "utf-8");
                            // The text is forwarded unparsed as a sticky event, so a subscriber
                            // that registers later still receives the most recent response.
                            EventBus.getDefault().postSticky(new AiAssistantPcResponseEvent(strContent));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case SIZE_ZOOM:
                Log.i("AiAssistant", String.format("收到PC端发来的SIZE_ZOOM事件,此时ConstantUtils.AI_ASSISTANT_STATUS=%s", ConstantUtils.AI_ASSISTANT_STATUS + ""));
                // While the assistant is active, a zoom event with false is posted. Otherwise a
                // reconnect event is posted and AI_ASSISTANT_IS_MIN is set to true; SIZE_RESTORE
                // below mirrors this with true and false swapped.
                if (ConstantUtils.AI_ASSISTANT_STATUS) {
                    EventBus.getDefault().postSticky(new AiAssistantZoomEvent(false));
                } else {
                    EventBus.getDefault().postSticky(new AiAssistantReConnectEvent());
                    ConstantUtils.AI_ASSISTANT_IS_MIN = true;
                }
                break;
            case SIZE_RESTORE:
                Log.i("AiAssistant", String.format("收到PC端发来的SIZE_RESTORE事件,此时ConstantUtils.AI_ASSISTANT_STATUS=%s", ConstantUtils.AI_ASSISTANT_STATUS + ""));
                if (ConstantUtils.AI_ASSISTANT_STATUS) {
                    EventBus.getDefault().postSticky(new AiAssistantZoomEvent(true));
                } else {
                    EventBus.getDefault().postSticky(new AiAssistantReConnectEvent());
                    ConstantUtils.AI_ASSISTANT_IS_MIN = false;
                }
                break;
            // MOVE_END posts true and MOVE_START posts false on the same event type. Neither one,
            // nor CLOSE, depends on AI_ASSISTANT_STATUS.
            case MOVE_END:
                EventBus.getDefault().postSticky(new AiAssistantMoveEvent(true));
                break;
            case MOVE_START:
                EventBus.getDefault().postSticky(new AiAssistantMoveEvent(false));
                break;
            case CLOSE:
                EventBus.getDefault().postSticky(new CloseAiAssistantEvent(true));
                break;
            case GET_STATUS:
                // The status type is the int at offset 4: 0 is normal, 1 entering and 2 exiting.
                // Any other value posts nothing.
                int type = ByteUtil.byte2Int(buffer, 4);
                if (type == 0) {
                    EventBus.getDefault().postSticky(new AiAssistantStatusEvent(AiAssistantStatusEvent.AiStatus.NORMAL));
                } else if (type == 1) {
                    EventBus.getDefault().postSticky(new AiAssistantStatusEvent(AiAssistantStatusEvent.AiStatus.ENTRYING));
                } else if (type == 2) {
                    EventBus.getDefault().postSticky(new AiAssistantStatusEvent(AiAssistantStatusEvent.AiStatus.EXITING));
                }
                break;
            case MOVE_ING:
                if (ConstantUtils.AI_ASSISTANT_STATUS) {
                    // The position comes as two floats at offsets 4 and 8, right after the command
                    // code, and is posted only while the assistant is active.
                    float x = ByteUtil.byte2Float(buffer, 4);
                    float y = ByteUtil.byte2Float(buffer, 8);
                    Log.d("aimove", "receive x:" + x + "y:" + y);
                    EventBus.getDefault().postSticky(new AiAssistantMovingEvent(x,y));
                }
                break;
            // Unrecognised orders are ignored.
            default:
                break;
        }

    }

    /**
     * 判断是否支持ai助教
     */
    private boolean isSupportAi() {
        // Support needs three things: an application context, the AI_ASSISTANT locale switch
        // turned on, and a language of exactly zh, hk or tw. For example, en returns false.
        boolean isSupport = false;
        Context context = App.context();
        if (context != null) {
            boolean isOn= LocaleAnalysis.getInstance().isSupport(EnvConfigDetail.SwitchKey.AI_ASSISTANT);
            if(isOn){
                String languageType = PreferenceCache.getLanguageType(context);
                // With no stored language, currentSysLanguage is called first and
                // ConstantUtils.DEVICE_SYSTEM_LANGUAGE is read afterwards. If that value is also
                // empty, the assistant is treated as unsupported.
                if (TextUtils.isEmpty(languageType)) {
                    SwitchLanguageUtil.currentSysLanguage(context);
                    languageType = ConstantUtils.DEVICE_SYSTEM_LANGUAGE;
                }
                if(!TextUtils.isEmpty(languageType)&&(languageType.equals("zh")||languageType.equals("hk")||languageType.equals("tw"))){
                //language为中文（包含繁体中文、香港中文）才支持ai小助手
                    isSupport = true;
                }
            }
        }

        return isSupport;
    }
}
