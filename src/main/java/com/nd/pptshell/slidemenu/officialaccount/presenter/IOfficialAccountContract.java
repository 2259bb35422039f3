/*
 * MVP contract for the official account page: the Presenter checks for and opens WeChat, copies
 * the account and captures a view, then reports back through View.showDialog and showToast.
 */
package com.nd.pptshell.slidemenu.officialaccount.presenter;

import android.content.Context;

/**
 * 关于-微信公众号页面 MVP
 */
public interface IOfficialAccountContract {

    interface View{
        void showDialog(String content);

        void showToast(String content);
    }

    interface Presenter {
        boolean isInstallWeChat(Context context, String action);

        void openWeChatScan(Context context, String action);

        void openWeChat(Context context, String action);

        void viewShot(Context context, android.view.View view);

        void copyOfficialAccount(Context context, String action);
    }
}
