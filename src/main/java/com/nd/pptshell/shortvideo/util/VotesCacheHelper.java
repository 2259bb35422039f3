/*
 * Keeps vote state in a static in-memory map, keyed by the user id followed by the resource id.
 * Each user's records stay apart until clear() wipes all of them.
 */
package com.nd.pptshell.shortvideo.util;

import com.nd.pptshell.shortvideo.dependency.ShortVideoDependency;

import java.util.HashMap;
import java.util.Map;

/**
 * 投票临时数据缓存
 */
public class VotesCacheHelper {
    public static Map<String, Boolean> votesMap = new HashMap<>();

    /**
     * 保存投票记录
     *
     * @param resId
     * @param isVotes
     */
    public static void saveVoting(String resId, boolean isVotes) {
        String key = ShortVideoDependency.getInstance().getUserId() + resId;
        votesMap.put(key, isVotes);
    }

    /**
     * 获取投票结果
     *
     * @param resId
     * @return
     */
    public static boolean isVotes(String resId) {
        String key = ShortVideoDependency.getInstance().getUserId() + resId;
        // True only for a stored true. isExistsVote instead tells a missing record apart from a
        // stored false.
        return votesMap.get(key) != null && votesMap.get(key);
    }

    /**
     * 是否存在投票记录
     *
     * @param resId
     * @return
     */
    public static boolean isExistsVote(String resId) {
        String key = ShortVideoDependency.getInstance().getUserId() + resId;
        return votesMap.get(key) != null;
    }

    public static void clear() {
        votesMap.clear();
    }
}
