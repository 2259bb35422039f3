/*
 * Process-wide static map of extra fields, grown by merging JSON strings through combineData and
 * exposed as the live map.
 */
package com.nd.pptshell.collection.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PcData {
    private static Map<String, Object> sData = new LinkedHashMap<>();

    public static Map<String, Object> getData() {
        return sData;
    }

    public static void setData(Map<String, Object> data) {
        sData = data;
    }

    /**
     * Null or empty JSON is ignored, and unparsable JSON is silently dropped. Parsed keys
     * overwrite existing ones, e.g. {"a":1} then {"a":2} leaves a=2.
     */
    public static void combineData(String json) {
        if (!TextUtils.isEmpty(json)) {
            if (sData == null) {
                sData = new LinkedHashMap<>();
            }
            Map<String, Object> data = null;
            try {
                data = JSONObject.parseObject(json, LinkedHashMap.class);
            } catch (Exception e) {
            }

            if (data != null) {
                if (sData == null) {
                    sData = new LinkedHashMap<>();
                }
                sData.putAll(data);
            }
        }
    }
}
