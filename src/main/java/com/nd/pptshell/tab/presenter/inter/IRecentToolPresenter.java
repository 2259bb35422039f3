/*
 * Presenter contract for the recent-tools bar: it refreshes the bar from the connection state and
 * may show a guide. Its view opens individual tools and exposes the home UI.
 */
package com.nd.pptshell.tab.presenter.inter;

import com.nd.pptshell.tab.view.HomeUi;

public interface IRecentToolPresenter extends IBasePresenter<IRecentToolPresenter.IView>{
    void updateRecentlyToolBar(boolean connected);

    void showGuideIfNeed();

    interface IView{
        /**
         * 打开OCR 图片转文字
         */
        void gotoOcr();

        /**
         * 打开文件传输
         */
        void gotoFileTransfer();
        /**
         * 短视频录制
         */
        void gotoShortVideo();

        HomeUi getHomeUI();
    }
}
