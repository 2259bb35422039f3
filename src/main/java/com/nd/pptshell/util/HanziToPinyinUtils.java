/*
 * Converts Chinese text to pinyin through the Pinyin library, joining syllables with the given
 * separator.
 */
package com.nd.pptshell.util;

import com.github.promeg.pinyinhelper.Pinyin;

public class HanziToPinyinUtils {

    /**
     * 汉字转换成拼音
     *
     * @param t
     * @param isConsumeError 是否吃掉异常对象，true：异常返回默认为空；false：异常直接抛出
     */
    public static String toPinyin(String t, boolean isConsumeError, String separator)
    {
        String pinyin;
        try {
            pinyin = Pinyin.toPinyin(t, separator);
        } catch (Exception e) {
            if (isConsumeError) {
                pinyin = "";
            } else {
                // Only reached when isConsumeError is false; the caught exception is rethrown
                // unchanged, while true swallows it and returns an empty string.
                throw e;
            }
        }
        return pinyin;
    }
}
