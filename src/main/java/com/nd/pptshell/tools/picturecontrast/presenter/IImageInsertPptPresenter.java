/*
 * Pairs a view and a presenter for sending chosen images. The presenter starts and runs the
 * upload, shows or hides its animation and can open the failure page, while the view only reports
 * a failed upload back.
 */
package com.nd.pptshell.tools.picturecontrast.presenter;

import android.content.Context;

import com.nd.pptshell.tools.picturecontrast.interfaces.OnImageUploadOperateListener;

import core.mvpcomponent.BasePresenter;
import core.mvpcomponent.BaseView;

/**
 * 图片传输Presenter接口类
 */
public interface IImageInsertPptPresenter {
    /*视图接口*/
    interface IView extends BaseView<IImageInsertPptPresenter.IPresenter>{

        void onUploadFailed();
    }

    /*显示逻辑接口*/
    interface IPresenter extends BasePresenter{

        void executeUploadTask();

        void startImageUpload();

        void uploadChoosedImages(Context context, OnImageUploadOperateListener onImageUploadOperateListener);

        void showUploadAnim(boolean isOpenTranstion);

        void hideUploadAnim();


        void displayFailedPage();
    }


}
