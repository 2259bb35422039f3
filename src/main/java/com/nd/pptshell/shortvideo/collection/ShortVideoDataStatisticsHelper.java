/*
 * Reports short video usage events to the app's statistics collector, each public method passing
 * one EnumEvent to CollectionManager.addFlag. Events about a video first build an ordered
 * parameter map from the NdrResource and the given play duration. The login-dialog and switch
 * events add their own keys, such as operate_state or direction. Most video events are dropped
 * silently when the resource is null, and all methods are static with no state kept between calls.
 */
package com.nd.pptshell.shortvideo.collection;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.sdp.imapp.fix.Hack;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 【应用数据统计】短视频模块助手类：主要用来上报应用数据统计中对应步骤的统计信息
 *
 */

public class ShortVideoDataStatisticsHelper {
    private final String TAG = getClass().getSimpleName();
    /**
     * Values for the operate_state key: 2 for a user not signed in, 1 for a signed-in user.
     */
    private static final int NOT_LOGGED = 2;        //未登录
    private static final int LOGGED = 1;            //已登录

    /**
     * Direction values for eventShortVideoSwitch: 1 for a manual swipe up, 2 for a manual swipe
     * down.
     */
    public static final int PULL_UP = 1;            //手动上滑
    public static final int DROP_DOWN = 2;          //手动下滑

    public ShortVideoDataStatisticsHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // 【推荐】页面
    public static void eventShortVideoEntry() {
        CollectionManager.addFlag(EnumEvent.EVENT_SHORT_VIDEO_ENTRY);
    }
    public static void eventShortVideoClickRecommendTab() {
        CollectionManager.addFlag(EnumEvent.EVENT_SHORT_VIDEO_RECOMMEND);
    }
    public static void eventShortVideoStartPlay(NdrResource videoInfo, long playDuration) {
        // A null resource means nothing is reported, since newVideoInfoMap dereferences its
        // argument.
        if (videoInfo != null) {
            Map<String, Object> map = newVideoInfoMap(videoInfo, playDuration);
            CollectionManager.addFlag(EnumEvent.EVENT_SHORT_VIDEO_PLAY, map);
        }
    }
    public static void eventShortVideoResumeOrPause(NdrResource videoInfo, long playDuration) {
        if (videoInfo != null) {
            Map<String, Object> map = newVideoInfoMap(videoInfo, playDuration);
            CollectionManager.addFlag(EnumEvent.EVENT_SHORT_VIDEO_PAUSE_OR_RESUME, map);
        }
    }
    public static void eventShortVideoChangeProgress(NdrResource videoInfo, long playDuration) {
        if (videoInfo != null) {
            Map<String, Object> map = newVideoInfoMap(videoInfo, playDuration);
            CollectionManager.addFlag(EnumEvent.EVENT_SHORT_VIDEO_CHANGE_PROGRESS, map);
        }
    }
    public static void eventShortVideoVotes(NdrResource videoInfo, long playDuration) {
        if (videoInfo != null) {
            Map<String, Object> map = newVideoInfoMap(videoInfo, playDuration);
            CollectionManager.addFlag(EnumEvent.EVENT_SHORT_VIDEO_VOTES, map);
        }
    }
    public static void eventShortVideoCancelVotes(NdrResource videoInfo, long playDuration) {
        if (videoInfo != null) {
            Map<String, Object> map = newVideoInfoMap(videoInfo, playDuration);
            CollectionManager.addFlag(EnumEvent.EVENT_SHORT_VIDEO_CANCEL_VOTES, map);
        }
    }
    /**
     * This video event has no null check, so videoInfo must be non-null here. For example, isLogin
     * true adds operate_state 1 after the video keys, and false adds 2.
     */
    public static void eventShortVideoVotesLoginDialog(boolean isLogin, NdrResource videoInfo, long playDuration) {
        Map<String, Object> map = newVideoInfoMap(videoInfo, playDuration);
        map.put("operate_state", isLogin ? LOGGED : NOT_LOGGED);
        CollectionManager.addFlag(EnumEvent.EVENT_SHORT_VIDEO_VOTE_LOGIN_DIALOG, map);
    }

    // 【喜欢】页面
    public static void eventShortVideoClickLikeTab() {
        CollectionManager.addFlag(EnumEvent.EVENT_SHORT_VIDEO_PLAY_LIKE_VIDEO);
    }
    public static void eventShortVideoLikeLoginDialog(boolean isLogin) {
        Map<String, Object> map = newMap();
        map.put("operate_state", isLogin ? LOGGED : NOT_LOGGED);
        CollectionManager.addFlag(EnumEvent.EVENT_SHORT_VIDEO_LIKE_LOGIN_DIALOG, map);
    }

    // 其他
    public static void eventShortVideoSwitch(long playDuration, int direction) {
        Map<String, Object> map = newMap();
        // Both values are stored as given; direction is not checked against PULL_UP or DROP_DOWN.
        map.put("play_duration", playDuration);
        map.put("direction", direction);
        CollectionManager.addFlag(EnumEvent.EVENT_SHORT_VIDEO_SWITCH, map);
    }
    public static void eventShortVideoExit() {
        CollectionManager.addFlag(EnumEvent.EVENT_SHORT_VIDEO_EXIT);
    }

    // ****************************************************************** 私 有 方 法 **********************************************************************
    private static Map<String, Object> newMap() {
        // A LinkedHashMap keeps insertion order, so video keys come out as video_id, video_title,
        // video_vote_count, video_duration, then any extra key a caller adds.
        return new LinkedHashMap<>();
    }
    private static Map<String, Object> newVideoInfoMap(NdrResource videoInfo, long playDuration) {
        Map<String, Object> map = newMap();
        map.put("video_id", videoInfo.getId());
        // Only the zh-CN title is reported, whatever language the app is using.
        map.put("video_title", videoInfo.getGlobalTitle().get("zh-CN"));
        map.put("video_vote_count", videoInfo.getResourceCustomProperties().getPptVote());
        // video_duration carries the caller's play duration, not a length read from the resource.
        map.put("video_duration", playDuration);
        return map;
    }
}
