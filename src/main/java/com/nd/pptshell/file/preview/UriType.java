/*
 * Classifies a path: null or empty gives null, anything starting with http (https included) is
 * REMOTE, and everything else is LOCAL.
 */
package com.nd.pptshell.file.preview;

import android.text.TextUtils;

/**
 * Description : 资源路径类型
 */
public enum UriType {
    LOCAL, //本地路径
    REMOTE; //远程路径
    public static UriType match(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        if (uri.startsWith("http") || uri.startsWith("https")) {
            return REMOTE;
        }
        return LOCAL;
    }
}
