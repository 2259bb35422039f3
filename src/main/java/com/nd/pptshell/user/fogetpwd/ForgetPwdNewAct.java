/*
 * First step of password recovery: the user types an account, and the Next button or any keyboard
 * editor action runs doNext. doNext classifies the text as email, phone or unknown for analytics,
 * rejects empty text or text that has '@' but fails the email check, and requires a network
 * connection before asking the server whether the account exists. For an existing email account a
 * reset email is requested first, while other accounts skip that request. On success gotoResetAct
 * passes display text, real account and the server's email flag to ResetPwdNewAct and closes this
 * screen. Text-watcher timestamps supply an input duration to every next-step analytics event.
 */
package com.nd.pptshell.user.fogetpwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.UserDataHelper;
import com.nd.pptshell.user.EditHintAnimation;
import com.nd.pptshell.user.UserSubmitButton;
import com.nd.pptshell.user.register.view.UserEditView;
import com.nd.pptshell.user.register.view.UserRegTitleBar;
import com.nd.pptshell.user.uitls.UserHttpHelper;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.NetworkUtils;

/**
 * Function: 忘记密码入口页面
 */
public class ForgetPwdNewAct extends BaseActivity implements View.OnClickListener, TextWatcher {
    private Context context;
    private UserRegTitleBar titleBar;
    private View stepOneLayout;
    private UserEditView accountView;
    private UserSubmitButton btnNext;

    /**
     * Recomputed on each doNext call and used only as the analytics category; the reset path
     * follows the server's isEmail flag instead.
     */
    private UserDataHelper.RegisterType mRegisterType;
    /**
     * Elapsed-realtime milliseconds of the first edit; it stays 0 until then, so beforeTextChanged
     * records it only once.
     */
    private long mInputStartTime;
    /**
     * Refreshed on every text change, so the measured span runs from the first keystroke to the
     * latest edit.
     */
    private long mInputCompleteTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initView();
        DataAnalysisHelper.getInstance().getUserDataHelper().eventEnterForgetPwd();
    }

    private void init(){
        context = this;
    }

    private void initView(){
        setContentView(R.layout.pptshell_forget_pwd_act);
        titleBar = (UserRegTitleBar)findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.forget_pwd_title));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        stepOneLayout = findViewById(R.id.forget_step_one);
        accountView = (UserEditView)findViewById(R.id.account_edit);
        accountView.setEditStyle(UserEditView.EditStyle.ACCOUNT_EMAIL);
        accountView.setLeftIcon(R.drawable.img_login_account);
        accountView.setEditHit(getString(R.string.forget_pwd_account_hint));
        accountView.setTextChangeHint(getString(R.string.forget_pwd_account_hint));
        accountView.addTextChangedListener(this);
        accountView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && accountView.getText().isEmpty()) {
                    animationOnHint(accountView.getHintView());
                }
            }
        });
        // Every editor action, whatever its actionId, submits the same way as the Next button,
        // even while the button is disabled; returning true consumes it.
        accountView.getEdText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                doNext();
                return true;
            }
        });

        btnNext = (UserSubmitButton)findViewById(R.id.btn_next);
        // Starts disabled because the field starts empty; afterTextChanged turns it on once text
        // exists.
        btnNext.setEnabled(false);
        btnNext.setClickable(false);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 首次输入
        if (mInputStartTime == 0) {
            mInputStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only emptiness gates the button here; the account format is checked later in doNext.
        if(TextUtils.isEmpty(s.toString())){
            btnNext.setEnabled(false);
            btnNext.setClickable(false);
        }else{
            btnNext.setEnabled(true);
            btnNext.setClickable(true);
        }
        mInputCompleteTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onClick(View v) {
        if(v == btnNext){
            doNext();
        }
    }

    private void doNext(){
        final String account = accountView.getText();

        // Reset on every call so a previous classification does not carry over; email is tested
        // before mobile number.
        mRegisterType = UserDataHelper.RegisterType.UN_KNOW;
        if (CommonUtils.isEmail(account)) {
            mRegisterType = UserDataHelper.RegisterType.EMAIL;
        } else if (CommonUtils.isMobileNumber(account)) {
            mRegisterType = UserDataHelper.RegisterType.PHONE;
        }

        // Text without '@' that is not a valid phone number still passes and is left to the
        // server, e.g. "abc" goes on as UN_KNOW, while "abc@" is rejected here.
        if(account.isEmpty() || (account.contains("@") && !CommonUtils.isEmail(account))) {
            accountView.setErrText(getString(R.string.forget_pwd_account_error));
            // The button stays disabled until the text changes again and afterTextChanged
            // re-enables it.
            btnNext.setEnabled(false);
            btnNext.setClickable(false);

            DataAnalysisHelper.getInstance().getUserDataHelper().eventEnterForgetPwdNextStep(
                    mRegisterType,false, getString(R.string.forget_pwd_account_error),getInputDuration());
            return;
        }
        if(!NetworkUtils.isNetConnected(context)){
            accountView.setErrText(getString(R.string.toast_notwork_disable));

            DataAnalysisHelper.getInstance().getUserDataHelper().eventEnterForgetPwdNextStep(
                    mRegisterType,false, getString(R.string.toast_notwork_disable),getInputDuration());
            return;
        }

        // Loading stays visible across the async check; the not-found branch hides it here, and
        // the found branch leaves hiding to doReset.
        showLoading("");
        UserHttpHelper.checkAccount(account, new UserHttpHelper.CheckAccountCallBack() {
            @Override
            public void callBack(String msg, boolean isExist, boolean isEmail) {
                if(!isExist) {
                    hideLoading();
                    btnNext.setEnabled(false);
                    btnNext.setClickable(false);
                    // The server message is preferred for the UI, with the local string as
                    // fallback, but the analytics event always logs the local string.
                    String errTxt = TextUtils.isEmpty(msg)?getString(R.string.forget_pwd_account_error):msg;
                    accountView.setErrText(errTxt);

                    DataAnalysisHelper.getInstance().getUserDataHelper().eventEnterForgetPwdNextStep(
                            mRegisterType,false, getString(R.string.forget_pwd_account_error),getInputDuration());
                }
                else{
                    // The server message from the existence check becomes the display text for the
                    // next screen.
                    doReset(isEmail, msg, account);
                }
            }
        });
    }

    private void doReset(final boolean isEmail, final String displayText, final String account){
        // The branch follows the server's isEmail answer, not the locally computed mRegisterType.
        if(isEmail) {
            UserHttpHelper.resetPwdByEmail(account, new UserHttpHelper.UserRequestCallBack() {
                @Override
                public void callBack(boolean isSuc, String errMsg, String errCode) {
                    hideLoading();

                    if(!isSuc){
                        String errTxt = TextUtils.isEmpty(errMsg)?getString(R.string.forget_pwd_account_error):errMsg;
                        accountView.setErrText(errTxt);

                        DataAnalysisHelper.getInstance().getUserDataHelper().eventEnterForgetPwdNextStep(
                                mRegisterType,false, errTxt,getInputDuration());
                    }
                    else {
                        gotoResetAct(isEmail, displayText, account);
                    }
                }
            });
        }
        else{
            // Non-email accounts need no request here; the next screen carries out the phone
            // reset.
            hideLoading();
            gotoResetAct(isEmail, displayText, account);
        }
    }

    private void gotoResetAct(boolean isEmail, String displayText, String account){
        // Empty display text falls back to the typed account.
        String displayAccount = TextUtils.isEmpty(displayText)?account:displayText;
        Intent intent = new Intent(context, ResetPwdNewAct.class);
        intent.putExtra(ResetPwdNewAct.INTENT_DISPLAY_ACCOUNT, displayAccount);
        intent.putExtra(ResetPwdNewAct.INTENT_REAL_ACCOUNT, account);
        intent.putExtra(ResetPwdNewAct.INTENT_IS_EMAIL, isEmail);
        startActivity(intent);
        // Finishing removes this screen from the stack, so backing out of the reset screen does
        // not return here.
        finish();

        // Runs after finish because finish only schedules closing; this is the only success event
        // with an empty message.
        DataAnalysisHelper.getInstance().getUserDataHelper().eventEnterForgetPwdNextStep(
                mRegisterType,true, "",getInputDuration());
    }

    public void animationOnHint(TextView textView){
        EditHintAnimation scaleAnim = new EditHintAnimation(textView);
        // Slides, shrinks and recolors the hint from each first value to the second.
        scaleAnim.animHintLocationY(40, 0);
        scaleAnim.animHintSize(1.16f, 1);
        scaleAnim.animHintColor("#6f6455", "#a69d8b");
        scaleAnim.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Logged after super, so it fires for both the system back key and the title bar arrow.
        DataAnalysisHelper.getInstance().getUserDataHelper().eventExitForgetPwd();
    }

    private long getInputDuration() {
        // Whole seconds, truncated: start 10000 ms and last edit 12900 ms gives 2; with no typing
        // both are 0 and the result is 0.
        return (mInputCompleteTime - mInputStartTime) / 1000;
    }
}
