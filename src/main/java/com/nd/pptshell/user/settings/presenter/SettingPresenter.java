/*
 * Drives the settings screen. It builds the ordered list of setting rows from stored preferences
 * and locale switches, and writes each toggle back to preferences, and for some toggles to global
 * flags too. It logs out through a third-party login helper and paints download progress onto the
 * update row. The view passed in is also used as the Context and must be a SettingActivity2.
 * initData fills the list that getData and the static UPDATE_POSITION describe, so it should run
 * before either is relied on.
 */
package com.nd.pptshell.user.settings.presenter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.event.SettingShortcutLaserStatueEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.thirdLogin.ThirdConstants;
import com.nd.pptshell.thirdLogin.thirdlogin.IThirdLoginCallback;
import com.nd.pptshell.thirdLogin.thirdlogin.ThirdLoginHelper;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.user.settings.model.SettingItem;
import com.nd.pptshell.user.settings.view.SettingActivity2;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.command.CommandCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SettingPresenter implements ISettingsContract.IPresenter {

    private static final String Tag = SettingPresenter.class.getSimpleName().toString();
    private ISettingsContract.IView mView;
    private Context mContext;
    /**
     * Set in initData to the update row's index plus one; when the app was launched from another
     * app that branch is skipped, so the previous static value stays.
     */
    public static  int UPDATE_POSITION = 0;
    /**
     * A single list instance that initData clears, refills and returns by reference, so any holder
     * of it sees the rebuilt rows.
     */
    private List<SettingItem> settingList = new ArrayList<>();

    public SettingPresenter(ISettingsContract.IView mView) {
        this.mView = mView;
        // Both casts throw ClassCastException unless the view is a SettingActivity2.
        this.mContext = (SettingActivity2) mView;
        this.mThirdLoginHelper = new ThirdLoginHelper((SettingActivity2)mView);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // Releases the third-party login helper created in the constructor; logOut works through
        // this same helper.
        this.mThirdLoginHelper.destroy();
    }

    @Override
    public void setDisplayOptions(boolean isChoose) {
        // Besides persisting the choice, sets the process-wide ConstantUtils flag so code reading
        // it sees the new value without rereading preferences, and confirms with a long toast.
        if (isChoose) {
            ToastHelper.showLongToast(mContext, mContext.getString(R.string.setting_display_option_enable));
            ConstantUtils.DISPLAY_OPTIONS_ENABLE = true;
            PreferenceUtil.setValue(mContext,"enableDisplayOptions",true);
        }else {
            ToastHelper.showLongToast(mContext,mContext.getString(R.string.setting_display_option_disenable));
            ConstantUtils.DISPLAY_OPTIONS_ENABLE = false;
            PreferenceUtil.setValue(mContext,"enableDisplayOptions",false);
        }
    }

    /**
     * The quick-transfer and courseware setters only persist the flag; initData reads these keys
     * back and defaults each to true when unset.
     */
    @Override
    public void setQuickTransferPicOptions(boolean isChoose) {
        if (isChoose) {
            PreferenceUtil.setValue(mContext,"enableQtpOptions",true);
        }else {
            PreferenceUtil.setValue(mContext,"enableQtpOptions",false);
        }
    }

    @Override
    public void setQuickTransferVideoOptions(boolean isChoose) {
        if (isChoose) {
            PreferenceUtil.setValue(mContext,"enableQtvOptions",true);
        }else {
            PreferenceUtil.setValue(mContext,"enableQtvOptions",false);
        }
    }

    @Override
    public void setQuickTransferPptOptions(boolean isChoose) {
        if (isChoose) {
            PreferenceUtil.setValue(mContext,"enableLocalPptOptions",true);
        }else {
            PreferenceUtil.setValue(mContext,"enableLocalPptOptions",false);
        }
    }

    @Override
    public void setCourseDownloadOptions(boolean isChoose) {
        if (isChoose) {
            PreferenceUtil.setValue(mContext,"enableCourseDownloadOptions",true);
        }else {
            PreferenceUtil.setValue(mContext,"enableCourseDownloadOptions",false);
        }
    }

    /**
     * 快捷激光设置项的点击事件
     */
    @Override
    public void setShortcutLaserOptions(boolean isChoose) {
        PreferenceUtil.setValue(mContext, "enableLaserOptions", isChoose);
        // Analytics code: 1 when the shortcut laser is switched on, 2 when it is switched off.
        int position = 1;
        if (isChoose) {
            ToastHelper.showLongToast(mContext, mContext.getString(R.string.shortcut_laser_open_tip));
        } else {
            ToastHelper.showShortToast(mContext, mContext.getString(R.string.shortcut_laser_close_tip));
            position = 2;
        }

        // The global flag is set after persisting, and the sticky post means subscribers that
        // register later still receive the latest laser state.
        GlobalParams.isSupportShortcutLaser = isChoose;
        EventBus.getDefault().postSticky(new SettingShortcutLaserStatueEvent(isChoose));
        DataAnalysisHelper.getInstance().eventLaserSwtichSettingInSetting(position);
    }

    @Override
    public List<SettingItem> initData() {
        // Unset keys default to true for the three quick-transfer toggles and courseware, and to
        // false for the laser and display options.
        Boolean qtp = PreferenceUtil.getValue(mContext, "enableQtpOptions",true);
        Boolean qtv = PreferenceUtil.getValue(mContext, "enableQtvOptions",true);
        Boolean qsPpt = PreferenceUtil.getValue(mContext, "enableLocalPptOptions",true);
        Boolean courseDown = PreferenceUtil.getValue(mContext, "enableCourseDownloadOptions", true);
        Boolean enableDispaly = PreferenceUtil.getValue(mContext,"enableDisplayOptions",false);
        Boolean laserDispaly = PreferenceUtil.getValue(mContext, "enableLaserOptions", false);
        // Clearing first keeps repeated calls from appending duplicate rows.
        this.settingList.clear();
        SettingItem quickTransferItem = new SettingItem(0,mContext.getString(R.string.tool_tv_quick_transfer_pic),qtp,false);
        this.settingList.add(quickTransferItem);
        SettingItem vQuickTransferItem = new SettingItem(0,mContext.getString(R.string.tool_quick_transfer_video),qtv,false);
        this.settingList.add(vQuickTransferItem);
        SettingItem pQuickTransferItem = new SettingItem(0,mContext.getString(R.string.tool_tv_quick_transfer_ppt),qsPpt,false);
        this.settingList.add(pQuickTransferItem);
        // The courseware row appears only when the locale config enables it, which shifts every
        // later row's index by one.
        if (LocaleAnalysis.getInstance().isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_COURSEWARE)) {
            SettingItem downloadItem = new SettingItem(0, mContext.getString(R.string.courseware_lib), courseDown, false);
            this.settingList.add(downloadItem);
        }

        SettingItem laserItem = new SettingItem(0,mContext.getString(R.string.shortcut_laser),laserDispaly,false);
        this.settingList.add(laserItem);

        SettingItem displayItem = new SettingItem(0,mContext.getString(R.string.setting_display_option),enableDispaly,false);
        this.settingList.add(displayItem);
        // Rows from here on pass 1 as the first argument and a false state; among them only the
        // update row passes true as the last argument.
        SettingItem resolution = new SettingItem(1, mContext.getString(R.string.setting_multiple_hd), false, false);
        this.settingList.add(resolution);

        // The language, update, agreement, privacy and about rows are left out when the app was
        // launched from another app.
        if (!GlobalParams.fromOtherAppLaunch){
            SettingItem language = new SettingItem(1, mContext.getString(R.string.setting_multiple_language), false, false);
            this.settingList.add(language);
            SettingItem update = new SettingItem(1,mContext.getString(R.string.setting_app_update),false,true);
            this.settingList.add(update);
            if (LocaleAnalysis.getInstance().isSupport(EnvConfigDetail.SwitchKey.SETTING_AGREEMENT)) {
                SettingItem agreement = new SettingItem(1,mContext.getString(R.string.agreement_and_privacy),false,false);
                this.settingList.add(agreement);
            }
            if (LocaleAnalysis.getInstance().isSupport(EnvConfigDetail.SwitchKey.SETTING_PRIVACY)) {
                SettingItem privacy = new SettingItem(1,mContext.getString(R.string.terms_and_privacy, "&"),false,false);
                this.settingList.add(privacy);
            }
            SettingItem aboutApp = new SettingItem(1,mContext.getString(R.string.setting_about_app),false,false);
            this.settingList.add(aboutApp);
            // Example: with the courseware row present the update row lands at index 8, so
            // UPDATE_POSITION becomes 9; without it, index 7 gives 8.
            UPDATE_POSITION = this.settingList.indexOf(update) + 1;

        }

        return this.settingList;
    }

    @Override
    public SettingItem getData(int position) {
        // Out-of-range positions return null instead of throwing. This covers a position equal to
        // size, and any position before initData has filled the list.
        if (position >= 0 && position < settingList.size()) {
            return this.settingList.get(position);
        }
        return null;
    }

    @Override
    public void logOut() {
        // Two callbacks run here. The CommandCallback reports the overall logout result to the
        // view, while the IThirdLoginCallback handles revoking the third-party authorization.
        mThirdLoginHelper.logout(((SettingActivity2)mContext), new CommandCallback<String>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(String s) {
                mView.onLogoutSuccess();
            }

            @Override
            public void onFail(Exception e) {
                mView.onLogoutFailed();
                e.printStackTrace();
            }
        },new IThirdLoginCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onStart(ThirdConstants.ShareType share_media) {

            }

            @Override
            public void onComplete(ThirdConstants.ShareType share_media, int i, Map<String, String> map) {
                // Forgets the stored third-party login type once revocation completes.
                mThirdLoginHelper.clearThirdLoginType();
            }

            @Override
            public void onError(ThirdConstants.ShareType share_media, int i, Throwable throwable) {
                // Shows the failure toast only when the share type maps to a non-empty name; the
                // cancel branch below follows the same rule.
                String name = ThirdConstants.getName(share_media);

                if (!TextUtils.isEmpty(name)) {
                    ToastHelper.showCustomToast(mContext, mContext.getString(R.string.logout_authdelete_failed));
                }
            }

            @Override
            public void onCancel(ThirdConstants.ShareType share_media, int i) {
                String name = ThirdConstants.getName(share_media);
                if (!TextUtils.isEmpty(name)) {
                    ToastHelper.showCustomToast(mContext, mContext.getString(R.string.logout_authdelete_cancel));
                }
            }
        });
    }

    @Override
    public void setProgress(int percent) {
        // The update row is found by its title text rather than by UPDATE_POSITION. Only currently
        // attached children are searched, so nothing changes while that row is scrolled off
        // screen.
        ListView listView = mView.getListView();
        if (listView != null && listView.getChildCount() > 0) {
            int childCount = listView.getChildCount();
            View itemView = null;
            String toFind = mContext.getString(R.string.setting_app_update);
            for (int i = 0; i < childCount; i++) {
                View child = listView.getChildAt(i);
                TextView textView = (TextView) child.findViewById(R.id.tv_settings_item_title);
                if (textView != null && toFind.equals(textView.getText())) {
                    itemView = child;
                    break;
                }
            }
            if (itemView != null) {
                TextView textView = (TextView) itemView.findViewById(R.id.tv_settings_item_status);
                // Background and drawables are cleared so the status shows only green 12sp
                // percentage text, for example 45 becomes "45%".
                textView.setBackground(null);
                textView.setCompoundDrawables(null,null,null,null);
                textView.setText(percent + "%");
                textView.setTextSize(12);
                textView.setTextColor(Color.parseColor("#92d93c"));
                // At 100 the status view is hidden, and this method never makes it visible again,
                // so later calls only change text on a gone view.
                if (percent == 100) {
                    textView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Assigned once in the constructor; every logout callback uses this same helper.
     */
    private final ThirdLoginHelper mThirdLoginHelper;

}
