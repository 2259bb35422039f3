/*
 * Derives a task id as the MD5 of the keys joined by "->", so ["a","b"] hashes the string
 * "a->b->".
 */
package com.nd.pptshell.commonsdk.transfer;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

/**
 * 传输文件id生成器
 */

public class TransferIdGenerator {

    public synchronized static String generateId(String[] filterKeys) {
        // Null or empty input gives a null id rather than a hash.
        if (filterKeys == null || filterKeys.length == 0)
            return null;

        int len = filterKeys.length;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            builder.append(filterKeys[i]).append("->");
        }

        return FileDownloadUtils.md5(builder.toString());
    }
}
