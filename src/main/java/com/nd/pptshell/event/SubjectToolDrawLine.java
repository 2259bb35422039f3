/*
 * Carries a line's colour, width and list of points; the list reference is stored as passed, so
 * later edits to that list show through.
 */
package com.nd.pptshell.event;

import android.graphics.Point;

import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public class SubjectToolDrawLine extends BaseEvent {

    public int color;

    public int width;

    public List<Point> list;

    public SubjectToolDrawLine(int color, int width, List<Point> list) {
        this.color = color;
        this.width = width;
        this.list = list;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
