/*
 * Pairs a settings screen with its presenter. The presenter builds the rows (initData, then
 * getData by position), applies each option change, performs logout and takes progress updates. It
 * answers the logout through onLogoutSuccess or onLogoutFailed, and the view lends it its
 * ListView.
 */
package com.nd.pptshell.user.settings.presenter;

import android.widget.ListView;

import com.nd.pptshell.commonsdk.base.BaseView;
import com.nd.pptshell.user.settings.model.SettingItem;

import java.util.List;

/**
 * 设置页面 MVP
 */
public interface ISettingsContract {

    interface IView extends BaseView<IPresenter> {
        void onLogoutSuccess();

        void onLogoutFailed();

        ListView getListView();
    }

    interface IPresenter extends com.nd.pptshell.commonsdk.base.IPresenter {
        void setDisplayOptions(boolean isChoose);

        void setQuickTransferPicOptions(boolean isChoose);

        void setQuickTransferVideoOptions(boolean isChoose);

        void setQuickTransferPptOptions(boolean isChoose);

        void setCourseDownloadOptions(boolean isChoose);

        void setShortcutLaserOptions(boolean isChoose);

        List<SettingItem> initData();

        SettingItem getData(int position);

        void logOut();

        void setProgress(int percent);
    }
}
