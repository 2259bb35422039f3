/*
 * Gates app use behind privacy-policy consent and keeps the locally stored policy versions in step
 * with the server. A caller passes the activity and a callback to onCreate, then calls
 * isAgreePrivacy. When consent is missing, that call shows the China or the international consent
 * dialog, and whose agree buttons record consent through PrivacyManager, fetch the latest protocol
 * versions with isSaveVersion true, and call afterAgree. With isSaveVersion false,
 * getLatestPrivacyOfChina and getLatestPrivacyOfInternational instead compare the server versions
 * with the stored ones and show an update dialog when the server is newer. All shared state lives
 * in PrivacyManager, including a flag for consent given offline, which makes the next online check
 * store the server versions instead of prompting.
 */
package com.nd.pptshell.slidemenu.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.LegalStatementActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.slidemenu.privacy.bean.ProtocolBean;
import com.nd.pptshell.slidemenu.privacy.bean.ProtocolManagerBean;
import com.nd.pptshell.slidemenu.privacy.dao.PrivacyDao;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.StringUtils;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.util.WifiConditionUtils;
import com.nd.smartcan.accountclient.UCManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Per-activity helper whose methods build and show dialogs, so they belong on the main thread.
 * onCreate must come first because every dialog, launch and connectivity check reads mActivity.
 */
public class PrivacyHelper {

    /**
     * Host activity used to inflate layouts, read strings and colors, launch the detail screens
     * and check connectivity. It stays null until onCreate runs.
     */
    private Activity mActivity;
    /**
     * Holds the most recent first-time consent or reconfirm dialog, so isAgreePrivacy does not
     * stack a second one. The two update dialogs use local variables and are never stored here.
     */
    private Dialog mPrivacyDialog;
    /**
     * Optional, because every use is null-checked; passing null to onCreate only skips the
     * afterAgree notifications.
     */
    private PrivacyHelper.CallBack mCallBack;

    /**
     * afterAgree tells the host that the consent step is settled. It also runs after the
     * international disagree button and after update checks that find nothing new, so it does not
     * by itself mean the user agreed.
     */
    public interface CallBack {
        void afterAgree();
    }

    /**
     * Stores both references and leaves mPrivacyDialog as it is. Calling it again only changes the
     * host and callback used by later dialogs and requests.
     */
    public void onCreate(Activity activity, PrivacyHelper.CallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
    }

    /**
     * The body is empty, so the results of the startActivityForResult calls made with request code
     * 229 are not acted on in this class.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 是否同意隐私政策
     */
    public boolean isAgreePrivacy() {
        // Returns true when the locale config does not support the SETTING_PRIVACY switch, or when
        // consent is already recorded. Otherwise it logs the user out, shows a consent dialog and
        // returns false, so callers must wait for afterAgree before going on.
        boolean isSuccess;
        if (LocaleAnalysis.getInstance().isSupport(EnvConfigDetail.SwitchKey.SETTING_PRIVACY)) {
            // && binds tighter than ||, so this reads (China and agreed) or (international and
            // confirmed). An international user who pressed disagree is confirmed and therefore
            // passes.
            if ((App.isChinaVersion() && PrivacyManager.isAgreePrivacy() || !App.isChinaVersion() && PrivacyManager.isConfirmed())) {
                isSuccess = true;
            } else {
                // A signed-in user without recorded consent is logged out twice: through the App
                // login flag and through a forced UCManager logout. Both happen before any dialog
                // appears.
                if (App.isLogin()) {
                    App.setLogin(false);
                    UCManager.getInstance().logoutForce();
                }
                // While a consent dialog is showing, repeated calls do not open another. Once that
                // dialog is dismissed, the next call builds a fresh one.
                if (mPrivacyDialog == null || !mPrivacyDialog.isShowing()) {
                    if (!App.isChinaVersion()) {
                        showPrivacyOfInternationalDialog();
                    } else {
                        showPrivacyOfChinaDialog();
                    }
                }
                isSuccess = false;
            }
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 显示“国际版”协议
     */
    private void showPrivacyOfInternationalDialog() {
        // Builds the international consent dialog: linked text for the legal statement and the
        // privacy details, plus disagree and agree buttons. Both buttons end in afterAgree, so the
        // host continues whichever one the user picks.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_agree_privacy, null);

        SpannableStringBuilder builder;
        String allText = mActivity.getString(R.string.privacy_dialog_text2);
        int color = mActivity.getResources().getColor(R.color.view_button);
        // buildClickText2 receives the full string, the marker "clickText", the link color and two
        // listeners. The first listener opens LegalStatementActivity; the second opens
        // PrivacyDetailActivity with the dialog recorded as the analytics source.
        builder = StringUtils.buildClickText2(allText, "clickText", color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, LegalStatementActivity.class));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PrivacyDetailActivity.class);
                intent.putExtra("data_analysis_source", mActivity.getString(R.string.collection_source_dlg));
                mActivity.startActivityForResult(intent, 229);
            }
        });

        TextView tvAgreeText = (TextView) view.findViewById(R.id.tv_agree_text);
        // LinkMovementMethod lets the clickable spans in the text receive taps. Without it the
        // links are drawn but tapping them does nothing.
        tvAgreeText.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreeText.setText(builder);

        TextView tvPrivacy = (TextView) view.findViewById(R.id.tv_privacy_btn);
        // Hidden with GONE, so the in-text privacy link is the visible way to reach
        // PrivacyDetailActivity. This handler would also log eventClickDlgSeeDetail.
        tvPrivacy.setVisibility(View.GONE);
        tvPrivacy.setText(Html.fromHtml("<u>" + mActivity.getString(R.string.privacy_dialog_privacy_btn) + "</u>"));
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PrivacyDetailActivity.class);
                intent.putExtra("data_analysis_source", mActivity.getString(R.string.collection_source_dlg));
                mActivity.startActivityForResult(intent, 229);
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventClickDlgSeeDetail();
            }
        });

        DialogBuilder dialogBuilder = new DialogBuilder(mActivity);
        dialogBuilder.setContentView(view);

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return mActivity.getString(R.string.privacy_dialog_disagree);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                // International disagree still sets confirmed to true and agree to false. The next
                // isAgreePrivacy call therefore returns true, while PrivacyManager.isAgreePrivacy
                // stays false. afterAgree then lets the host continue.
                dialog.dismiss();

                PrivacyManager.setConfirmed(true);
                PrivacyManager.setAgreePrivacy(false);
                PrivacyManager.setDisplayedPrivacyDialog(true);
                if (mCallBack != null) {
                    mCallBack.afterAgree();
                }
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventClickDlgDisagree();
            }
        });

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return mActivity.getString(R.string.privacy_dialog_agree);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();

                // Consent is stored first, so the save-mode fetch records the server version as
                // the agreed one. afterAgree runs at once and does not wait for that request to
                // finish.
                PrivacyManager.setAgreePrivacy(true);
                PrivacyManager.setConfirmed(true);
                PrivacyManager.setDisplayedPrivacyDialog(true);
                getLatestPrivacyOfInternational(true);
                if (mCallBack != null) {
                    mCallBack.afterAgree();
                }
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventClickDlgagree();
            }
        });

        mPrivacyDialog = dialogBuilder.build();
        // setCancelable(false) blocks dismissal by the back key or an outside tap, so only the two
        // buttons close the dialog.
        mPrivacyDialog.setCancelable(false);
        mPrivacyDialog.show();
    }

    /**
     * 弹出协议内容弹窗
     */
    private void showPrivacyOfChinaDialog() {
        // China consent dialog, titled and with three links: legal statement, privacy details and
        // children's privacy details. Unlike the international dialog, disagree leads to a
        // reconfirm dialog instead of letting the user in.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_agree_privacy_of_china, null);

        TextView tvPrivacy = (TextView) view.findViewById(R.id.tv_privacy_btn);
        tvPrivacy.setVisibility(View.GONE);
        tvPrivacy.setText(Html.fromHtml("<u>" + mActivity.getString(R.string.privacy_dialog_learn_more_about) + "</u>"));
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch and its analytics event run only when ClickResponseHelper.onClick()
                // returns true for this activity.
                if (ClickResponseHelper.getInstance(mActivity).onClick()) {
                    startPrivacySettingActivity(mActivity.getString(R.string.collection_source_dlg));
                    DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyDialogProtocolDetails();
                }
            }
        });

        SpannableStringBuilder builder;
        String allText = mActivity.getString(R.string.privacy_policy_content_of_china);
        int color = mActivity.getResources().getColor(R.color.view_button);
        // buildClickText3 takes three listeners, in order: legal statement, privacy details and
        // children's privacy details. Each listener logs its own analytics event before it starts
        // the matching screen.
        builder = StringUtils.buildClickText3(allText, "clickText", color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyDialogUserProtocol();
                mActivity.startActivity(new Intent(mActivity, LegalStatementActivity.class));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyDialogPrivacyPolicy();
                Intent intent = new Intent(mActivity, PrivacyDetailActivity.class);
                intent.putExtra("data_analysis_source", mActivity.getString(R.string.collection_source_dlg));
                mActivity.startActivityForResult(intent, 229);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyDialogChildInformationProtection();
                Intent intent = new Intent(mActivity, PrivacyChildrenDetailActivity.class);
                intent.putExtra("data_analysis_source", mActivity.getString(R.string.collection_source_dlg));
                mActivity.startActivityForResult(intent, 229);
            }
        });

        TextView tvAgreeText = (TextView) view.findViewById(R.id.tv_agree_text);
        tvAgreeText.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreeText.setText(builder);

        DialogBuilder dialogBuilder = new DialogBuilder(mActivity);
        dialogBuilder.setTitle(mActivity.getString(R.string.privacy_policy_tips));
        dialogBuilder.setContentView(view);
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return mActivity.getString(R.string.privacy_dialog_disagree);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                // The current dialog is dismissed before the reconfirm dialog is built.
                // showPrivacyReconfirmDialog reassigns mPrivacyDialog, so isAgreePrivacy still
                // sees a dialog showing.
                dialog.dismiss();

                showPrivacyReconfirmDialog();
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyDialogDisagree();
            }
        });

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return mActivity.getString(R.string.privacy_dialog_agree);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();

                // Unlike the international agree button, this one does not call
                // setDisplayedPrivacyDialog. In save mode getLatestPrivacyOfChina never calls
                // afterAgree, so the call below is the only notification.
                PrivacyManager.setAgreePrivacy(true);
                PrivacyManager.setConfirmed(true);
                getLatestPrivacyOfChina(true);
                if (mCallBack != null) {
                    mCallBack.afterAgree();
                }
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyDialogAgree();
            }
        });

        mPrivacyDialog = dialogBuilder.build();
        mPrivacyDialog.setCancelable(false);
        mPrivacyDialog.show();
    }

    /**
     * 弹出二次确认框
     */
    private void showPrivacyReconfirmDialog() {
        // Second-chance dialog shown after a China disagree. Disagree here ends the app process
        // through SwitchLanguageUtil.killCurrentProcess. Agree and continue records consent and
        // saves versions in the same order as the China agree button.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_agree_privacy_reconfilm, null);

        TextView tvPrivacy = (TextView) view.findViewById(R.id.tv_privacy_btn);
        tvPrivacy.setText(Html.fromHtml("<u>" + mActivity.getString(R.string.privacy_dialog_learn_more_about) + "</u>"));
        tvPrivacy.setVisibility(View.GONE);
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickResponseHelper.getInstance(mActivity).onClick()) {
                    startPrivacySettingActivity(mActivity.getString(R.string.collection_source_dlg));
                    DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyReconfirmDialogProtocolDetails();
                }
            }
        });

        SpannableStringBuilder builder;
        String allText = mActivity.getString(R.string.privacy_policy_reconfirm);
        int color = mActivity.getResources().getColor(R.color.view_button);
        builder = StringUtils.buildClickText3(allText, "clickText", color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyReconfirmDialogUserProtocol();
                mActivity.startActivity(new Intent(mActivity, LegalStatementActivity.class));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyReconfirmDialogPrivacyPolicy();
                Intent intent = new Intent(mActivity, PrivacyDetailActivity.class);
                intent.putExtra("data_analysis_source", mActivity.getString(R.string.collection_source_dlg));
                mActivity.startActivityForResult(intent, 229);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyReconfirmDialogChildInformationProtection();
                Intent intent = new Intent(mActivity, PrivacyChildrenDetailActivity.class);
                intent.putExtra("data_analysis_source", mActivity.getString(R.string.collection_source_dlg));
                mActivity.startActivityForResult(intent, 229);
            }
        });

        TextView tvAgreeText = (TextView) view.findViewById(R.id.tv_agree_text);
        tvAgreeText.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreeText.setText(builder);

        DialogBuilder dialogBuilder = new DialogBuilder(mActivity);
        dialogBuilder.setTitle(mActivity.getString(R.string.dlg_warm_hint));
        dialogBuilder.setContentView(view);
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return mActivity.getString(R.string.privacy_dialog_disagree);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();

                SwitchLanguageUtil.killCurrentProcess(mActivity);
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyReconfirmDialogDisagree();
            }
        });

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return mActivity.getString(R.string.privacy_dialog_agree_and_continue);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();

                PrivacyManager.setAgreePrivacy(true);
                PrivacyManager.setConfirmed(true);
                getLatestPrivacyOfChina(true);
                if (mCallBack != null) {
                    mCallBack.afterAgree();
                }
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyReconfirmDialogAgree();
            }
        });

        mPrivacyDialog = dialogBuilder.build();
        mPrivacyDialog.setCancelable(false);
        mPrivacyDialog.show();
    }

    /**
     * 获取中国版本最新协议版本号
     *
     * @param isSaveVersion 是否是第一次同意弹出或者软件中的检测更新出来的
     */
    public void getLatestPrivacyOfChina(final boolean isSaveVersion) {
        // Runs in one of two modes. With isSaveVersion true it stores the server's main and
        // children protocol versions as agreed. With false it compares them against the stored
        // versions and then either shows the China update dialog or calls afterAgree.
        boolean isNetAvailable = WifiConditionUtils.isNetAvailable(mActivity);
        if (!isNetAvailable) {
            if (isSaveVersion) {
                // Consent given offline is remembered. The next online call, in either mode, then
                // stores the server versions as agreed instead of treating them as an update.
                PrivacyManager.setAgreePrivacyWhenNetworkUnavailable(true);
            }
            // afterAgree runs here only outside save mode, because the agree buttons call
            // afterAgree themselves right after this method.
            if (!isSaveVersion && mCallBack != null) {
                mCallBack.afterAgree();
            }
        } else {
            // One-element arrays let the anonymous Func1 and Action1 write results that a later
            // stage reads. The flatMap sets isPrivacyUpdate before the children request starts, so
            // the subscriber sees the final value.
            final boolean[] isPrivacyUpdate = new boolean[1];
            final boolean[] isChildrenPrivacyUpdate = new boolean[1];
            // Read once before the request, so clearing the flag inside the chain does not change
            // how this run treats the versions.
            final boolean isAgreeWhenNetworkUnavailable = PrivacyManager.isAgreePrivacyWhenNetworkUnavailable();
            final PrivacyDao privacyDao = new PrivacyDao();
            // The main protocol is fetched first and decides the main update state. flatMap then
            // chains the children request, whose result reaches the subscriber on the main thread.
            // The flatMap body itself runs on the io scheduler.
            privacyDao.getPrivacyProtocol()
                    .flatMap(new Func1<ProtocolManagerBean, Observable<ProtocolManagerBean>>() {
                        @Override
                        public Observable<ProtocolManagerBean> call(ProtocolManagerBean protocolManagerBean) {
                            ProtocolBean protocolBean = null;
                            if (protocolManagerBean != null && protocolManagerBean.getProtocol() != null) {
                                protocolBean = protocolManagerBean.getProtocol();
                                // Check mode example: with stored version 2 and server version 3,
                                // the test 3 > 2 sets isPrivacyUpdate and the persisted update
                                // flag. An equal or lower server version leaves both unchanged.
                                if (!isSaveVersion) {
                                    int version = PrivacyManager.getPrivacyVersion(protocolBean.getProtocolCode());
                                    isPrivacyUpdate[0] = (protocolBean.getVersion() > version);
                                    if (isPrivacyUpdate[0]) {
                                        PrivacyManager.setAgreePrivacyUpdate(true);
                                    }
                                } else {
                                    PrivacyManager.setPrivacyVersion(protocolBean.getProtocolCode(), protocolBean.getVersion());
                                }
                            }
                            // After offline consent, the server version is stored as agreed and
                            // the flag is cleared. In save mode this repeats the store above with
                            // the same value.
                            if (isAgreeWhenNetworkUnavailable && protocolBean != null) {
                                PrivacyManager.setPrivacyVersion(protocolBean.getProtocolCode(), protocolBean.getVersion());
                                PrivacyManager.setAgreePrivacyWhenNetworkUnavailable(false);
                            }
                            // The children request is returned even when the main response or its
                            // protocol was null, so the children check still runs.
                            return privacyDao.getChildrenPrivacyProtocol();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ProtocolManagerBean>() {
                        @Override
                        public void call(ProtocolManagerBean protocolManagerBean) {
                            // If the children response or its protocol is null, this callback does
                            // nothing, so neither the update dialog nor afterAgree runs.
                            if (protocolManagerBean != null && protocolManagerBean.getProtocol() != null) {
                                ProtocolBean protocolBean = protocolManagerBean.getProtocol();
                                if (!isSaveVersion) {
                                    int version = PrivacyManager.getChildrenPrivacyVersion(protocolBean.getProtocolCode());
                                    isChildrenPrivacyUpdate[0] = protocolBean.getVersion() > version;
                                    if (isChildrenPrivacyUpdate[0]) {
                                        PrivacyManager.setAgreeChildrenPrivacyUpdate(true);
                                    }
                                    // Example with the offline flag false: main protocol
                                    // unchanged, children stored 1 and server 2. That is an
                                    // update, so the dialog appears instead of afterAgree. With
                                    // the offline flag true, afterAgree runs and the children
                                    // version is stored below.
                                    if (!isAgreeWhenNetworkUnavailable && (isPrivacyUpdate[0] || isChildrenPrivacyUpdate[0])) {
                                        showPrivacyUpdateOfChinaDlg(protocolBean);
                                    } else if (mCallBack != null) {
                                        mCallBack.afterAgree();
                                    }
                                    // In check mode the children version is stored and the flag
                                    // cleared only here. In save mode the version is stored in the
                                    // else branch, and the flag was already cleared in flatMap if
                                    // the main protocol was present.
                                    if (isAgreeWhenNetworkUnavailable) {
                                        PrivacyManager.setChildrenPrivacyVersion(protocolBean.getProtocolCode(), protocolBean.getVersion());
                                        PrivacyManager.setAgreePrivacyWhenNetworkUnavailable(false);
                                    }
                                } else {
                                    PrivacyManager.setChildrenPrivacyVersion(protocolBean.getProtocolCode(), protocolBean.getVersion());
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Connectivity is checked again because the request can fail after the
                            // network drops. Offline consent is recorded only when the network is
                            // gone and the call is in save mode.
                            boolean isAvailable = WifiConditionUtils.isNetAvailable(mActivity);
                            if (!isAvailable && isSaveVersion) {
                                PrivacyManager.setAgreePrivacyWhenNetworkUnavailable(true);
                            }
                            // Outside save mode, errors still run afterAgree, so the caller
                            // continues even when the request fails.
                            if (!isSaveVersion && mCallBack != null) {
                                mCallBack.afterAgree();
                            }
                        }
                    });
        }
    }

    /**
     * 获取国际版本最新协议版本号
     *
     * @param isSaveVersion 是否是第一次同意弹出或者软件中的检测更新出来的
     */
    public void getLatestPrivacyOfInternational(final boolean isSaveVersion) {
        // Same two modes as getLatestPrivacyOfChina, but it covers the main protocol only and
        // never calls afterAgree in any branch. Offline, a save-mode call only records the
        // offline-consent flag.
        boolean isNetAvailable = WifiConditionUtils.isNetAvailable(mActivity);
        if (!isNetAvailable) {
            if (isSaveVersion) {
                PrivacyManager.setAgreePrivacyWhenNetworkUnavailable(true);
            }
        } else {
            // Captured before the request, so this run keeps the value even after the callback
            // clears the flag.
            final boolean isAgreeWhenNetworkUnavailable = PrivacyManager.isAgreePrivacyWhenNetworkUnavailable();
            PrivacyDao privacyDao = new PrivacyDao();
            privacyDao.getPrivacyProtocol()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ProtocolManagerBean>() {
                        @Override
                        public void call(ProtocolManagerBean protocolManagerBean) {
                            if (protocolManagerBean != null && protocolManagerBean.getProtocol() != null) {
                                ProtocolBean protocolBean = protocolManagerBean.getProtocol();
                                boolean isProvacyUpdate = false;
                                if (!isSaveVersion) {
                                    int version = PrivacyManager.getPrivacyVersion(protocolBean.getProtocolCode());
                                    // Example: stored 4 and server 5 set the persisted update
                                    // flag. That later opens showPrivacyUpdateDlg, unless the
                                    // offline-consent flag was set.
                                    isProvacyUpdate = protocolBean.getVersion() > version;
                                    if (isProvacyUpdate) {
                                        PrivacyManager.setAgreePrivacyUpdate(true);
                                    }
                                } else {
                                    PrivacyManager.setPrivacyVersion(protocolBean.getProtocolCode(), protocolBean.getVersion());
                                }
                                // Offline consent makes the server version the agreed one and
                                // clears the flag, so the condition below skips the update dialog
                                // even when isProvacyUpdate is true.
                                if (isAgreeWhenNetworkUnavailable) {
                                    PrivacyManager.setPrivacyVersion(protocolBean.getProtocolCode(), protocolBean.getVersion());
                                    PrivacyManager.setAgreePrivacyWhenNetworkUnavailable(false);
                                }

                                if (!isAgreeWhenNetworkUnavailable && isProvacyUpdate) {
                                    final ProtocolBean finalProtocolBean = protocolBean;
                                    showPrivacyUpdateDlg(finalProtocolBean);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Offline consent is recorded on failure only when the network is gone
                            // and the call is in save mode. Check-mode failures change nothing.
                            boolean isAvailable = WifiConditionUtils.isNetAvailable(mActivity);
                            if (!isAvailable && isSaveVersion) {
                                PrivacyManager.setAgreePrivacyWhenNetworkUnavailable(true);
                            }
                        }
                    });
        }
    }

    /**
     * 弹出隐私政策更新对话框(国际版)
     */
    private void showPrivacyUpdateDlg(final ProtocolBean protocolBean) {
        // Non-cancelable notice about a changed policy. Only the I-know button stores the server
        // version, so after go-and-see the same version is reported again on the next check-mode
        // call.
        DialogBuilder dialogBuilder = new DialogBuilder(mActivity);
        dialogBuilder.setContent(mActivity.getString(R.string.privacy_policy_update));
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return mActivity.getString(R.string.go_and_see);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                // Opens PrivacyDetailActivity without the data_analysis_source extra that the
                // consent dialogs add.
                Intent intent = new Intent(mActivity, PrivacyDetailActivity.class);
                mActivity.startActivityForResult(intent, 229);
                dialog.dismiss();
            }
        });
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return mActivity.getString(R.string.common_iknow);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // Storing the version makes the next check compare against it, so this notice does
                // not return for the same version.
                PrivacyManager.setPrivacyVersion(protocolBean.getProtocolCode(), protocolBean.getVersion());
            }
        });
        Dialog dialog = dialogBuilder.build();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 弹出隐私政策更新对话框(中国版)
     */
    private void showPrivacyUpdateOfChinaDlg(final ProtocolBean protocolBean) {
        // Reuses the China consent layout and its three links, but with the update title and the
        // update analytics events. Showing it also logs eventPrivacyUpdateDialog.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_agree_privacy_of_china, null);

        TextView tvPrivacy = (TextView) view.findViewById(R.id.tv_privacy_btn);
        tvPrivacy.setVisibility(View.GONE);
        tvPrivacy.setText(Html.fromHtml("<u>" + mActivity.getString(R.string.privacy_dialog_learn_more_about) + "</u>"));
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickResponseHelper.getInstance(mActivity).onClick()) {
                    startPrivacySettingActivity(mActivity.getString(R.string.collection_source_dlg));
                    DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyUpdateDialogProtocolDetails();
                }
            }
        });

        SpannableStringBuilder builder;
        String allText = mActivity.getString(R.string.privacy_policy_content_of_china);
        int color = mActivity.getResources().getColor(R.color.view_button);
        builder = StringUtils.buildClickText3(allText, "clickText", color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyUpdateDialogUserProtocol();
                mActivity.startActivity(new Intent(mActivity, LegalStatementActivity.class));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyUpdateDialogPrivacyPolicy();
                Intent intent = new Intent(mActivity, PrivacyDetailActivity.class);
                intent.putExtra("data_analysis_source", mActivity.getString(R.string.collection_source_dlg));
                mActivity.startActivityForResult(intent, 229);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyUpdateDialogChildInformationProtection();
                Intent intent = new Intent(mActivity, PrivacyChildrenDetailActivity.class);
                intent.putExtra("data_analysis_source", mActivity.getString(R.string.collection_source_dlg));
                mActivity.startActivityForResult(intent, 229);
            }
        });

        TextView tvAgreeText = (TextView) view.findViewById(R.id.tv_agree_text);
        tvAgreeText.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreeText.setText(builder);

        DialogBuilder dialogBuilder = new DialogBuilder(mActivity);
        dialogBuilder.setTitle(mActivity.getString(R.string.privacy_policy_update_title));
        dialogBuilder.setContentView(view);
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return mActivity.getString(R.string.privacy_dialog_disagree);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();

                // Disagree opens the reconfirm dialog, whose own disagree ends the process.
                // setConfirmed(true) is written after that dialog is already shown.
                showPrivacyReconfirmDialog();
                PrivacyManager.setConfirmed(true);
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyUpdateDialogDisagree();
            }
        });

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return mActivity.getString(R.string.privacy_dialog_agree);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();

                // Agree stores consent and calls getLatestPrivacyOfChina(true), which fetches and
                // stores both current versions, so the next check-mode call finds no update.
                PrivacyManager.setAgreePrivacy(true);
                PrivacyManager.setConfirmed(true);
                getLatestPrivacyOfChina(true);
                if (mCallBack != null) {
                    mCallBack.afterAgree();
                }
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyUpdateDialogAgree();
            }
        });

        // Kept in a local variable rather than mPrivacyDialog, so isAgreePrivacy does not count
        // this dialog as showing.
        Dialog dialog = dialogBuilder.build();
        dialog.setCancelable(false);
        dialog.show();
        DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyUpdateDialog();
    }

    /**
     * 启动的隐私设置页面
     *
     * @param source 数据采集的来源
     */
    private void startPrivacySettingActivity(String source) {
        // Shared launcher for the hidden learn-more buttons. The source extra is skipped when
        // source is null or empty, so the screen then starts without it, with the same request
        // code 229 as the other launches.
        Intent intent = new Intent(mActivity, PrivacySettingActivity.class);
        if (!TextUtils.isEmpty(source)) {
            intent.putExtra("data_analysis_source", source);
        }
        mActivity.startActivityForResult(intent, 229);
    }
}
