/*
 * Second step of password recovery, configured from the three intent extras written by
 * ForgetPwdNewAct. When the email flag is true it shows an email panel with a resend link that
 * reissues the reset email for the real account and a completion button that opens the login
 * screen. Otherwise it shows a RegisterPanel in reset mode, and on the panel's success opens login
 * with the account and new password filled in. A SoftKeyboardTool switches the layout through
 * initLayout between a compact keyboard-open form and the default form. A country-code fragment
 * can be put into frame_content and is removed again when a code is chosen or the picker reports
 * back.
 */
package com.nd.pptshell.user.fogetpwd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.common.util.CommonUtils;
import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.user.EditHintAnimation;
import com.nd.pptshell.user.SoftKeyboardTool;
import com.nd.pptshell.user.UserSubmitButton;
import com.nd.pptshell.user.countrycode.CountryCodeFragment;
import com.nd.pptshell.user.countrycode.CountryCodeItem;
import com.nd.pptshell.user.fogetpwd.view.PartClickTextView;
import com.nd.pptshell.user.fogetpwd.view.ResetPwdTitleBar;
import com.nd.pptshell.user.login.UserLoginActivity;
import com.nd.pptshell.user.register.view.RegisterPanel;
import com.nd.pptshell.user.uitls.UserHttpHelper;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.ToastHelper;

/**
 * Function: 忘记重置密码页面
 */
public class ResetPwdNewAct extends BaseActivity implements View.OnClickListener, CountryCodeFragment.OnFragmentListener {
    /**
     * Extra keys read in initIntent; ForgetPwdNewAct writes all three.
     */
    public final static String INTENT_DISPLAY_ACCOUNT ="displayAccount";
    public final static String INTENT_REAL_ACCOUNT ="realAccount";
    public final static String INTENT_IS_EMAIL ="isEmail";

    private Context context;
    private CountryCodeFragment countryCodeFragment;
    private ResetPwdTitleBar titleBar;
    private View emailPanel;
    private PartClickTextView tvResendEmail;
    private UserSubmitButton completeEmailBtn;
    private RegisterPanel phonePanel;

    private SoftKeyboardTool softKeyboardTool;

    /**
     * realAccount is what is sent to the server, while displayAccount is only shown in the title
     * and may be server-supplied text.
     */
    private String realAccount;
    private String displayAccount;
    private boolean isEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initIntent sets context, realAccount and isEmail before initView uses
        // them, and resetUI runs last because it toggles panels that initView looks up.
        initIntent();
        initData();
        initView();

        resetUI();
    }

    private void initIntent(){
        context = this;
        Intent intent = getIntent();
        realAccount = intent.getStringExtra(INTENT_REAL_ACCOUNT);
        displayAccount = intent.getStringExtra(INTENT_DISPLAY_ACCOUNT);
        // Same fallback as the sender, so the title never shows empty text when only the real
        // account arrives.
        if (TextUtils.isEmpty(displayAccount)) displayAccount = realAccount;
        // A missing extra falls back to the phone flow.
        isEmail = intent.getBooleanExtra(INTENT_IS_EMAIL, false);
    }

    private void initData(){

    }

    private void initView(){
        setContentView(R.layout.pptshell_reset_pwd_act);
        titleBar = (ResetPwdTitleBar)findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.forget_pwd_title));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        emailPanel = findViewById(R.id.reset_email_container);
        completeEmailBtn = (UserSubmitButton) findViewById(R.id.btn_complete_email);
        completeEmailBtn.setOnClickListener(this);

        tvResendEmail = (PartClickTextView) findViewById(R.id.tv_resend_email);
        tvResendEmail.addText(getString(R.string.reset_pwd_email_resent), Color.parseColor("#8cce37"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmailData();
            }
        });

        //初始化第一部
        phonePanel = (RegisterPanel) findViewById(R.id.reset_phone_container);
        phonePanel.setEmailRegister(false);
        phonePanel.setPanelType(RegisterPanel.PanelType.RESET);
        phonePanel.setRegisterListener(panelListener);
        phonePanel.setResetPwdAccount(realAccount);
        setTitleViewStyle();

        // keyboardListener is a field initializer, so it already exists when onCreate builds the
        // tool.
        softKeyboardTool = new SoftKeyboardTool(this, keyboardListener);
        // Default state: 115dp top margin, and height -1 is LayoutParams.MATCH_PARENT.
        initLayout(115f, -1);
    }

    private void setTitleViewStyle(){
        if(isEmail) {
            titleBar.setContent(getString(R.string.reset_pwd_send_email_hint));
            titleBar.setCurrentStyle(ResetPwdTitleBar.TitleBarStyle.RESET_EMAIL);
            titleBar.setContentDesc(displayAccount);
            completeEmailBtn.setText(R.string.reset_pwd_btn_reset_complete);
        }
        else{
            titleBar.setCurrentStyle(ResetPwdTitleBar.TitleBarStyle.RESET_INPUT_PHONE);
        }
    }

    /**
     * margin is in dp and converted to pixels, while height is used as-is in pixels; the casts
     * require btn_register inside a LinearLayout and the phone panel inside a RelativeLayout.
     */
    private void initLayout(float margin, int height){
        View btnRegister = findViewById(R.id.btn_register);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnRegister.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(this, margin);
        btnRegister.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams scrollLayoutParams = (RelativeLayout.LayoutParams)phonePanel.getLayoutParams();
        scrollLayoutParams.height = height;
        phonePanel.setLayoutParams(scrollLayoutParams);
    }

    /**
     * Callbacks from the phone reset panel; registerFail and onLegalClick intentionally do nothing
     * here.
     */
    private RegisterPanel.RegisterPanelListener panelListener = new RegisterPanel.RegisterPanelListener() {
        @Override
        public void onCheckCodeComplete(String checkCode) {
            CommonUtils.hideSoftInput(ResetPwdNewAct.this);
        }

        @Override
        public void onRegisterStart(RegisterPanel.PanelType panelType) {
            showLoading("");
        }

        @Override
        public void onRegisterEnd() {
            hideLoading();
        }

        @Override
        public void registerSuc(String account, String pwd, RegisterPanel.PanelType panelType) {
            // The new password travels to the login screen with the account; CLEAR_TOP clears
            // activities above an existing login instance.
            Intent intent = new Intent(context, UserLoginActivity.class);
            intent.putExtra("user_account", account);
            intent.putExtra("user_pwd", pwd);
            intent.putExtra("btn_text", getString(R.string.reset_pwd_phone_suc_btn));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

        @Override
        public void registerFail(String msg, String err, String title) {

        }

        @Override
        public void onLegalClick() {

        }

        @Override
        public void focusOn(int height) {
            // The panel reports a height, and the tool scrolls scroll_view to bring the focused
            // field into view.
            softKeyboardTool.setScrollTo(height);
            softKeyboardTool.setFocusTO((ScrollView)findViewById(R.id.scroll_view));
        }

        @Override
        public void animationOnHint(TextView textView){
            // The hint animates only while the keyboard is showing, unlike the entry screen, which
            // animates on focus alone.
            if(!softKeyboardTool.isKeyBoardShow()){
                return;
            }

            EditHintAnimation scaleAnim = new EditHintAnimation(textView);
            scaleAnim.animHintLocationY(40, 0);
            scaleAnim.animHintSize(1.16f, 1);
            scaleAnim.animHintColor("#6f6455", "#a69d8b");
            scaleAnim.start();
        }

        @Override
        public void onClickCountryCode() {
            goCountryCode();
        }
    };

    private SoftKeyboardTool.SoftKeyboardListener keyboardListener = new SoftKeyboardTool.SoftKeyboardListener() {
        @Override
        public void onKeyboardShow() {
            // With the keyboard up the margin shrinks to 35dp and the panel height is fixed to the
            // tool's scroll height; onKeyboardHide restores 115dp and MATCH_PARENT.
            initLayout(35f, softKeyboardTool.getScrollViewHeight());
        }

        @Override
        public void onKeyboardHide() {
            initLayout(115f, -1);
        }

        @Override
        public int titleHeight() {
            // The tool receives the title and editor heights in pixels, converted from 107dp and
            // 60dp.
            return DensityUtil.dip2px(ResetPwdNewAct.this, 107);
        }

        @Override
        public int editorHeight() {
            return DensityUtil.dip2px(ResetPwdNewAct.this, 60);
        }

    };

    private void resetUI() {
        if(isEmail){
            phonePanel.setVisibility(View.GONE);
            emailPanel.setVisibility(View.VISIBLE);
            completeEmailBtn.setText(R.string.reset_pwd_btn_reset_complete);
            completeEmailBtn.setEnabled(true);
            // The email flow needs no further input, so completion is available immediately with
            // its shadow shown.
            setCompleteEmailBtnEnable(true);
        }
        else{
            emailPanel.setVisibility(View.GONE);
            phonePanel.setVisibility(View.VISIBLE);
            phonePanel.setSubmitButtonText(getString(R.string.reset_pwd_btn_reset));
            // The phone submit button starts disabled.
            phonePanel.setRegisterBtnEnable(false);
        }
    }

    private void setCompleteEmailBtnEnable(boolean enable){
        completeEmailBtn.setEnabled(enable);
        completeEmailBtn.setClickable(enable);
        if(enable){
            // Shadow radius 6 with a 0,2 offset in the enabled state; the disabled state zeroes
            // the shadow.
            completeEmailBtn.setShadowLayer(6,0,2, Color.parseColor("#5cb101"));
        }else{
            completeEmailBtn.setShadowLayer(0,0,0, Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == completeEmailBtn){
            // Completion sends no request; the reset email was already requested before this
            // screen opened or through the resend link.
            gotoLogin();
        }
    }

    /**
     * 重发邮件
     */
    private void sendEmailData(){
        String account = realAccount;
        // A null or empty real account makes the resend link do nothing, with no toast.
        if(!TextUtils.isEmpty(account)) {
            //检测当前是否有网络
            if(!NetworkUtils.isNetConnected(context)){
                ToastHelper.showShortToast(context, R.string.toast_notwork_disable);
                return;
            }

            showLoading("");
            UserHttpHelper.resetPwdByEmail(account, new UserHttpHelper.UserRequestCallBack() {
                @Override
                public void callBack(boolean isSuc, String errMsg, String errCode) {
                    hideLoading();
                    if (!isSuc) {
                        // On failure the server's errMsg is shown as-is; success gives no message
                        // beyond hiding the loading view.
                        ToastHelper.showShortToast(context, errMsg);
                    }
                }
            });
        }
    }

    private void gotoLogin(){
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Unlike registerSuc this does not finish the screen, and it logs a reset success with an
        // empty message.
        startActivity(intent);

        DataAnalysisHelper.getInstance().getUserDataHelper().eventResetPwd(true, "");
    }

    /**
     * 国码修改
     */
    public void goCountryCode() {
        // Created once and reused on later opens, with the listener attached only at creation.
        if (countryCodeFragment == null) {
            countryCodeFragment = new CountryCodeFragment();
            countryCodeFragment.setOnFragmentListener(this);
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The transaction is not added to the back stack, so the picker is removed through onBack
        // or onCodeChanged rather than by back-stack popping.
        fragmentTransaction.replace(R.id.frame_content, countryCodeFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBack() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Must follow goCountryCode, which is the only place the fragment is created.
        fragmentTransaction.remove(countryCodeFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onCodeChanged(CountryCodeItem codeItem) {
        // The chosen code is applied to the panel before the picker is closed.
        phonePanel.setCountryCode(codeItem);
        onBack();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Logged after super, for both the system back key and the title bar arrow.
        DataAnalysisHelper.getInstance().getUserDataHelper().eventExitResetPwd();
    }
}
