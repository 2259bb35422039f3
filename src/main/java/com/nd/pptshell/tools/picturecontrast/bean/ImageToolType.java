package com.nd.pptshell.tools.picturecontrast.bean;

/**
 * The tools of the picture compare screens, in the order of the setting bar. NONE means no tool is
 * open; the statistics take ordinal() - 1 as the tool index.
 */
public enum ImageToolType {
    NONE,
    ROTATE,
    BRUSH,
    LASER,
    SPOTLIGHT,
    RANKING
}
