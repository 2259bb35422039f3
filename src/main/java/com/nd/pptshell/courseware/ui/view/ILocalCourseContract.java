package com.nd.pptshell.courseware.ui.view;

import com.nd.pptshell.dao.PPTCourseDownloadInfo;
import com.nd.pptshell.tools.transferppt.model.PptMode;

import java.util.List;

/**
 * The local courseware screen and the presenter that finds the courseware files on the phone.
 */
public interface ILocalCourseContract {
    interface IView {
        void refreshLocalData(List<PPTCourseDownloadInfo> data);

        void allSelected(boolean isAll);

        void showRightButton(boolean flag);

        void setEmptyView();
    }

    interface IPresenter {
        void deleteCourse(PPTCourseDownloadInfo item);

        PptMode getMode();

        void setMode(PptMode mode);
    }
}
