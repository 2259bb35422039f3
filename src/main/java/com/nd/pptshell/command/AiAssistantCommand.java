/*
 * Runs the phone side of the voice assistant. execute checks play state, audio permission and PC
 * support, then either asks the PC for its assistant status or opens at once; the status reply
 * arrives as an AiAssistantStatusEvent and leads to openAiAssistant. close and destroy reset the
 * shared ConstantUtils flags and clear AIAssistantPresenter.realMsgList. EventBus handlers, active
 * after create, feed volume, hints, PC replies and position into TalkLayout. A runnable on the
 * Handler minimizes the assistant after curAutoMinTime seconds; resetTimer and removeTimer restart
 * or cancel it only while the AI_ASSISTANT_AUTO_MIN preference is on.
 */
package com.nd.pptshell.command;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.ai.voice.recognize.VoiceRecognizeManager;
import com.nd.pptshell.bean.Student;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.event.AiAssistantMoveEvent;
import com.nd.pptshell.event.AiAssistantMovingEvent;
import com.nd.pptshell.event.AiAssistantPcResponseEvent;
import com.nd.pptshell.event.AiAssistantStatusEvent;
import com.nd.pptshell.event.AiAssistantTakeUpEvent;
import com.nd.pptshell.event.AiAssistantZoomEvent;
import com.nd.pptshell.event.AiAutoRemoveTimerEvent;
import com.nd.pptshell.event.AiAutoTimeEvent;
import com.nd.pptshell.event.AiResultEvent;
import com.nd.pptshell.event.AiVolumeEvent;
import com.nd.pptshell.event.CloseAiAssistantEvent;
import com.nd.pptshell.event.OriChangeEvent;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.aiassistant.AIAssistantPresenter;
import com.nd.pptshell.tools.aiassistant.AiAssistantActivity;
import com.nd.pptshell.tools.aiassistant.VoiceRecognizeCallback;
import com.nd.pptshell.tools.aiassistant.im.IMMessage;
import com.nd.pptshell.tools.aiassistant.im.IMStatesManager;
import com.nd.pptshell.tools.aiassistant.talk.TalkLayout;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.PermissionUtils;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.ToastHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Ai助手
 */
public class AiAssistantCommand extends BaseCommand {
    private static final String Tag = "AI_Assistant";

    private TalkLayout talkLayout;

    private Handler handler;

    private ArrayList<Student> students;

    private boolean isSendOpenToPc = true;
    
    /**
     * Blocks repeat taps while a status query to the PC is pending. execute clears it when the
     * query is sent, and any AiAssistantStatusEvent sets it back to true.
     */
    private boolean isBtnEntryEnable = true;

    //当前最小化剩余时间
    private int curAutoMinTime;

    /**
     * Set when the assistant opens. It is used for the start analytics event and for the close
     * duration; 0 means it never opened, and close then reports 0 seconds.
     */
    public static long beginTime = 0;

    public AiAssistantCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
        // Must run first, since every handler and timer method dereferences talkLayout or handler.
        initAIView();

        Context appContext = activity.getApplicationContext();
        //初始化语音识别
        curAutoMinTime = PreferenceUtil.getValue(activity, "AI_ASSISTANT_AUTO_MIN_TIME", 60);
        // The recognizer singleton is set up with the application context; destroy() tears it
        // down.
        VoiceRecognizeManager.getInstance()
                .init(appContext, new VoiceRecognizeCallback(appContext));

    }

    @Override
    public void execute() {
        // Silently ignores taps until the pending status reply arrives.
        if (!isBtnEntryEnable){
            return;
        }

        if (!ConstantUtils.PPT_PLAY_STATUS) {
            ToastHelper.showLongToast(activity, activity.getString(R.string.toast_please_play_ppt));
            return;
        }

        // 1. 判断录音权限
        if (PermissionUtils.hasPermission(activity,
                Manifest.permission.RECORD_AUDIO)) {

            // When the assistant is already open, a tap only brings AiAssistantActivity back
            // without sending any open orders.
            if (!ConstantUtils.AI_ASSISTANT_STATUS) {
                // 2. 检测录音是否可用
                if(PermissionUtils.checkRecorderPermission()){

                    // Incompatibility only shows a warning; opening continues.
                    if(!GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.AI_ASSISTANT_NOT_COVER)){
                        ToastHelper.showShortToast(activity,R.string.ppt_ai_not_cover_compatibility_tip);//pc端不兼容提示
                    }

                    // Newer PCs reply with an AiAssistantStatusEvent that opens the assistant
                    // unless the PC is exiting. Older PCs skip the query and open at once.
                    if(GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.AI_ASSISTANT_STATUS)){
                        TalkWithServer.getInstance().getSendAiAssistantOrder()
                                .getAiAssistantStaus();
                        isBtnEntryEnable = false;
                    }else{
                        openAiAssistant(); //兼容老版本
                    }

                    // The countdown starts here even when the open is still waiting for the PC's
                    // status reply.
                    resetTimer();

                }else{
                    ToastHelper.showShortToast(activity, R.string.toast_no_audio_permission);
                }
            } else {
                Intent intent = new Intent(activity, AiAssistantActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.thumblist_anim_slide_in_top, 0);
            }

        } else {
            // Without RECORD_AUDIO this only requests it with code 273; nothing here resumes the
            // open afterwards.
            PermissionUtils.requestPermissions(activity, activity.getString(R.string.dlg_tv_record_permission), 273,
            new String[]{Manifest.permission.RECORD_AUDIO});
        }
    }

    public void openAiAssistant() {
        beginTime = System.currentTimeMillis();
        // The flag is set first so that execute and the status handler already see the assistant
        // as open.
        ConstantUtils.AI_ASSISTANT_STATUS = true;
        talkLayout.setVisibility(View.VISIBLE);
        talkLayout.bringToFront();

        Intent intent = new Intent(activity, AiAssistantActivity.class);
        activity.startActivityForResult(intent, AI_CODE);
        activity.overridePendingTransition(R.anim.thumblist_anim_slide_in_top, 0);

        EventBus.getDefault()
                .post(new UpdateMenuStateEvent(MenuOrder.MENU_AI_ASSISTANT
                        .getValue(), true));

        // The voice-feedback preference defaults to on, and the PC is told either state so it
        // matches the phone setting.
        Boolean isOpen = PreferenceUtil.getValue(activity, "VOICE_FEEDBACK_OPEN", true);
        if (isOpen) {
            TalkWithServer.getInstance().getSendAiAssistantOrder()
                    .sendAiAssistantOpenSpeech();
        }else{
            TalkWithServer.getInstance().getSendAiAssistantOrder()
                    .sendAiAssistantCloseSpeech();
        }

        // The open order is sent only when the "open_by_pc" extra is absent or false.
        if(!isOpenByPc()){
            TalkWithServer.getInstance().getSendAiAssistantOrder()
                    .sendAiAssistantOpen();
        }

        long endTime = System.currentTimeMillis();
        // The source is the OperateType value, e.g. 103 for TOOLBAR or 100 when no extras are set.
        int opFrom = getOperateType().getValue();
        DataAnalysisHelper.getInstance().eventAiAssistantStrat(opFrom, beginTime, endTime);

    }

    private boolean isOpenByPc(){
       // Returns false when no extras were set.
       return (extras != null && extras.getBoolean("open_by_pc",false));
    }

    public static interface IVoiceResult {
        void onVolumne(int volumne);
        void onHint(String message);
    }

    public void showTip() {
        // Repositions the hint before showing the press-to-speak text.
        talkLayout.getButtonLayout().updateTalkHintLocation();
        talkLayout.getButtonLayout().showHintView(true, activity.getString(R.string.voice_assistant_hint_press_speak));
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseAiAssistantEvent event){
        close();
        // Minimized maps to 0 and shown to 1, and PC to 0 and phone to 1. The duration is in whole
        // seconds: opened 90500 ms ago gives (int)90500/1000 = 90.
        DataAnalysisHelper.getInstance()
                .getAiDataHelper()
                .eventAiAssistantClose(ConstantUtils.AI_ASSISTANT_IS_MIN ? 0 : 1,beginTime == 0 ? 0 : (int)(System.currentTimeMillis()-beginTime)/1000,event.isFromPc ? 0 : 1);
        
    }

    @Override
    public void create() {
        super.create();
        // The guard lets create run more than once, since EventBus refuses a second registration
        // of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unlike close, this runs whether or not the assistant is open. It sends no close order,
        // but stops the recognizer and any pending auto-minimize.
        EventBus.getDefault().post(new UpdateMenuStateEvent(MenuOrder.MENU_AI_ASSISTANT.getValue(), false));
        // 识别引擎销毁
        VoiceRecognizeManager.getInstance().destroy();
        handler.removeCallbacks(autoMinRunnable);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ConstantUtils.AI_ASSISTANT_ANALYSISING = false;
        ConstantUtils.AI_ASSISTANT_PULL = false;
        // Locked because onEvent(AiAssistantPcResponseEvent) changes the same list under this lock
        // on the posting thread.
        if (AIAssistantPresenter.realMsgList!=null){
            synchronized (AIAssistantPresenter.realMsgList) {
                AIAssistantPresenter.realMsgList.clear();
            }
        }

        ConstantUtils.AI_ASSISTANT_TIP = false;
        ConstantUtils.AI_ASSISTANT_STATUS = false;

    }

    @Override
    public void close() {
        super.close();
        // Does nothing unless the assistant is open, so repeated close events send no extra close
        // orders.
        if (ConstantUtils.AI_ASSISTANT_STATUS) {
            talkLayout.setVisibility(View.GONE);
            EventBus.getDefault()
                    .post(new UpdateMenuStateEvent(MenuOrder.MENU_AI_ASSISTANT
                            .getValue(), false));
            TalkWithServer.getInstance().getSendAiAssistantOrder()
                    .sendAiAssistantClose();
            if (AIAssistantPresenter.realMsgList!=null){
                synchronized (AIAssistantPresenter.realMsgList) {
                    AIAssistantPresenter.realMsgList.clear();
                }
            }
            removeTimer();
            ConstantUtils.AI_ASSISTANT_TIP = false;
            ConstantUtils.AI_ASSISTANT_STATUS = false;
            ConstantUtils.AI_ASSISTANT_ANALYSISING = false;
            ConstantUtils.AI_ASSISTANT_PULL = false;
        }
    }

    private final static int AI_CODE = 229;
    /**
     * Reads the preference again when it fires, so turning auto-minimize off after scheduling
     * stops the minimize. It posts a zoom event with isMax false, which sets AI_ASSISTANT_IS_MIN.
     */
    private Runnable autoMinRunnable = new Runnable() {
        @Override
        public void run() {
            Boolean minStatus = PreferenceUtil.getValue(activity, "AI_ASSISTANT_AUTO_MIN", true);
            if(minStatus && !ConstantUtils.AI_ASSISTANT_IS_MIN){
                //收起
                TalkWithServer.getInstance().getSendAiAssistantOrder().sendAiAssistantMin();
                EventBus.getDefault().post(new AiAssistantZoomEvent(false));
            }
        }
    };

    /**
     * 初始化界面
     */
    private void initAIView() {
        // The Handler is bound to the looper of the thread running the constructor, and
        // autoMinRunnable runs there.
        handler = new Handler();
        talkLayout = (TalkLayout) fragmentHostView.findViewById(R.id.talk_layout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AiAssistantStatusEvent event) {
        // Any status reply enables the button again. EXITING only shows a toast; otherwise the
        // assistant opens unless it is already open. Because the event is sticky, a reply posted
        // before registration is still delivered.
        isBtnEntryEnable = true;
        if(event.status == AiAssistantStatusEvent.AiStatus.EXITING){
            ToastHelper.showShortToast(activity, R.string.voice_assistant_pc_closing);
        }else if(!ConstantUtils.AI_ASSISTANT_STATUS){
            openAiAssistant();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AiVolumeEvent event) {
        // Levels below 20 become 0: 15 shows as silence, while 20 passes through. The sticky event
        // object itself is changed.
        if (event.volume < 20) {
            event.volume = 0;
        }
        talkLayout.onVolumne(event.volume);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AiResultEvent event) {
        // Error text wins over say3D; when both are empty, nothing is shown.
        if (!TextUtils.isEmpty(event.error)) {
            talkLayout.onHint(event.error);
        } else if (!TextUtils.isEmpty(event.say3D)) {
            talkLayout.onHint(event.say3D);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AiAutoTimeEvent event) {
        // sec 0 keeps the previous duration and only restarts the countdown, which is how the
        // PC-response handler uses it.
        if (event.sec != 0) {
            curAutoMinTime = event.sec;  //更新时间
        }

        resetTimer();  //重新计时
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AiAutoRemoveTimerEvent event) {
        removeTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AiAssistantMovingEvent event) {
        // event.x and event.y are fractions of the layout size; x 0.5 with width 1920 gives left
        // 960.
        int width = talkLayout.getWidth();
        int height = talkLayout.getHeight();

        // 横屏时宽高取反
        if (ConstantUtils.isLand && width < height) {
            int temp = height;
            height = width;
            width = temp;
        }

        int left = (int) (event.x * width);
        int top = (int) (event.y * height);

        talkLayout.isPcMove = true;
        talkLayout.getButtonLayout().move(left, top, ConstantUtils.isLand);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AiAssistantZoomEvent event) {
        // Maximizing restarts the countdown. Minimizing leaves any pending runnable, which then
        // does nothing because IS_MIN is true.
        if (event.isMax) {
            resetTimer();
            ConstantUtils.AI_ASSISTANT_IS_MIN = false;
        } else {
            ConstantUtils.AI_ASSISTANT_IS_MIN = true;
        }
    }

    /**
     * Runs on the posting thread. The sticky copy is removed so the same reply is not delivered
     * again on a later registration.
     */
    @Subscribe(sticky = true)
    public void onEvent(AiAssistantPcResponseEvent responseEvent) {
        EventBus.getDefault().removeStickyEvent(responseEvent);
        AiResultEvent event = new AiResultEvent();
        event.say3D = responseEvent.getContent();
        synchronized (AIAssistantPresenter.realMsgList) {
            // Only a non-empty reply that arrives while analysing is handled. Clearing the flag
            // makes a second reply for the same request be ignored.
            if (!TextUtils.isEmpty(event.say3D) && ConstantUtils.AI_ASSISTANT_ANALYSISING) {
                ConstantUtils.AI_ASSISTANT_ANALYSISING = false;
                // Replaces the loading placeholder with the received text only when the list has
                // entries.
                if (AIAssistantPresenter.realMsgList.size()!=0){
                    AIAssistantPresenter.realMsgList.remove(AIAssistantPresenter.receiveLoading);
                    AIAssistantPresenter.realMsgList.add(new IMMessage.Builder(IMStatesManager.IMMessageUIType.RECEIVE.getValue())
                            .setContentTxt(event.say3D).build());
                    if(ConstantUtils.AI_ASSISTANT_PULL){
                        EventBus.getDefault().post(new AiAssistantTakeUpEvent());
                    }
                }
                // Vibrates for 200 ms, restarts the countdown with the current duration, and posts
                // the result so the main-thread handler shows it as a hint.
                DeviceUtil.playVibrate(App.context(),200);
                EventBus.getDefault().post(new AiAutoTimeEvent(0));
                EventBus.getDefault().post(event);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AiAssistantMoveEvent event) {
        // While the assistant is shown, the countdown pauses during a drag and restarts when the
        // drag ends. Drags are ignored while it is minimized.
        if (!ConstantUtils.AI_ASSISTANT_IS_MIN) {
            if (event.isStart) {
                removeTimer();
            } else {
                resetTimer();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(OriChangeEvent event) {
        talkLayout.getButtonLayout().isSwitchScreen = true;
        talkLayout.getButtonLayout().isLand = event.isLandscape;
    }

    /**
     * Removing before posting keeps at most one pending runnable. The delay is in seconds: the
     * default 60 gives 60000 ms.
     */
    private void resetTimer() {
        Boolean minStatus = PreferenceUtil.getValue(activity, "AI_ASSISTANT_AUTO_MIN", true);
        if(minStatus){
            handler.removeCallbacks(autoMinRunnable);
            handler.postDelayed(autoMinRunnable, curAutoMinTime * 1000);
        }
    }

    /**
     * When the preference is off, nothing is removed, but a pending runnable checks the preference
     * again and does nothing.
     */
    private void removeTimer() {
        Boolean minStatus = PreferenceUtil.getValue(activity, "AI_ASSISTANT_AUTO_MIN", true);
        if(minStatus){
            handler.removeCallbacks(autoMinRunnable);
        }
    }
}
