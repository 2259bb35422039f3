/*
 * Base for clipboard handlers: the constructor fetches the ClipboardManager and the current
 * primary clip, and subclasses act on them in handle. Both are cached, so later initClipData calls
 * fill them only while they are still null.
 */
package com.nd.pptshell.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * 剪帖板处理器
 */
public abstract class ClipBoardHandler {

    /**
     * 上下文对象
     */
    protected Context context;

    /**
     * 剪帖板的操作对象
     */
    protected ClipboardManager cm;

    /**
     * 剪帖板的内容对象
     */
    protected ClipData clipData;

    /**
     * The clip is captured here, so a handler reflects the clipboard as it was when the handler
     * was made.
     */
    public ClipBoardHandler(Context context) {
        this.context = context;
        initClipData();
    }

    /**
     * 处理剪帖板数据
     *
     * @param params 参数
     */
    public abstract void handle(Object... params);

    /**
     * 清空剪帖板数据
     */
    protected void clearPrimaryClip() {
        // clearPrimaryClip exists from API 28; older versions overwrite the clip with an empty
        // plain-text clip instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            cm.clearPrimaryClip();
        } else {
            cm.setPrimaryClip(ClipData.newPlainText(null, null));
        }
    }

    /**
     * 初始化剪帖板管理器
     */
    protected void initClipboardManager() {
        // 获取 ClipboardManager 实例
        if (cm == null) {
            cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
    }

    /**
     * 初始化数据对象
     */
    protected void initClipData() {

        initClipboardManager();

        if (clipData == null) {
            // 获取 primary clip
            clipData = cm.getPrimaryClip();
        }
    }
}
