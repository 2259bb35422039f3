/*
 * A serializable name, value and type triple for one requirement of a resource, with plain getters
 * and setters and no checks or defaults.
 */
package com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts;

/**
 * One technical requirement of a resource (name and value).
 */
public class LcmsRequirementAtrribute implements java.io.Serializable {
    private String name;
    private String value;
    /**
     * Carried alongside name and value; nothing here reads or validates it.
     */
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
