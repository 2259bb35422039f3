package com.nd.pptshell.tools.picturecontrast.presenter;

import com.nd.pptshell.event.QuickTransferEvent;

import java.util.List;

import core.mvpcomponent.BasePresenter;
import core.mvpcomponent.BaseView;

/**
 * Contract of the picture show page (several pictures sent to the PC): the presenter sends the
 * page's orders to the PC and hands the PC's quick transfer events back to the view.
 */
public interface IImageCollectShowPresenter {
    interface IView extends BaseView<Object> {
        /**
         * The PC closed the display.
         */
        void closeCurPage();

        /**
         * The PC showed one picture alone.
         */
        void toSingleMode(String imageName);

        /**
         * The PC minimized (1) or restored (2) the display.
         */
        void atomizationCurView(int param);
    }

    interface IPresenter extends BasePresenter {
        void closeDisplay();

        void undoMinimize();

        void toSingleMode(String fileName);

        List<String> getSendSuccessImageNames(List<String> filePaths);

        void saveUploadedImage(String path);

        void sendRankingResult(String fileName, Enum rankingResult);

        int getPCSelectPosition(List<String> hasSuccessUpload, String imageName);

        void handlePcEvent(QuickTransferEvent event);
    }
}
