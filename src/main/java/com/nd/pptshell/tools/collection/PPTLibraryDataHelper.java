/*
 * Turns courseware-library user actions (cloud sync, local courseware browsing and deletion,
 * search, chapter selection, resource preview, download and sharing) into analytics events. Each
 * one fills a key-value map and passes it with an EnumEvent constant to CollectionManager.addFlag.
 * Most methods are one-shot: they build a map from their arguments and report at once. Others work
 * in pairs that share instance fields: a begin call stores a SystemClock.elapsedRealtime() stamp
 * or a selected item, and a later call turns it into a duration in whole seconds or into item
 * details. mResourcePreviewEntrance is set when a list item is clicked and cleared on leaving
 * preview, and it decides whether the preview, search-download and local-sync events fire at all.
 * Many methods catch every exception and only print it, so a failure inside them drops or degrades
 * the event instead of reaching the caller.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;
import android.os.SystemClock;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.DataType;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.bean.SimpleNdrResource;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.ui.activity.CourseSearchActivity;
import com.nd.pptshell.courseware.ui.activity.CoursewareLibListActivity;
import com.nd.pptshell.courseware.ui.activity.LocalCourseActivity;
import com.nd.pptshell.dao.PPTCourseDownloadInfo;
import com.nd.pptshell.util.FileUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课件库埋点工具类
 */

public class PPTLibraryDataHelper extends BaseDataHelper {


    /**
     * Only the superclass constructor does work here; the sync events below pass the inherited
     * mContext on to CollectionManager.
     */
    public PPTLibraryDataHelper(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * 课件库数据同步操作
     */
    public void eventCoursewareSync(boolean operateState, String operateTip, long operateDuration, boolean syncState,
                                    String pptId, long pptSize, int networkState, String pptType) {
        // General sync event; eventOnlineCoursewareSync and eventLocalCoursewareSync both send it
        // first. collect_state is always 2 here because isCollection is passed as false. The
        // caller's operateDuration goes to addFlag as its own argument.
        Map<String, Object> coursewareSyncInfoMap = getCoursewareSyncInfoMap(operateState, operateTip, syncState,
                pptId, pptSize, networkState, pptType,false);
        // Wall-clock end time in whole seconds; integer division drops the milliseconds, so 5999
        // ms becomes 5.
        long endTimeStamp = System.currentTimeMillis()/1000;
        CollectionManager.addFlag(EnumEvent.EVENT_PPT_LIB_SYNC_CLOUD, mContext, coursewareSyncInfoMap, operateDuration,
                endTimeStamp, DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_NETWORK);
    }

    /**
     * 课件库列表页，item点击同步云端按钮--课件库数据同步操作
     */
    public void eventCoursewareSyncFromList(String identifier, boolean operateState, String operateTip, long operateDuration,
                                            boolean syncState, String pptId, long pptSize, int networkState, String pptType) {
        // Everything sits in a try, so a failure in FileUtils or in the map building is printed
        // and the list event is skipped rather than thrown to the caller.
        try {
            Map<String, Object> coursewareSyncInfoMap = getCoursewareSyncInfoMap(operateState, operateTip, syncState,
                    pptId, pptSize, networkState, pptType,false);
            long endTimeStamp = System.currentTimeMillis() / 1000;
            // These puts override any same-named keys already in the map. The identifier argument
            // becomes ppt_id, while the pptId argument is stored as ppt_name and its file
            // extension as ppt_type.
            coursewareSyncInfoMap.put("ppt_id", identifier);//课件Id
            coursewareSyncInfoMap.put("ppt_name", pptId);//课件名称
            coursewareSyncInfoMap.put("ppt_type", FileUtils.getFileExtension(pptId));//课件类型
            coursewareSyncInfoMap.put("ppt_size", pptSize);//课件大小
            // Measured from the stamp set by eventOnlineCoursewareSyncBegin, which must run first;
            // otherwise the field still holds 0.
            coursewareSyncInfoMap.put("operate_duration", getDuration(mOnlineCoursewareSyncBeginTime));//操作耗时

            // The caller's operateDuration is still passed to addFlag alongside the
            // operate_duration entry above.
            CollectionManager.addFlag(EnumEvent.EVENT_PPT_LIB_SYNC_CLOUD_FROM_COURSE_LIST, mContext, coursewareSyncInfoMap, operateDuration,
                    endTimeStamp, DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_NETWORK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课件库详情页，同步云端按钮
     */
    public void eventCoursewareSyncFromDetail(boolean operateState, String operateTip, long operateDuration,
                                              boolean syncState, String pptId, long pptSize, int networkState, String pptType) {
        // Detail-page variant: the same map as eventCoursewareSync, reported under the detail-page
        // event constant.
        Map<String, Object> coursewareSyncInfoMap = getCoursewareSyncInfoMap(operateState, operateTip, syncState,
                pptId, pptSize, networkState, pptType,false);
        long endTimeStamp = System.currentTimeMillis() / 1000;
        CollectionManager.addFlag(EnumEvent.EVENT_PPT_LIB_SYNC_CLOUD_FROM_COURSE_DETAIL, mContext, coursewareSyncInfoMap, operateDuration,
                endTimeStamp, DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_NETWORK);
    }

    /**
     * Written only by eventOnlineCoursewareSyncBegin and read only by eventCoursewareSyncFromList.
     * A list sync reported without a preceding begin call therefore has its duration computed
     * against 0.
     */
    private long mOnlineCoursewareSyncBeginTime; // 在线课件同步开始时间
    public void eventOnlineCoursewareSyncBegin() {
        // 开始同步
        mOnlineCoursewareSyncBeginTime = SystemClock.elapsedRealtime();
    }
    /**
     * Sends two events per online sync: the general one, then either the detail or the list
     * variant chosen by clickPosition. A negative position such as -1 means the sync started on
     * the detail page; 0 or more means a list item, and only that branch uses identifier.
     */
    public void eventOnlineCoursewareSync(String identifier, boolean operateState, String operateTip, long operateDuration, boolean syncState,
                                          String pptId, long pptSize, int networkState, String pptType, int clickPosition) {
        eventCoursewareSync(operateState, operateTip, operateDuration, syncState, pptId, pptSize, networkState, pptType);
        if (clickPosition < 0) { // 在详情页同步
            eventCoursewareSyncFromDetail(operateState, operateTip, operateDuration, syncState, pptId, pptSize, networkState, pptType);
        } else { // 在课件库item列表同步
            eventCoursewareSyncFromList(identifier, operateState, operateTip, operateDuration, syncState, pptId, pptSize, networkState, pptType);
        }
    }

    /**
     * 本地课件
     */
    public void eventLocalCoursewareSync(boolean operateState, String operateTip, long operateDuration, boolean syncState,
                                         String pptId, long pptSize, int networkState, String pptType, int clickPosition) {
        // Local sync always reports the general event and then the detail-page event.
        // clickPosition is not consulted, so no list event is sent from here.
        eventCoursewareSync(operateState, operateTip, operateDuration, syncState, pptId, pptSize, networkState, pptType);
        eventCoursewareSyncFromDetail(operateState, operateTip, operateDuration, syncState, pptId, pptSize, networkState, pptType);
    }

    private Map<String, Object> getCoursewareSyncInfoMap(boolean operateState, String operateTip, boolean syncState,
                                                         String pptId, long pptSize, int networkState, String pptType,boolean isCollection) {
        // Starts from getPptNameMap and adds status fields. Booleans are coded 1 for true and 2
        // for false, so operateState false gives operate_state 2. collect_state follows
        // isCollection, which every caller in this class passes as false.
        Map<String, Object> map = getPptNameMap();
        map.put("operate_state", operateState ? 1 : 2);          // 操作状态(必填):1成功，2失败
        map.put("operate_tip", operateTip);               // 操作状态描述(选填)
        map.put("sync_state", syncState ? 1 : 2);             // 是否第一次同步(必填):1是，2否
        map.put("ppt_state", pptType);                 // 课件状态(必填)
        map.put("collect_state", isCollection ? 1 : 2);       // 收藏状态(选填)
        return map;
    }

    /**
     * 课件库入口
     * @param entrance
     */
    public void eventEnterCourseLib(CoursewareEntrance entrance) {
        // A null entrance sends nothing; otherwise entrance.value is written as event_from, 0 for
        // HOME and 1 for HOME_TAB.
        if (entrance != null) {
            Map<String, Object> map = newMap();
            map.put("event_from", entrance.value);//用户从何处进入备课资源模块
            CollectionManager.addFlag(EnumEvent.EVENT_COURSE_ENTER_COURSE_LIB, map);
        }
    }

    /**
     * Entry points into the courseware library, each carrying the code written to event_from.
     */
    public static enum CoursewareEntrance {
        HOME(0), // 首页主导航栏
        HOME_TAB(1); // 首页tab
        public Object value;
        CoursewareEntrance(Object value) {
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        /**
         * Linear scan returning the first constant whose value is the same object as the argument
         * by ==, or null when none is. Because value holds autoboxed Integers, match(0) and
         * match(1) find HOME and HOME_TAB through the shared small-Integer cache.
         */
        public static CoursewareEntrance match(Object value) {
            CoursewareEntrance[] entrances = values();
            for (CoursewareEntrance entrance : entrances) {
                if (entrance.value == value) {
                    return entrance;
                }
            }
            return null;
        }
    }

    private long mEnterLocalCourseTime; // 进入本地课件开始时间
    public void eventEnterLocalCourse() {
        // Stamp read by eventExitLocalCourse. elapsedRealtime keeps counting from boot, so a
        // change to the wall clock does not distort the duration.
        mEnterLocalCourseTime = SystemClock.elapsedRealtime();
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_ENTER_LOCAL_COURSE);
    }

    public void eventExitLocalCourse(int resourceNum) {
        Map<String, Object> map = newMap();
        // Whole seconds since eventEnterLocalCourse, e.g. 4500 ms gives 4. Without a prior enter
        // call the stamp is 0 and the result counts from device boot.
        long operateDuration = (SystemClock.elapsedRealtime() - mEnterLocalCourseTime) / 1000;
        map.put("resource_num", resourceNum);       // 资源数量(必填)
        map.put("operate_duration", operateDuration);  // 操作耗时(必填)
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_EXIT_LOCAL_COURSE, map);
    }

    public void eventPreviewLocalCourseSyncCloud(String pptId, String pptName, long pptSize, boolean operateState, String operateTip) {
        // Only reports when the current preview was opened from the local courseware list. That is
        // the case after eventClickResourceItem received a LocalCourseActivity and before
        // eventExitPreviewResource cleared the field.
        if (mResourcePreviewEntrance == ResourcePreviewEntrance.LOCAL_COURSE) {
            try {
                Map<String, Object> map = newMap();
                map.put("res_id", pptId);                     // 课件ID(必填)
                map.put("res_name", FileUtils.getFileName(pptName));         // 课件名称(必填)
                map.put("res_type", FileUtils.getFileSuffix(pptName));     // 课件类型(必填)
                map.put("res_size", pptSize);                      // 课件大小(必填)
                map.put("operate_state", operateState ? 1 : 2);              // 操作状态(必填)
                map.put("operate_tip", operateTip);           // 操作状态描述(选填)
                // transfer_progress is not measured: success reports 100 and failure 0.
                map.put("transfer_progress", operateState ? 100 : 0);          // 传输进度(必填)
                CollectionManager.addFlag(EnumEvent.EVENT_COURSE_PREVIEW_LOCAL_COURSE_SYNC_CLOUD, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void eventEnterLocalCourseMultiSelect() {
        // Stamp read by eventCancelLocalCourseMultiSelect.
        mEnterLocalCourseMultiSelectTime = SystemClock.elapsedRealtime();
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_ENTER_LOCAL_COURSE_MULTI_SELECT);
    }

    private long mEnterLocalCourseMultiSelectTime; // 进入多选开始时间
    public void eventCancelLocalCourseMultiSelect() {
        Map<String, Object> map = newMap();
        // Whole seconds since eventEnterLocalCourseMultiSelect, e.g. 1999 ms gives 1; the stamp is
        // 0 if that method was never called.
        long operateDuration = (SystemClock.elapsedRealtime() - mEnterLocalCourseMultiSelectTime) / 1000;
        map.put("operate_duration", operateDuration);//操作耗时(必填)
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_EXIT_LOCAL_COURSE_MULTI_SELECT, map);
    }

    /**
     * 删除本地课件
     * @param deleteAll
     */
    public void eventDeleteLocalCourseware(boolean deleteAll) {
        Map<String, Object> map = newMap();
        // The code is inverted relative to the flag: deleteAll true is sent as 0 and false as 1.
        map.put("is_all_select", deleteAll ? 0 : 1);   // 是否全选(必填)：0:全选，1:单选(可有限选择多个)
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_DELETE_LOCAL_COURSE, map);
    }

    /**
     * 删除本地课件
     * @param enability
     */
    public void eventEnsureDeleteLocalCourseware(boolean enability, List<PPTCourseDownloadInfo> list) {
        // A null list throws inside the try, so the exception is printed and no event is sent; an
        // empty list sends four empty arrays.
        try {
            Map<String, Object> map = newMap();
            List<Object> pptIds = new ArrayList<Object>();
            List<Object> pptNames = new ArrayList<Object>();
            List<Object> pptTypes = new ArrayList<Object>();
            List<Object> pptSizes = new ArrayList<Object>();
            int size = list.size();
            PPTCourseDownloadInfo dto = null;
            // Fills four parallel lists so that index i in res_id, res_name, res_type and res_size
            // all describe list entry i. Two entries, for example, give four lists of length two.
            for (int i = 0; i < size; i++) {
                dto = list.get(i);
                pptIds.add(dto.getEtag());
                pptNames.add(FileUtils.getFileName(dto.getPath()));
                pptTypes.add(FileUtils.getFileSuffix(dto.getPath()));
                pptSizes.add(dto.getTotalBytes());
            }
            // enability picks between the two operate labels: true gives the delete label, false
            // the cancel label.
            map.put("operate", enability ? "删除" : "取消");          // 操作(必填)
            map.put("res_id", pptIds);            // 课件ID(必填)
            map.put("res_name", pptNames);        // 课件名称(必填)
            map.put("res_type", pptTypes);        // 课件类型(必填)
            map.put("res_size", pptSizes);        // 课件大小(必填)
            CollectionManager.addFlag(EnumEvent.EVENT_COURSE_ENSURE_DELETE_LOCAL_COURSE, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入课件搜索页
     */
    public void eventEnterCourseSearch() {
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_ENTER_COURSE_SEARCH);
    }

    private long mStartCourseSearchTime; // 开始搜索时间
    /**
     * 开始搜索
     */
    public void eventStartCourseSearch() {
        // Stamp read by eventCompleteCourseSearch.
        mStartCourseSearchTime = SystemClock.elapsedRealtime();
    }

    /**
     * 完成课件搜索
     *
     * @param isSearchSuccess
     * @param operateTip
     * @param keyword
     * @param isSearchFromHistory
     */
    public void eventCompleteCourseSearch(boolean isSearchSuccess, String operateTip, String keyword,
                                          boolean isSearchFromHistory, JsonRpc resp) {
        try {
            // Whole seconds since eventStartCourseSearch, e.g. 2300 ms gives 2; the stamp is 0 if
            // that method was never called.
            long searchDuration = (SystemClock.elapsedRealtime() - mStartCourseSearchTime) / 1000;
            Map<String, Object> map = newMap();
            map.put("operate_state", isSearchSuccess ? 1 : 2);      // 操作状态(必填):1成功，2失败
            map.put("operate_tip", operateTip);            // 操作状态描述(选填)
            map.put("search_key", keyword);                // 搜索关键字(必填)
            map.put("search_duration", searchDuration);            // 搜索耗时(必填)
            // 0 when the keyword came from the search history, 1 when it was typed.
            map.put("input_from", isSearchFromHistory ? 0 : 1);              // 输入关键字来源(必填)：0:历史搜索记录，1：输入
            CollectionManager.addFlag(EnumEvent.EVENT_COURSE_COMPLETE_COURSE_SEARCH, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击取消按钮
     */
    public void eventCancelCourseSearch() {
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_CANCEL_COURSE_SEARCH);
    }

    /**
     * 点击搜索框叉号
     */
    public void eventClearCourseSearch() {
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_CLEAR_COURSE_SEARCH);
    }

    public void eventCourseSearchSwitchType(ResourceType resourceType) {
        // A null type sends nothing; COURSE sends select_type 0 and LESSON_PLANS sends 1.
        if (resourceType != null) {
            Map<String, Object> map = newMap();
            map.put("select_type", resourceType.value);     // 切换备课资源类型(必填):0:课件 ，1：教案
            CollectionManager.addFlag(EnumEvent.EVENT_COURSE_COURSE_SEARCH_SWITCH_TYPE, map);
        }
    }

    /**
     * 点击历史搜索右侧删除
     */
    public void eventDeleteSearchHistoryStart() {
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_DELETE_SEARCH_HISTORY_BEGIN);

    }

    public void eventDeleteSearchHistoryComplete() {
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_DELETE_SEARCH_HISTORY_COMPLETE);
    }

    public void eventDeleteSearchHistoryItem(String keyword) {
        Map<String, Object> map = newMap();
        map.put("del_key", keyword);               // 删除搜索记录关键字(必填)
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_DELETE_SEARCH_HISTORY_ITEM, map);
    }

    public void eventDeleteAllSearchHistory(List<String> keywords) {
        // A null list is reported as an empty one, giving del_num 0 rather than throwing.
        if (keywords == null) {
            keywords = new ArrayList<String>();
        }
        Map<String, Object> map = newMap();
        map.put("del_key", keywords);              // 删除搜索记录关键字(必填)
        map.put("del_num", keywords.size());               // 删除搜索记录数量(必填)
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_DELETE_ALL_SEARCH_HISTORY, map);
    }



    /**
     * 备课资源类型：课件、教案
     */
    public static enum ResourceType {
        /**
         * value is written as select_type by both switch-type events.
         */
        COURSE(0), LESSON_PLANS(1);
        public Object value;

        ResourceType(Object value) {
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 从首次进入开始备课或切换大章：
     */
    public static enum ChapterSettingEntrance {
        /**
         * value is written as event_from by eventEnterChapterSetting.
         */
        FIRST_ENTER(0), SWITCH_CHAPTER(1);
        public int value;

        ChapterSettingEntrance(int value) {
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Returns the constant whose value equals the argument, e.g. 1 gives SWITCH_CHAPTER, or
         * null for any other number.
         */
        public static ChapterSettingEntrance match(int value) {
            ChapterSettingEntrance[] entrances = values();
            for (ChapterSettingEntrance entrance : entrances) {
                if (value == entrance.value) {
                    return entrance;
                }
            }
            return null;
        }
    }

    /**
     * Baseline for eventEnsureChapterSetting: set by eventInitChapterId and replaced after each
     * confirmed change. It stays null until one of these runs.
     */
    private String mPreSelectChapterId; // 上次选择的大章Id
    public void eventEnterChapterSetting(ChapterSettingEntrance entrance) {
        if (entrance != null) {
            Map<String, Object> map = newMap();
            map.put("event_from", entrance.value);//用户什么入口进入大章选择
            CollectionManager.addFlag(EnumEvent.EVENT_COURSE_ENTER_CHAPTER_SETTING, map);
        }
    }

    public void eventCancelChapterSetting(String currentChapterId) {
        Map<String, Object> map = newMap();
        map.put("select_chapter", currentChapterId);
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_CANCEL_CHAPTER_SETTING, map);
    }

    /**
     * Call this before the first confirm so that pre_select_node_id holds the chapter shown on
     * entry.
     */
    public void eventInitChapterId(String chapterId) {
        mPreSelectChapterId = chapterId;
    }


    public void eventEnsureChapterSetting() {
        // Reports the previous chapter against the current one. The current one is read from
        // Constant.chapterId, which must already hold the new choice when this runs.
        Map<String, Object> map = newMap();
        map.put("pre_select_node_id", mPreSelectChapterId);
        map.put("current_select_node_id", Constant.chapterId);
        // Sent before the baseline update below, so the event carries the old id; afterwards the
        // new id becomes the baseline for the next confirm.
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_ENSURE_CHAPTER_SETTING, map);

        // 更新选择大章Id
        mPreSelectChapterId = Constant.chapterId;
    }

    // 切换 上、下一章
    public void eventQuickSwitchChapter(boolean isSwitchNext) {
        // Moving to the previous chapter is coded 1 and moving to the next chapter is coded 2.
        int actionType = !isSwitchNext ? 1 : 2; // 1大章减小/2大章增加
        Map<String, Object> map = newMap();
        map.put("operate", actionType);
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_QUICK_SWITCH_CHAPTER, map);
    }

    /**
     * 备课资源列表：教案与课件切换
     */
    public void eventCourseLibSwitchType(ResourceType resourceType) {
        if (resourceType != null) {
            Map<String, Object> map = newMap();
            map.put("select_type", resourceType.value);     // 切换备课资源类型(必填):0:课件 ，1：教案
            CollectionManager.addFlag(EnumEvent.EVENT_COURSE_COURSE_LIB_SWITCH_TYPE, map);
        }
    }

    /**
     * 备课资源列表：点击item条目
     */
    private ResourcePreviewEntrance mResourcePreviewEntrance;
    /**
     * mResourcePreviewEntrance, declared just above, records which screen the current preview came
     * from and gates the local-sync, search-preview and search-download events. This overload
     * clears it first and then sets it from the activity type of context. A context that is none
     * of the three activities leaves it null, and those gated events stay silent.
     */
    public void eventClickResourceItem(Context context, Byte position, Object itemData) {
        try {
            mResourcePreviewEntrance = null;
            if (context instanceof LocalCourseActivity) {
                handleLocalCourseItemClick(context, position, itemData);
            } else if (context instanceof CourseSearchActivity) {
                handleCourseSearchItemClick(context, position, itemData);
            } else if (context instanceof CoursewareLibListActivity) {
                handleCourseLibItemClick(context, position, itemData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 资源库列表 点击资源: the tab's name is the preview type.
     */
    public void eventClickResourceItem(Context context, String tabName, Object itemData) {
        // Tab-name entry point: always marks the preview as coming from the library list and
        // reports the tab name as preview_type, sending null as an empty string. It does not start
        // preview timing.
        mResourcePreviewEntrance = ResourcePreviewEntrance.COURSE_LIB_LIST;
        eventClickCourseLibItem(tabName == null ? "" : tabName);
    }

    private void handleCourseLibItemClick(Context context, Byte position, Object itemData) {
        mResourcePreviewEntrance = ResourcePreviewEntrance.COURSE_LIB_LIST;
        // A null position sends nothing and records no preview item. Position 1 maps to the
        // courseware label, 2 to the lesson-plan label and anything else to an empty type; the
        // Byte is unboxed for the comparison.
        if (position != null) {
            String resourceType = "";
            if (position == 1) {
                resourceType = "课件";
            } else if (position == 2) {
                resourceType = "教案";
            }
            eventClickCourseLibItem(resourceType);

            // Only PPTCouseInfo items are remembered, so eventPreviewResourceItem and
            // eventZoomPreviewResourceItem report nothing for other item types.
            if (itemData instanceof PPTCouseInfo) {
                // 开始统计分析预览
                eventPreviewResourceItemBegin((PPTCouseInfo)itemData);
            }
        }
    }

    private void handleCourseSearchItemClick(Context context, Byte position, Object itemData) {
        // Only marks the entrance; search-specific events are sent later by the preview and
        // download methods.
        mResourcePreviewEntrance = ResourcePreviewEntrance.COURSE_SEARCH;
    }

    private void handleLocalCourseItemClick(Context context, Byte position, Object itemData) {
        // Marks the entrance even when itemData is not a PPTCourseDownloadInfo, so a later
        // local-sync event can still fire.
        mResourcePreviewEntrance = ResourcePreviewEntrance.LOCAL_COURSE;
        if (itemData instanceof PPTCourseDownloadInfo) {
            eventClickLocalCourseItem((PPTCourseDownloadInfo) itemData);
        }
    }

    public void eventClickLocalCourseItem(PPTCourseDownloadInfo data) {
        // Any failure, such as a null data argument, is printed and the event is skipped.
        try {
            Map<String, Object> map = newMap();
            map.put("res_id", data.getEtag());          // 课件ID(必填)
            map.put("res_name", FileUtils.getFileName(data.getPath()));        // 课件名称(必填)
            map.put("res_type", FileUtils.getFileSuffix(data.getPath()));      // 课件类型(必填)
            // The byte count is sent as a float.
            map.put("res_size", data.getTotalBytes());         // 课件大小(必填)
            CollectionManager.addFlag(EnumEvent.EVENT_COURSE_CLICK_LOCAL_COURSE_ITEM, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击课件库列表item
     *
     * @param resourceType
     */
    public void eventClickCourseLibItem(String resourceType) {
        Map<String, Object> map = newMap();
        // resourceType is sent as given: handleCourseLibItemClick passes a label or an empty
        // string, and the tab overload passes a tab name.
        map.put("preview_type", resourceType);          // 预览类型(必填):课件 ，教案
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_CLICK_COURSE_LIB_ITEM, map);
    }


    /**
     * 备课资源列表：滑动item
     */
    public void eventSwipeResourceItem(Context context, boolean isLeftSwipe, Object itemData) {
        try {
            // Dispatches by activity type, and other contexts send nothing. Search swipes report
            // their direction; library-list swipes go to handleCourseLibItemSwipe.
            if (context instanceof CoursewareLibListActivity) {
                handleCourseLibItemSwipe(context, isLeftSwipe, itemData);
            } else if (context instanceof CourseSearchActivity) {
                handleCourseSearchItemSwipe(context, isLeftSwipe, itemData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleCourseSearchItemSwipe(Context context, boolean isLeftSwipe, Object itemData) {
        eventSwipeCourseSearchItem(isLeftSwipe);
    }

    private void handleCourseLibItemSwipe(Context context, boolean isLeftSwipe, Object itemData) {
    }

    @Deprecated
    public void eventLeftSwipeCourseSearchItem() {
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_LEFT_SWIPE_COURSE_SEARCH_ITEM);
    }

    public void eventSwipeCourseSearchItem(boolean isLeftSwipe) {
        Map<String, Object> map = newMap();
        // 0 for a left swipe, 1 for a right swipe.
        map.put("operate_gesture", isLeftSwipe ? 0 : 1);    // 操作手势(必填):0左滑，1右滑
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_SWIPE_COURSE_SEARCH_ITEM, map);
    }


    /**
     * 预览子模块
     *
     * */

    public static enum ResourcePreviewEntrance {
        /**
         * The screen from which a preview was opened; stored in mResourcePreviewEntrance.
         */
        LOCAL_COURSE, COURSE_SEARCH, COURSE_LIB_LIST;

        ResourcePreviewEntrance() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }


    private long mEnterPreviewResourceTime; // 预览资源开始时间
    public void eventEnterPreviewResource() {
        // Stamp read by eventPreviewCourseSearchItemBack. The search-preview event that follows
        // only fires when the entrance is COURSE_SEARCH, and it always reports success with an
        // empty tip.
        mEnterPreviewResourceTime = SystemClock.elapsedRealtime();
        eventPreviewCourseSearchItem(true, "");
    }

    public void eventExitPreviewResource() {
        // Order matters: the search back event checks mResourcePreviewEntrance, so the field is
        // cleared only after both exit events are sent. eventPreviewResourceItem reports the
        // library-list item remembered on click, if there is one.
        eventPreviewCourseSearchItemBack();
        eventPreviewResourceItem();
        mResourcePreviewEntrance = null;
    }



    /**
     * 从课件搜索进入预览页面
     */
    public void eventPreviewCourseSearchItem(boolean operateState, String operateTip) {
        // Guarded by the entrance, so previews opened from other screens do not report this search
        // event.
        if (mResourcePreviewEntrance == ResourcePreviewEntrance.COURSE_SEARCH) {
            Map<String, Object> map = newMap();
            map.put("operate_state", operateState ? 1 : 2); // 操作状态(必填):1成功，2失败
            map.put("operate_tip", operateTip);      // 操作状态描述(选填)
            CollectionManager.addFlag(EnumEvent.EVENT_COURSE_PREVIEW_COURSE_SEARCH_ITEM, map);
        }
    }

    /**
     * Written and read only while the entrance is COURSE_SEARCH.
     */
    private long mPreviewCourseSearchDownloadStartTime; // 预览资源前下载开始时间
    /**
     * 课件搜索：进入预览子模块前的下载动作
     */
    public void eventPreviewCourseSearchDownloadStart() {
        if (mResourcePreviewEntrance == ResourcePreviewEntrance.COURSE_SEARCH) {
            mPreviewCourseSearchDownloadStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void eventPreviewCourseSearchDownloadComplete(boolean operateState, String operateTip) {
        if (mResourcePreviewEntrance == ResourcePreviewEntrance.COURSE_SEARCH) {
            // Whole seconds since eventPreviewCourseSearchDownloadStart. Download progress is
            // fixed at 100 whatever operateState is.
            long duration = (SystemClock.elapsedRealtime() - mPreviewCourseSearchDownloadStartTime) / 1000;
            Map<String, Object> map = newMap();
            map.put("operate_state", operateState ? 1 : 2); // 操作状态(必填):1成功，2失败
            map.put("operate_tip", operateTip);      // 操作状态描述(选填)
            map.put("download-progress", 100);      // 下载进度(必填)
            map.put("download_duration", duration);      // 耗时(必填)
            CollectionManager.addFlag(EnumEvent.EVENT_COURSE_PREVIEW_COURSE_SEARCH_ITEM_DOWNLOAD, map);
        }
    }


    /**
     * 从课件搜索进入预览页面--返回
     */
    public void eventPreviewCourseSearchItemBack() {
        if (mResourcePreviewEntrance == ResourcePreviewEntrance.COURSE_SEARCH) {
            Map<String, Object> map = newMap();
            // Whole seconds since eventEnterPreviewResource, e.g. 61000 ms gives 61.
            long operateDuration = (SystemClock.elapsedRealtime() - mEnterPreviewResourceTime) / 1000;
            map.put("operate_duration", operateDuration); // 操作耗时(必填)
            CollectionManager.addFlag(EnumEvent.EVENT_COURSE_PREVIEW_COURSE_SEARCH_ITEM_BACK, map);
        }
    }

    /**
     * Download start stamps keyed by task id. Both start overloads write here, the int overload
     * widening its id to long, and both download reports read from it.
     */
    private HashMap<Long, Long> mResourceDownloadStartTimeMap = new HashMap<Long, Long>();
    /**
     * Maps a task id to a weak reference, so a pending entry does not keep the PPTCouseInfo
     * reachable. The entry is removed when the task completes or fails.
     */
    private HashMap<Long, WeakReference<PPTCouseInfo>> mTaskIdAndResourceMap = new HashMap<Long, WeakReference<PPTCouseInfo>>();

    /**
     * 预览前 开始下载预览资源
     *
     * @param identifier 任务id
     */
    public void eventDownloadResourceItemStart(Context context, long identifier, PPTCouseInfo dto) {
        // A repeated identifier overwrites the earlier stamp and item.
        mResourceDownloadStartTimeMap.put(identifier, SystemClock.elapsedRealtime());
        mTaskIdAndResourceMap.put(identifier, new WeakReference<PPTCouseInfo>(dto));
    }

    /**
     * 资源库 开始下载资源(只记下开始时间)
     *
     * @param taskId 任务id
     */
    public void eventDownloadResourceItemStart(int taskId, SimpleNdrResource resource) {
        // Records only the start time and keeps no item, so a library-list download report for
        // this task sends null identifying fields.
        mResourceDownloadStartTimeMap.put((long) taskId, SystemClock.elapsedRealtime());
    }

    /**
     * 预览前 下载预览资源完成
     *
     * @param identifier 任务id
     */
    public void eventDownloadResourceItemComplete(Context context, long identifier, String resourceId, String resourceType) {
        // Both reports run before the item entry is dropped, because eventDownloadResourceItem
        // reads that entry. Each report checks the context type itself. resourceId is passed in
        // the operate_tip position, and progress is fixed at 100.
        eventDownloadCourseSearchItem(context, identifier, true, resourceId, 100);
        eventDownloadResourceItem(context, identifier, true, resourceId, 100);
        if (mTaskIdAndResourceMap.containsKey(identifier)) {
            mTaskIdAndResourceMap.remove(identifier);

        }
    }

    /**
     * 预览前 下载预览资源失败
     *
     * @param identifier 任务id
     */
    public void eventDownloadResourceItemFailure(Context context, long identifier, String resourceId, String resourceType) {
        // Same as completion, but with a failure state and progress 0.
        eventDownloadCourseSearchItem(context, identifier, false, resourceId, 0);
        eventDownloadResourceItem(context, identifier, false, resourceId, 0);
        if (mTaskIdAndResourceMap.containsKey(identifier)) {
            mTaskIdAndResourceMap.remove(identifier);

        }
    }

    /**
     * 课件搜索item下载动作--统计分析
     *
     * @param downloadState
     * @param operateTip
     */
    private void eventDownloadCourseSearchItem(Context context, long taskId, boolean downloadState, String operateTip, int downloadProgress) {
        // Only for downloads on the search screen. If no start time was recorded, get returns null
        // and unboxing throws; the catch prints it and the duration stays 0. Example: a start at
        // 10000 ms and a finish at 13500 ms give 3.
        if (context instanceof CourseSearchActivity) {
            int operateDuration = 0;
            try {
                operateDuration = (int) ((SystemClock.elapsedRealtime() - mResourceDownloadStartTimeMap.get(taskId)) / 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Map<String, Object> map = newMap();
            map.put("operate_state", downloadState ? 1 : 2); // 操作状态(必填):1成功，2失败
            map.put("operate_tip", operateTip);      // 操作状态描述(选填)
            map.put("download-progress", downloadProgress);      // 下载进度(必填)
            map.put("download_duration", operateDuration);      // 耗时(必填)
            CollectionManager.addFlag(EnumEvent.EVENT_COURSE_DOWNLOAD_COURSE_SEARCH_ITEM, map);
        }
    }


    /**
     * 课件库列表item下载动作--统计分析
     *
     * @param downloadState
     * @param operateTip
     */
    private void eventDownloadResourceItem(Context context, long taskId, boolean downloadState, String operateTip, int downloadProgress) {
        try {
            // Only library-list downloads report here.
            if (!(context instanceof CoursewareLibListActivity)) {
                return;
            }

            PPTCouseInfo itemData = null;
            // The entry may be missing, or its weak reference already cleared, which leaves
            // itemData null.
            if (mTaskIdAndResourceMap.containsKey(taskId)) {
                WeakReference<PPTCouseInfo> itemDataWeakReference = mTaskIdAndResourceMap.get(taskId);
                if (itemDataWeakReference != null) {
                    itemData = itemDataWeakReference.get();
                }
            }


            int operateDuration = 0;
            try {
                // A missing start time leaves the duration at 0, as in
                // eventDownloadCourseSearchItem, but without printing anything.
                operateDuration = (int) ((SystemClock.elapsedRealtime() - mResourceDownloadStartTimeMap.get(taskId)) / 1000);
            } catch (Exception e) {
            } // 忽略

            Map<String, Object> map = newMap();
            // Without the item, the identifying fields are sent as null and the size as 0, so the
            // required keys are still present.
            if (itemData == null) {
                map.put("res_id", null);          // 课件ID(必填)
                map.put("res_name", null);        // 课件名称(必填)
                map.put("res_type", null);      // 课件类型(必填)
                map.put("res_size", 0);         // 课件大小(必填)
            } else {
                map.put("res_id", itemData.getIdentifier());          // 课件ID(必填)
                map.put("res_name", itemData.getTitle());        // 课件名称(必填)
                map.put("res_type", FileUtils.getFileSuffix(itemData.getResourceUrl()));      // 课件类型(必填)
                // A null anywhere in the teach-info chain throws; the outer catch prints it and no
                // event is sent.
                map.put("res_size", itemData.getLcmsTeachInfo().getSource().getSize());         // 课件大小(必填)
            }
            map.put("operate_state", downloadState ? 1 : 2); // 操作状态(必填):1成功，2失败
            map.put("operate_tip", operateTip);      // 操作状态描述(选填)
            map.put("download-progress", downloadProgress);      // 下载进度(必填)
            map.put("download_duration", operateDuration);      // 耗时(必填)
            CollectionManager.addFlag(EnumEvent.EVENT_COURSE_DOWNLOAD_RESOURCE_ITEM, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Item chosen by handleCourseLibItemClick and read by the preview and zoom events. It is held
     * weakly so that it does not keep the item reachable.
     */
    private WeakReference<PPTCouseInfo> mPreviewResourceItem;
    /**
     * Stamp set together with mPreviewResourceItem; both the preview and the zoom durations are
     * measured from it via getDuration.
     */
    private long mPreviewEnterTime; // 预览开始时间

    /**
     * 预览资源item 开始--记录数据
     *
     *
     */
    private void eventPreviewResourceItemBegin(PPTCouseInfo itemData) {
        // Runs on each library-list click with a PPTCouseInfo, replacing any earlier item and
        // restarting the timer.
        mPreviewResourceItem = new WeakReference<PPTCouseInfo>(itemData);
        mPreviewEnterTime = SystemClock.elapsedRealtime();
    }

    /**
     * 预览课件item--统计分析
     */
    public void eventPreviewResourceItem() {
        try {
            // Sends nothing when no item was recorded or it has already been garbage collected.
            if (mPreviewResourceItem != null) {
                PPTCouseInfo itemData = mPreviewResourceItem.get();
                if (itemData != null) {
                    Map<String, Object> map = newMap();
                    map.put("res_id", itemData.getIdentifier());          // 课件ID(必填)
                    map.put("res_name", itemData.getTitle());        // 课件名称(必填)
                    map.put("res_type", FileUtils.getFileSuffix(itemData.getResourceUrl()));      // 课件类型(必填)
                    map.put("res_size", itemData.getLcmsTeachInfo().getSource().getSize());         // 课件大小(必填)
                    long operateDuration = getDuration(mPreviewEnterTime);
                    map.put("operate_duration", operateDuration);      // 操作耗时(必填)
                    CollectionManager.addFlag(EnumEvent.EVENT_COURSE_PREVIEW_RESOURCE_ITEM, map);
                }
            }
            // Clearing the item makes the report one-shot per click. If a getter above throws,
            // this line is skipped and the item stays set.
            mPreviewResourceItem = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 放大预览--统计分析
     *
     */
    public void eventZoomPreviewResourceItem() {
        try {
            // Unlike eventPreviewResourceItem, this does not clear the item, so every zoom during
            // one preview reports, each with the time since the click.
            if (mPreviewResourceItem != null) {
                PPTCouseInfo itemData = mPreviewResourceItem.get();
                if (itemData != null) {
                    Map<String, Object> map = newMap();
                    map.put("res_id", itemData.getIdentifier());          // 课件ID(必填)
                    map.put("res_name", itemData.getTitle());        // 课件名称(必填)
                    map.put("res_type", FileUtils.getFileSuffix(itemData.getResourceUrl()));      // 课件类型(必填)
                    map.put("res_size", itemData.getLcmsTeachInfo().getSource().getSize());         // 课件大小(必填)
                    long operateDuration = getDuration(mPreviewEnterTime);
                    map.put("operate_duration", operateDuration);      // 操作耗时(必填)
                    CollectionManager.addFlag(EnumEvent.EVENT_COURSE_ZOOM_PREVIEW_RESOURCE_ITEM, map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击列表item 更多
     */
    public void eventMoreClickOfList() {
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_MORE_CLICK_OF_LIST);
    }

    /**
     * 预览页点击 更多
     */
    public void eventMoreClickOfPreview() {
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_MORE_CLICK_OF_PREVIEW);
    }

    /**
     * 课件资源列表：分享
     */
    public void eventShareClickOfList(ShareType type) {
        Map<String, Object> map = newMap();
        // A null type throws NullPointerException here, and nothing in this method catches it.
        map.put("share_type", type.getType());      // 分享渠道
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_SHARE_CLICK_OF_LIST, map);
    }

    /**
     * 预览页--分享
     * @param type
     */
    public void eventShareClickOfPreview(ShareType type) {
        Map<String, Object> map = newMap();
        map.put("share_type", type.getType());      // 分享渠道
        CollectionManager.addFlag(EnumEvent.EVENT_COURSE_SHARE_CLICK_OF_PREVIEW, map);
    }

    /**
     * Share channels; the number given to each constant is what getType returns and is sent as
     * share_type.
     */
    public static enum ShareType {
        WECHAT_FRIENDS(1), WECHAT_CIRCLE(2), QQ(3), MORE(4);

        private int type;

        ShareType(int type) {
            this.type = type;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getType() {
            return type;
        }
    }
}
