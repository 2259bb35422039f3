/*
 * Holds process-wide AI assistant chat state in static fields: a message list per role, the
 * current role and course, per-role speech playback status, and one shared speech synthesizer.
 * Message lists are created on first access and seeded with the title and hint entries whenever
 * empty, so a list returned from the lookup is never empty at that moment. The instance side only
 * implements the presenter contract, appending typed text to the current role's list. Speech
 * session ids carry the role id in brackets, which is how saveSpeechStatus routes a status into
 * that role's map. clearAllCacheData returns everything to the default role with no course, no
 * statuses and no synthesizer.
 */
package com.nd.pptshell.tools.aiassistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.event.AiCourseSpeechEvent;
import com.nd.pptshell.tools.aiassistant.bean.AiCourse;
import com.nd.pptshell.tools.aiassistant.im.IMMessage;
import com.nd.pptshell.tools.aiassistant.im.IMStatesManager;
import com.nd.pptshell.tools.aiassistant.tts.ISpeechSynthesizer;
import com.nd.pptshell.tools.aiassistant.tts.SpeechSynthesizer;
import com.nd.pptshell.tools.aiassistant.view.AISpeechButtonExtend;
import com.nd.pptshell.util.MD5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIAssistantPresenter implements AIAssistantControl.Presenter {

    /**
     * Role key used when no course role is chosen; clearAllRoleMsg and clearAllCacheData fall back
     * to it.
     */
    public static final String DEFAULT_AI_ROLE_ID = "DEFAULT_AI_ROLE_ID";

    /**
     * Title plus four hint entries; addAll puts these same message objects into every role list
     * that is found empty.
     */
    public static ArrayList<IMMessage> initMsgList = new ArrayList<>();
    // 缓存所有角色的消息记录
    private static volatile Map<String, List<IMMessage>> sRoleIdAndMsgListMap = Collections.synchronizedMap(new HashMap<String, List<IMMessage>>());
    /**
     * Role whose list the current-role methods read; changing it only switches which list
     * getCurRoleMsgList returns, no messages are moved.
     */
    private static volatile String sCurrentRoleId = DEFAULT_AI_ROLE_ID;
    /**
     * One flag for all roles, so the greeting is inserted once until clearAllRoleMsg or
     * clearAllCacheData resets it.
     */
    private static volatile boolean sHasSayHello;
    private static volatile AiCourse sCurrentAiCourse = null;
    /**
     * Role id to (speech session id to last action); this outer HashMap is touched here only
     * inside synchronized methods, while the inner maps are synchronized maps because the adapter
     * reads them directly.
     */
    private static volatile Map<String, Map<String, AiCourseSpeechEvent.Action>> sRoleSpeechStatusMap = new HashMap<>();
    private static volatile ISpeechSynthesizer sSpeechSynthesizer;

    private AIAssistantControl.View view;

    /**
     * A single shared greeting instance, so the contains and remove calls in getCurRoleInitMsgList
     * can find the one that was inserted.
     */
    public static IMMessage hello = new IMMessage.Builder(IMStatesManager.IMMessageUIType.RECEIVE.getValue())
            .setContentTxt(R.string.voice_assistant_hint_ask)
            .build();

    /**
     * Wait-state placeholders for the sending side and, below, the receiving side.
     */
    public static IMMessage loading = new IMMessage.Builder(IMStatesManager.IMMessageUIType.SEND.getValue())
            .setSendState(IMStatesManager.IMMessageState.WAIT.getValue())
            .build();

    public static IMMessage receiveLoading = new IMMessage.Builder(IMStatesManager.IMMessageUIType.RECEIVE.getValue())
            .setSendState(IMStatesManager.IMMessageState.WAIT.getValue())
            .build();

    static {
        // 初始化数据
        initMsgList.add(new IMMessage.Builder(IMStatesManager.IMMessageUIType.TITLE.getValue())
                .build());
        // Four hint entries follow the title, each with a headline and a sub-text resource, in the
        // order they appear in the seeded list.
        initMsgList.add(new IMMessage.Builder(IMStatesManager.IMMessageUIType.HINT.getValue())
                .setContentTxt(R.string.voice_assistant_hint_tools_use)
                .setSubTxt(R.string.voice_assistant_hint_tools_use_sub)
                .build());
        initMsgList.add(new IMMessage.Builder(IMStatesManager.IMMessageUIType.HINT.getValue())
                .setContentTxt(R.string.voice_assistant_hint_class_assist)
                .setSubTxt(R.string.voice_assistant_hint_class_assist_sub)
                .build());
        initMsgList.add(new IMMessage.Builder(IMStatesManager.IMMessageUIType.HINT.getValue())
                .setContentTxt(R.string.voice_assistant_hint_knows_everything)
                .setSubTxt(R.string.voice_assistant_hint_knows_everything_sub)
                .build());
        initMsgList.add(new IMMessage.Builder(IMStatesManager.IMMessageUIType.HINT.getValue())
                .setContentTxt(R.string.voice_assistant_hint_atmosphere_helper)
                .setSubTxt(R.string.voice_assistant_hint_atmosphere_helper_sub)
                .build());
    }

    /**
     * The messages of the chat as shown: the default role's list (the name the chat screen, the
     * PC reply handler and the command use for it).
     */
    public static final List<IMMessage> realMsgList = getCurRoleMsgList();

    /** The list the chat screen shows, with the greeting when it is first opened. */
    public List<IMMessage> initRecyclerData() {
        // Returns the live current-role list rather than a copy, so messages added later through
        // the static methods are in the list the screen holds.
        return getCurRoleInitMsgList();
    }

    public AIAssistantPresenter(AIAssistantControl.View view) {
        this.view = view;
    }

    public static void showErrorMessage(String errorInfo) {
        // Errors appear as an assistant-side RECEIVE message in whichever role is current when
        // this is called.
        getCurRoleMsgList().add(new IMMessage.Builder(IMStatesManager.IMMessageUIType.RECEIVE.getValue())
                .setContentTxt(errorInfo)
                .build());
    }

    @Override
    public void sendEditText(String editText, int type) {
        // Any type other than SEND or RECEIVE is dropped without adding anything.
        if (type == IMStatesManager.IMMessageUIType.SEND.getValue()) {
            getCurRoleMsgList().add(new IMMessage.Builder(IMStatesManager.IMMessageUIType.SEND.getValue())
                    .setContentTxt(editText)
                    .build());
        } else if (type == IMStatesManager.IMMessageUIType.RECEIVE.getValue()) {
            getCurRoleMsgList().add(new IMMessage.Builder(IMStatesManager.IMMessageUIType.RECEIVE.getValue())
                    .setContentTxt(editText)
                    .build());
        }
    }

    private static List<IMMessage> getMsgListByRoleId(String roleId) {
        List<IMMessage> msgList;
        // A missing key and a null value are treated alike: a new synchronized list is stored so
        // later lookups get the same object.
        if (!sRoleIdAndMsgListMap.containsKey(roleId) || sRoleIdAndMsgListMap.get(roleId) == null) {
            msgList = Collections.synchronizedList(new ArrayList<IMMessage>());
            sRoleIdAndMsgListMap.put(roleId, msgList);
        } else {
            msgList = sRoleIdAndMsgListMap.get(roleId);
        }
        // Reseeding example: a new role "r1" starts with size 0, gets the five initial entries,
        // and is returned holding five items; a list emptied later is refilled the same way on its
        // next lookup.
        if (msgList.size() == 0) {
            msgList.addAll(initMsgList);
        }
        return msgList;
    }

    public static synchronized String getCurrentRoleId() {
        return sCurrentRoleId;
    }

    public static synchronized List<IMMessage> getCurRoleMsgList() {
        return getMsgListByRoleId(sCurrentRoleId);
    }

    public static synchronized List<IMMessage> getCurRoleInitMsgList() {
        List<IMMessage> msgList = getCurRoleMsgList();
        // First call: greeting absent and flag false, so it goes to index 0 and the flag is set; a
        // later call finds the flag set and the greeting present and removes it, so it shows only
        // on the first open.
        if (!sHasSayHello && !msgList.contains(hello)) {
            msgList.add(0, hello);
            sHasSayHello = true;
        } else if (msgList.contains(hello)) {
            msgList.remove(hello);
        }
        return msgList;
    }

    public static synchronized void setCurrentRoleId(String roleId) {
        sCurrentRoleId = roleId;
    }

    public static synchronized void clearAllRoleMsg() {
        sRoleIdAndMsgListMap.clear();
        // realMsgList is emptied and put back under the default key so it stays the very list the
        // default role uses; without the put, the next lookup would create a new default list and
        // realMsgList would no longer be shown.
        realMsgList.clear();
        sRoleIdAndMsgListMap.put(DEFAULT_AI_ROLE_ID, realMsgList);
        sHasSayHello = false;
    }

    public static synchronized AiCourse getCurrentAiCourse() {
        return sCurrentAiCourse;
    }

    public static synchronized void setCurrentAiCourse(AiCourse aiCourse) {
        sCurrentAiCourse = aiCourse;
    }

    /**
     * Created lazily per role like the message lists; a role id never seen before gets an empty
     * synchronized map.
     */
    public static synchronized Map<String, AiCourseSpeechEvent.Action> getRoleSpeechStatusMap(String roleId) {
        Map<String, AiCourseSpeechEvent.Action> speechStatusMap;
        if (!sRoleSpeechStatusMap.containsKey(roleId) || sRoleSpeechStatusMap.get(roleId) == null) {
            speechStatusMap = Collections.synchronizedMap(new HashMap<String, AiCourseSpeechEvent.Action>());
            sRoleSpeechStatusMap.put(roleId, speechStatusMap);
        } else {
            speechStatusMap = sRoleSpeechStatusMap.get(roleId);
        }

        return speechStatusMap;
    }

    public static String buildSpeechSessionId(String roleId, int textIndex, String text) {
        // Example: role "r1", index 2, text "hi" gives "[r1]" followed by the MD5 of "2hi"; the
        // bracketed prefix is what getRoleIdFromSpeechSessionId reads back.
        return new StringBuilder().append("[").append(roleId).append("]")
                .append(MD5Utils.getMd5(textIndex + text)).toString();
    }

    public static String getRoleIdFromSpeechSessionId(String sessionId) {
        String roleId = "";
        try {
            // "[r1]abc" gives "r1"; the role id ends at the first "]". With no brackets,
            // substring(0, -1) throws and a null id throws as well; both are caught and yield "".
            roleId = sessionId.substring(sessionId.indexOf("[") + 1, sessionId.indexOf("]"));
        } catch (Exception e) {
        }
        return roleId;
    }

    public static synchronized void saveSpeechStatus(String speechSessionId, AiCourseSpeechEvent.Action action) {
        String roleId = getRoleIdFromSpeechSessionId(speechSessionId);
        // Session ids with no readable role id are dropped; otherwise the full session id is the
        // key in that role's map.
        if (!TextUtils.isEmpty(roleId)) {
            getRoleSpeechStatusMap(roleId).put(speechSessionId, action);
        }
    }

    public static synchronized void clearSpeechStatus() {
        sRoleSpeechStatusMap.clear();
    }

    private static synchronized void initSpeechSynthesizer() {
        // 初始化合成引擎
        sSpeechSynthesizer = new SpeechSynthesizer(App.context());
    }

    public static synchronized ISpeechSynthesizer getSpeechSynthesizer() {
        // Lazy single instance; being synchronized, concurrent first calls cannot build two, and
        // after clearAllCacheData nulls it the next call builds a new one.
        if (sSpeechSynthesizer == null) {
            initSpeechSynthesizer();
        }
        return sSpeechSynthesizer;
    }

    public static void loadCurrentRoleAvatar(ImageView imageView) {
        if (imageView != null) {
            Context context = imageView.getContext();
            String url = null;
            if (getCurrentAiCourse() != null) {
                url = getCurrentAiCourse().getRoleAvatar();
            }
            // A course without an avatar URL, or no course at all, falls back to the built-in
            // assistant icon.
            if (!TextUtils.isEmpty(url)) {
                // The application context ties the request to the app's lifetime rather than the
                // view's screen; SOURCE caches the downloaded original image on disk.
                Glide.with(context.getApplicationContext())
                        .load(url)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.icon_im_assistant)
                        .error(R.drawable.icon_im_assistant)
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.icon_im_assistant);
            }
        }
    }

    public static void loadCurrentRoleAvatar(final AISpeechButtonExtend button) {
        if (button != null) {
            Context context = button.getContext();
            String url = null;
            if (getCurrentAiCourse() != null) {
                url = getCurrentAiCourse().getRoleAvatar();
            }
            if (!TextUtils.isEmpty(url)) {
                // With no bitmap yet the button stays hidden while loading, and the success or
                // failure callback below makes it visible again.
                if (button.getImageBitmap() == null) {
                    button.setVisibility(View.GONE);
                }
                Glide.with(context.getApplicationContext())
                        .load(url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                button.setImageBitmap(BitmapFactory.decodeResource(button.getResources(), R.drawable.icon_im_assistant));
                                button.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                button.setImageBitmap(resource);
                                button.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                // Without a URL the default icon is set, but visibility is left as it was.
                button.setImageBitmap(BitmapFactory.decodeResource(button.getResources(), R.drawable.icon_im_assistant));
            }
        }
    }

    /**
     * Resets greeting, messages, speech statuses, current role and course, and drops the
     * synthesizer so the next use builds a fresh one.
     */
    public static synchronized void clearAllCacheData() {
        sHasSayHello = false;
        clearAllRoleMsg();
        clearSpeechStatus();
        setCurrentRoleId(DEFAULT_AI_ROLE_ID);
        setCurrentAiCourse(null);
        sSpeechSynthesizer = null;
    }
}
