/*
 * Turns event messages from the web IM page into analytics reports, using reflection. At
 * construction, register() scans this class's declared methods for the runtime-retained Subscribe
 * annotation and maps each event string to a method name. dispatch() reads the message's "type"
 * entry, and post() looks up the matching private handler and invokes it with the whole message;
 * some handlers then call CollectionManager.addFlag. Unknown types do nothing, and exceptions
 * raised during lookup or invocation are printed, not thrown.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * webim数据帮助类
 */
public class WebIMDataHelper extends BaseDataHelper {
    /**
     * Maps event name to handler method name; register() fills it and post() reads it. Only names
     * are kept, so post() resolves the Method again on every dispatch.
     */
    private Map<String, String> mSubscriberMethodMap = new HashMap<>();

    public WebIMDataHelper(Context context) {
        super(context);

        // Running this in the constructor fills the map before any dispatch can reach post().
        register();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 事件订阅
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    private @interface Subscribe {
        /**
         * The event string that post() compares with the message's type entry; RUNTIME retention
         * is what lets register() read it through reflection.
         */
        String event();
    }

    /**
     * 事件分发
     *
     * @param data
     */
    public void dispatch(MapScriptable data) {
        // A null message is ignored.
        if (data == null) {
            return;
        }

        try {
            // A type that is not a String throws ClassCastException, which the catch below prints
            // and drops.
            String type = (String) data.get("type");
            post(type, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册
     */
    private void register() {
        // Clearing first stops a repeated call from keeping stale entries.
        mSubscriberMethodMap.clear();

        // getDeclaredMethods returns private methods too, but only those declared on the runtime
        // class itself, not inherited ones. If two handlers share an event name, the one put last
        // wins, in whatever order the array returns them.
        Method[] methods = getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                mSubscriberMethodMap.put(subscribe.event(), method.getName());
            }
        }
    }

    /**
     * 事件回调
     *
     * @param type
     * @param data
     */
    private void post(String type, MapScriptable data) {
        try {
            if (mSubscriberMethodMap.containsKey(type)) {
                // The handler must take exactly one MapScriptable parameter; any other signature
                // throws NoSuchMethodException, which the catch below handles.
                Method postMethod = getClass().getDeclaredMethod(mSubscriberMethodMap.get(type), MapScriptable.class);
                // An exception thrown inside a handler arrives wrapped in
                // InvocationTargetException, and the catch prints it.
                postMethod.invoke(this, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击盒子消息的action按钮
     */
    @Subscribe(event = "CLICK_ACTION_BUTTON_FROM_BOX_MESSAGE")
    private void handleActionButtonFromBoxMessage(MapScriptable data) {

    }

    /**
     * 点击菜单栏的更多按钮
     * touch('聊天窗口-点击更多按钮',{},callback);
     */
    @Subscribe(event = "CLICK_MORE_BUTTON_FROM_CHAT_WINDOW")
    private void handleMoreButtonFromChatWindow(MapScriptable data) {
        CollectionManager.addFlag(EnumEvent.EVENT_WEB_IM_CLICK_MORE_MENU);
    }

    /**
     * 选择需要发送文件
     */
    @Subscribe(event = "CLICK_SELECT_FILE")
    private void handleSelectFile(MapScriptable data) {
    }

    /**
     * 打开聊天文件列表
     * touch('聊天窗口-点击打开会议文件图标',{},callback);
     */
    @Subscribe(event = "OPEN_CHAT_FILE_LIST")
    private void handleOpenChatFileList(MapScriptable data) {
        CollectionManager.addFlag(EnumEvent.EVENT_WEB_IM_OPEN_CHAT_FILE_LIST);
    }

    /**
     * 下載文檔
     */
    @Subscribe(event = "DOWNLOAD_CHAT_FILE")
    private void handleDownloadChatFile(MapScriptable data) {

    }

    /**
     * 刪除文檔
     */
    @Subscribe(event = "DELETE_CHAT_FILE")
    private void handleDeleteChatFile(MapScriptable data) {

    }

    /**
     * 刪除文檔：取消
     */
    @Subscribe(event = "DELETE_CHAT_FILE_CANCEL")
    private void handleDeleteChatFileCancel(MapScriptable data) {

    }

    /**
     * 刪除文檔：確認
     */
    @Subscribe(event = "DELETE_CHAT_FILE_OK")
    private void handleDeleteChatFileOk(MapScriptable data) {

    }

    /**
     * 關閉聊天文檔列表
     */
    @Subscribe(event = "CLOSE_CHAT_FILE_LIST")
    private void handleCloseChatFileList(MapScriptable data) {
    }

    /**
     * 打開聊天記錄
     */
    @Subscribe(event = "OPEN_CHAT_RECORD")
    private void handleOpenChatRecord(MapScriptable data) {

    }

    /**
     * 關閉聊天記錄
     */
    @Subscribe(event = "CLOSE_CHAT_RECORD")
    private void handleCloseChatRecord(MapScriptable data) {
    }

    /**
     * 用戶開始輸入文字
     */
    @Subscribe(event = "USER_START_TYPE_MESSAGE")
    private void handleUserStartTypeMessage(MapScriptable data) {
        CollectionManager.addFlag(EnumEvent.EVENT_WEB_IM_INPUT_TEXT);
    }


    /**
     * 發送消息
     */
    @Subscribe(event = "SEND_MESSAGE")
    private void handleSendMessage(MapScriptable data) {
        CollectionManager.addFlag(EnumEvent.EVENT_WEB_IM_SEND_MSG);
    }

    /**
     * 發送消息成功
     */
    @Subscribe(event = "SEND_MESSAGE_SUCCESS")
    private void handleSendMessageSuccess(MapScriptable data) {
    }

    /**
     * 點擊選擇文件按鈕
     */
    @Subscribe(event = "CLICK_SELECT_FILE_START")
    private void handleSelectFileStart(MapScriptable data) {
        // The select-file start click is reported as EVENT_WEB_IM_CLICK_GALLERY_ENTRY.
        CollectionManager.addFlag(EnumEvent.EVENT_WEB_IM_CLICK_GALLERY_ENTRY);
    }

    /**
     * 選擇文件完成
     */
    @Subscribe(event = "CLICK_SELECT_FILE_FINISH")
    private void handleSelectFileFinish(MapScriptable data) {
    }
}
