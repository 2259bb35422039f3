/*
 * Shows a page for following a WeChat official account: a styled title bar with a back button, the
 * account name, a copy button and a save-image button. Each button click hands its work to the
 * presenter, created in onCreate with this activity as its view, and records an analytics event.
 * The presenter answers through showDialog or showToast. showDialog opens a two-button dialog that
 * picks its actions by comparing the dialog text with the same resource strings used to build it,
 * so those strings must produce identical text in both places.
 */
package com.nd.pptshell.slidemenu.officialaccount;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.slidemenu.officialaccount.presenter.IOfficialAccountContract;
import com.nd.pptshell.slidemenu.officialaccount.presenter.iml.OfficialAccountPresenter;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.ToastHelper;

/**
 * 微信公众号页面.
 */
public class OfficialAccountActivity extends BaseActivity implements View.OnClickListener,IOfficialAccountContract.View{
    private static String TAG = OfficialAccountActivity.class.getSimpleName();
    private Button btnCopy;
    private Button btnSave;
    private TitleBar titleBar;
    private RelativeLayout rlScreenshot;
    private TextView tvOfficialAccountName;
    private IOfficialAccountContract.Presenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the layout, so it already exists by the time any button
        // can reach onClick.
        mPresenter = new OfficialAccountPresenter(this);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initUI() {
        setContentView(R.layout.activity_official_account);
        titleBar = (TitleBar) findViewById(R.id.tb_title);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.titlebar_title);
        tvTitle.setTextSize(18f);
        tvTitle.setTextColor(Color.parseColor("#83725b"));
        titleBar.setTitle(getString(R.string.focus_wechat_official_account));
        // The right button is hidden, which is why onRightClick below is left empty.
        titleBar.showRightButton(false);
        titleBar.setLeftButtonDrawable(R.drawable.general_back_icon);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                OfficialAccountActivity.this.finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        titleBar.setTextMatchParent();

        btnCopy = (Button) findViewById(R.id.btn_copy_official_account);
        btnCopy.setOnClickListener(this);

        btnSave = (Button) findViewById(R.id.btn_save_image);
        btnSave.setOnClickListener(this);

        tvOfficialAccountName = (TextView) findViewById(R.id.tv_official_account_name);
        // The shown name is the official_account_name resource, formatted with the version_default
        // string as its argument.
        String officialAccountName = mContext.getString(R.string.version_default);
        tvOfficialAccountName.setText(mContext.getString(R.string.official_account_name, officialAccountName));

        // This layout is what the save button passes to the presenter's viewShot as the view to
        // capture.
        rlScreenshot = (RelativeLayout) findViewById(R.id.rl_screenshot);


    }


    //监听按钮响应事件
    @Override
    public void onClick(View v) {
        // When clickResponseHelper.onClick() returns false the click is dropped, so no presenter
        // call or analytics event happens.
        if (!clickResponseHelper.onClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.btn_copy_official_account) {//复制公众号名称
            String officialAccount = getString(R.string.official_account_default);
            // The tip text must match the copy-dialog text that showTipDialog rebuilds for its
            // comparisons, or neither dialog button will recognize the copy case.
            String tip = getResources().getString(R.string.copy_official_account_dialog_content, officialAccount);
            // The boolean from isInstallWeChat is not read here, so copyOfficialAccount runs
            // either way.
            mPresenter.isInstallWeChat(OfficialAccountActivity.this, tip);
            mPresenter.copyOfficialAccount(OfficialAccountActivity.this, tip);
            DataAnalysisHelper.getInstance().getOfficialAccountDataHelper().eventClickCopy();

        } else if (i == R.id.btn_save_image) {//保存二维码
            // The save path sends save_image_dialog_content as its action text, which is the
            // string showTipDialog checks for the scan case.
            mPresenter.isInstallWeChat(OfficialAccountActivity.this, getResources().getString(R.string.save_image_dialog_content));
            mPresenter.viewShot(OfficialAccountActivity.this, rlScreenshot);
            DataAnalysisHelper.getInstance().getOfficialAccountDataHelper().eventClickSaveImage();
        }
    }

    /**
     * 复制公众号以及保存二维码完成后展示的 对话框
     *
     * @param content 对话框内容
     */
    private void showTipDialog(final String content) {
        // The copy-dialog text is rebuilt from official_account_default so both buttons can tell
        // the copy dialog from the save dialog.
        final String officialAccount = getString(R.string.official_account_default);
        new DialogBuilder(OfficialAccountActivity.this)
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
                        // The dialog closes first, then the cancel event is logged for the dialog
                        // whose text matches; text matching neither logs nothing.
                        if (content.equals(getResources().getString(R.string.copy_official_account_dialog_content, officialAccount))) {
                            DataAnalysisHelper.getInstance().getOfficialAccountDataHelper().eventCopyDialogCancel();
                        } else if (content.equals(getResources().getString(R.string.save_image_dialog_content))) {
                            DataAnalysisHelper.getInstance().getOfficialAccountDataHelper().eventSaveImageDialogCancel();
                        }
                    }
                })
                .addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return mContext.getString(R.string.open_wechat);
                    }

                    @Override
                    public boolean isDefault() {
                        // Marks the open-WeChat button as the dialog's default button.
                        return true;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        // The copy dialog leads to openWeChat and the save dialog to
                        // openWeChatScan, each given a freshly built string equal to content.
                        if (content.equals(getResources().getString(R.string.copy_official_account_dialog_content, officialAccount))) {
                            mPresenter.openWeChat(OfficialAccountActivity.this, getResources().getString(R.string.copy_official_account_dialog_content, officialAccount));
                            DataAnalysisHelper.getInstance().getOfficialAccountDataHelper().eventCopyDialogOpenWechat();
                        } else if (content.equals(getResources().getString(R.string.save_image_dialog_content))) {
                            mPresenter.openWeChatScan(OfficialAccountActivity.this, getResources().getString(R.string.save_image_dialog_content));
                            DataAnalysisHelper.getInstance().getOfficialAccountDataHelper().eventSaveImageDialogOpenWechat();

                        }
                        // Unlike cancel, this button closes the dialog only after the presenter
                        // call and analytics event.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void showDialog(String content) {
        // Presenter dialog requests all go through showTipDialog, where the text alone decides
        // what the buttons do.
        showTipDialog(content);
    }

    @Override
    public void showToast(String content) {
        ToastHelper.showShortToast(this, content);
    }
}
