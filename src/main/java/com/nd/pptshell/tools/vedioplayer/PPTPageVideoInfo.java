package com.nd.pptshell.tools.vedioplayer;

import java.util.List;

/**
 * The videos on a slide of the presentation shown on the PC, as the PC lists them (JSON).
 */
public class PPTPageVideoInfo {
    public int page;
    public List<String> videos;
}
