/*
 * Holds the search-history tag mode, starting at TagMode.NORMAL. setMode only stores the value and
 * getMode returns the last one stored, with no call to the view.
 */
package com.nd.pptshell.courseware.ui.view;

import com.nd.pptshell.tools.transferppt.model.TagMode;

/**
 * Keeps whether the search-history tags are in delete mode.
 */
public class CourseSearchPresenter implements ICourseSearchContract.IPresenter {
    private final ICourseSearchContract.IView mView;
    private TagMode mMode = TagMode.NORMAL;

    public CourseSearchPresenter(ICourseSearchContract.IView view) {
        mView = view;
    }

    @Override
    public TagMode getMode() {
        return mMode;
    }

    @Override
    public void setMode(TagMode mode) {
        mMode = mode;
    }
}
