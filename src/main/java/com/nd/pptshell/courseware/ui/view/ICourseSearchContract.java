/*
 * Declares the view and presenter sides of course search: the view shows a loading state, and the
 * presenter gets and sets a TagMode.
 */
package com.nd.pptshell.courseware.ui.view;

import com.nd.pptshell.tools.transferppt.model.TagMode;

public interface ICourseSearchContract {
    interface IView {
        /**
         * 显示加载试图
         */
        void showLoadingView();
    }

    interface IPresenter {
        TagMode getMode();

        void setMode(TagMode mode);
    }
}
