package com.nd.pptshell.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The hyperlinks of a slide: one coordinate entry per link.
 */
public class PPTPageHyperlinkInfo {
    public List<HyperlinkCoordinateInfo> coordinateList = new ArrayList<>();
}
