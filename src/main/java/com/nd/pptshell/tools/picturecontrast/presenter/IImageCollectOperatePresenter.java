/*
 * Declares the single picture page's contract. The view adds nothing to BaseView. The presenter
 * acts on pictures by file name and also maps sent file paths to names and a PC-selected name to a
 * list position.
 */
package com.nd.pptshell.tools.picturecontrast.presenter;

import java.util.List;

import core.mvpcomponent.BasePresenter;
import core.mvpcomponent.BaseView;

/**
 * Contract of the single picture page: the presenter sends the page's orders to the PC.
 */
public interface IImageCollectOperatePresenter {
    interface IView extends BaseView<Object> {
    }

    interface IPresenter extends BasePresenter {
        void toSwitchMode(String fileName);

        void closeDisplay();

        void undoMinimize();

        void toMultMode();

        void resetImage(String fileName);

        void deleteImage(String fileName);

        List<String> getSendSuccessImageNames(List<String> filePaths);

        void saveUploadedImage(String path);

        int getPositionByPcSelect(List<String> sendSuccessImageNames, String fileName);
    }
}
