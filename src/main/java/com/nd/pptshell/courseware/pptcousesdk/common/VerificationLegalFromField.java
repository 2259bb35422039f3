/*
 * Static helpers for the courseware code: argument checks that throw NullPointerException with a
 * localized message naming the field, an MD5 comparison of a local file against an expected hash,
 * and string helpers that derive file names from paths and turn "${ref-path}" resource paths into
 * download URLs. The methods keep no state of their own; the download-path conversion reads its
 * server base from the login server or the locale environment config on each call.
 */
package com.nd.pptshell.courseware.pptcousesdk.common;

import android.net.Uri;
import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.sdp.android.netdisk.util.Md5CompactUtil;
import com.nd.pptshell.localeconfig.LocaleUtils;
import com.nd.pptshell.thirdLogin.ThirdsServer;
import com.nd.pptshell.util.FileUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * 字段校验类，判断字符串、对象是否为空
 */
public class VerificationLegalFromField {

    public VerificationLegalFromField() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static boolean checkStringField(String str, String param) {
        // Empty means null or zero length, as TextUtils defines it; the resource string is
        // formatted with param, so the message names the missing field. The method either returns
        // true or throws, so callers use it as a guard rather than a test.
        if (TextUtils.isEmpty(str))
            throw new NullPointerException(App.context().getString(R.string.courseware_field_not_null, param));
        return true;
    }

    public static boolean checkObjectField(Object obj, String param) {
        if (obj != null)
            return true;
        else {
            throw (new NullPointerException(App.context().getString(R.string.courseware_object_not_init, param)));
        }
    }

    public static void checkObjectLive(Object object) {

    }

    public static boolean isMD5Exists(String path,  String keyword) throws IOException, NoSuchAlgorithmException {
        // Hashes the file at path, then compares the hash with keyword; keyword must be non-null
        // because equals is called on it, and the case of the two strings must match.
        String eventDownMd5 = Md5CompactUtil.getHash(path);
        return keyword.equals(eventDownMd5);
    }

    public static boolean checkJsonObject(Object object) {
        // True means the object is null, so callers test the negation before using the value.
        return object == null ? true : false;
    }

    public static boolean checkJsonString(String object) {
        return object == null ? true : false;
    }

    /**
     * 远程文件路径转文件名
     */
    public static String fileFilterFromServer(String PPTCourseUrl) {
        String fileName = null;
        if (!TextUtils.isEmpty(PPTCourseUrl)) {
            // String.split drops trailing empty pieces: "a/b/c.ppt" gives "c.ppt", "a/b/" gives
            // "b", and "/" gives an empty array, which leaves the result null.
            String[] splitArrays = PPTCourseUrl.split("/");
            if (splitArrays.length > 0
                    && !checkJsonString(splitArrays[splitArrays.length - 1])) {
                fileName = splitArrays[splitArrays.length - 1];
            }
        }
        return fileName;
    }

    /**
     * 本地文件路径转不带扩展名的文件名
     */
    public static String fileFilterFromLocal(String filePath) {
        return FileUtils.getFileNameWithoutExtension(filePath);
    }

    public static void main(String[] args) {
        String path =
                "";
        fileFilterFromServer(path);
    }

    /**
     * 字符串处理，null 转空串
     */
    public static String converSpaceString(String text) {
        return text == null ? "" : text;
    }

    private final static String PPT_COURSE_PREFIX = "${ref-path}";
    public static String convertPPTCourseDownloadPath(String url){
        return convertPPTCourseDownloadPath(null, url);
    }
    public static  String convertPPTCourseDownloadPath(String envKey, String url){
        // 以 ${ref-path} 开头的路径转换成下载服务地址
        if (!TextUtils.isEmpty(url) && url.startsWith(PPT_COURSE_PREFIX)) {
            // String.replace strips every occurrence of the prefix, then Uri.encode escapes the
            // rest, slashes included, so "${ref-path}/x/a b.png" becomes "%2Fx%2Fa%20b.png".
            String resourcePath = Uri.encode(url.replace(PPT_COURSE_PREFIX, ""));
            String avatarPath;
            // With no envKey the base is the avatar URL of the current login server; otherwise it
            // is the UCLogin_AvatarCDNServer entry of the named environment.
            if (TextUtils.isEmpty(envKey)) {
                avatarPath = ThirdsServer.getInstance().getAvatarUrl();
            } else {
                avatarPath = LocaleUtils.getInstance(App.context()).getEvnConfig().getEnvs().get(envKey).UCLogin_AvatarCDNServer;
            }
            // No separator is added between the base and "download?path=", so any trailing slash
            // must already be part of the base.
            String downloadUrl = avatarPath + "download?path=";
            url = downloadUrl + resourcePath;

        }
        // A URL that is empty, null or lacks the prefix comes back unchanged.
        return url;
    }
}
