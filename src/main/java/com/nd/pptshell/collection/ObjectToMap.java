package com.nd.pptshell.collection;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 对象转成MAP
 */
public abstract class ObjectToMap {
    public Map<String, Object> toMap() {
        Map<String, Object> map;
        try {
            // Turns the bean's JSON fields into a map; on failure returns an empty map, so
            // callers' putAll still works.
            map = (Map<String, Object>) JSON.toJSON(this);
        } catch (Exception e) {
            e.printStackTrace();
            map = new HashMap<>();
        }
        return map;
    }
}
