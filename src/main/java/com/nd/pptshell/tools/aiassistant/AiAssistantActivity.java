/*
 * Runs the AI assistant chat screen: a message list backed by the static lists in
 * AIAssistantPresenter, a hold-to-talk button, a text input, and controls that minimise or restore
 * the assistant on the connected PC. Voice input runs through the speak button's touch listener
 * and the delayed downRunable, which start, stop or cancel recording on VoiceRecognizeManager.
 * Replies and refreshes arrive as EventBus events; they change the shared message list and then
 * post AiResultEvent, whose handler refreshes the adapter and scrolls to the end. Close, take-up
 * and disconnect events finish the activity with the same slide-out animation. The settings
 * fragment sits on the back stack, and onBackPressed pops it while logging analytics.
 */
package com.nd.pptshell.tools.aiassistant;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.ai.voice.recognize.VoiceRecognizeManager;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.command.AiAssistantCommand;
import com.nd.pptshell.event.AiAssistantPcResponseEvent;
import com.nd.pptshell.event.AiAssistantTakeUpEvent;
import com.nd.pptshell.event.AiAssistantZoomEvent;
import com.nd.pptshell.event.AiAutoTimeEvent;
import com.nd.pptshell.event.AiResultEvent;
import com.nd.pptshell.event.AiVolumeEvent;
import com.nd.pptshell.event.CloseAiAssistantEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.aiassistant.im.IMAdapter;
import com.nd.pptshell.tools.aiassistant.im.IMMessage;
import com.nd.pptshell.tools.aiassistant.im.IMStatesManager;
import com.nd.pptshell.tools.aiassistant.talk.TalkFloatView;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.shortcutlaser.LongPressManager;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.user.uitls.EmojiFilter;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.ToastHelper;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Acts as the view of the AIAssistantControl contract. The presenter feeds it message data and
 * calls hideNotifyInfoDlgTextView and subTitleClick on it.
 */
public class AiAssistantActivity extends BaseActivity implements View.OnClickListener, AIAssistantControl.View {

    private final String TAG = "AiAssistantActivity";
    /**
     * Entry time of the settings help page, in milliseconds, set from outside this class.
     * onBackPressed uses it to log how long the help page stayed open.
     */
    public static long mEnterSettingHelperTime;
    private Handler handler;
    /**
     * Touch position at ACTION_DOWN on the speak button. ACTION_MOVE measures its drag distance
     * from this point.
     */
    float startFingerMoveX = 0;
    float startFingerMoveY = 0;
    /**
     * Elapsed-realtime stamp of the last ACTION_DOWN. It lets ACTION_UP tell a short tap from a
     * long press.
     */
    private long downTime;
    /**
     * True once the finger has left the speak button. downRunable reads it so that a press
     * released early never starts recording.
     */
    private boolean isUp;
    private LinearLayout closeBtn;
    private LinearLayout takeUpBtn;
    private TextView tvZoom;
    private ImageView ivZoom;
    private ImageView settingBtn;
    private ImageView speakBtn;
    private ImageView sendButton;
    private TalkFloatView talkFloatView;
    private RecyclerView recyclerView;
    private AiAssistantSettingFragment aiAssistantSettingFragment;
    /**
     * Wall-clock time the settings fragment was opened. It is used for the time-in-settings
     * analytics on back.
     */
    private long mEnterSettingTime;
    private RelativeLayout layoutNoNetwork;
    private View separatorBottom;
    private TextView goSettingBtn;
    /**
     * Holds the most recent close-confirmation dialog so hideNotifyInfoDlgTextView can dismiss it.
     */
    private Dialog dialog;
    private IMAdapter msgAdapter;
    private LinearLayoutManager linearLayoutManager;
    private TitleBar titleBar;
    private TextView tvSpeakHint;
    private EditText editMsg;
    private AIAssistantPresenter aiAssistantPresenter;
    private AiSoftInputHandler softInputHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_assistant);
        handler = new Handler();
        aiAssistantPresenter = new AIAssistantPresenter(this);
        initView();
        checkNetwork();
        // The shared message list outlives this activity. If it holds more than the initial
        // messages, a conversation already exists, so the view jumps to its last item.
        if (AIAssistantPresenter.realMsgList.size() != AIAssistantPresenter.initMsgList.size()) {
            recyclerView.scrollToPosition(msgAdapter.getItemCount() - 1);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        titleBar = getViewById(R.id.tb_setting_titlebar);
        // The title is set to a single space rather than left empty.
        titleBar.setTitle(" ");
        titleBar.setRightButtonLevel(TitleBar.ButtonType.Secondary);
        titleBar.setSecondaryButtonText(getString(R.string.voice_assistant_close_assistant));
        titleBar.setLeftButtonDrawable(R.drawable.general_back_icon);
        // Back goes through onBackPressed so the fragment back stack and analytics are handled in
        // one place. The right button asks for confirmation before closing the assistant.
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                showCloseDialog();
            }
        });
        recyclerView = getViewById(R.id.recycler_view_talk_list);
        separatorBottom = getViewById(R.id.assistant_separator_bottom);
        closeBtn = getViewById(R.id.btn_close_layout);
        takeUpBtn = getViewById(R.id.btn_takeup_layout);
        tvZoom = getViewById(R.id.tv_zoom);
        ivZoom = getViewById(R.id.icon_takeup);
        settingBtn = getViewById(R.id.btn_assistant_setting);
        speakBtn = getViewById(R.id.btn_assistant_speak);
        sendButton = getViewById(R.id.btn_send);
        talkFloatView = getViewById(R.id.talk_float_view);
        layoutNoNetwork = getViewById(R.id.layout_no_network);
        goSettingBtn = getViewById(R.id.btn_go_setting);
        tvSpeakHint = getViewById(R.id.txt_speak_hint);
        editMsg = getViewById(R.id.edit_txt_chat);
        // Only the EmojiFilter applies to the chat input.
        editMsg.setFilters(new InputFilter[]{new EmojiFilter()});
        // Keeps the send button enabled only while the input holds text. An empty field disables
        // it again after each change.
        editMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (TextUtils.isEmpty(s)) {
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });
        View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        closeBtn.setOnClickListener(this);
        takeUpBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        goSettingBtn.setOnClickListener(this);

        // Registers the speak button with LongPressManager. onPause unregisters it and onResume
        // registers it again.
        LongPressManager.getInstance(this).addInterceptView(speakBtn);
        speakBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                // On press the listener does not record at once. It schedules downRunable after
                // 300 ms, so only a hold that lasts that long starts recording.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isUp = false;
                    downTime = SystemClock.elapsedRealtime();
                    // Removes a runnable still pending from an earlier press so only one start can
                    // be queued.
                    handler.removeCallbacks(downRunable);
                    handler.postDelayed(downRunable, 300);
                    startFingerMoveX = x;
                    startFingerMoveY = y;
                    speakBtn.setSelected(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isUp = true;
                    speakBtn.setSelected(false);
                    tvSpeakHint.setVisibility(View.VISIBLE);
                    // A release under 300 ms is a tap. downRunable will then see isUp and skip
                    // recording, so the listener stops here without touching the recorder or the
                    // float view.
                    if (SystemClock.elapsedRealtime() - downTime < 300) {
                        return true;
                    }
                    // If the user dragged up into the cancel area, the recording is dropped
                    // instead of sent.
                    if (talkFloatView.isShowCancelView()) {
                        // 取消发送
                        VoiceRecognizeManager.getInstance().cancelRecord();
                        isStartRecord = false;
                    } else {
                        // Only a recording that actually started is stopped for recognition. The
                        // new callback shows the loading state while the result is pending.
                        if (isStartRecord) {
                            VoiceRecognizeManager.getInstance().stopRecord();
                            isStartRecord = false;
                            VoiceRecognizeCallback voiceRecognizeCallback = new VoiceRecognizeCallback(AiAssistantActivity.this);
                            voiceRecognizeCallback.showLoading(0);
                        } else {
                            VoiceRecognizeManager.getInstance().cancelRecord();
                        }
                    }
                    // Records the end time and resets the float view whether the recording was
                    // sent or cancelled. AiAutoTimeEvent(0) is posted on every long release.
                    ConstantUtils.recordEndTime = SystemClock.elapsedRealtime();
                    ConstantUtils.isInMainActivity = false;
                    talkFloatView.backToTalkView();
                    talkFloatView.dismissView();
                    scrollToLast();
                    EventBus.getDefault().post(new AiAutoTimeEvent(0));
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float disX = startFingerMoveX - x;
                    float disY = startFingerMoveY - y;
                    // Cancel gesture: the finger moves up by more than 80 px with less than 80 px
                    // sideways drift. For example, down at y=500 and moved to y=400 gives
                    // disY=100, which shows the cancel view and cancels recording.
                    if (Math.abs(disX) < 80 && Math.abs(disY) > 80 && disY > 0) {
                        talkFloatView.showCancelView();
                        VoiceRecognizeManager.getInstance().cancelRecord();
                    }
                    // Moving back within 80 px of the start point in both axes leaves the cancel
                    // view. For example, y=450 gives disY=50, which restarts recording with the
                    // same 60 * 1000 limit.
                    if (Math.abs(disX) < 80 && Math.abs(disY) < 80) {
                        if (talkFloatView.isShowCancelView()) {
                            talkFloatView.backToTalkView();
                            VoiceRecognizeManager.getInstance().startRecord(60 * 1000);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isUp = true;
                    speakBtn.setSelected(false);
                    tvSpeakHint.setVisibility(View.VISIBLE);
                    // An interrupted gesture only cancels, never sends. It cancels only when
                    // recording had begun.
                    if (isStartRecord) {
                        VoiceRecognizeManager.getInstance().cancelRecord();
                        isStartRecord = false;
                    }
                    talkFloatView.backToTalkView();
                    talkFloatView.dismissView();
                } else {
                    // Actions other than down, up, move and cancel are not consumed.
                    return false;
                }
                // Returning true for down, up, move and cancel makes this listener take the whole
                // gesture, so the button's own click handling does not run.
                return true;
            }
        });

        msgAdapter = new IMAdapter(this);
        // The adapter starts from the presenter's initial data. Later changes reach the screen
        // through notifyDataSetChanged in updateListData.
        msgAdapter.setDataList(aiAssistantPresenter.initRecyclerData());
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setAdapter(msgAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The soft-input helper owns the included input layout. updateListData hides the keyboard
        // and subTitleClick opens the layout with text.
        softInputHandler = AiSoftInputHandler
                .with(this)
                .bindEditLayout((View) AiAssistantActivity.this.getViewById(R.id.include_input_layout))
                .build();

        talkFloatView.dismissView();

        // The zoom label is set from the global minimised flag. onClick later reads this label
        // text as the current state, so the two must agree.
        if (ConstantUtils.AI_ASSISTANT_IS_MIN) {
            tvZoom.setText(getString(R.string.voice_assistant_max));
            ivZoom.setImageResource(R.drawable.icon_assistant_max);
        } else {
            tvZoom.setText(getString(R.string.voice_assistant_min));
            ivZoom.setImageResource(R.drawable.icon_assistant_min);
        }
    }

    /**
     * Adds the loading placeholder only if it is absent, so repeated calls add one placeholder. It
     * marks analysis as running and posts AiResultEvent to redraw the list.
     */
    private void showSendMsgLoading() {
        if (!AIAssistantPresenter.realMsgList.contains(AIAssistantPresenter.loading)) {
            ConstantUtils.AI_ASSISTANT_ANALYSISING = true;
            AIAssistantPresenter.realMsgList.add(AIAssistantPresenter.loading);
            EventBus.getDefault().post(new AiResultEvent());
        }
    }

    /**
     * Unchecked cast of findViewById to whatever type the call site assigns. A wrong type fails
     * with ClassCastException at that assignment.
     */
    private <T> T getViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * True only between a successful startRecord in downRunable and the stop or cancel on release.
     */
    private boolean isStartRecord = false;
    private Runnable downRunable = new Runnable() {
        @Override
        public void run() {
            // Runs 300 ms after ACTION_DOWN. It does nothing if the finger was lifted in that time
            // or the activity is finishing.
            if (isFinishing() || isUp) {
                return;
            }
            tvSpeakHint.setVisibility(View.GONE);
            // Recording starts only if AiHelper.isCanRecord allows it. If not, isStartRecord stays
            // false and the later ACTION_UP cancels instead of stopping.
            boolean isCanRecord = AiHelper.isCanRecord(AiAssistantActivity.this);
            if (isCanRecord) {
                ConstantUtils.recordBeginTime = SystemClock.elapsedRealtime();
                talkFloatView.showView();
                VoiceRecognizeManager.getInstance().startRecord(60 * 1000);
                isStartRecord = true;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any open recording overlay when the screen loses the foreground.
        if (talkFloatView != null) {
            talkFloatView.dismissView();
        }
        LongPressManager.getInstance(this).removeInterceptView(speakBtn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LongPressManager.getInstance(this).addInterceptView(speakBtn);
    }

    /**
     * Used by the settings fragment so its back action goes through this activity's onBackPressed.
     */
    public interface OnFragmentCallBack {
        void onBack();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sets the bottom separator only when focus is gained, after layout. It is visible when
        // the list is not fully on screen and invisible otherwise.
        if (hasFocus) {
            Log.i("onWindowFocusChanged", "onWindowFocusChanged");
            if (isRecyclerScrollable()) {
                showSeparator(true);
            } else {
                showSeparator(false);
            }
        }
    }

    /**
     * Runs once, from onCreate. Without a connection it hides the list and the input controls and
     * shows the no-network layout, whose button opens system settings.
     */
    private void checkNetwork() {
        boolean isNetConnected = NetworkUtils.isNetConnected(this);
        if (!isNetConnected) {
            layoutNoNetwork.setVisibility(View.VISIBLE);
            separatorBottom.setVisibility(View.GONE);
            settingBtn.setVisibility(View.GONE);
            speakBtn.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            tvSpeakHint.setVisibility(View.GONE);
        } else {
            layoutNoNetwork.setVisibility(View.GONE);
            if (!isRecyclerScrollable()) {
            }
            separatorBottom.setVisibility(View.VISIBLE);
            settingBtn.setVisibility(View.VISIBLE);
            speakBtn.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            tvSpeakHint.setVisibility(View.VISIBLE);
        }
    }

    private void showSeparator(boolean isShow) {
        if (separatorBottom != null) {
            // Uses INVISIBLE rather than GONE so the separator keeps its space and the layout does
            // not shift.
            separatorBottom.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Returns true when the list is not fully visible, that is, when the first or the last item is
     * not completely shown. If the manager or adapter is not yet created it returns false.
     */
    public boolean isRecyclerScrollable() {
        if (linearLayoutManager == null || msgAdapter == null) {
            return false;
        }
        int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        // For example, with 5 items where positions 0 to 4 are fully shown, first=0 and last=4>=4,
        // so res is true and the method returns false.
        boolean res = (firstVisibleItem <= 0 && lastVisibleItem >= msgAdapter.getItemCount() - 1);
        // 如果 true 说明列表是完整的，false说明被滚动了
        return !res;
    }

    @Override
    public void onClick(View v) {
        // Clicks that clickResponseHelper rejects are dropped before any branch runs.
        if (!clickResponseHelper.onClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.btn_assistant_setting) {
            goSettingFragment();
        } else if (i == R.id.btn_close_layout) {
            showCloseDialog();
        } else if (i == R.id.btn_takeup_layout) {
            // Minimise and restore need PC support for AI_ASSISTANT_MIN. Without it only a
            // version-too-low toast is shown.
            boolean isSupportMin = GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.AI_ASSISTANT_MIN);
            if (!isSupportMin) {
                ToastHelper.showShortToast(AiAssistantActivity.this, R.string.version_too_low_tip);
                return;
            }
            // A label reading "min" means the assistant is currently maximised. The click sends
            // the minimise order, flips the label to "max" and sets the global flag; the other
            // branch does the reverse and also posts AiAutoTimeEvent(0).
            if (tvZoom.getText().toString().equals(getString(R.string.voice_assistant_min))) {
                tvZoom.setText(getString(R.string.voice_assistant_max));
                ivZoom.setImageResource(R.drawable.icon_assistant_max);
                TalkWithServer.getInstance().getSendAiAssistantOrder().sendAiAssistantMin();
                ConstantUtils.AI_ASSISTANT_IS_MIN = true;
                DataAnalysisHelper.getInstance().eventAiAssistantMin();
            } else {
                tvZoom.setText(getString(R.string.voice_assistant_min));
                ivZoom.setImageResource(R.drawable.icon_assistant_min);
                TalkWithServer.getInstance().getSendAiAssistantOrder().sendAiAssistantMax();
                EventBus.getDefault().post(new AiAutoTimeEvent(0));
                ConstantUtils.AI_ASSISTANT_IS_MIN = false;
                DataAnalysisHelper.getInstance().eventAiAssistantMax();
            }
        } else if (i == R.id.btn_send) {
            // Newlines are stripped before the empty check, so input of only line breaks counts as
            // empty and shows the toast. Typed text goes through the same parse path as recognised
            // speech, with an empty first argument.
            String talkSpeak = editMsg.getText().toString().replace("\n", "");
            if (!TextUtils.isEmpty(talkSpeak)) {
                VoiceRecognizeCallback voiceRecognizeCallback = new VoiceRecognizeCallback(AiAssistantActivity.this);
                voiceRecognizeCallback.handleVoiceParse("", talkSpeak);
            } else {
                ToastHelper.showShortToast(AiAssistantActivity.this, R.string.ocr_text_cannot_be_empty);
            }
        } else if (i == R.id.btn_go_setting) {
            goNetworkSetting();
        }
    }

    private void updateListData() {
        // Hides the keyboard, redraws the whole list and schedules a scroll to the end.
        softInputHandler.hideSoftInput();
        msgAdapter.notifyDataSetChanged();
        scrollToLast();
        // 延迟等待界面刷新完成后再判断是否显示分隔线
        Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
        // After 300 ms on the main thread the separator is shown if the list no longer fits. This
        // path never hides it.
        worker.schedule(new Action0() {
            @Override
            public void call() {
                boolean scrollable = isRecyclerScrollable();
                if (scrollable) {
                    showSeparator(true);
                }
            }
        }, 300, TimeUnit.MILLISECONDS);
    }

    private void scrollToLast() {
        // 延迟后滚动
        Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
        // Scrolls 100 ms later on the main thread so the adapter change is laid out first. Lists
        // of 3 or fewer items are not scrolled.
        worker.schedule(new Action0() {
            @Override
            public void call() {
                int positionCount = msgAdapter.getItemCount();
                if (positionCount > 3) {
                    recyclerView.scrollToPosition(positionCount - 1);
                }
            }
        }, 100, TimeUnit.MILLISECONDS);
    }

    @Override
    public void hideNotifyInfoDlgTextView() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void subTitleClick(String content) {
        // Opens the text input layout filled with the tapped content.
        softInputHandler.showEditLayout(content);
    }

    private void goSettingFragment() {
        // Stores the entry time for the time-in-settings analytics that onBackPressed reports.
        mEnterSettingTime = System.currentTimeMillis();
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // The fragment and its callback are created once and reused on later visits.
        if (aiAssistantSettingFragment == null) {
            aiAssistantSettingFragment = new AiAssistantSettingFragment();
            aiAssistantSettingFragment.setOnFragmentCallBack(new OnFragmentCallBack() {
                @Override
                public void onBack() {
                    onBackPressed();
                }
            });
        }
        mFragmentTransaction.replace(R.id.fragment_layout, aiAssistantSettingFragment, AiAssistantSettingFragment.class.getSimpleName());
        // Adding to the back stack lets onBackPressed tell the settings page (count 1) from deeper
        // pages and pop them. commitAllowingStateLoss lets the commit go through even after state
        // was saved.
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 去设置网络
     */
    private void goNetworkSetting() {
        try {
            // Opens the general settings screen on API levels above 10 and the wireless settings
            // screen on older ones. If no activity can handle the intent, a toast is shown instead
            // of crashing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            } else {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        } catch (ActivityNotFoundException e) {
            ToastHelper.showShortToast(AiAssistantActivity.this, R.string.toast_cant_open_system_setting);
            Log.e(TAG, "ActivityNotFoundException", e);
        }
    }

    /**
     * 显示关闭语音助手弹框
     */
    public void showCloseDialog() {
        // Dismisses any earlier close dialog so only one is shown at a time.
        hideNotifyInfoDlgTextView();
        final DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.setTitle(getString(R.string.dlg_hint));
        dialogBuilder.setContent(getString(R.string.voice_assistant_close_ai_content));
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return AiAssistantActivity.this.getString(R.string.dlg_btn_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // Logs the cancel choice with mode 0 when minimised and 1 otherwise. It also logs
                // whole seconds since AiAssistantCommand.beginTime; for example, 90500 ms gives
                // 90.
                DataAnalysisHelper.getInstance().getAiDataHelper().eventAiAssistantCloseConfirm(ConstantUtils.AI_ASSISTANT_IS_MIN ? 0 : 1, (int) (System.currentTimeMillis() - AiAssistantCommand.beginTime) / 1000, "取消");
            }
        });
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return AiAssistantActivity.this.getString(R.string.close);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // Clears the shared message list under its lock, since PC responses change it
                // inside the same lock. Then it broadcasts the close and finishes with RESULT_OK.
                if (AIAssistantPresenter.realMsgList != null) {
                    synchronized (AIAssistantPresenter.realMsgList) {
                        AIAssistantPresenter.realMsgList.clear();
                    }
                }
                EventBus.getDefault().post(new CloseAiAssistantEvent(false));
                AiAssistantActivity.this.setResult(RESULT_OK);
                AiAssistantActivity.this.finish();
                AiAssistantActivity.this.overridePendingTransition(0, R.anim.thumblist_anim_slide_out_top);
                DataAnalysisHelper.getInstance().getAiDataHelper().eventAiAssistantCloseConfirm(ConstantUtils.AI_ASSISTANT_IS_MIN ? 0 : 1, (int) (System.currentTimeMillis() - AiAssistantCommand.beginTime) / 1000, "关闭");
            }
        });
        dialog = dialogBuilder.build();
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseAiAssistantEvent event) {
        // Closing from anywhere clears the shared conversation, finishes the screen and resets the
        // two assistant flags.
        if (AIAssistantPresenter.realMsgList != null) {
            synchronized (AIAssistantPresenter.realMsgList) {
                AIAssistantPresenter.realMsgList.clear();
            }
        }
        finish();
        overridePendingTransition(0, R.anim.thumblist_anim_slide_out_top);
        ConstantUtils.AI_ASSISTANT_TIP = false;
        ConstantUtils.AI_ASSISTANT_STATUS = false;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AiVolumeEvent event) {
        // Volume levels below 20 are shown as silence. For example, 15 becomes 0 while 20 and
        // above pass unchanged.
        if (event.volume < 20) {
            event.volume = 0;
        }
        talkFloatView.setVolume(event.volume);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AiResultEvent event) {
        // Every list refresh goes through this sticky handler, so a result posted before
        // registration is still applied.
        updateListData();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AiAssistantZoomEvent event) {
        // Returns early if the zoom views are not yet bound. Otherwise it sets the label from the
        // PC's reported state, using the same label-as-state rule as onClick.
        if (tvZoom == null || ivZoom == null) {
            return;
        }
        if (event.isMax) {
            tvZoom.setText(getString(R.string.voice_assistant_min));
            ivZoom.setImageResource(R.drawable.icon_assistant_min);
        } else {
            tvZoom.setText(getString(R.string.voice_assistant_max));
            ivZoom.setImageResource(R.drawable.icon_assistant_max);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(AiAssistantPcResponseEvent responseEvent) {
        // Removes the sticky event at once so each PC response is handled once. This handler has
        // no main-thread mode, so it runs on the posting thread and only changes the list under
        // its lock before posting events.
        EventBus.getDefault().removeStickyEvent(responseEvent);
        AiResultEvent event = new AiResultEvent();
        event.say3D = responseEvent.getContent();
        Log.d(TAG, event.say3D + "");
        synchronized (AIAssistantPresenter.realMsgList) {
            if (!TextUtils.isEmpty(event.say3D)) {
                // A reply is taken only while a request is marked as being analysed and the list
                // is not empty. Clearing the flag first makes a second reply for the same request
                // be ignored.
                if (AIAssistantPresenter.realMsgList.size() != 0 && ConstantUtils.AI_ASSISTANT_ANALYSISING) {
                    ConstantUtils.AI_ASSISTANT_ANALYSISING = false;
                    AIAssistantPresenter.realMsgList.remove(AIAssistantPresenter.receiveLoading);
                    AIAssistantPresenter.realMsgList.add(new IMMessage.Builder(IMStatesManager.IMMessageUIType.RECEIVE.getValue())
                            .setContentTxt(event.say3D)
                            .build());
                    // Vibrates for 200 ms to signal a reply. If the PULL flag is set, it also
                    // posts the take-up event, which closes this screen.
                    DeviceUtil.playVibrate(App.context(), 200);
                    if (ConstantUtils.AI_ASSISTANT_PULL) {
                        EventBus.getDefault().post(new AiAssistantTakeUpEvent());
                    }
                    EventBus.getDefault().post(new AiAutoTimeEvent(0));
                    // Posting the AiResultEvent triggers the main-thread handler that redraws the
                    // list.
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Switch2UnConnectModeEvent event) {
        // Leaving connected mode closes the assistant screen without clearing the message list.
        finish();
        overridePendingTransition(0, R.anim.thumblist_anim_slide_out_top);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AiAssistantTakeUpEvent event) {
        // Resets the PULL flag so the next reply does not close the screen again, then finishes
        // with RESULT_OK.
        ConstantUtils.AI_ASSISTANT_PULL = false;
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, R.anim.thumblist_anim_slide_out_top);
    }

    @Override
    public void onBackPressed() {
        try {
            // With an empty back stack, back closes the assistant and logs the mode. Otherwise it
            // pops one fragment after logging the page being left.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, R.anim.thumblist_anim_slide_out_top);
                DataAnalysisHelper.getInstance().getAiDataHelper().eventAiAssistantBack(ConstantUtils.AI_ASSISTANT_IS_MIN ? 0 : 1);
            } else {
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    // Both preferences default to true and are logged as 0 when enabled and 1 when
                    // disabled, together with the whole seconds spent in settings.
                    boolean PREF_VOICE_FEEDBACK_OPEN = PreferenceUtil.getValue(mContext, "VOICE_FEEDBACK_OPEN", true);
                    boolean PREF_AI_ASSISTANT_AUTO_MIN = PreferenceUtil.getValue(mContext, "AI_ASSISTANT_AUTO_MIN", true);
                    DataAnalysisHelper.getInstance().getAiDataHelper().eventAiAssistantSettingBack(ConstantUtils.AI_ASSISTANT_IS_MIN ? 0 : 1, (int) (System.currentTimeMillis() - mEnterSettingTime) / 1000, PREF_VOICE_FEEDBACK_OPEN ? 0 : 1, PREF_AI_ASSISTANT_AUTO_MIN ? 0 : 1);
                } else {
                    // With more than one entry a help page is on top, so the time since
                    // mEnterSettingHelperTime is logged instead.
                    DataAnalysisHelper.getInstance().getAiDataHelper().eventAiAssistantSettingHelpBack(ConstantUtils.AI_ASSISTANT_IS_MIN ? 0 : 1, (int) (System.currentTimeMillis() - mEnterSettingHelperTime) / 1000);
                }
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            // Any exception from the fragment manager or analytics is printed and swallowed, so
            // back never crashes the screen.
            e.printStackTrace();
        }
    }
}
