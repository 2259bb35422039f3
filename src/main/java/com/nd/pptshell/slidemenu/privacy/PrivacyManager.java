/*
 * Stores privacy-policy state in the app preferences through static methods. It keeps a set of
 * user ids who agreed, a global agreed flag, update and dialog-confirmed flags, and per-protocol
 * version numbers for the main and children policies. The user set is read from preferences once
 * into the in-memory userSet and afterwards written back whole on each change, so writes to that
 * preference made any other way are not seen while the process lives. Changing the agreed flag
 * also switches CollectionManager's start-event-only mode.
 */
package com.nd.pptshell.slidemenu.privacy;

import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.collection.CollectionManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 隐私权政策数据层管理类.
 */
public final class PrivacyManager {

    /**
     * Lazily filled cache; the preference value is copied into a new HashSet because Android
     * forbids modifying the set returned by getStringSet.
     */
    private static Set<String> userSet;

    private static final String KEY_AGREE_PRIVACY_USERS = "agree_privacy_users";
    private static final String KEY_IS_AGREE_PRIVACY_POLICY = "is_agree_privacy_policy";
    private static final String KEY_PRIVACY_IS_UPDATE = "privacy_is_update";
    private static final String KEY_IS_CONFIRMED_PRIVACY_DIALOG = "is_confirmed_privacy_dialog";
    //版本号key的前缀，后接协议编号
    private static final String KEY_PRIVACY_VERSION = "privacy_version_";

    public PrivacyManager() {
    }

    /**
     * 判断一个user是否同意过隐私协议.
     *
     * @return true:同意过;false:没有同意过
     */
    public static boolean isAgreeUser(String user) {
        if (userSet == null) {
            userSet = new HashSet<String>(App.getPreferences().getStringSet(KEY_AGREE_PRIVACY_USERS, new HashSet<String>()));
        }
        return userSet != null && userSet.contains(user);
    }

    /**
     * 一个user同意了隐私协议，则把这个user加入到数组中.
     */
    public static void addAgreeUser(String user) {
        if (userSet == null) {
            userSet = new HashSet<String>(App.getPreferences().getStringSet(KEY_AGREE_PRIVACY_USERS, new HashSet<String>()));
        }
        // A user already in the set causes no preference write.
        if (userSet == null || userSet.contains(user)) {
            return;
        }
        userSet.add(user);
        // The whole cached set is written back; apply() persists asynchronously.
        App.getPreferences().edit()
                .putStringSet(KEY_AGREE_PRIVACY_USERS, userSet)
                .apply();
    }

    /**
     * 从同意隐私协议列表中移除掉一个user.
     */
    public static void removeAgreeUser(String user) {
        if (userSet == null) {
            userSet = new HashSet<String>(App.getPreferences().getStringSet(KEY_AGREE_PRIVACY_USERS, new HashSet<String>()));
        }
        // Returns early when the exact user is absent, so for "u1" an entry "u1@x" stays unless
        // "u1" itself is stored.
        if (userSet == null || !userSet.contains(user)) {
            return;
        }
        Iterator<String> iterator = userSet.iterator();
        String next;
        while (iterator.hasNext()) {
            next = iterator.next();
            if (TextUtils.isEmpty(next)) {
                continue;
            }
            // Removes the exact user and any entry starting with user + '@'. Example: for "u1", both
            // "u1" and "u1@x" go, but "au1@x" stays.
            if (TextUtils.equals(next, user) || next.startsWith(user + '@')) {
                iterator.remove();
            }
        }
        userSet.remove(user);
        App.getPreferences().edit()
                .putStringSet(KEY_AGREE_PRIVACY_USERS, userSet)
                .apply();
    }

    /**
     * 获取缓存隐私协议状态.
     *
     * @return true:已经同意;false:未同意
     */
    public static boolean isAgreePrivacy() {
        return App.getPreferences().getBoolean(KEY_IS_AGREE_PRIVACY_POLICY, false);
    }

    /**
     * 设置缓存隐私协议状态.
     *
     * @param agree true:已经同意;false:未同意
     */
    public static void setAgreePrivacy(boolean agree) {
        // Passes the inverse flag: not agreeing switches collection to start events only.
        CollectionManager.setIsOnlyCollectStartEven(!agree);
        App.getPreferences().edit().putBoolean(KEY_IS_AGREE_PRIVACY_POLICY, agree).apply();
    }

    /**
     * 隐私协议是否更新(如果更新对用户弹窗提示是否同意更新后隐私协议).
     *
     * @return true:已更新;false:未更新
     */
    public static boolean isPrivacyUpdate() {
        return App.getPreferences().getBoolean(KEY_PRIVACY_IS_UPDATE, false);
    }

    /**
     * 设置隐私协议版本是否后台有更新.
     *
     * @param update true已更新;false:未更新
     */
    public static void setAgreeUpdate(boolean update) {
        // PrivacyDetailActivity resets this to false after each successful policy load.
        App.getPreferences().edit()
                .putBoolean(KEY_PRIVACY_IS_UPDATE, update)
                .apply();
    }

    /**
     * 是否已经弹过隐私政策弹窗.
     *
     * @return true:弹过; false:未弹过
     */
    public static boolean isConfirmed() {
        return App.getPreferences().getBoolean(KEY_IS_CONFIRMED_PRIVACY_DIALOG, false);
    }

    /**
     * 弹过隐私政策弹窗后，设置为true，否则，其他情况均设置为false.
     *
     * @param confirmed true:弹过; false:未弹过
     */
    public static void setConfirmed(boolean confirmed) {
        App.getPreferences().edit()
                .putBoolean(KEY_IS_CONFIRMED_PRIVACY_DIALOG, confirmed)
                .apply();
    }

    /**
     * 获取本地保存的隐私协议版本号.
     *
     * @param code 协议编号
     * @return 本地保存的版本号，没有时为-1
     */
    public static int getPrivacyVersion(String code) {
        // Default -1 when nothing is stored; PrivacyDetailActivity treats a server version at or
        // below this value as already cached.
        return App.getPreferences().getInt(KEY_PRIVACY_VERSION + code, -1);
    }

    /**
     * 将服务器的隐私协议版本号保存到本地.
     *
     * @param code    协议编号
     * @param version 协议文档版本号
     */
    public static void setPrivacyVersion(String code, int version) {
        App.getPreferences().edit()
                .putInt(KEY_PRIVACY_VERSION + code, version)
                .apply();
    }

    /**
     * Children-policy keys mirror the main ones, with the protocol code appended to the version
     * prefix.
     */
    private static final String KEY_CHILDREN_PRIVACY_IS_UPDATE = "children_privacy_is_update";
    private static final String KEY_CHILDREN_PRIVACY_VERSION = "children_privacy_version_";

    /**
     * 设置儿童隐私协议是否有更新.
     */
    public static void setAgreeChildrenPrivacyUpdate(boolean update) {
        App.getPreferences().edit().putBoolean(KEY_CHILDREN_PRIVACY_IS_UPDATE, update).apply();
    }

    /**
     * 本地保存的儿童隐私协议版本号，没有时为-1.
     */
    public static int getChildrenPrivacyVersion(String code) {
        // Returns -1 when no version has been stored for this code.
        return App.getPreferences().getInt(KEY_CHILDREN_PRIVACY_VERSION + code, -1);
    }

    public static void setChildrenPrivacyVersion(String code, int version) {
        App.getPreferences().edit().putInt(KEY_CHILDREN_PRIVACY_VERSION + code, version).apply();
    }
}
