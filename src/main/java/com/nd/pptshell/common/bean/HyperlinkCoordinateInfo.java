package com.nd.pptshell.common.bean;

/**
 * A hyperlink of a slide; openAble is true while the link is open.
 */
public class HyperlinkCoordinateInfo {
    public boolean openAble;
}
