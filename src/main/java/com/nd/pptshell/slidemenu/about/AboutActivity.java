/*
 * Builds the About screen: a title bar whose share button depends on the localization setting, the
 * version label, a QR code image and contact rows taken from the current locale environment config
 * (hotline, email, WeChat official account). The activity is also the view for two presenters.
 * OfficialAccountPresenter reports back through showDialog, which shows a tip with an open-WeChat
 * button. DownPresenter, created only when the GT tool has to be downloaded, drives the download
 * dialogs through the notify callbacks. The entry time taken in onCreate is reported as time spent
 * on the screen in onDestroy.
 */
package com.nd.pptshell.slidemenu.about;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.pptshell.App;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.appstart.AppConfigManager;
import com.nd.pptshell.event.HideDialogEvent;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.share.SocialShareHelper;
import com.nd.pptshell.slidemenu.officialaccount.presenter.IOfficialAccountContract;
import com.nd.pptshell.slidemenu.officialaccount.presenter.iml.OfficialAccountPresenter;
import com.nd.pptshell.slidemenu.update.DownPresenter;
import com.nd.pptshell.slidemenu.update.DownloadContract;
import com.nd.pptshell.slidemenu.update.DownloadProgressDialog;
import com.nd.pptshell.slidemenu.update.DownloadRepository;
import com.nd.pptshell.slidemenu.update.ShowGtDownloadDialog;
import com.nd.pptshell.slidemenu.update.UpdateInfo;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.SettingAnalysisHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.L10NUtil;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class AboutActivity extends BaseActivity implements View.OnClickListener, DownloadContract.View, View.OnTouchListener, IOfficialAccountContract.View {

    private static String TAG = "AboutActivity";

    /**
     * 开启工具次数
     */
    private int clickVersionCount;

    /**
     * 上一次点击时间
     */
    private long previousTime;

    /**
     * 本次点击时间
     */
    private long currentTime;
    /**
     * 需要连续点击的次数
     */
    private final static int START_GT_COUNT = 5;

    /**
     * Format pattern whose single %s is filled with the QR code name in setQrCode, used only when
     * no drawable resource of that name exists in the package.
     */
    private static final String ABOUT_HTTP_ICON_BASE = "https://gcdn.example/v0.1/realUrl?path=/config/about_icon/%s.png";

    /**
     * GT 包名
     */
    private static final String GT_PACKAGE = "com.tencent.wstt.gt";

    /**
     * 标题栏
     */
    private TitleBar titleBar;

    /**
     * app应用标题
     */
    private static final String title = App.context().getResources().getString(R.string.ppt101_app_name);

    /**
     * 当前版本号
     */
    private TextView tvAppVersion;

    /**
     * About_qrcode_img
     */
    private ImageView ivQrCode;

    private int clickNum = 0;

    /**
     * Null until startUpGtToolApp creates it. The download dialogs and the later notify callbacks
     * all receive this same instance.
     */
    private DownPresenter downPresenter;
    private DownloadRepository repository;
    /**
     * Created on the first progress callback and set back to null in notifyDownloadResult, so a
     * later download builds a fresh dialog.
     */
    private DownloadProgressDialog downloadDialog;
    /**
     * Milliseconds since the epoch at onCreate, subtracted in onDestroy to get the time spent on
     * this screen.
     */
    private long mEnterTime;

    /**
     * Holds the contact rows built by addItem. Rows appear in call order: hotline, then email,
     * then WeChat.
     */
    private LinearLayout mItemContainer;
    private IOfficialAccountContract.Presenter officialAccountPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEnterTime = System.currentTimeMillis();
        // Created before initUI so the WeChat row's click listener, which calls this presenter,
        // never sees a null field.
        officialAccountPresenter = new OfficialAccountPresenter(this);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Elapsed milliseconds from onCreate to destruction, including any time the screen spent
        // in the background.
        SettingAnalysisHelper.eventAboutBack(System.currentTimeMillis() - mEnterTime);
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        setContentView(R.layout.activity_about);
        titleBar = (TitleBar) findViewById(R.id.tb_about_title);

        TextView tvTitle = (TextView) titleBar.findViewById(R.id.titlebar_title);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.parseColor("#83725b"));
        titleBar.setTitle(getString(R.string.global_about));
        titleBar.setLeftButtonDrawable(R.drawable.general_back_icon);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                SettingAnalysisHelper.eventAboutShare();
                share();
            }
        });
        // The right (share) button is shown only when the localization config allows sharing. Its
        // click records an analytics event and then calls share().
        if (L10NUtil.getInstance().isShowShare()) {
            titleBar.showRightButton(true);
            titleBar.setRightButtonLevel(TitleBar.ButtonType.ImageType);
        } else {
            titleBar.showRightButton(false);
        }

        ImageView ivShareAppQrImage = (ImageView) findViewById(R.id.iv_about_share_picture);
        ivShareAppQrImage.setOnClickListener(this);
        tvAppVersion = (TextView) findViewById(R.id.tv_about_app_version);
        // The version label gets a touch listener. onTouch returns false, so normal touch handling
        // still proceeds.
        tvAppVersion.setOnTouchListener(this);
        setVersion();
        ivQrCode = (ImageView) findViewById(R.id.about_qrcode_img);
        setQrCode();
        mItemContainer = (LinearLayout) findViewById(R.id.item_container);
        // Clears any children the layout already has, so the container ends up holding only the
        // rows added below.
        mItemContainer.removeAllViews();
        EnvConfigDetail env = LocaleAnalysis.getInstance().getCurrentState();
        // The hotline row is added only when the locale gives a non-empty number. Tapping it opens
        // a confirmation dialog instead of dialling right away.
        if (!TextUtils.isEmpty(env.Contact_Number)) {
            String title = getString(R.string.about_app_customer_hot_line);
            addItem(title, env.Contact_Number, R.drawable.about_customer_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHotLineDialog();
                }
            });
        }

        if (!TextUtils.isEmpty(env.Contact_Email)) {
            String title = getString(R.string.about_app_customer_email);
            // Passing a null listener makes addItem attach no click handler, so the email row is
            // display-only.
            addItem(title, env.Contact_Email,
                    R.drawable.img_register_email, null);
        }

        // The WeChat row appears only when the WECHAT_OA switch is on. Its title is formatted with
        // an empty argument, and its text is the default account name.
        if (env.isSupport(EnvConfigDetail.SwitchKey.WECHAT_OA)) {
            String OfficialAccount = mContext.getString(R.string.official_account_default);
            String office = mContext.getString(R.string.about_app_office_we_chat, "");
            addItem( office,OfficialAccount, R.drawable.about_weixin_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String officialAccount = AboutActivity.this.getString(R.string.official_account_default);
                    String tip = AboutActivity.this.getResources().getString(R.string.copy_official_account_dialog_content, officialAccount);
                    // Both presenter calls get the same tip text. The presenter can answer through
                    // showDialog below, which shows that tip with an open-WeChat button.
                    officialAccountPresenter.isInstallWeChat(AboutActivity.this, tip);
                    officialAccountPresenter.copyOfficialAccount(AboutActivity.this, tip);
                    DataAnalysisHelper.getInstance().getOfficialAccountDataHelper().eventClickAboutFocusWechat();
                }
            });

        }
    }

    /**
     * 设置二维码图片
     */
    private void setQrCode() {
        // Nothing is changed when the locale gives no QR code name, so the layout's own image
        // stays in place.
        String qrCodeName = LocaleAnalysis.getInstance().getCurrentState().ABOUT_QR_CODE;
        if (TextUtils.isEmpty(qrCodeName)) {
            return;
        }

        // Stays 0 if the lookup throws. getIdentifier also returns 0 when no drawable has that
        // name, so both cases fall through to the remote load.
        int id = 0;
        try {
            id = getResources().getIdentifier(qrCodeName, "drawable", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A bundled drawable wins. Otherwise Glide loads the formatted URL, with the bundled QR
        // image as both placeholder and error fallback, and caches it on disk.
        if (id > 0) {
            ivQrCode.setImageResource(id);
        } else {
            Glide.with(this).load(String.format(ABOUT_HTTP_ICON_BASE, qrCodeName))
                .placeholder(R.drawable.ic_about_qrcode).diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate().error(R.drawable.ic_about_qrcode).into(ivQrCode);
        }
    }

    /**
     * 设置当前的版本信息
     */
    private void setVersion() {
        // 当前版本号
        String version = CommonUtils.getCurrentVersionName(getApplicationContext());
        // The label is the about_version string, then " V.", then the version name. For version
        // name 2.1.0 the text ends with " V.2.1.0".
        tvAppVersion.setText(mContext.getString(R.string.about_version) +
            " V." + version);
    }

    /**
     * 区分平台进行分享
     */
    private void share() {
        // The share icon and website come from AppConfigManager. The title is the static app-name
        // string, resolved once when the class is loaded.
        String iconUrl = AppConfigManager.getInstance().getShareAppIcon();
        String webSite = AppConfigManager.getInstance().getShareWebSite();
        SocialShareHelper.share(this, title, mContext.getString(R.string.about_share_desc), iconUrl, webSite);
    }

    @Override
    public void onClick(View v) {
        // A click is handled only when the base class's clickResponseHelper.onClick() returns
        // true.
        if (clickResponseHelper.onClick()) {
            switch (v.getId()) {
                case R.id.iv_about_share_picture:
                    break;
            }
        }
    }

    /**
     * Adds one 45dp-high, full-width row (converted to pixels through ScreenUtils) to the end of
     * mItemContainer. The row is inflated with no parent, so its layout params are set here
     * explicitly.
     */
    private void addItem(String title, String text, int icon, View.OnClickListener listener) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_about_item, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_item_title);
        TextView tvItem = (TextView) view.findViewById(R.id.tv_item_text);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        tvTitle.setText(title);
        tvItem.setText(text);
        ivIcon.setImageResource(icon);
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(this, 45));
        mItemContainer.addView(view, lp);
    }

    /**
     * Reads the number from the current locale state again at click time. ACTION_DIAL only opens
     * the dialer with the number filled in. If no activity can handle it, the exception is caught
     * and printed.
     */
    private void callHotLine() {
        String number = LocaleAnalysis.getInstance().getCurrentState().Contact_Number;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Records the telephone event before the dialog opens. The dialog text comes from L10NUtil.
     * Each button records which choice was made, and only the default confirm button calls
     * callHotLine.
     */
    private void showHotLineDialog() {
        SettingAnalysisHelper.eventAboutTelephone();
        new DialogBuilder(this)
            .setButtonOrientation(LinearLayout.HORIZONTAL)
            .setContent(L10NUtil.getInstance().getContactNum())
            .addButton(new IButton() {
                @Override
                public String getLabel() {
                    return mContext.getString(R.string.global_cancel);
                }

                @Override
                public boolean isDefault() {
                    return false;
                }

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    SettingAnalysisHelper.eventAboutTelephoneOp("取消");
                }
            })
            .addButton(new IButton() {
                @Override
                public String getLabel() {
                    return mContext.getString(R.string.dlg_about_confirm_phone);
                }

                @Override
                public boolean isDefault() {
                    return true;
                }

                @Override
                public void onClick(Dialog dialog) {
                    callHotLine();
                    dialog.dismiss();
                    SettingAnalysisHelper.eventAboutTelephoneOp("确定");
                }
            })
            .show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (v.getId()) {
            case R.id.tv_about_app_version:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's normal handling still runs.
        return false;
    }

    /**
     * 尝试切换生产环境 和预生产环境
     *
     * @param context 上下文
     */
    private void tryToChangeProduct(final Context context) {
        // The current-environment label is a fixed string, so the dialog always reports the
        // production environment.
        String title = "生产环境";
        DialogBuilder builder = new DialogBuilder(this);
        builder.setContent("切换环境(当前环境:" + title + ")");
        // The dialog sits at the bottom with vertically stacked buttons and a separate cancel
        // section labelled "取消".
        builder.showAtBottom(true);
        builder.setButtonOrientation(LinearLayout.VERTICAL);
        builder.showCancelButtonSection("取消");
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return "生产环境";
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // Each environment button first dismisses the dialog. While the user is logged in,
                // it only shows a toast asking them to log out first.
                if (App.isLogin()) {
                    ToastHelper.showShortToast(context, "请确保退出登录!");
                } else {
                    ToastHelper.showShortToast(context, "已经是生产环境,无需重复切换!");
                }
            }
        });
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return "预生产环境";
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (App.isLogin()) {
                    ToastHelper.showShortToast(context, "请确保退出登录!");
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * 启动 GT 工具，未安装时弹出下载对话框
     */
    private void startUpGtToolApp() {
        // Starts the package if it is installed. Otherwise it sets up a download through
        // DownPresenter, whose callbacks return to the DownloadContract.View methods below.
        if (DeviceUtil.isAppInstalled(this, GT_PACKAGE)) {
            DeviceUtil.startAPP(this, GT_PACKAGE);
        } else {
            // The repository comes from the DownloadRepository singleton and is fetched only once.
            // A new presenter is created on every call and stored, so the callbacks use the latest
            // one.
            if (repository == null) {
                repository = DownloadRepository.getInstance(this);
            }
            downPresenter = new DownPresenter(this, repository);
            UpdateInfo updateInfo = new UpdateInfo();
            // This UpdateInfo sets only the download URL, and ShowGtDownloadDialog shows the
            // dialog for it.
            updateInfo.downloadUrl = "http://cdn.example/v0.1/static/android/GT.apk";
            new ShowGtDownloadDialog().showDialog(this, updateInfo, downPresenter);
        }
    }

    /**
     * 连续快速点击版本号达到指定次数时启动 GT 工具
     */
    private void clickOutEasterEgg() {
        // A tap within 300 ms of the previous one raises the count, and a longer gap resets it to
        // 0.
        currentTime = new Date().getTime();
        if (previousTime == 0) {
            clickVersionCount++;
        }
        if (currentTime - previousTime <= 300) {
            clickVersionCount++;
        } else {
            clickVersionCount = 0;
        }
        previousTime = currentTime;
        Logger.e("clickOutEasterEgg", "count: " + clickVersionCount);
        // Reaching START_GT_COUNT (5) starts the tool. The count and previousTime are then both
        // reset, so the next tap begins a new run.
        if (clickVersionCount == START_GT_COUNT) {
            startUpGtToolApp();
            clickVersionCount = 0;
            previousTime = 0;
        }
    }

    @Override
    public void setPresenter(DownloadContract.Presenter presenter) {

    }

    @Override
    public void checkShouldUpgrade() {

    }

    @Override
    public void notifyCheckResult(@Nullable UpdateInfo bean) {
        // Posts HideDialogEvent before anything else so a pending dialog can close. A null result
        // means there is no update and shows a toast; otherwise the download dialog opens with the
        // current downPresenter.
        EventBus.getDefault().post(new HideDialogEvent());
        if (bean == null) {
            ToastHelper.showShortToast(mContext, getString(R.string.toast_update_tip));
        } else {
            //有版本更新
            new ShowGtDownloadDialog().showDialog(this, bean, downPresenter);
        }
    }

    @Override
    public void notifyDownloadProgress(int progress) {
        // The progress dialog is built lazily on the first callback and reused for later progress
        // values.
        if (downloadDialog == null) {
            downloadDialog = new DownloadProgressDialog();
            downloadDialog.create(mContext, downPresenter, getString(R.string.downloading));
        } else {
            downloadDialog.updateProgress(progress);
        }
    }

    @Override
    public void notifyDownloadResult(String describe) {
        // The dialog is destroyed and the field cleared so the next download starts fresh. The
        // result text is shown as a long toast whether or not a dialog existed.
        if (downloadDialog != null) {
            downloadDialog.destroy();
            downloadDialog = null;
        }
        ToastHelper.showLongToast(mContext, describe);
    }

    @Override
    public void installApk(String apkPath) {
        // Installation of the downloaded file at apkPath is handed to CommonUtils.
        CommonUtils.installApk(mContext, apkPath);
    }

    @Override
    public void showFocusInstall(UpdateInfo bean) {
        //有版本更新
        new ShowGtDownloadDialog().showDialog(this, bean, downPresenter);
    }

    /**
     * Presenter callback: the content is kept so the open-WeChat button can pass the same text
     * back to the presenter.
     */
    @Override
    public void showDialog(final String content) {
        showTipDialog(content);
    }

    @Override
    public void showToast(String content) {
        ToastHelper.showShortToast(this, content);
    }

    /**
     * Two horizontal buttons. Cancel only dismisses and records the cancel event. The default
     * button asks the presenter to open WeChat with the content, then dismisses and records that
     * choice.
     */
    private void showTipDialog(final String content) {
        new DialogBuilder(this)
            .setButtonOrientation(LinearLayout.HORIZONTAL)
            .setContent(content)
            .addButton(new IButton() {
                @Override
                public String getLabel() {
                    return mContext.getString(R.string.global_cancel);
                }

                @Override
                public boolean isDefault() {
                    return false;
                }

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    DataAnalysisHelper.getInstance().getOfficialAccountDataHelper().eventFocusWechatCancel();
                }
            })
            .addButton(new IButton() {
                @Override
                public String getLabel() {
                    return mContext.getString(R.string.open_wechat);
                }

                @Override
                public boolean isDefault() {
                    return true;
                }

                @Override
                public void onClick(Dialog dialog) {
                    officialAccountPresenter.openWeChat(AboutActivity.this, content);
                    dialog.dismiss();
                    DataAnalysisHelper.getInstance().getOfficialAccountDataHelper().eventFocusWechatOpenWechat();
                }
            })
            .show();
    }


}
