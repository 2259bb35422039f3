/*
 * Turns resource-library actions into collection events: each method gathers its arguments into a
 * new map, logs the event value and data through Log.i, then passes both to
 * CollectionManager.addFlag. Arguments that are null or empty are left out of the map by
 * TextUtils.isEmpty, so a payload holds only the keys that had values and may be empty. The
 * three-argument onEventShare picks the event from the resource type and delegates to the
 * four-argument form. Each method that takes an event reads enumEvent.getValue() for its log line
 * before addFlag, so a null event throws before anything is recorded.
 */
package com.nd.pptshell.tools.collection;

import android.text.TextUtils;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.util.Log;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

public class ResourceLibraryDataHelper {

    /**
     * Log tag shared by every event log line in this class.
     */
    private static final String TAG = "ResourceLibraryDataHelper";

    private static final String KEY_RES_TYPE = "res_type";// 资源类型
    private static final String KEY_SHARE_CHANNEL = "share_channel";// 分享渠道
    private static final String KEY_RES_ID = "res_id";// 资源id
    private static final String KEY_CHECK_RESOURCE_STATE = "check_resource_state";// 检查资源状态
    private static final String KEY_SEARCH_KEY = "search_key";
    private static final String KEY_SUBJECT_ID = "subject_id";
    private static final String KEY_SUBJECT_TOOL_ID = "subject_tool_id";

    public ResourceLibraryDataHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 采集事件
     *
     * @param enumEvent 事件
     */
    public static void onEvent(EnumEvent enumEvent) {
        Log.i(TAG, "采集学科事件：event=" + enumEvent.getValue());
        CollectionManager.addFlag(enumEvent);
    }

    /**
     * 采集分享事件
     *
     * @param enumEvent    事件
     * @param resType      资源类型
     * @param shareChannel 分享渠道
     * @param resId        资源id，可为空
     */
    public static void onEventShare(EnumEvent enumEvent, String resType, String shareChannel, String resId) {
        // A fresh map per call, so no payload is shared between events.
        Map<String, Object> event = new HashMap<>();
        if (!TextUtils.isEmpty(resType)) {
            event.put(KEY_RES_TYPE, resType);
        }
        if (!TextUtils.isEmpty(shareChannel)) {
            event.put(KEY_SHARE_CHANNEL, shareChannel);
        }
        if (!TextUtils.isEmpty(resId)) {
            event.put(KEY_RES_ID, resId);
        }
        Log.i(TAG, "采集分享事件：event=" + enumEvent.getValue() + ", data=" + event.toString());
        CollectionManager.addFlag(enumEvent, event);
    }

    /**
     * 按资源类型采集分享事件，课件和教案不采集
     *
     * @param resType      资源类型
     * @param shareChannel 分享渠道
     * @param resId        资源id
     */
    public static void onEventShare(String resType, String shareChannel, String resId) {
        // Coursewares and lesson plans fall into empty branches and are not recorded; a type
        // matching none of the listed values is likewise dropped.
        if (NdrResourceType.COURSEWARES.getValue().equals(resType)) {
            // 不采集
        } else if (NdrResourceType.LESSONPLANS.getValue().equals(resType)) {
            // 不采集
        } else if (NdrResourceType.SUBJECTTOOLS.getValue().equals(resType)) {
            // Subject tools pass empty type and id, so the payload keeps only share_channel, and
            // only if that is non-empty.
            onEventShare(EnumEvent.EVENT_RESOURCE_LIB_SUBJECTTOOL_PREVIEW_MORE_SHARE, "", shareChannel, "");
        } else if (NdrResourceType.ASSERTS_VIDEO.getValue().equals(resType) || NdrResourceType.ASSETS_AUDIO.getValue().equals(resType) || NdrResourceType.ASSETS_PICTURE.getValue().equals(resType)) {
            // Video, audio and picture share one event; resType is passed on, so the payload
            // records which of the three it was.
            onEventShare(EnumEvent.EVENT_RESOURCE_LIB_MULTIMEDIA_MORE_SHARE, resType, shareChannel, resId);
        }
    }

    /**
     * 采集点击事件
     *
     * @param enumEvent    事件
     * @param resType      资源类型
     * @param resId        资源id
     * @param currentState 当前点选资源的状态
     */
    public static void onEventClick(EnumEvent enumEvent, String resType, String resId, String currentState) {
        // Same pattern as the share payload, with check_resource_state in place of share_channel.
        Map<String, Object> event = new HashMap<>();
        if (!TextUtils.isEmpty(resType)) {
            event.put(KEY_RES_TYPE, resType);
        }
        if (!TextUtils.isEmpty(resId)) {
            event.put(KEY_RES_ID, resId);
        }
        if (!TextUtils.isEmpty(currentState)) {
            event.put(KEY_CHECK_RESOURCE_STATE, currentState);
        }
        Log.i(TAG, "采集点击事件：event=" + enumEvent.getValue() + ", data=" + event.toString());
        CollectionManager.addFlag(enumEvent, event);
    }

    /**
     * 采集搜索事件
     *
     * @param keyword 关键字
     */
    public static void onEventSearch(EnumEvent enumEvent, String keyword) {
        Map<String, Object> event = new HashMap<>();
        if (!TextUtils.isEmpty(keyword)) {
            event.put(KEY_SEARCH_KEY, keyword);
        }
        Log.i(TAG, "采集搜索事件：event=" + enumEvent.getValue() + ", data=" + event.toString());
        CollectionManager.addFlag(enumEvent, event);
    }

    /**
     * The tool id and subject id are each optional; with both empty the event is sent with an
     * empty map.
     */
    public static void onEventSubjectTool(EnumEvent enumEvent, String subJectToolId, String subjectId) {
        Map<String, Object> event = new HashMap<>();
        if (!TextUtils.isEmpty(subJectToolId)) {
            event.put(KEY_SUBJECT_TOOL_ID, subJectToolId);
        }
        if (!TextUtils.isEmpty(subjectId)) {
            event.put(KEY_SUBJECT_ID, subjectId);
        }
        Log.i(TAG, "采集学科工具事件：event=" + enumEvent.getValue() + ", data=" + event.toString());
        CollectionManager.addFlag(enumEvent, event);
    }

}
