/*
 * Serializable bean with getters and setters for the four fields the courseware service sends for
 * a course's target node.
 */
package com.nd.pptshell.courseware.pptcousesdk.restful.original.course;

/**
 * The category node (ND code, title) that a course level points at.
 */
public class LcmsCourseTarget implements java.io.Serializable {
    private String identifier;
    /**
     * ndNode holds the node's ND code. title and shortName hold its full and short names.
     */
    private String ndNode;
    private String title;
    private String shortName;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getNdNode() {
        return ndNode;
    }

    public void setNdNode(String ndNode) {
        this.ndNode = ndNode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
