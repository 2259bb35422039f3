/*
 * Reports cloud-disk and local-document file actions as collection events through static methods,
 * so no instance or context is needed. Most send a bare event constant; the entry and open-PPT
 * methods build a plain HashMap with an event_from value telling where the action started.
 */
package com.nd.pptshell.tools.collection;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 网盘模块事件采集
 */

public class NetDiskDataStatisticsHelper {

    /**
     * Values sent as event_from with EVENT_NET_DISK_ENTRY: 0 for the quick-share route, 1 for the
     * tab.
     */
    public static final int FAST_ENTRY = 0;
    public static final int TAB_ENTRY = 1;

    /**文件操作页面，点击文件右侧三个点，调出文件操作菜单*/
    public static void eventNetDiskFileOperate() {
        CollectionManager.addFlag(EnumEvent.EVENT_NET_DISK_FILE_OPERATE);
    }

    /**文件操作页面，选择菜单里面的移动到某某*/
    public static void eventNetDiskFileMove() {
        CollectionManager.addFlag(EnumEvent.EVENT_NET_DISK_FILE_MOVE);
    }

    /**文件操作页面，选择菜单里面的下载*/
    public static void eventNetDiskFileDownload() {
        CollectionManager.addFlag(EnumEvent.EVENT_NET_DISK_FILE_DOWNLOAD);
    }

    /**文件操作页面，选择菜单里面的重命名*/
    public static void eventNetDiskFileRename() {
        CollectionManager.addFlag(EnumEvent.EVENT_NET_DISK_FILE_RENAME);
    }

    /**文件操作页面，选择菜单里面的分享*/
    public static void eventNetDiskFileShare() {
        CollectionManager.addFlag(EnumEvent.EVENT_NET_DISK_FILE_SHARE);
    }

    /**文件操作页面，选择菜单里面的删除*/
    public static void eventNetDiskFileDelete() {
        CollectionManager.addFlag(EnumEvent.EVENT_NET_DISK_FILE_DELETE);
    }

    /**通过tab进入云盘*/
    public static void eventNetDiskTabEntry(){
        Map<String, Object> params = new HashMap<>();
        params.put("event_from", TAB_ENTRY);
        CollectionManager.addFlag(EnumEvent.EVENT_NET_DISK_ENTRY, params);
    }

    /**通过快捷分享进入云盘*/
    public static void eventNetDiskFastEntry(){
        Map<String, Object> params = new HashMap<>();
        params.put("event_from", FAST_ENTRY);
        CollectionManager.addFlag(EnumEvent.EVENT_NET_DISK_ENTRY, params);
    }

    /** Where a file was opened from. */
    public enum FileSource {
        /**
         * Its name() string is what gets reported, so renaming the constant changes the collected
         * value.
         */
        LOCAL_DOC
    }

    /** 本地文档文件操作 */
    public static void eventLocalDocFileOperate() {
        CollectionManager.addFlag(EnumEvent.EVENT_LOCAL_DOC_FILE_OPERATE);
    }

    /** 打开PPT */
    public static void eventNetDiskOpenPpt(FileSource source) {
        Map<String, Object> params = new HashMap<>();
        // Sends the enum name, e.g. "LOCAL_DOC", rather than a number like the entry events do;
        // source must not be null.
        params.put("event_from", source.name());
        CollectionManager.addFlag(EnumEvent.EVENT_NET_DISK_OPEN_PPT, params);
    }
}
