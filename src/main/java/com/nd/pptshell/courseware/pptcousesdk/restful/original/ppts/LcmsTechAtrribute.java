/*
 * Describes one file of a resource: its location, format, size, md5 and a list of requirement
 * entries. It is serializable, like the LcmsTeachInfo that holds it and the requirement entries it
 * holds.
 */
package com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts;

import java.util.List;

/**
 * The technical attributes of a resource's file.
 */
public class LcmsTechAtrribute implements java.io.Serializable {
    private String location;
    private String format;
    /**
     * A long, so sizes beyond the int range fit; it is 0 until set.
     */
    private long size;
    private String md5;
    /**
     * Kept as given, not copied; it is null until setRequirements is called.
     */
    private List<LcmsRequirementAtrribute> requirements;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public List<LcmsRequirementAtrribute> getRequirements() {
        return requirements;
    }

    public void setRequirements(List<LcmsRequirementAtrribute> requirements) {
        this.requirements = requirements;
    }
}
