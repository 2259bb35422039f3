/*
 * Checks the first clipboard item when the app is first entered. The manifest meta-data key
 * scheme_uri gives the scheme to look for. When the item's text contains that scheme, the text
 * from the scheme onward becomes a Uri, is posted as a sticky SchemaStartUpEvent, and the
 * clipboard is then cleared. The clip itself comes from the ClipBoardHandler base class, which
 * caches it when the handler is built.
 */
package com.nd.pptshell.clipboard;

import android.content.ClipData;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.pptshell.event.SchemaStartUpEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * 课件模块的剪帖板处理器
 */
public class ClipBoardCoursewareHandler extends ClipBoardHandler {

    private final String TAG = getClass().getSimpleName();

    public ClipBoardCoursewareHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(Object... params) {
        // Runs only while no schema start-up has been set up and this is the first entry; in any
        // other state the clipboard is left untouched.
        if (!GlobalParams.isSchemaSetup && GlobalParams.isFirstEntry) {
            // Refetches only if the constructor got no clip, because a cached clipData is kept
            // once set.
            initClipData();
            String content = getClipBoardFirstContent();
            if (!TextUtils.isEmpty(content)) {
                // Any text containing the manifest scheme matches, wherever it appears; the link is
                // parsed from the scheme on.
                int index = content.indexOf(getSchemaByMetaData());
                if (index >= 0) {
                    // Sticky posting keeps the event for subscribers that register later. E.g. for
                    // the text "go <scheme>x", index is 3 and the Uri is parsed from "<scheme>x".
                    EventBus.getDefault().postSticky(new SchemaStartUpEvent(Uri.parse(content.substring(index))));
                    // Clearing stops the same link from being picked up again on a later check.
                    clearPrimaryClip();
                }
            }
        }
    }

    /**
     * 获取剪帖板第一条内容数据
     */
    private String getClipBoardFirstContent() {

        // Stays empty when there is no clip, no item, or the first item has no text.
        String content = "";

        if (clipData != null && clipData.getItemCount() != 0) {
            ClipData.Item item = clipData.getItemAt(0);
            if (item != null) {
                if (item.getText() != null) {
                    content = item.getText().toString();
                }
            }
        }

        return content;
    }

    private final String KEY_SCHEME_URI = "scheme_uri";

    /**
     * 从配置文件中获取scheme，key: scheme_uri
     *
     * @return scheme
     */
    private String getSchemaByMetaData() {

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getSchemaByMetaData", e);
        }

        // Returns "" when the package lookup fails or the manifest has no meta-data.
        return applicationInfo == null || applicationInfo.metaData == null ? "" : applicationInfo.metaData.getString(KEY_SCHEME_URI);
    }

}
