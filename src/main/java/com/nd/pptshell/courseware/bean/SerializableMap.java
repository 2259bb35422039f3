package com.nd.pptshell.courseware.bean;

import java.util.Map;

/**
 * A map keyed by strings that can travel in an Intent or Bundle.
 */
public class SerializableMap<V> implements java.io.Serializable {
    private Map<String, V> map;

    public Map<String, V> getMap() {
        return map;
    }

    public void setMap(Map<String, V> map) {
        this.map = map;
    }
}
