/*
 * Resolves the app's distribution channel as a name and an id, and caches both in static fields
 * after the first lookup. The getters call loadChannel when their cached value is empty.
 * loadChannel asks getChannelFromApk for one "name_id" string and splits it at the last
 * underscore. That string comes from the packer helper's market value when it holds an underscore,
 * otherwise from manifest meta-data, otherwise from the defaults.
 */
package com.nd.pptshell.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mcxiaoke.packer.helper.PackerNg;

/**
 * Function：渠道存储工具类
 * <p><br>
 */
public class AppChannelUtils {

    private static String channelName;
    private static String channelId;

    private static final String DEF_CHANNEL_NAME = "nd";
    private static final int DEF_CHANNEL_ID = 1;

    public AppChannelUtils() {
    }

    public static String getChannelName(Context context) {
        String name;
        // An empty cache makes every call load again, and that includes a loaded channel whose
        // name part is empty, such as "_5".
        if (!TextUtils.isEmpty(channelName)) {
            name = channelName;
        } else {
            loadChannel(context);
            name = channelName;
        }
        return name;
    }

    public static String getChannelId(Context context) {
        String id;
        if (!TextUtils.isEmpty(channelId)) {
            id = channelId;
        } else {
            loadChannel(context);
            id = channelId;
        }
        return id;
    }

    public static String getDefChannelName() {
        return DEF_CHANNEL_NAME;
    }

    public static String getDefChannelId() {
        return String.valueOf(DEF_CHANNEL_ID);
    }

    private static void loadChannel(Context context) {
        String channel = getChannelFromApk(context);
        // Splitting at the last underscore keeps earlier underscores in the name, so "a_b_7" gives
        // name "a_b" and id "7".
        int index = channel.lastIndexOf("_");
        channelName = channel.substring(0, index);
        channelId = channel.substring(index + 1);
    }

    private static String getChannelFromApk(Context context) {
        String channelName = DEF_CHANNEL_NAME;
        int channelId = DEF_CHANNEL_ID;
        String channel;
        try {
            channel = PackerNg.getMarket(context);
            // A market value without an underscore could not be split, so it is ignored and the
            // manifest meta-data is used instead.
            if (!TextUtils.isEmpty(channel) && channel.indexOf("_") > -1){
                return channel;
            } else {

                // 未打入渠道信息时从 manifest 的 meta-data 读取
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    channelName = appInfo.metaData.getString("ND_CHANNEL", DEF_CHANNEL_NAME);
                    channelId = appInfo.metaData.getInt("ND_CHANNEL_ID" ,DEF_CHANNEL_ID);
                }

                // An empty name from meta-data resets both parts, which gives "nd_1".
                if (TextUtils.isEmpty(channelName)) {
                    channelName = DEF_CHANNEL_NAME;
                    channelId = DEF_CHANNEL_ID;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on the meta-data path and after any caught exception. The joined string contains
        // an underscore here, so the split in loadChannel finds one.
        channel = channelName + "_" + channelId;
        return channel;
    }
}
