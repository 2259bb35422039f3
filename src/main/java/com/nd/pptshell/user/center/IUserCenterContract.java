/*
 * Pairs the user center screen with its presenter. The view shows the avatar, account, nickname,
 * dialogs, loading state and logout results, while the presenter handles avatar changes and
 * logout.
 */
package com.nd.pptshell.user.center;

import android.content.Context;
import android.net.Uri;

import com.nd.pptshell.commonsdk.base.BaseView;

/**
 * 个人中心 MVP
 */
public interface IUserCenterContract {

    interface View extends BaseView<Presenter> {
        void back();

        Context getContext();

        void showHeaderPreview();

        void showUpdateHeaderDialog();

        void showLogoutDialog();

        void setSculpture(String icon);

        /**
         * One overload takes an avatar address as text; the other takes a local picture URI, which
         * the presenter passes after an upload succeeds.
         */
        void setSculpture(Uri headIcon);

        void setAccount(String account);

        void setNicknameView(String nick);

        void toast(String msg);

        void showLoadingView(String msg);

        void hideLoadingView();

        void onLogoutSuccess();

        void onLogoutFailed();
    }

    interface Presenter extends com.nd.pptshell.commonsdk.base.IPresenter {
        void clickUpdateHeader();

        void takePicture();

        void pickImage();

        void logout(android.app.Activity activity);
    }
}
