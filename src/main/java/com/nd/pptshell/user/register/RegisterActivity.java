/*
 * Runs the sign-up screen by showing one RegisterPanel at a time in a single container: phone
 * sign-up, email sign-up or phone binding. Users switch between the phone and email panels with
 * tabs in the title bar, and a successful email sign-up moves on to phone binding. currentViewType
 * records which panel is showing, and back handling, country code routing and failure analytics
 * all branch on it. The panels call back through the listener methods to show or hide loading, to
 * hand credentials to the login screen, or to finish with a result. A SoftKeyboardTool resizes the
 * container while the keyboard is up, and a country code fragment is placed over frame_content and
 * removed again once a code is picked.
 */
package com.nd.pptshell.user.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.LegalStatementActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.tab.TabType;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.UserDataHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.user.EditHintAnimation;
import com.nd.pptshell.user.SoftKeyboardTool;
import com.nd.pptshell.user.countrycode.CountryCodeFragment;
import com.nd.pptshell.user.countrycode.CountryCodeItem;
import com.nd.pptshell.user.login.UserLoginActivity;
import com.nd.pptshell.user.register.view.RegisterPanel;
import com.nd.pptshell.user.register.view.RegisterTab;
import com.nd.pptshell.user.register.view.UserRegTitleBar;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.view.tabcomponent.SwitchTabPageEvent;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity implements RegisterTab.OnTabChangeListener,
        RegisterPanel.RegisterPanelListener, CountryCodeFragment.OnFragmentListener {
    /**
     * Intent extra. When true, the screen opens straight on the bind-phone panel and never builds
     * the phone or email panels, and a successful bind finishes with RESULT_OK instead of opening
     * the login screen.
     */
    public static final String KEY_IS_BIND_PHONE = "key_is_bind_phone";

    private Context context;
    private UserRegTitleBar titleBar;
    private boolean isHasMove;
    private boolean isBindPhone = false;
    private RegisterTab registerTab;
    private LinearLayout panelContainer;
    private SoftKeyboardTool softKeyboardTool;
    private RegisterPanel phonePanel;
    private RegisterPanel emailPanel;
    /**
     * Only bindPhone() creates this. That happens at startup in bind mode, or after an email
     * sign-up succeeds.
     */
    private RegisterPanel bindPhonePanel;
    private CountryCodeFragment countryCodeFragment;
    private int currentViewType = 0;//当前视图类型 0：手机注册 1：邮箱注册 2：绑定手机
    private boolean isCheckCodeFocus;
    /**
     * accountTemp and pswTemp keep the email credentials from a successful email sign-up, so that
     * doLogin can use them once phone binding completes.
     */
    private String accountTemp;
    private String pswTemp;

    public RegisterActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. initView reads isBindPhone and builds registerTab, and initPanel
        // needs both because bindPhone() calls registerTab.setOnlyOne.
        init();
        initView();
        initPanel();

        // When the keyboard shows, the legal_layout top margin shrinks to 20dp and the container
        // takes the height the tool computes. When it hides, the margin goes back to 60dp and the
        // container goes back to MATCH_PARENT.
        softKeyboardTool = new SoftKeyboardTool(this, new SoftKeyboardTool.SoftKeyboardListener() {
            @Override
            public void onKeyboardShow() {
                View v = RegisterActivity.this.findViewById(R.id.legal_layout);
                LinearLayout.LayoutParams btnLP = (LinearLayout.LayoutParams) v.getLayoutParams();
                btnLP.topMargin = DensityUtil.dip2px(RegisterActivity.this, 20);
                v.setLayoutParams(btnLP);
                RelativeLayout.LayoutParams scrollLP = (RelativeLayout.LayoutParams)
                        panelContainer.getLayoutParams();
                scrollLP.height = softKeyboardTool.getScrollViewHeight();
                panelContainer.setLayoutParams(scrollLP);
            }

            @Override
            public void onKeyboardHide() {
                View v = RegisterActivity.this.findViewById(R.id.legal_layout);
                LinearLayout.LayoutParams btnLP = (LinearLayout.LayoutParams) v.getLayoutParams();
                btnLP.topMargin = DensityUtil.dip2px(RegisterActivity.this, 60);
                v.setLayoutParams(btnLP);
                RelativeLayout.LayoutParams scrollLP = (RelativeLayout.LayoutParams)
                        panelContainer.getLayoutParams();
                scrollLP.height = LinearLayout.LayoutParams.MATCH_PARENT;
                panelContainer.setLayoutParams(scrollLP);
            }

            @Override
            public int titleHeight() {
                // Fixed dp sizes converted to pixels for the keyboard tool.
                return DensityUtil.dip2px(RegisterActivity.this, 107);
            }

            @Override
            public int editorHeight() {
                return DensityUtil.dip2px(RegisterActivity.this, 60);
            }
        });
    }

    private void init() {
        context = this;
        // Marks entering the screen for analytics; onDestroy reports the matching exit.
        DataAnalysisHelper.getInstance().getUserDataHelper().eventEnterRegister();
    }

    private void initView() {
        setContentView(R.layout.pptshell_register_activity);
        titleBar = findById(R.id.titleBar);
        titleBar.showInlineStatusBar(true);
        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The two tabs are phone (position 0) and email (position 1), and selecting one calls
        // tabChange.
        registerTab = new RegisterTab(context);
        registerTab.initView(getString(R.string.register_tv_title),
                getString(R.string.register_tv_title_email));
        registerTab.setTabChangeListener(this);

        // This must be read before initPanel, which branches on it.
        isBindPhone = getIntent().getBooleanExtra(KEY_IS_BIND_PHONE, false);
        titleBar.addCenterView(registerTab, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initPanel() {
        panelContainer = findById(R.id.register_container);
        // Normal mode builds both panels up front, so switching tabs re-attaches the same
        // instances. In bind mode phonePanel and emailPanel stay null.
        if (!isBindPhone) {
            phonePanel = new RegisterPanel(context);
            phonePanel.setEmailRegister(false);
            phonePanel.setPanelType(RegisterPanel.PanelType.REGISTER);
            phonePanel.setRegisterListener(this);
            emailPanel = new RegisterPanel(context);
            emailPanel.setEmailRegister(true);
            emailPanel.setPanelType(RegisterPanel.PanelType.REGISTER);
            emailPanel.setRegisterListener(this);
            addToPanel(phonePanel);
            currentViewType = 0;
        } else {
            bindPhone();
        }
    }

    private void addToPanel(final View view) {
        // Clearing first keeps exactly one panel in the container, filling it in both directions.
        panelContainer.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        panelContainer.addView(view, lp);
    }

    /**
     * The generic return type comes from the assignment target, so a view of another type fails
     * with ClassCastException at that assignment.
     */
    private <T> T findById(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 229 returns an "is_detail_agree" flag. Both panels are set to it so the
            // privacy checkbox matches whichever tab is shown. A result other than OK, or missing
            // data, leaves the checkboxes as they were.
            case 229:
                if (resultCode == RESULT_OK && data != null) {
                    boolean isAgree = data.getBooleanExtra("is_detail_agree", false);
                    phonePanel.setPrivacyCheck(isAgree);
                    emailPanel.setPrivacyCheck(isAgree);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void tabChange(int pos) {
        // Both panels lose focus and the keyboard is hidden before the swap, so the detached panel
        // keeps neither. Position 0 shows phone, and any other position shows email.
        phonePanel.clearAllFocus();
        emailPanel.clearAllFocus();
        CommonUtils.hideSoftInput(this);
        if (pos == 0) {
            addToPanel(phonePanel);
            currentViewType = 0;
            DataAnalysisHelper.getInstance().getUserDataHelper()
                    .eventSelectRegisterType(UserDataHelper.RegisterType.PHONE);
        } else {
            addToPanel(emailPanel);
            currentViewType = 1;
            DataAnalysisHelper.getInstance().getUserDataHelper()
                    .eventSelectRegisterType(UserDataHelper.RegisterType.EMAIL);
        }
    }

    /**
     * Opens the login screen pre-filled with the new credentials. FLAG_ACTIVITY_CLEAR_TOP clears
     * activities above an existing login instance in the task; this method does not call finish()
     * itself.
     */
    private void doLogin(String account, String pwd) {
        ToastHelper.showShortToast(this, R.string.register_suc_do_login);
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.putExtra("user_account", account);
        intent.putExtra("user_pwd", pwd);
        intent.putExtra("btn_text",
                getString(R.string.register_suc_do_login));
        intent.putExtra("success_toast", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCheckCodeComplete(String checkCode) {
        CommonUtils.hideSoftInput(this);
    }

    @Override
    public void onRegisterStart(RegisterPanel.PanelType type) {
        // Sign-up shows the loading text; binding shows loading with an empty message.
        if (type == RegisterPanel.PanelType.REGISTER) {
            showLoading(context.getResources().getString(R.string.register_tv_loading));
        } else {
            showLoading("");
        }
    }

    @Override
    public void onRegisterEnd() {
        hideLoading();
    }

    @Override
    public void registerSuc(String account, String pwd, RegisterPanel.PanelType type) {
        int accountType;
        if (type == RegisterPanel.PanelType.REGISTER) {
            if (CommonUtils.isEmail(account)) {
                accountType = 2;
                accountTemp = account;
                pswTemp = pwd;
                bindPhone();
            } else {
                accountType = 1;
                doLogin(account, pwd);
            }
            DataAnalysisHelper.getInstance().eventRegisterSuc(accountType, account);
        } else if (type == RegisterPanel.PanelType.BINDMOBILE) {
            if (!isBindPhone) {
                doLogin(accountTemp, pswTemp);
            } else {
                // Posted sticky, so a subscriber that registers later still receives the tab
                // switch.
                EventBus.getDefault().postSticky(new SwitchTabPageEvent(TabType.HOME.cls, null));
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void bindPhone() {
        // Each call builds a fresh panel. Only bind mode relabels the submit button to confirm,
        // and setOnlyOne collapses the tabs into a single title.
        bindPhonePanel = new RegisterPanel(context);
        bindPhonePanel.setEmailRegister(false);
        bindPhonePanel.setPanelType(RegisterPanel.PanelType.BINDMOBILE);
        bindPhonePanel.setRegisterListener(this);
        if (isBindPhone) {
            bindPhonePanel.setSubmitButtonText(getString(R.string.courseware_confirm));
        }
        registerTab.setOnlyOne(R.string.verification_mobile_phone);
        CommonUtils.hideSoftInput(this);
        addToPanel(bindPhonePanel);
        // View type 2 makes back open the confirmation dialog, sends country codes to this panel
        // and stops failures being logged.
        currentViewType = 2;
    }

    @Override
    public void registerFail(String account, String errorMessage, String errorCode) {
        int accountType;
        // Failures while binding are not reported. Otherwise the account type is 2 if the account
        // looks like an email and 1 if not.
        if (currentViewType != 2) {
            if (CommonUtils.isEmail(account)) {
                accountType = 2;
            } else {
                accountType = 1;
            }
            DataAnalysisHelper.getInstance().eventRegisterFail(accountType, account, errorCode, errorMessage);
        }
        CommonUtils.hideSoftInput(this);
    }


    @Override
    public void onLegalClick() {
        startActivity(new Intent(context, LegalStatementActivity.class));
    }

    @Override
    public void focusOn(final int which) {
        // Passes the panel's field index to the tool, then has it scroll scroll_view to that
        // field.
        softKeyboardTool.setScrollTo(which);
        softKeyboardTool.setFocusTO((ScrollView) findViewById(R.id.scroll_view));
    }

    @Override
    public void animationOnHint(TextView view) {
        // The hint animates only while the keyboard is visible. It drops from 40 to 0 on the Y
        // offset, scales from 1.16 to 1.0 and fades from the darker color to the lighter one.
        if (softKeyboardTool.isKeyBoardShow()) {
            EditHintAnimation animation = new EditHintAnimation(view);
            animation.animHintLocationY(40.0f, 0.0f);
            animation.animHintSize(1.16f, 1.0f);
            animation.animHintColor("#6f6455", "#a69d8b");
            animation.start();
        }
    }

    @Override
    public void onClickCountryCode() {
        goCountryCode();
    }

    private void doKeyBoard(int softKeyboardHeight, int rootViewHeight, boolean hasFocus) {
        final View rootView = ((Activity) context).getWindow().getDecorView()
                .findViewById(android.R.id.content);
        if (hasFocus) {
            if (!isHasMove) {
                int repeatHeight = computeY(softKeyboardHeight, rootViewHeight);
                if (repeatHeight > 0) {
                    isHasMove = true;
                }
            }
        } else {
            if (isHasMove) {
                rootView.requestLayout();
                isHasMove = false;
            }
        }
    }

    private int computeY(int softKeyboardHeight, int rootViewHeight) {
        View focusView = phonePanel.getFocusView();
        if (focusView == null) {
            focusView = emailPanel.getFocusView();
        }
        if (focusView == null) {
            return 0;
        }
        int[] pos = new int[2];
        focusView.getLocationInWindow(pos);
        return focusView.getHeight() + pos[1] - (rootViewHeight - softKeyboardHeight);
    }

    private int getRootHeight() {
        View rootView = ((Activity) context).getWindow().getDecorView()
                .findViewById(android.R.id.content);
        return rootView.getRootView().getHeight();
    }

    public void goCountryCode() {
        // The fragment is created once, on first use, and reused after that. The replace is not
        // added to the back stack, so removal goes through onBack.
        if(countryCodeFragment==null) {
            countryCodeFragment = new CountryCodeFragment();
            countryCodeFragment.setOnFragmentListener(this);
        }
        FragmentTransaction fragmentTransaction= getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_content, countryCodeFragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onBack() {
        FragmentTransaction fragmentTransaction= getSupportFragmentManager().beginTransaction();
        // Called by the fragment's own listener, and by onCodeChanged after a pick.
        fragmentTransaction.remove(countryCodeFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onCodeChanged(CountryCodeItem item) {
        // The chosen code goes to the bind panel while binding and to the phone panel otherwise;
        // the email panel never receives one.
        if(currentViewType == 2){
            bindPhonePanel.setCountryCode(item);
        }else{
            phonePanel.setCountryCode(item);
        }
        onBack();
    }

    /**
     * Builds a dialog that cannot be cancelled, so the user must choose. Giving up logs out a
     * logged-in user, reopens the login screen with CLEAR_TOP and finishes this screen. Continue
     * only dismisses the dialog, leaving the bind panel in place.
     */
    private void showBindPhoneDlg() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setContent(getString(R.string.phone_validation_not_completed_not_login));

        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.user_data_collect_give_up);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                if (App.isLogin()) {
                    App.setLogin(false);
                    UCManager.getInstance().logoutForce();
                }
                dialog.dismiss();
                Intent intent = new Intent(context, UserLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.userhome_btn_continue);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.build();
        dialog.setCancelable(false);
        dialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the enter event logged in init().
        DataAnalysisHelper.getInstance().getUserDataHelper().eventExitRegister();
    }

    @Override
    public void onBackPressed() {
        // Back during binding asks for confirmation instead of leaving. Otherwise the visible
        // panel sends its collection event before the default back behavior runs.
        if (currentViewType == 2) {
            showBindPhoneDlg();
        } else {
            if (currentViewType == 0) {
                phonePanel.sendCollectionEvent();
            } else if (currentViewType == 1) {
                emailPanel.sendCollectionEvent();
            }
            super.onBackPressed();
        }
    }
}
