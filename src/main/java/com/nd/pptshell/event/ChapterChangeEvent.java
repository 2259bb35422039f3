/*
 * Subclasses BaseEvent to carry one LcmsChapter in a public, mutable field.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.courseware.pptcousesdk.restful.original.chapter.LcmsChapter;

public class ChapterChangeEvent extends BaseEvent {
    public LcmsChapter lcmsChapter;

    public ChapterChangeEvent(LcmsChapter lcmsChapter){
        this.lcmsChapter = lcmsChapter;
    }
}
