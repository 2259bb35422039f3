package com.nd.pptshell.ai.bean;

/** A named value recognised in the text; normValue is its normalised form. */
public class Slots {

    private String key;
    private String value;
    private String normValue;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNormValue() {
        return normValue;
    }

    public void setNormValue(String normValue) {
        this.normValue = normValue;
    }
}
