/*
 * Static helpers for NDR data. They pick the entry of a name map that matches the device locale,
 * find the ti item whose file flag matches a type, and turn resource paths that start with a
 * ref-path placeholder into CDN download URLs. getCurrentName relies on getLanguageKey producing
 * keys in the same form as the map's keys, such as "zh-CN". convertCsSourcePath hands a matching
 * path to replaceByTag to build the URL.
 */
package com.nd.pptshell.commonsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.nd.pptshell.commonsdk.bean.ndr.NdrTiItem;
import com.nd.pptshell.commonsdk.bean.ndr.NdrTiItemType;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NdrUtils {

    public NdrUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取当前语言配置
     *
     * @param context
     * @param names
     * @return
     */
    public static String getCurrentName(Context context, Map<String, String> names) {
        String name = "";
        // A null or empty map yields the empty string.
        if (names != null && names.size() > 0) {
            String key = getLanguageKey(context);
            if (!TextUtils.isEmpty(key) && names.containsKey(key)) {
                name = names.get(key);
            } else {
                // With no entry for the current locale, this takes the first key the map's
                // iterator returns, so the fallback follows the map's own ordering.
                Iterator<String> iterator = names.keySet().iterator();
                name = names.get(iterator.next());
            }
        }
        return name;
    }

    /**
     * Builds a tag like "en-US" from the lowercased language and the uppercased country.
     * Locale.getCountry returns "" rather than null, so a locale without a country yields "en-". A
     * missing locale or language yields "".
     */
    public static String getLanguageKey(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = "";
        if (locale != null && !TextUtils.isEmpty(locale.getLanguage())) {
            language = locale.getLanguage().toLowerCase();
            if (locale.getCountry() != null) {
                language = language + "-" + locale.getCountry().toUpperCase();
            }

        }
        return language;
    }

    /**
     * 根据ndrti的在线文件属性获取ti
     */
    public static NdrTiItem getTiByFlag(NdrTiItemType ndrTiItemType, List<NdrTiItem> tis) {
        // Returns the first item, in list order, whose file flag equals the type's value. It
        // returns null when the list is null, is empty or has no match.
        if (tis != null && tis.size() > 0) {
            for (NdrTiItem item : tis) {
                if (item.getFileFlag() != null && item.getFileFlag().equals(ndrTiItemType.getValue())) {
                    return item;
                }
            }
        }
        return null;
    }

    public static String convertCsSourcePath(String str) {
        String url = "";
        // Null or empty input gives "". Input that starts with none of the three prefixes is
        // returned unchanged.
        if (TextUtils.isEmpty(str)) {
            return url;
        } else {
            String token1 = "cs_path:${ref-path}";
            String token2 = "${ref-path}";
            String token3 = "{ref-path}";
            if (str.startsWith(token1)) {
                url = replaceByTag(token1, str);
            } else if (str.startsWith(token2)) {
                url = replaceByTag(token2, str);
            } else if (str.startsWith(token3)) {
                url = replaceByTag(token3, str);
            } else {
                url = str;
            }
        }
        return url;
    }

    private static String replaceByTag(String token, String str) {
        StringBuilder builder = new StringBuilder();
        builder.append(CommonSdkConstant.getBaseUrl(UrlKey.CDN_SERVER_URL));
        builder.append("download?path=");
        // String.replace drops every occurrence of the token and turns each "?" into "&". So
        // "${ref-path}/a/b.pdf?x=1" becomes the CDN base followed by "download?path=/a/b.pdf&x=1".
        builder.append(str.replace(token, "").replace("?", "&"));
        return builder.toString();
    }
}
