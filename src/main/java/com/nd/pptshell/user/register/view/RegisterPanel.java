/*
 * Drives one form panel through three flows: registering an account, resetting a password and
 * binding a mobile number. The panel type and the locale switches decide which fields, legal text
 * and privacy row are shown. Text edits and focus changes run the validate* methods, which write
 * error text into the field views and return whether each field passes. afterTextChanged combines
 * these results to enable the submit button. A submit tap checks privacy consent and the network,
 * then sends a UserHttpHelper request chosen by panel type, each given registerCallBack, which
 * restores the button and reports to RegisterPanelListener.
 */
package com.nd.pptshell.user.register.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.ppt.guide.PopupWindowGuideManager;
import com.nd.pptshell.LegalStatementActivity;
import com.nd.pptshell.LoadUrlActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.slidemenu.privacy.PrivacySettingActivity;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.UserDataHelper;
import com.nd.pptshell.user.UserSubmitButton;
import com.nd.pptshell.user.countrycode.CountryCodeItem;
import com.nd.pptshell.user.uitls.UserHttpHelper;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.PreferenceCache;
import com.nd.pptshell.util.StringUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

/**
 * The panel is its own focus listener (blur validation), click listener (submit), TextWatcher
 * (button enablement) and CheckCodeListener (forwards a completed code); setPanelType and
 * setEmailRegister adjust it after construction.
 */
public class RegisterPanel extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener, TextWatcher, CheckCodeInputView.CheckCodeListener {
    /**
     * Defaults to false, so the panel starts in phone mode; when true, validateEmail replaces
     * validatePhone and the check code is neither required nor shown.
     */
    private boolean isEmailRegister;
    /**
     * Chooses the request sent on submit, the SMSOpType for code requests and which analytics
     * events fire.
     */
    private PanelType panelType;
    /**
     * SEND until the first 60-second countdown finishes, RESEND afterwards; reported with each
     * successful code send in REGISTER and RESET mode.
     */
    private UserDataHelper.VerificationCodeButton mVerificationCodeButton=UserDataHelper.VerificationCodeButton.SEND;
    /**
     * These four counters change only in BINDMOBILE mode and are never reset in this class, so
     * they accumulate for the panel's lifetime and go out as attempt counts in analytics events.
     */
    private int confirmTimes  = 0;//验证
    private int getCodeTimes = 0;//发送验证码
    private int phoneNumErrorTimes = 0;//手机号码错误输入
    private int codeErrorTimes = 0;//验证码码错误输入

    /**
     * Maps to SMSOpType in sendData: REGISTER to REGISTER, RESET to RESETPWD, BINDMOBILE to
     * UPDATEMOBILE.
     */
    public enum PanelType {
        REGISTER, //注册
        RESET,    //重置密码
        BINDMOBILE   //绑定手机
    }

    private UserEditView accountView;
    private UserEditView pwdView;
    private UserEditView confirmPwdView;
    private UserEditView checkCodeView;
    private UserEditView countryView;
    private RegisterPanelListener registerListener;
    private UserSubmitButton registerBtn;
    private TextView tvRegisterErr, tvLegal, mPrivacyTv;
    private CheckBox mPrivacyCb;
    private Context context;
    private View mPrivacyLl;



    /**
     * Every call into the listener is null-guarded, so the panel also works without one; focusOn
     * receives 0 for country, 1 account, 2 check code, 3 password and 4 confirm password.
     */
    public interface RegisterPanelListener {
        void registerSuc(String account, String pwd, PanelType panelType);
        void  registerFail(String account, String errorMsg, String errorCode);
        void onCheckCodeComplete(String s);
        void onLegalClick();
        void onRegisterStart(PanelType panelType);
        void onRegisterEnd();
        void onClickCountryCode();
        void focusOn(int position);

        void animationOnHint(TextView view);
    }

    public RegisterPanel(Context context) {
        super(context);
        init(context);
    }

    public RegisterPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The layout must be inflated before any findById, and initItem must run before the locale and
     * listener setup, which use views it configures.
     */
    private void init(Context ctx) {
        panelType = PanelType.REGISTER;
        context = ctx;
        LayoutInflater.from(context).inflate(R.layout.pptshell_register_panel, this);
        tvLegal = findById(R.id.tv_legal);
        registerBtn = findById(R.id.btn_register);
        tvRegisterErr = findById(R.id.tv_register_err);

        mPrivacyTv =  (TextView) findViewById(R.id.tv_agree_privacy);
        mPrivacyCb = (CheckBox) findViewById(R.id.cb_agree_privacy);
        mPrivacyLl = findViewById(R.id.ll_register_privacy);
        initItem();

        // Locale switches decide independently whether the agreement text and the privacy consent
        // row appear; the privacy row's visibility later controls whether isVerifyPrivacy demands
        // the checkbox.
        EnvConfigDetail config = LocaleAnalysis.getInstance().getCurrentState();
        boolean isSupportAgreement = config.isSupport(EnvConfigDetail.SwitchKey.SETTING_AGREEMENT);
        if(isSupportAgreement) {
            tvLegal.setText(getClickableSpan());
            tvLegal.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tvLegal.setVisibility(GONE);
        }

        boolean isSupportPrivacy = config.isSupport(EnvConfigDetail.SwitchKey.SETTING_PRIVACY);
        if(isSupportPrivacy) {
            mPrivacyLl.setVisibility(VISIBLE);
            // Only the part of the string marked by "clickText" becomes a link, coloured with the
            // button colour and opening the privacy settings screen.
            SpannableStringBuilder stringBuilder = StringUtils.buildClickText(getContext().getString(R.string.login_read_and_agree_privacy), "clickText", getResources().getColor(R.color.view_button), new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The panel's context is cast to Activity here, so hosting the panel in a
                    // non-Activity context throws when the link is tapped; the result returns to
                    // that Activity under request code 229.
                    Intent intent = new Intent(getContext(), PrivacySettingActivity.class);
                    // Passes 2 when consent is already ticked and 1 when it is not.
                    intent.putExtra("is_show_agree", mPrivacyCb.isChecked() ? 2 : 1);
                    intent.putExtra("data_analysis_source", getContext().getString(R.string.collection_source_register));
                    ((Activity) getContext()).startActivityForResult(intent, 229);
                    DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventRegisterClickLegalPrivacy();

                }
            });
            mPrivacyTv.setMovementMethod(LinkMovementMethod.getInstance());
            mPrivacyTv.setText(stringBuilder);
            // A transparent highlight stops the link from painting a coloured background while it
            // is pressed.
            mPrivacyTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        } else {
            mPrivacyLl.setVisibility(GONE);
        }

        registerBtn.setOnClickListener(this);
        // The button starts disabled; only afterTextChanged turns it on once every required field
        // validates.
        setRegisterBtnEnable(false);

    }

    /**
     * Preference values override the defaults "中国"/"China" and "+86"; the Chinese name is used
     * when the language type is zh, tw or hk.
     */
    private void initItem() {
        SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
        String language = PreferenceCache.getLanguageType(context);
        String countryName = (language.equals("zh") || language.equals("tw") || language.equals("hk")) ?
                sp.getString("COUNTRY", "中国") : sp.getString("COUNTRY_EN", "China");
        String countryCode = sp.getString("COUNTRY_CODE", "+86");

        countryView = findById(R.id.country_v);
        countryView.setEditStyle(UserEditView.EditStyle.COUNTRY);
        countryView.setLeftIcon(R.drawable.icon_country);
        countryView.setText(countryName);
        // The country row takes no typed input of its own, so both hints are blank; its right
        // button hands country selection to the listener.
        countryView.setEditHit("");
        countryView.setTextChangeHint("");
        countryView.setRightBtnListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(registerListener!=null){
                    registerListener.onClickCountryCode();
                }
            }
        });


        accountView = findById(R.id.account_v);
        accountView.setEditStyle(UserEditView.EditStyle.ACCOUNT_PHONE);
        accountView.setCountryCode(countryCode);
        accountView.setLeftIcon(R.drawable.img_register_phone);
        accountView.setEditHit(context.getResources().getString(R.string.register_et_phonenum));
        accountView.setTextChangeHint(context.getResources().getString(R.string.register_et_phonenum));

        pwdView = findById(R.id.pwd_view);
        pwdView.setEditStyle(UserEditView.EditStyle.PWD);
        pwdView.setLeftIcon(R.drawable.img_login_pwd);
        pwdView.setTextChangeHint(context.getResources().getString(R.string.register_pwd_hint));
        pwdView.setEditHit(context.getResources().getString(R.string.login_pwd));

        confirmPwdView = findById(R.id.confirm_pwd_view);
        confirmPwdView.setEditStyle(UserEditView.EditStyle.PWD);
        confirmPwdView.setLeftIcon(R.drawable.img_pwd_confirm);
        confirmPwdView.setEditHit(context.getResources().getString(R.string.register_tv_cfmpwd));
        confirmPwdView.setTextChangeHint(context.getResources().getString(R.string.register_confirm_pwd_hint));

        checkCodeView = findById(R.id.check_code_v);
        checkCodeView.setEditStyle(UserEditView.EditStyle.CHECK_CODE);
        checkCodeView.setLeftIcon(R.drawable.img_register_validate);
        checkCodeView.setEditHit(context.getResources().getString(R.string.register_checkcode_hint));
        checkCodeView.setTextChangeHint(context.getString(R.string.register_checkcode_hint));
        checkCodeView.setRightBtnText(context.getResources().getString(R.string.register_check_code_btn_text));
        // Reset to SEND so the first code request counts as a first send, not a resend.
        mVerificationCodeButton=UserDataHelper.VerificationCodeButton.SEND;
        checkCodeView.setRightBtnListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sendData();
            }
        });
        checkCodeView.setRightBtnEnable(true);

        // The country view gets neither listener, so only these four fields drive validation and
        // focus reports.
        accountView.setOnFocusChangeListener(this);
        pwdView.setOnFocusChangeListener(this);
        confirmPwdView.setOnFocusChangeListener(this);
        checkCodeView.setOnFocusChangeListener(this);

        accountView.addTextChangedListener(this);
        pwdView.addTextChangedListener(this);
        confirmPwdView.addTextChangedListener(this);
        checkCodeView.addTextChangedListener(this);
    }

    @SuppressWarnings("unchecked")
    private <T> T findById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * && binds tighter than ?:, so the check code must be non-empty only in phone mode with the
     * code field visible; e.g. phone mode with an empty code gives false and the button stays off
     * whatever the other fields hold.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        boolean enable = !isEmailRegister && checkCodeView.getVisibility() == VISIBLE ?
                !TextUtils.isEmpty(checkCodeView.getText()) : true;
        // Passing true keeps empty password and code fields from showing errors while typing;
        // malformed non-empty input still shows errors.
        setRegisterBtnEnable(enable && checkAvailableToRegister(true));
        // In bind mode, the "mobile already registered" error is cleared once the account field's
        // text changes; TextUtils.equals compares content, which identifies the account field's
        // Editable.
        if (panelType == PanelType.BINDMOBILE && tvRegisterErr.getVisibility() == VISIBLE &&
                TextUtils.equals(tvRegisterErr.getText(), getContext().getString(R.string.uc_component_mobile_has_register)) &&
                TextUtils.equals(accountView.getText(), editable)) {
            tvRegisterErr.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Clickable spans tag the tapped view "clickable", which routes the tap to onLegalClick
        // here.
        if (view.getTag() != null && view.getTag().equals("clickable") && registerListener != null) {
            registerListener.onLegalClick();
        }
        if (view == registerBtn) {
            tvRegisterErr.setVisibility(GONE);
            // Counts every submit tap in bind mode, including taps that then fail validation or
            // the network check.
            if(panelType == PanelType.BINDMOBILE) confirmTimes++;
            // Short-circuit order: without consent the privacy popup appears and field validation
            // is skipped, so no field errors are shown on that tap.
            if (isVerifyPrivacy() && checkAvailableToRegister(false)) {
                if (!NetworkUtils.isNetConnected(context)) {
                    tvRegisterErr.setVisibility(View.VISIBLE);
                    tvRegisterErr.setText(R.string.toast_notwork_disable);
                    if (panelType == PanelType.BINDMOBILE)
                        DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventBindPhoneClickOk(confirmTimes, "fail");
                    return;
                }
                if (registerListener != null) registerListener.onRegisterStart(panelType);
                // The button stays disabled during the request; registerCallBack re-enables it
                // only on success, and after a failure the next text edit re-evaluates it.
                setRegisterBtnEnable(false);
                // Field values are read once here, so edits made while the request is in flight do
                // not change what is sent.
                final String account = accountView.getText();
                final String pwd = pwdView.getText();
                final String checkCode = checkCodeView.getText();
                final String countryCode = accountView.getCountryCode();
                if (panelType == PanelType.REGISTER) {
                    registerBtn.setText(R.string.register_tv_loading);
                    if (isEmailRegister)
                        UserHttpHelper.requestRegisterUserByEmail(account, pwd, registerCallBack);
                    else
                        UserHttpHelper.requestRegisterUser(account, pwd, checkCode, countryCode, registerCallBack);
                } else if (panelType == PanelType.BINDMOBILE) {
                    // An existence check comes first: success means the number is already
                    // registered and ends in failure; only the error code "UC/ACCOUNT_NOT_EXIST"
                    // goes on to bindPhone; any other error is passed through unchanged.
                    UserHttpHelper.CheckAccountExist(account, new UserHttpHelper.UserRequestCallBack() {
                        @Override
                        public void callBack(boolean isSuc, String errMsg, String errCode) {
                            if (isSuc) {//已注册
                                registerCallBack.callBack(false, getContext().getString(R.string.uc_component_mobile_has_register), "");
                            } else {
                                if (TextUtils.equals(errCode, "UC/ACCOUNT_NOT_EXIST")) {
                                    UserHttpHelper.bindPhone(account, checkCode, registerCallBack);
                                } else {
                                    registerCallBack.callBack(false, errMsg, errCode);
                                }
                            }
                        }
                    });
                } else {
                    // Any type other than REGISTER and BINDMOBILE, that is RESET, resets the
                    // password with the phone number and code.
                    UserHttpHelper.resetPwdByPhone(account, pwd, checkCode, registerCallBack);
                }
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        if (focus) {
            // Stays 0 for a view matched by none of the branches, the same index the country view
            // gets.
            int ind=0;
            if(view == countryView) ind = 0;
            else if (view == accountView) {
                ind=1;
                if(accountView.getText().isEmpty() && registerListener!=null)registerListener.animationOnHint(accountView.getHintView());
            }
            else if (view == checkCodeView) {
                ind=2;
                if(checkCodeView.getText().isEmpty() && registerListener!=null)registerListener.animationOnHint(checkCodeView.getHintView());
            }
            else if (view == pwdView) {
                ind=3;
                if(pwdView.getText().isEmpty() && registerListener!=null)registerListener.animationOnHint(pwdView.getHintView());
            }
            else if (view == confirmPwdView) {
                ind=4;
                if(confirmPwdView.getText().isEmpty() && registerListener!= null)registerListener.animationOnHint(confirmPwdView.getHintView());
            }
            if (registerListener!=null) {
                registerListener.focusOn(ind);
            }
        } else {
            if (view == accountView) {
                if (isEmailRegister) validateEmail(true);
                else validatePhone(true);
            } else if (view == pwdView) validatePwd(true);
            else if (view == confirmPwdView) validateConfirmPwd(true);
            else if (view == checkCodeView) validateCheckCode(true);
        }
    }

    /**
     * Relays a completed code from CheckCodeInputView to the listener without validating it.
     */
    @Override
    public void onComplete(String s) {
        if(registerListener!=null){
            registerListener.onCheckCodeComplete(s);
        }
    }

    /**
     * Sets both enabled and clickable so a disabled button also ignores taps.
     */
    public void setRegisterBtnEnable(boolean enable) {
        registerBtn.setEnabled(enable);
        registerBtn.setClickable(enable);
    }

    /**
     * Each UserHttpHelper request started by onClick is handed this callback. onRegisterEnd fires
     * first, then per-type analytics, then the success or failure handling.
     */
    public UserHttpHelper.UserRequestCallBack registerCallBack = new UserHttpHelper.UserRequestCallBack() {

        @Override
        public void callBack(boolean isSuccess, String errMsg, String errCode) {

            if(registerListener !=null) registerListener.onRegisterEnd();
            if (panelType == PanelType.REGISTER) {
                registerBtn.setText(R.string.register_tv);
            } else if (panelType == PanelType.BINDMOBILE) {
                if (isSuccess) {
                    DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventBindPhoneClickOk(confirmTimes, "success");
                } else {//失败
                    DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventBindPhoneClickOk(confirmTimes, "fail");
                    // Only error codes containing "UC/SMS" count as wrong-code attempts; other
                    // failures raise only the generic fail event.
                    if(!TextUtils.isEmpty(errCode) && errCode.contains("UC/SMS")){
                        codeErrorTimes++;
                        DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventBindPhoneInputCodeError(getCodeTimes,codeErrorTimes);
                    }
                }
            } else {
                DataAnalysisHelper.getInstance().getUserDataHelper().eventResetPwd(isSuccess, errMsg);
            }

            // On failure the button stays disabled and the error text shows in tvRegisterErr until
            // a text change re-evaluates the form.
            if (isSuccess) {
                setRegisterBtnEnable(true);
                // Reads the fields again at callback time instead of using the values captured in
                // onClick.
                if(registerListener !=null) registerListener.registerSuc(accountView.getText(), pwdView.getText(), panelType);
            } else {
                setRegisterBtnEnable(false);
                tvRegisterErr.setVisibility(View.VISIBLE);
                tvRegisterErr.setText(errMsg);
                if(registerListener !=null) registerListener.registerFail(accountView.getText(), errMsg, errCode);
            }
        }
    };


    /**
     * Validates with focusChange false so an empty account shows its error; nothing is requested
     * unless the account passes.
     */
    private void sendData() {
        String account = accountView.getText();
        String code = accountView.getCountryCode();
        boolean isValidate = isEmailRegister ? validateEmail(false) : validatePhone(false);
        if (isValidate) {
            SMSOpType smsOpType = SMSOpType.REGISTER;
            if (panelType == PanelType.RESET) {
                smsOpType = SMSOpType.RESETPWD;
            } else if (panelType == PanelType.BINDMOBILE) {
                smsOpType = SMSOpType.UPDATEMOBILE;
            }
            sendCheckCode(account, code, smsOpType);
        }
    }

    /**
     * Returns silently on a null or empty account or country code; without a network it shows a
     * toast and sends nothing.
     */
    public void sendCheckCode(String account, String code, SMSOpType smsOpType) {
        if ((account == null || account.isEmpty()) || (code == null || code.isEmpty())) return;

        if (!NetworkUtils.isNetConnected(context)) {
            ToastHelper.showShortToast(context, R.string.toast_notwork_disable);
            return;
        }

        UserHttpHelper.requestSmsCode(account, smsOpType, code, new UserHttpHelper.UserRequestCallBack() {
            @Override
            public void callBack(boolean isSuccess, String errMsg, String errCode) {
                // Success shows a confirmation under the account field and starts the resend
                // countdown; failure puts the server message in the account field's error text.
                if (isSuccess) {
                    //show success msg
                    accountView.setInfoText(context.getResources().getString(R.string.register_send_checkcode_suc));
                    if (panelType == PanelType.REGISTER) {
                        DataAnalysisHelper.getInstance().getUserDataHelper().eventRegisterSendVerificationCode(mVerificationCodeButton);
                    } else if (panelType == PanelType.RESET) {
                        DataAnalysisHelper.getInstance().getUserDataHelper().eventResetPwdSendVerificationCode(mVerificationCodeButton);
                    }
                    //set button cd
                    startCountDown();
                } else {
                    //show errMsg in accountView
                    accountView.setErrText(errMsg);
                }
            }
        });
        // Runs right after the request is issued, before its result arrives, so in bind mode it
        // counts every send that passed the network check, successful or not.
        if(panelType == PanelType.BINDMOBILE){
            getCodeTimes++;
            DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventBindPhoneGetCodeError(getCodeTimes);
        }
    }

    /**
     * Pre-fills the account field, for example when the reset flow already knows the number.
     */
    public void setResetPwdAccount(String account) {
        accountView.setText(account);
    }

    //start count down

    private void  startCountDown(){
        // 60000 ms in 1000 ms steps; integer division truncates, e.g. 59980 ms left gives "59".
        // Each tick keeps the button dimmed and disabled, and onFinish restores it with the resend
        // label.
        CountDownTimer timer = new CountDownTimer(60000,1000){
            @Override
            public void onTick(long millisUntilFinished) {
                checkCodeView.setRightBtnAlpha(0.6f);
                checkCodeView.setRightBtnEnable(false);
                checkCodeView.setRightBtnText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                checkCodeView.setRightBtnEnable(true);
                checkCodeView.setRightBtnAlpha(1f);
                checkCodeView.setRightBtnText(context.getResources().getString(R.string.forget_pwd_send_again));
                mVerificationCodeButton=UserDataHelper.VerificationCodeButton.RESEND;
            }
        };
        timer.start();
    }

    /**
     * A hidden row, whether GONE or INVISIBLE, passes without the checkbox. A ticked box logs
     * consent and passes.
     */
    private boolean isVerifyPrivacy() {
        if (mPrivacyLl.getVisibility() != VISIBLE) return true;
        if (mPrivacyCb.isChecked()) {
            DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventRegisterAgreeLegalPrivacy();
            return true;
        }

        // Otherwise a hint popup appears for 3000 ms, anchored to the checkbox, 15 dp left of it
        // and moved up by size[1] from the measured popup layout.
        int[] size = CommonUtils.measureLayoutSize(R.layout.layout_popup_register_privacy_check);
        PopupWindowGuideManager.showPopupWindow(getContext(),
                R.layout.layout_popup_register_privacy_check,
                3000,
                mPrivacyCb, -DeviceUtil.dp2px(getContext(), 15.0F), -size[1]);
        return false;
    }

    /**
     * Logs a decline only when the privacy row is visible and unticked.
     */
    public void sendCollectionEvent() {
        if (mPrivacyLl.getVisibility() == VISIBLE && !mPrivacyCb.isChecked())
            DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventRegisterDisagreeLegalPrivacy();
    }

    /**
     * Checks run in order and stop at the first failure, so only the first invalid field gets new
     * error text; the check code is checked only in phone mode, and the password fields are
     * skipped in bind mode.
     */
    private boolean checkAvailableToRegister(boolean focusChange) {
        // The account check always passes false here, so an empty account sets its error text even
        // during typing.
        boolean b = isEmailRegister ? validateEmail(false) : validatePhone(false);
        if (b && !isEmailRegister) b = validateCheckCode(focusChange);
        if (panelType != PanelType.BINDMOBILE) {
            if (b) b = validatePwd(focusChange);
            if (b) b = validateConfirmPwd(focusChange);
        }
        return b;
    }

    /**
     * The number format is checked only for country code "+86"; any other code accepts every
     * non-empty value. In bind mode each format failure adds to phoneNumErrorTimes, including
     * failures found on every keystroke through checkAvailableToRegister.
     */
    private boolean validatePhone(boolean focusChange) {
        boolean success = false;
        String phoneNum = accountView.getText();

        if (TextUtils.isEmpty(phoneNum)) {
            if (!focusChange) accountView.setErrText(context.getResources().getString(R.string.register_et_phonenum));

        } else if (accountView.getCountryCode().equals("+86") && !CommonUtils.isMobileNumber(phoneNum)) {
            accountView.setErrText(context.getResources().getString(R.string.login_tv_phone_format_wrong));
            if(panelType == PanelType.BINDMOBILE){
                phoneNumErrorTimes++;
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventBindPhoneInputPhoneNumError(phoneNumErrorTimes, context.getResources().getString(R.string.login_tv_phone_format_wrong));
            }

        } else {
            success = true;
        }
        return success;
    }

    /**
     * An empty email shows an error only when focusChange is false; a non-empty one must pass
     * CommonUtils.isEmail.
     */
    private boolean validateEmail(boolean focusChange) {
        boolean success = false;
        String email = accountView.getText();

        if (TextUtils.isEmpty(email)) {
            if (!focusChange) {
                accountView.setErrText(context.getResources().getString(R.string.register_et_email_hint));
            }
        } else if (!CommonUtils.isEmail(email)) {
            accountView.setErrText(context.getResources().getString(R.string.register_et_email_error));
        } else {
            success = true;
        }
        return success;
    }

    /**
     * Length must be 6 to 20 inclusive before CommonUtils.isPassword runs; e.g. 5 or 21 characters
     * fail. Every failure shows the same message.
     */
    private boolean validatePwd(boolean focusChange) {
        boolean success = false;
        String pwd = pwdView.getText();

        if (TextUtils.isEmpty(pwd)) {
            if (!focusChange) {
                pwdView.setErrText(context.getResources().getString(R.string.register_pwd_err_hint));
            }
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            pwdView.setErrText(context.getResources().getString(R.string.register_pwd_err_hint));
        } else if (!CommonUtils.isPassword(pwd)) {
            pwdView.setErrText(context.getResources().getString(R.string.register_pwd_err_hint));

        } else {
            success = true;
        }
        return success;
    }

    /**
     * Requires an exact, case-sensitive match with the password field; e.g. "abc123" against
     * "ABC123" fails.
     */
    private boolean validateConfirmPwd(boolean focusChange) {
        boolean success = false;
        String rePwd = confirmPwdView.getText();

        if (TextUtils.isEmpty(rePwd)) {
            if (!focusChange) {
                confirmPwdView.setErrText(context.getResources().getString(R.string.register_confirm_pwd_err_hint));
            }
        } else {
            String pwd = pwdView.getText();
            if (!rePwd.equals(pwd)) {
                confirmPwdView.setErrText(context.getResources().getString(R.string.register_confirm_pwd_err_hint));
            } else {
                success = true;
            }
        }
        return success;
    }

    /**
     * Only the length is checked here: exactly 6 characters, e.g. a 5-character code fails; the
     * server judges the content.
     */
    private boolean validateCheckCode(boolean focusChange) {
        boolean success = false;
        String checkCode = checkCodeView.getText();

        if (TextUtils.isEmpty(checkCode)) {
            if (!focusChange) {
                checkCodeView.setErrText(context.getResources().getString(R.string.register_checkcode_error_hint));
            }
        } else if (checkCode.length() != 6) {
            checkCodeView.setErrText(context.getResources().getString(R.string.register_checkcode_error_hint));
        } else {
            success = true;
        }
        return success;
    }

    public void setPrivacyCheck(boolean check) {
        mPrivacyCb.setChecked(check);
    }

    public void clearAllFocus() {
        accountView.clearFocus();
        pwdView.clearFocus();
        confirmPwdView.clearFocus();
        checkCodeView.clearFocus();
    }

    public void setSubmitButtonText(String text) {
        registerBtn.setText(text);
    }

    /**
     * Email mode hides the check code and country rows; hiding the check code also drops it from
     * the enablement check in afterTextChanged.
     */
    public void setEmailRegister(boolean isEmailRegister) {
        this.isEmailRegister = isEmailRegister;
        if (!isEmailRegister) {
            accountView.setEditStyle(UserEditView.EditStyle.ACCOUNT_PHONE);
            accountView.setLeftIcon(R.drawable.img_register_phone);
            accountView.setEditHit(context.getResources().getString(R.string.register_et_phonenum));
            accountView.setTextChangeHint(context.getResources().getString(R.string.register_et_phonenum));
            checkCodeView.setVisibility(View.VISIBLE);
            countryView.setVisibility(View.VISIBLE);
        } else {
            accountView.setEditStyle(UserEditView.EditStyle.ACCOUNT_EMAIL);
            accountView.setLeftIcon(R.drawable.img_register_email);
            accountView.setEditHit(context.getResources().getString(R.string.register_et_email_hint));
            accountView.setTextChangeHint(context.getResources().getString(R.string.register_et_email_hint));
            checkCodeView.setVisibility(View.GONE);
            countryView.setVisibility(View.GONE);
        }
    }

    public void setRegisterListener(RegisterPanelListener registerListener) {
        this.registerListener = registerListener;
    }

    /**
     * Returns the first focused field in this fixed order, or null when none of the four has
     * focus; the country view is never returned.
     */
    public View getFocusView() {
        if (accountView.hasFocus()) return accountView;
        if (pwdView.hasFocus()) return pwdView;
        if (confirmPwdView.hasFocus()) return confirmPwdView;
        if (checkCodeView.hasFocus()) return checkCodeView;
        return null;
    }

    /**
     * Updates the code used by validatePhone and by requests, with the same language rule as
     * initItem; this method writes nothing to preferences.
     */
    public void setCountryCode(CountryCodeItem countryCodeItem) {
        accountView.setCountryCode(countryCodeItem.country_code);
        String language = PreferenceCache.getLanguageType(context);
        if ((language.equals("zh") || language.equals("tw") || language.equals("hk"))){
            countryView.setText(countryCodeItem.country_name_cn);
        }else{
            countryView.setText(countryCodeItem.country_name_en);
        }
    }

    /**
     * Only called when the agreement switch is on; the privacy switch then decides between a
     * two-link text and a single agreement link.
     */
    private SpannableString getClickableSpan(){
        String str1 = context.getString(R.string.register_tv_prompt1);
        String str2 = context.getString(R.string.register_tv_clause_content);
        String str3 = context.getString(R.string.privacy_detail_title);
        SpannableString spanRet;
        spanRet = new SpannableString(str1 + " " + str2 + " & " + str3);

        // Opens the legal statement screen; it is wrapped in another Clickable when set as a span,
        // so the tag is set before it runs.
        Clickable mClick = new Clickable(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, LegalStatementActivity.class));
            }
        });

        if (!LocaleAnalysis.getInstance().isSupport(EnvConfigDetail.SwitchKey.SETTING_PRIVACY)) {
            // Without privacy support, the text is prefix, space and agreement, with one link
            // covering everything after the space.
            spanRet = new SpannableString(str1 + " " + str2);
            spanRet.setSpan(new Clickable(mClick), str1.length() + 1, spanRet.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanRet.setSpan(new ForegroundColorSpan(Color.parseColor("#a69d8b")),
                    0, str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanRet;
        }

        spanRet.setSpan(new ForegroundColorSpan(Color.parseColor("#a69d8b")),
                0, str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Opens the privacy policy page in LoadUrlActivity, titled with the privacy title string.
        Clickable mClick2 = new Clickable(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开相应的网页链接
                String title = context.getString(R.string.privacy_detail_title);
                LoadUrlActivity.startActivity(context, title, "https://docs.example/config/privacy/private_ppt_android.html");
            }
        });
        // Text is str1 + " " + str2 + " & " + str3. With lengths 5, 4 and 6 the text has 19 chars;
        // this span runs from 6 to 10 and the next from 10 to 19.
        spanRet.setSpan(new Clickable(mClick), str1.length() + 1, spanRet.length() - str3.length() - 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanRet.setSpan(new Clickable(mClick2), str1.length() + str2.length() + 1, spanRet.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanRet;
    }

    /**
     * Tags the clicked view "clickable" before delegating, so code that checks the tag, such as
     * the panel's onClick, can tell a link tap from a plain click.
     */
    class Clickable extends ClickableSpan implements OnClickListener {
        private final OnClickListener mListener;

        public Clickable(OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View view) {
            view.setTag("clickable");
            mListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // Every link span uses this fixed colour with no underline, replacing ClickableSpan's
            // default link styling.
            paint.setColor(Color.parseColor("#98df48"));
            paint.setUnderlineText(false);
        }
    }

    /**
     * Bind mode hides both password fields, which checkAvailableToRegister also skips. Its legal
     * and privacy rows are INVISIBLE, keeping their space and letting isVerifyPrivacy pass.
     * REGISTER leaves the privacy row as init set it from the locale.
     */
    public void setPanelType(PanelType type){
        panelType=type;
        if(type==PanelType.REGISTER) {
            findViewById(R.id.legal_layout).setVisibility(VISIBLE);
        } else if(type==PanelType.BINDMOBILE){
            pwdView.setVisibility(GONE);
            confirmPwdView.setVisibility(GONE);
            findViewById(R.id.legal_layout).setVisibility(INVISIBLE);
            mPrivacyLl.setVisibility(INVISIBLE);
        } else{
            findViewById(R.id.legal_layout).setVisibility(GONE);
            mPrivacyLl.setVisibility(GONE);
        }
    }
}
