package com.nd.pptshell.tools.brush.model;

/**
 * What a touch on a drawing surface does.
 */
public enum DrawMode {
    MODE_DEFAULT,
    MODE_BRUSH,
    MODE_ERASER,
    MODE_LASER_POINTER,
    MODE_SPOTLIGHT,
    MODE_RANKING
}
