/*
 * Runs the password login screen and its row of third-party login buttons as the view side of a
 * presenter contract, while the presenter performs the login and session requests. onCreate
 * creates the presenter, registers a session listener whose result decides whether the
 * identify-code row appears, wires the fields and may start an automatic login from intent extras.
 * Text and focus listeners keep the login button enabled only while account and password pass
 * validation, and a keyboard helper reshapes the layout while the keyboard is up. Results return
 * through onLoginPrepare, onLoginSuccess and onLoginFailed; third-party logins, through an
 * installed app or a web fragment, end in loginCallback.
 */
package com.nd.pptshell.user.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.ppt.guide.PopupWindowGuideManager;
import com.nd.pptshell.AgreementListActivity;
import com.nd.pptshell.App;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.collection.util.UserUtil;
import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.event.ControllLoginEvent;
import com.nd.pptshell.event.LoginEvent;
import com.nd.pptshell.event.NetWorkConnectSuccessEvent;
import com.nd.pptshell.experience.domain.factory.UserTaskBusinessFactory;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.manager.LoginManager;
import com.nd.pptshell.newui.HomeTabContainerActivity;
import com.nd.pptshell.slidemenu.privacy.PrivacyManager;
import com.nd.pptshell.slidemenu.privacy.PrivacySettingActivity;
import com.nd.pptshell.socket.SendStatisticsOrder;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tab.TabType;
import com.nd.pptshell.thirdLogin.ThirdConstants;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.thirdLogin.share.ShareHelper;
import com.nd.pptshell.thirdLogin.thirdlogin.IThirdLoginCallback;
import com.nd.pptshell.thirdLogin.thirdlogin.ThirdLoginHelper;
import com.nd.pptshell.thirdLogin.thirdlogin.UCI18nUtils;
import com.nd.pptshell.thirdLogin.thirdlogin.request.JsResponseUserInfo;
import com.nd.pptshell.thirdLogin.thirdlogin.request.ThirdLoginItem;
import com.nd.pptshell.thirdLogin.thirdlogin.request.ThirdLoginLayoutItem;
import com.nd.pptshell.thirdLogin.thirdlogin.request.ThirdLoginRequest;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.user.EditHintAnimation;
import com.nd.pptshell.user.PasswdTwoStateButton;
import com.nd.pptshell.user.SoftKeyboardTool;
import com.nd.pptshell.user.UserAccountView;
import com.nd.pptshell.user.UserSubmitButton;
import com.nd.pptshell.user.UserValidateForFourInputView;
import com.nd.pptshell.user.fogetpwd.ForgetPwdNewAct;
import com.nd.pptshell.user.register.RegisterActivity;
import com.nd.pptshell.user.thirdlogin.UserThirdLogin1Fragment;
import com.nd.pptshell.user.thirdlogin.UserThirdLogin2Fragment;
import com.nd.pptshell.user.thirdlogin.UserThirdParties;
import com.nd.pptshell.user.thirdlogin.view.ThirdLoginGridView;
import com.nd.pptshell.user.thirdlogin.view.ThirdsListAdapter;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.GlideCircleTransform;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.StringUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.frame.orm.OrmHandler;
import com.nd.view.tabcomponent.SwitchTabPageEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener, IUserLoginContract.View, UserThirdLogin1Fragment.OnFragmentListener {

    private TextView tv_account_hint;
    private TextView tv_pwd_hint;
    private TextView tv_forget_pwd;
    private TextView btn_login;
    private TextView txt_login_result;
    private TextView tv_agreement;
    private ProgressBar progress_loading;
    private UserAccountView userAccountView;
    private UserSubmitButton btnLoginLoading;

    private EditText et_pwd;
    private ImageView clearAccountText;
    private ImageView clearPwdText;
    private ImageView iv_head_sculpture;
    private PasswdTwoStateButton img_pwd_visible;
    private LinearLayout rlLoginContainer;

    private ScrollView scrollView;
    private RelativeLayout rlThirdLogin;
    private ThirdLoginGridView gvThirdLogin;
    private ThirdsListAdapter thirdsListAdapter;
    private View mPrivacyLl;
    private TextView mPrivacyTv;
    private CheckBox mPrivacyCb;
    private View topView;

    /**
     * Written only by setPresenter; onCreate uses it right after constructing UserLoginPresenter,
     * so that constructor is expected to call setPresenter with itself.
     */
    IUserLoginContract.Presenter mPresenter;
    /**
     * Feature switches read from the current locale config: isSupportThird in onCreate,
     * isSupportPrivacy in initUI; both gate views and listeners throughout.
     */
    private boolean isSupportThird;
    private boolean isSupportPrivacy;
    private EditText et_account;
    private UserValidateForFourInputView et_validate_4;
    private View underLinePwd;
    private View underLineAccount;
    private TitleBar titleBar;
    private ImageView mImgIdentifyCode;
    private TextView txt_bubble;
    private UserThirdLogin1Fragment thirdLogin1Fragment;

    /**
     * User info of the web third-party login in progress; onLoginSuccess saves it on a background
     * thread and onLoginFailed clears it.
     */
    private JsResponseUserInfo mJsResponseUserInfo;

    private ShareHelper shareHelper;
    /**
     * True while the identify-code row is shown; only showValidateView sets it, and the keyboard
     * listener and resetThirdData read it so they leave the shrunken head image alone.
     */
    private boolean isIdentifyShow = false;
    /**
     * Makes onWindowFocusChanged do its sizing and list loading only on the first focus gain.
     */
    private boolean isFirst = true;
    private boolean isKeyboardShow = false;
    /**
     * Tracks whether softKeyboardTool currently has the head image scaled down, so
     * showValidateView does not scale it a second time.
     */
    private boolean isScaleSculpture = false;
    /**
     * requestThirds holds every offered platform (config defaults, then the server list);
     * regularThirds is what the grid shows, at most four entries, rebuilt by resetThirdData.
     */
    public List<ThirdLoginItem> regularThirds = new ArrayList<>();
    public ArrayList<ThirdLoginItem> requestThirds = new ArrayList<>();
    /**
     * Main-looper handler for the delayed bubble hide and the delayed reveal of the third-party
     * row; those runnables may run after the screen has started finishing.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isThirdExpend;
    private SoftKeyboardTool softKeyboardTool;
    /**
     * Platform of the current web third-party login, set only in goLoginWEB and reported by
     * loginCallback in its analytics events.
     */
    private String mThirdLoginType = "";

    /**
     * Intent extra keys read by autoLogin: button text, whether to toast on success, account,
     * password, and a parcelable third-party user info for an automatic web login.
     */
    public static final String BTN_TEXT = "btn_text";
    public static final String SUCCESS_TOAST = "success_toast";
    public static final String USER_ACCOUNT = "user_account";
    public static final String USER_PWD = "user_pwd";
    public static final String THIRD_AUTO_LOGIN = "THIRD_AUTO_LOGIN";
    private boolean isSuccessToast = true;
    /**
     * Set when autoLogin starts a login; showUserPhoto then skips prefilling the last account and
     * loading its avatar.
     */
    private boolean isAutoLogin = false;

    /**
     * True only when the account watcher, not the user, ticked the privacy box, so the watcher
     * unticks only what it ticked itself.
     */
    private boolean isAutoCheckPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UserLoginPresenter(this);
        EnvConfigDetail envConfig = LocaleAnalysis.getInstance().getCurrentState();
        isSupportThird = envConfig.isSupport(EnvConfigDetail.SwitchKey.THIRD_LOGIN);

        // The listener runs with a session result: a session that is not normal shows the hint
        // bubble and loads the identify image, a normal one hides the identify row.
        mPresenter.setSessionResult(new UserLoginPresenter.OnSessionListener() {
            @Override
            public void onSuccessSession(SessionResult sessionResult) {
                if (isVerifyNeedToShow()) {
                    showValidateHint();
                    setIdentify(mPresenter.getSessionResult());
                }
                else {
                    showValidateView(false);
                }
            }
        });

        // initUI has to run before autoLogin, which writes to txt_login_result and the loading
        // button's text.
        initUI();
        autoLogin(getIntent());
        mPresenter.subscribe();

        softKeyboardTool = new SoftKeyboardTool(this, new SoftKeyboardTool.SoftKeyboardListener() {
            @Override
            public void onKeyboardShow() {
                isKeyboardShow = true;
                // While the identify row is visible the head image is already shrunk by
                // showValidateView, so only scale it here when the row is hidden.
                if (!isIdentifyShow) {
                    softKeyboardTool.scaleSculpture(true);
                    isScaleSculpture = true;
                }
                LinearLayout.LayoutParams privacyParams = (LinearLayout.LayoutParams) mPrivacyLl.getLayoutParams();
                privacyParams.topMargin = DensityUtil.dip2px(UserLoginActivity.this, 24);
                mPrivacyLl.setLayoutParams(privacyParams);
                // An empty or invisible result line is collapsed to GONE so it stops reserving
                // space above the keyboard.
                if (TextUtils.isEmpty(txt_login_result.getText()) || txt_login_result.getVisibility() == View.INVISIBLE) {
                    txt_login_result.setVisibility(View.GONE);
                }
                // The third-party row is hidden while typing and shown again in onKeyboardHide.
                if (isSupportThird) {
                    rlThirdLogin.setVisibility(View.INVISIBLE);
                }

                // Limits the scroll area to the height the helper computes for the space left by
                // the keyboard; onKeyboardHide puts it back to MATCH_PARENT.
                RelativeLayout.LayoutParams scrollLP = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                scrollLP.height = softKeyboardTool.getScrollViewHeight();
                scrollView.setLayoutParams(scrollLP);
            }

            @Override
            public void onKeyboardHide() {
                isKeyboardShow = false;
                if (!isIdentifyShow) {
                    softKeyboardTool.scaleSculpture(false);
                    isScaleSculpture = false;
                }
                // Privacy row margin returns to 34dp, or to 24dp when the identify row takes up
                // the extra room, matching showValidateView.
                float topMarginDp = isIdentifyShow ? 24 : 34;

                LinearLayout.LayoutParams privacyParams = (LinearLayout.LayoutParams) mPrivacyLl.getLayoutParams();
                privacyParams.topMargin = DensityUtil.dip2px(UserLoginActivity.this, topMarginDp);
                mPrivacyLl.setLayoutParams(privacyParams);
                // Only an empty result line goes back to INVISIBLE; a shown error message stays
                // visible after the keyboard closes.
                if (TextUtils.isEmpty(txt_login_result.getText())) {
                    txt_login_result.setVisibility(View.INVISIBLE);
                }
                if (isSupportThird) {
                    rlThirdLogin.setVisibility(View.VISIBLE);
                }

                RelativeLayout.LayoutParams scrollLP = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                scrollLP.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                scrollView.setLayoutParams(scrollLP);
            }

            @Override
            public int titleHeight() {
                // Title height 0 and editor height 60dp in pixels are the measurements the
                // keyboard helper is given for its layout.
                return 0;
            }

            @Override
            public int editorHeight() {
                return DensityUtil.dip2px(UserLoginActivity.this, 60);
            }
        });
        shareHelper = new ShareHelper(this);
        // Warns once on entry when there is no network; the login attempt itself is still allowed.
        if (!NetworkUtils.isNetConnected(mContext)) {
            ToastHelper.showShortToast(this, getString(R.string.toast_notwork_disable));
        }
        DataAnalysisHelper.getInstance().getUserDataHelper().eventEnterLogin();
        DataAnalysisHelper.getInstance().getGeneralDataHelper().eventEnterLogin();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Whichever third-party fragment sits in frame_third gets this activity re-attached as its
        // listener, which covers fragments recreated by the framework; anything that is not
        // UserThirdLogin1Fragment is cast to UserThirdLogin2Fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_third);
            if (fragment != null) {
                if (fragment instanceof UserThirdLogin1Fragment) {
                    ((UserThirdLogin1Fragment) fragment).setOnFragmentListener(this);
                }
                else {
                    ((UserThirdLogin2Fragment) fragment).setOnFragmentListener(this);
                }

            }
        }
    }

    private void initUI() {
        setContentView(R.layout.activity_user_login_new);
        userAccountView = (UserAccountView) findViewById(R.id.pi_user_info_account2);
        btnLoginLoading = (UserSubmitButton) findViewById(R.id.btn_user_info_logout2);
        mImgIdentifyCode = (ImageView) findViewById(R.id.img_identify);
        et_validate_4 = (UserValidateForFourInputView) findViewById(R.id.et_identify);
        txt_bubble = (TextView) findViewById(R.id.txt_bubble);

        titleBar = (TitleBar) findViewById(R.id.titlebar_view);
        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.showLogo(false);
        titleBar.setTitle(getString(R.string.login_tv));
        titleBar.showBackground(false);
        titleBar.showShadow(false);
        EnvConfigDetail config = LocaleAnalysis.getInstance().getCurrentState();
        Boolean isSupportRegiser = config.isSupport(EnvConfigDetail.SwitchKey.USER_REGISTER);
        // The register button appears only when the locale config enables registration;
        // onLoginFailed reapplies this after onLoginPrepare hid it.
        titleBar.showRightButton(isSupportRegiser);
        titleBar.showPlayButton(false);
        titleBar.setRightButtonLevel(TitleBar.ButtonType.High);
        titleBar.getRightButton().setText(R.string.register_tv);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(mContext, RegisterActivity.class);
                intent.putExtra("PageInRegister", true);
                // Request code 210: onActivityResult closes this screen when registration returns
                // RESULT_OK.
                startActivityForResult(intent, 210);
            }
        });

        tv_account_hint = (TextView) findViewById(R.id.tv_account_hint);
        // The floating labels are brought in front so they draw over the edit fields they sit on.
        tv_account_hint.bringToFront();
        tv_pwd_hint = (TextView) findViewById(R.id.tv_pwd_hint);
        tv_pwd_hint.bringToFront();
        iv_head_sculpture = (ImageView) findViewById(R.id.iv_head_sculpture);
        et_account = (EditText) findViewById(R.id.et_account);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_login = (TextView) findViewById(R.id.btn_login);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        clearAccountText = (ImageView) findViewById(R.id.img_account_cleartext);
        clearPwdText = (ImageView) findViewById(R.id.img_pwd_cleartext);
        progress_loading = (ProgressBar) findViewById(R.id.progress_loading);
        progress_loading.clearAnimation();
        img_pwd_visible = (PasswdTwoStateButton) findViewById(R.id.img_pwd_visible);
        txt_login_result = (TextView) findViewById(R.id.txt_login_result);
        underLinePwd = findViewById(R.id.pwd_underline);
        underLineAccount = findViewById(R.id.account_underline);
        scrollView = (ScrollView) findViewById(R.id.scrollview_login);
        topView = findViewById(R.id.layout_sculpture);

        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the field returns to its idle look: placeholder hint back, grey
                // underline, label hidden if empty, clear icon hidden.
                if (hasFocus == false) {
                    if (et_pwd.length() == 0) {
                        tv_pwd_hint.setVisibility(View.INVISIBLE);
                    }
                    et_pwd.setHint(getText(R.string.login_tv_pwd));
                    underLinePwd.setBackgroundColor(getResources().getColor(R.color.view_unselected));

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underLinePwd.getLayoutParams();
                    // The idle underline is 1 raw pixel and the focused one 1dp, so on a 3x
                    // density screen focus thickens it from 1px to 3px.
                    lp.height = 1;
                    underLinePwd.setLayoutParams(lp);
                    // Validation here can also write an account or password error into the result
                    // line, because the verify methods show their own messages.
                    setBtnLoginEnable(isLoginAvailable());
                    clearPwdText.setVisibility(View.INVISIBLE);
                }
                else {
                    tv_pwd_hint.setVisibility(View.VISIBLE);
                    if (et_pwd.length() > 0) {
                        clearPwdText.setVisibility(View.VISIBLE);
                    }
                    else {
                        // The label animates in only when the field is empty; with text present it
                        // is already in place.
                        animationOnHint(tv_pwd_hint);
                    }
                    et_pwd.setHint("");
                    underLinePwd.setBackgroundColor(getResources().getColor(R.color.view_selected));
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underLinePwd.getLayoutParams();
                    lp.height = DensityUtil.dip2px(UserLoginActivity.this, 1);
                    underLinePwd.setLayoutParams(lp);
                    // Scroll targets handed to the helper: 0 for the account field, 1 for the
                    // password, 2 for the identify code.
                    softKeyboardTool.setScrollTo(1);
                    softKeyboardTool.setFocusTO(scrollView);
                }
            }
        });

        et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    if (et_account.length() == 0) {
                        tv_account_hint.setVisibility(View.INVISIBLE);
                    }
                    else {
                        tv_account_hint.setVisibility(View.VISIBLE);
                    }
                    et_account.setHint(getText(R.string.login_tv_account));
                    underLineAccount.setBackgroundColor(getResources().getColor(R.color.view_unselected));

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underLineAccount.getLayoutParams();
                    lp.height = 1;
                    underLineAccount.setLayoutParams(lp);
                    clearAccountText.setVisibility(View.GONE);
                }
                else {
                    tv_account_hint.setVisibility(View.VISIBLE);
                    if (et_account.length() > 0) {
                        clearAccountText.setVisibility(View.VISIBLE);
                    }
                    else {
                        animationOnHint(tv_account_hint);
                    }
                    et_account.setHint("");
                    underLineAccount.setBackgroundColor(getResources().getColor(R.color.view_selected));

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underLineAccount.getLayoutParams();
                    lp.height = DensityUtil.dip2px(UserLoginActivity.this, 1);
                    underLineAccount.setLayoutParams(lp);
                    softKeyboardTool.setScrollTo(0);
                    softKeyboardTool.setFocusTO(scrollView);
                }
            }
        });

        et_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every edit first disables the button; afterTextChanged enables it again only if
                // validation passes.
                setBtnLoginEnable(false);

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clearAccountText.setVisibility(View.GONE);

                    // Clearing the account also removes a tick the watcher set automatically,
                    // leaving a user's own tick alone.
                    if (isSupportPrivacy && isAutoCheckPrivacy) {
                        mPrivacyCb.setChecked(false);
                        isAutoCheckPrivacy = false;
                    }
                }
                else {
                    clearAccountText.setVisibility(View.VISIBLE);

                    if (isSupportPrivacy) {
                        // Example: typing an account PrivacyManager lists as having agreed ticks
                        // the box and sets isAutoCheckPrivacy; changing it to an unlisted account
                        // unticks it, but a box the user ticked by hand stays ticked.
                        if (PrivacyManager.isAgreeUser(s.toString())) {
                            if (!mPrivacyCb.isChecked()) {
                                mPrivacyCb.setChecked(true);
                                isAutoCheckPrivacy = true;
                            }
                        }
                        else {
                            if (isAutoCheckPrivacy) {
                                mPrivacyCb.setChecked(false);
                                isAutoCheckPrivacy = false;
                            }
                        }
                    }
                }
                // Validation runs only once a password exists, so typing an account into an empty
                // form does not raise the enter-password error.
                if (et_pwd.getText().length() > 0) {
                    setBtnLoginEnable(isLoginAvailable());
                }
            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                setBtnLoginEnable(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied password leaves the button disabled from beforeTextChanged, since the
                // enable check runs only for non-empty text.
                if (s.length() == 0) {
                    clearPwdText.setVisibility(View.INVISIBLE);
                }
                else {
                    clearPwdText.setVisibility(View.VISIBLE);
                    setBtnLoginEnable(isLoginAvailable());
                }
            }

        });

        et_validate_4.setOnFocusListener(new UserValidateForFourInputView.OnFocusListener() {
            @Override
            public void onHasFocus() {
                softKeyboardTool.setScrollTo(2);
                softKeyboardTool.setFocusTO(scrollView);
            }

            @Override
            public void onEndInput() {
                // When the code input reports its end, the button additionally requires a
                // non-empty identify code.
                setBtnLoginEnable(isLoginAvailable() && verifyValidateContent());
            }
        });

        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);

        Boolean isSupportAgreement = config.isSupport(EnvConfigDetail.SwitchKey.SETTING_AGREEMENT);
        // Agreement text is shown only when the config enables it; its span opens
        // AgreementListActivity.
        tv_agreement.setVisibility(isSupportAgreement ? View.VISIBLE : View.GONE);
        String agreeText = getString(R.string.login_agree_agreement_privacy);
        SpannableStringBuilder style = StringUtils.buildClickText(agreeText, "clickText", getResources().getColor(R.color.view_button), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AgreementListActivity.class));
            }
        });
        // LinkMovementMethod lets the clickable span receive taps, and the transparent highlight
        // hides the tap flash.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agreement.setText(style);
        tv_agreement.setHighlightColor(getResources().getColor(android.R.color.transparent));

        mPrivacyLl = findViewById(R.id.ll_login_privacy);
        mPrivacyTv = (TextView) findViewById(R.id.tv_agree_privacy);
        mPrivacyCb = (CheckBox) findViewById(R.id.cb_agree_privacy);

        isSupportPrivacy = config.isSupport(EnvConfigDetail.SwitchKey.SETTING_PRIVACY);
        if (isSupportPrivacy) {
            mPrivacyLl.setVisibility(View.VISIBLE);
            SpannableStringBuilder stringBuilder = StringUtils.buildClickText(getString(R.string.login_read_and_agree_privacy),
                    "clickText",
                    getResources().getColor(R.color.view_button),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, PrivacySettingActivity.class);
                            // is_show_agree tells the privacy page whether the box was unticked
                            // (1) or ticked (2); request code 229 copies its is_detail_agree
                            // result back into the box.
                            int is_show_agree = 1;
                            if (mPrivacyCb.isChecked()) {
                                is_show_agree = 2;
                            }
                            intent.putExtra("is_show_agree", is_show_agree);
                            intent.putExtra("data_analysis_source",
                                    getString(R.string.collection_source_login));
                            startActivityForResult(intent, 229);

                            DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventLoginClickLegalPrivacy();
                        }
                    });
            mPrivacyTv.setMovementMethod(LinkMovementMethod.getInstance());
            mPrivacyTv.setText(stringBuilder);
            mPrivacyTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
        else {
            mPrivacyLl.setVisibility(View.GONE);
        }

        btn_login.setOnClickListener(this);
        // The button starts disabled until the listeners find valid input.
        setBtnLoginEnable(false);

        Boolean isSupportForgetPwd = config.isSupport(EnvConfigDetail.SwitchKey.USER_FORGET_PWD);
        tv_forget_pwd.setVisibility(isSupportForgetPwd ? View.VISIBLE : View.GONE);
        tv_forget_pwd.setOnClickListener(this);
        clearAccountText.setOnClickListener(this);
        clearPwdText.setOnClickListener(this);

        img_pwd_visible.setStateListener(new PasswdTwoStateButton.OnClickStateListener() {
            @Override
            public void onClickToVisible() {
                et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                et_pwd.postInvalidate();
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                et_pwd.setSelection(et_pwd.getText().length());
            }

            @Override
            public void onClickToInvisible() {
                et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                et_pwd.postInvalidate();
                et_pwd.setSelection(et_pwd.getText().length());
            }
        });

        findViewById(R.id.img_identify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reCreateValidate();
            }
        });

        gvThirdLogin = (ThirdLoginGridView) findViewById(R.id.gv_third_login);
        gvThirdLogin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index regularThirds, the same list the adapter displays, so the "more"
                // entry is reached here as well.
                onItemClickListener(regularThirds.get(position));
            }
        });
        thirdsListAdapter = new ThirdsListAdapter(mContext, regularThirds);
        rlThirdLogin = (RelativeLayout) findViewById(R.id.rl_third_login);
        // Kept invisible until resetThirdData reveals it after a 200 ms delay.
        rlThirdLogin.setVisibility(View.INVISIBLE);

        rlLoginContainer = (LinearLayout) findViewById(R.id.rl_login_container);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // By the first focus gain the layout has run, so topView.getBottom() is measured; example:
        // SCREEN_HEIGHT 1920 and bottom 600 give the login container 1320px.
        if (hasFocus && isFirst) {
            isFirst = false;
            if (isSupportThird) {
                getThirdLoginList();
            }
            int scrollViewHeight = ConstantUtils.SCREEN_HEIGHT - topView.getBottom();
            FrameLayout.LayoutParams rlParams = (FrameLayout.LayoutParams) rlLoginContainer.getLayoutParams();
            rlParams.height = scrollViewHeight;
            rlLoginContainer.setLayoutParams(rlParams);
        }
    }

    /**
     * Animates the label only while the keyboard is up, moving it from offset 40 to 0 and
     * shrinking it from 1.16 to 1.
     */
    public void animationOnHint(TextView view) {
        if (softKeyboardTool.isKeyBoardShow()) {
            EditHintAnimation animation = new EditHintAnimation(view);
            animation.animHintLocationY(40, 0);
            animation.animHintSize(1.16f, 1);
            animation.start();
        }
    }

    private void autoLogin(Intent intent) {
        if (intent != null) {
            txt_login_result.setVisibility(View.INVISIBLE);
            String account = intent.getStringExtra(USER_ACCOUNT);
            String pwd = intent.getStringExtra(USER_PWD);
            String loginShowTxt = intent.getStringExtra(BTN_TEXT);
            isSuccessToast = intent.getBooleanExtra(SUCCESS_TOAST, true);
            JsResponseUserInfo thirdInfo = intent.getParcelableExtra(THIRD_AUTO_LOGIN);

            // An account extra wins over third-party info; the password extra is passed through as
            // it is, and the button shows the BTN_TEXT extra.
            if (account != null && !account.isEmpty()) {
                isAutoLogin = true;
                App.setAccount(account);

                mPresenter.goLogin(account, pwd, "", true);
                ((TextView) findViewById(R.id.btn_user_info_logout2)).setText(loginShowTxt);
            }
            else if (thirdInfo != null) {
                // A web third-party auto login clears the stored account, and goLoginWEB then
                // shows that empty account in the loading view.
                isAutoLogin = true;
                App.setAccount("");
                goLoginWEB(thirdInfo);
            }

        }
    }

    /**
     * Checks emptiness before format, so an empty field gets the input-account message rather than
     * the format message; each failure is written to the result line.
     */
    private boolean verifyAccount() {
        boolean isPass = true;
        String account = et_account.getText().toString();
        if (StringUtils.isEmpty(account)) {
            showLoginFailedHint(App.context().getString(R.string.login_tv_input_account));
            isPass = false;
        }
        else if (!CommonUtils.isAccount(account)) {
            showLoginFailedHint(App.context().getString(R.string.login_tv_account_format_wrong));
            isPass = false;
        }
        return isPass;
    }

    private boolean verifyPassword() {
        boolean isPass = true;
        String pwd = et_pwd.getText().toString();
        if (StringUtils.isEmpty(pwd)) {
            isPass = false;
            showLoginFailedHint(App.context().getString(R.string.login_tv_input_pwd));
        }
        return isPass;
    }

    /**
     * Three outcomes: a normal session hides the identify row and returns false, a session that is
     * not normal returns true, and no session passes null to setSessionResult and returns false.
     */
    private boolean isVerifyNeedToShow() {
        boolean needToShow = false;
        if (mPresenter.getSessionResult() != null) {
            if ((mPresenter.getSessionResult()).isNormal()) {
                showValidateView(false);
            }
            else {
                needToShow = true;
            }
        }
        else {
            mPresenter.setSessionResult(null);
        }
        return needToShow;
    }

    /**
     * Only checks that some code was entered; its correctness is left to the server.
     */
    private boolean verifyValidateContent() {
        boolean isPass = true;
        String pwd = et_validate_4.getText();
        if (StringUtils.isEmpty(pwd)) {
            isPass = false;
        }
        return isPass;
    }

    private boolean isLoginAvailable() {
        return verifyAccount() && verifyPassword();
    }

    private boolean isVerifyShow() {
        return isIdentifyShow;
    }

    /**
     * Enabling clears a visible error: GONE while the keyboard is up, where space is short,
     * INVISIBLE otherwise so the layout does not jump.
     */
    private void setBtnLoginEnable(boolean isEnable) {
        if (isEnable && txt_login_result.getVisibility() == View.VISIBLE) {
            if (isKeyboardShow) {
                txt_login_result.setVisibility(View.GONE);
            }
            else {
                txt_login_result.setVisibility(View.INVISIBLE);
            }
        }
        btn_login.setEnabled(isEnable);
        btn_login.setClickable(isEnable);
    }

    /**
     * Reuses the current session to reload the identify image; without one it registers a listener
     * that loads the image once a session arrives.
     */
    private void reCreateValidate() {
        if (mPresenter.getSessionResult() != null) {
            setIdentify(mPresenter.getSessionResult());
        }
        else {
            mPresenter.setSessionResult(new UserLoginPresenter.OnSessionListener() {
                @Override
                public void onSuccessSession(SessionResult sessionResult) {
                    setIdentify(sessionResult);
                }
            });
        }
    }

    private void showValidateHint() {
        txt_bubble.setVisibility(View.VISIBLE);
        // The hint bubble hides itself 5000 ms later through the main-thread handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                txt_bubble.setVisibility(View.GONE);
            }
        }, 5000);
    }

    @Override
    public void showUserPhoto() {
        if (!isAutoLogin) {
            // Prefills the last used account only when it is non-empty and no automatic login is
            // running.
            final String userName = App.getLastAccount();
            if (userName != null && !TextUtils.isEmpty(userName)) {
                et_account.setText(userName);
                tv_account_hint.setVisibility(View.VISIBLE);
            }

            App.getHeadIcon().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(final String userIcon) {
                    if (!TextUtils.isEmpty(userIcon)) {
                        // Requests the avatar at size=240 instead of size=80 and skips both Glide
                        // caches, so a changed avatar is not served stale.
                        String tempIcon = userIcon.replace("size=80", "size=240");
                        Glide.with(UserLoginActivity.this)
                                .load(tempIcon)
                                .placeholder(R.drawable.img_icon_sculpture)
                                .error(R.drawable.img_icon_sculpture)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .dontAnimate()
                                .transform(new GlideCircleTransform(UserLoginActivity.this))
                                .into(iv_head_sculpture);
                    }
                    else {
                        Glide.with(UserLoginActivity.this)
                                .load(R.drawable.img_icon_sculpture)
                                .transform(new GlideCircleTransform(UserLoginActivity.this))
                                .into(iv_head_sculpture);
                    }
                }
            });
        }
    }

    @Override
    public void setIdentify(SessionResult sessionResult) {
        // The code image URL is tied to the session id, so a new session means a new image.
        final String url = UsManagerHelper.getUcNotChecked().getIdentifyCodeUri(sessionResult.getSessionId());

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.general_top_icon_refresh)
                .showImageOnFail(R.drawable.general_top_icon_refresh)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        OrmHandler.setAppContext(App.context());
        // The disk cache copy is removed first because the options enable disk caching, which
        // would otherwise redisplay the old code for the same URL.
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());

        ImageLoader.getInstance().displayImage(url, mImgIdentifyCode, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The image is not clickable while loading, so a tap cannot start an overlapping
                // reload; every end state enables it again.
                mImgIdentifyCode.setEnabled(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mImgIdentifyCode.setEnabled(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mImgIdentifyCode.setEnabled(true);
                // Only a successful load clears the old input and shows the identify row; a failed
                // load leaves the row as it was.
                et_validate_4.clearText();
                showValidateView(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mImgIdentifyCode.setEnabled(true);
            }

            @Override
            public void onLoadingProgress(long totalSize, long downloadSize) {
            }
        });
    }

    @Override
    public void clearAccount() {
        txt_login_result.setVisibility(View.INVISIBLE);
        clearAccountText.setVisibility(View.GONE);
        tv_account_hint.setText(R.string.login_tv_account);
        et_account.setText("");
        et_account.setHint("");
        // Requesting focus triggers the account focus listener, which shows the label and blue
        // underline.
        et_account.requestFocus();
    }

    @Override
    public void clearPwd() {
        txt_login_result.setVisibility(View.INVISIBLE);
        tv_pwd_hint.setText(R.string.login_tv_pwd);
        et_pwd.setText("");
        clearPwdText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoginFailedHint(String msg) {
        txt_login_result.setVisibility(View.VISIBLE);
        txt_login_result.setText(msg);
    }

    @Override
    public void hideHint() {
    }

    @Override
    public void onLoginPrepare(String account) {
        // Hides the keyboard only when a view has focus, because the window token comes from that
        // view.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        showLoading(getString(R.string.login_loading));
        userAccountView.setText(account);
        userAccountView.setAccountType(TextUtils.isEmpty(account) ? null : UserAccountView.AccountType.User);
        // Glide.with rejects a destroyed activity, so the default avatar load is wrapped and only
        // logged.
        try {
            Glide.with(this)
                    .load(R.drawable.img_icon_sculpture)
                    .transform(new GlideCircleTransform(this))
                    .into(iv_head_sculpture);
        } catch (Exception e) {
            Log.e("UserLoginActivity", "Activity has been destroyed.");
        }
        // Swaps the form for the loading view: the form is hidden, the loading button and account
        // view shown, the register button removed.
        scrollView.setVisibility(View.GONE);
        btnLoginLoading.setVisibility(View.VISIBLE);
        userAccountView.setVisibility(View.VISIBLE);

        titleBar.showRightButton(false);
    }

    @Override
    public void onLoginSuccess() {
        getUserTaskList();

        // isSuccessToast comes from the SUCCESS_TOAST extra and defaults to true.
        if (isSuccessToast) {
            ToastHelper.showShortToast(this, R.string.toast_login_success);
        }
        EventBus.getDefault().post(new LoginEvent());
        hideLoading();

        setResult(RESULT_OK);
        // The screen finishes first; the statistics and third-party data work below runs
        // afterwards on an IO worker and still reads mJsResponseUserInfo.
        finish();

        Schedulers.io().
                createWorker().
                schedule(new Action0() {
                    @Override
                    public void call() {
                        // Failures in saving data or sending user info to the server connection
                        // are only printed, so the login-success analytics event is still sent.
                        try {
                            App.saveThirdLoginData(mJsResponseUserInfo);
                            SendStatisticsOrder hepler = TalkWithServer.getInstance().getmSendStatisticsOrder();
                            UserUtil.getUserData();
                            hepler.sendUserInfo(UserUtil.getPhoneUserDataToPc());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        DataAnalysisHelper.getInstance().eventLoginSuccess();
                    }
                });

        LoginManager.getInstance().dispatchSuccessEvent();
    }

    @Override
    public void showValidateView(boolean isShow) {
        // Setting the flag here keeps the keyboard listener's margins and sculpture scaling
        // consistent with the row's visibility.
        isIdentifyShow = isShow;
        findViewById(R.id.ll_identify).setVisibility(isShow ? View.VISIBLE : View.GONE);

        // With the keyboard down, the row makes room by tightening the privacy margin to 24dp and
        // collapsing an empty result line.
        if (isShow && !isKeyboardShow) {
            LinearLayout.LayoutParams privacyParams = (LinearLayout.LayoutParams) mPrivacyLl.getLayoutParams();
            privacyParams.topMargin = DensityUtil.dip2px(getApplicationContext(), 24);
            mPrivacyLl.setLayoutParams(privacyParams);

            if (TextUtils.isEmpty(txt_login_result.getText())) {
                txt_login_result.setVisibility(View.GONE);
            }
        }
        if (isIdentifyShow && !isScaleSculpture) {
            softKeyboardTool.scaleSculpture(true);
            isScaleSculpture = true;
        }
    }

    @Override
    public void onLoginFailed(String account, AccountException exception) {
        txt_login_result.setVisibility(View.VISIBLE);
        // Errors fall into three groups: wrong account or password shows a fixed message, session
        // and identify-code errors show the server's localized message, and anything else is a
        // toast.
        boolean isAccountPwdError = exception.getCode().equals(Code.ACCOUNT_NOT_EXIST) ||
                exception.getCode().equals(Code.PASSWORD_NOT_CORRECT) ||
                exception.getCode().equals(Code.PASSWORD_INVALID);
        if (isAccountPwdError) {
            txt_login_result.setText(R.string.uc_component_account_or_passwd_error);
        }
        else {
            boolean isSessionError = exception.getCode().getCode().equals("UC/SESSION_EXPIRED") ||
                    exception.getCode().getCode().equals("UC/IDENTIFY_CODE_INVALID") ||
                    exception.getCode().getCode().equals("UC/IDENTIFY_CODE_REQUIRED");

            if (isSessionError) {
                txt_login_result.setText(UCI18nUtils.getUCStringByCode(exception));
            }
            else {
                // NO_CODE failures get the generic login-failed toast instead of a server message.
                final String NO_CODE = "NO_CODE";
                if (exception.getCode().getCode().equals(NO_CODE)) {
                    ToastHelper.showShortToast(mContext,
                            getString(R.string.login_uclogin_failed));
                }
                else {
                    Log.e("LOGIN_FAILURE", UCI18nUtils.getUCStringByCode(exception));
                    ToastHelper.showShortToast(mContext, UCI18nUtils.getUCStringByCode(exception));
                }
            }
            // Every error except a wrong account or password registers a session listener, so a
            // fresh identify image is loaded once a new session is available.
            mPresenter.setSessionResult(new UserLoginPresenter.OnSessionListener() {
                @Override
                public void onSuccessSession(SessionResult sessionResult) {
                    setIdentify(sessionResult);
                }
            });
        }

        // Undoes onLoginPrepare: the form comes back and the register button follows the config
        // again.
        scrollView.setVisibility(View.VISIBLE);
        btnLoginLoading.setVisibility(View.GONE);
        userAccountView.setVisibility(View.GONE);

        EnvConfigDetail config = LocaleAnalysis.getInstance().getCurrentState();
        Boolean isSupportRegiser = config.isSupport(EnvConfigDetail.SwitchKey.USER_REGISTER);
        titleBar.showRightButton(isSupportRegiser);

        hideLoading();
        // Drops any pending third-party user info so a later success does not save stale data.
        mJsResponseUserInfo = null;
        App.saveThirdLoginData(null);

        // Analytics account type: 2 when the account looks like an email, 1 otherwise.
        int accountType = 1;
        if (CommonUtils.isEmail(account)) {
            accountType = 2;
        }
        DataAnalysisHelper.getInstance().eventLoginFail(accountType,
                account,
                exception.getCode().getCode(),
                exception.getErrorMessage());

        LoginManager.getInstance().dispatchFailureEvent(null);
    }

    @Override
    public void hideLoadingView() {
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("LoginActivity", "onDestroy---->");

        mPresenter.unsubscribe();
        EventBus.getDefault().unregister(this);
        LoginManager.getInstance().clearListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ControllLoginEvent event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Acts only when clickResponseHelper.onClick() returns true.
        if (clickResponseHelper.onClick()) {
            int i = v.getId();
            if (i == R.id.img_account_cleartext) {
                clearAccount();

            }
            else if (i == R.id.img_pwd_cleartext) {
                clearPwd();

            }
            else if (i == R.id.tv_forget_pwd) {
                Intent intent = new Intent(mContext, ForgetPwdNewAct.class);
                intent.putExtra("PageInRegister", false);
                startActivityForResult(intent, 212);

            }
            else if (i == R.id.btn_login) {
                // The privacy check comes first; an unticked box shows a popup and stops the
                // login.
                if (!isVerifyPrivacy(false)) {
                    return;
                }


                // Three cases: with the identify row up a code is required, an abnormal session
                // first shows the row without logging in, otherwise log in directly.
                if (isVerifyShow()) {
                    if (verifyValidateContent()) {
                        txt_login_result.setVisibility(View.INVISIBLE);
                        // Both account and password are trimmed before sending, so surrounding
                        // spaces never reach the server.
                        final String account = et_account.getText().toString().trim();
                        final String pwd = et_pwd.getText().toString().trim();
                        App.setAccount(account);
                        mPresenter.goLogin(account, pwd, et_validate_4.getText(), false);
                        ((TextView) findViewById(R.id.btn_user_info_logout2)).setText(R.string.login_loading);
                    }
                }
                else if (isVerifyNeedToShow()) {
                    showValidateHint();
                    setIdentify(mPresenter.getSessionResult());
                }
                else {
                    txt_login_result.setVisibility(View.INVISIBLE);
                    final String account = et_account.getText().toString().trim();
                    final String pwd = et_pwd.getText().toString().trim();
                    App.setAccount(account);
                    // The identify text is passed even when the row is hidden; in that state it is
                    // whatever the input last held.
                    mPresenter.goLogin(account, pwd, et_validate_4.getText(), false);
                    ((TextView) findViewById(R.id.btn_user_info_logout2)).setText(R.string.login_loading);
                }

            }
            else if (i == R.id.tv_agreement) {

            }
        }
    }

    /**
     * true builds the "more" fragment from the overflow platforms; false builds the web login
     * fragment for the given platform type, and both go on the back stack in frame_third.
     */
    private void initFragmentWhenNecessary(boolean isFragment1or2, String type) {
        if (isFragment1or2) {
            thirdLogin1Fragment = new UserThirdLogin1Fragment();
            thirdLogin1Fragment.setOnFragmentListener(this);
            Bundle bundle = new Bundle();
            ArrayList<ThirdLoginItem> list = new ArrayList<>();
            // Example: with six platforms the grid shows items 0 to 2 plus "more", so this
            // fragment gets items 3 to 5; with four or fewer the grid shows them all and the list
            // stays empty.
            if (requestThirds.size() > 4) {
                list.addAll(requestThirds.subList(3, requestThirds.size()));
            }
            bundle.putParcelableArrayList("thirdLoginListData", list);
            thirdLogin1Fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_third, thirdLogin1Fragment, UserThirdLogin1Fragment.class.getSimpleName());
            transaction.addToBackStack(null);
            // commitAllowingStateLoss allows the transaction even if the state has already been
            // saved, at the cost of it being lost on restore.
            transaction.commitAllowingStateLoss();
        }
        else {
            UserThirdLogin2Fragment thirdLogin2Fragment = new UserThirdLogin2Fragment();
            thirdLogin2Fragment.setOnFragmentListener(this);
            thirdLogin2Fragment.setUrlParameters(type);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_third, thirdLogin2Fragment, UserThirdLogin2Fragment.class.getSimpleName());
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share helper sees every result first, so platform login results reach it whatever
        // the request code.
        shareHelper.onActivityCallBack(requestCode, resultCode, data);

        switch (requestCode) {
            case 210:
                if (resultCode == RESULT_OK) {

                    finish();
                }
                break;
            case 212:
                if (resultCode == RESULT_OK) {
                    // Request code 212 is the forgot-password screen; a successful reset goes to
                    // the home tabs instead of back to this form.
                    HomeTabContainerActivity.start(mContext);
                }
                break;
            case 229:
                if (resultCode == RESULT_OK && data != null) {
                    mPrivacyCb.setChecked(data.getBooleanExtra("is_detail_agree", false));
                }
                break;
            case 230:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK for request code 230 posts a sticky event asking the tab
                    // container to switch to the home tab.
                    EventBus.getDefault().postSticky(new SwitchTabPageEvent(TabType.HOME.cls, null));
                }
                break;
        }
    }

    private void freshPrivacyData() {
        // On leaving without logging in, an account whose box is unticked is removed from
        // PrivacyManager's agreed list, so the box is not auto-ticked for it next time.
        if (isSupportPrivacy && !App.isLogin() && !mPrivacyCb.isChecked() && !TextUtils.isEmpty(et_account.getText())) {
            String userId = et_account.getText().toString();
            PrivacyManager.removeAgreeUser(userId);
        }
    }

    private boolean isVerifyPrivacy(boolean isThird) {
        if (isSupportPrivacy) {
            if (!mPrivacyCb.isChecked()) {
                int layout_popup_third_login_privacy_check;
                if (isThird) {
                    layout_popup_third_login_privacy_check = R.layout.layout_popup_third_login_privacy_check;
                }
                else {
                    layout_popup_third_login_privacy_check = R.layout.layout_popup_login_privacy_check;
                }

                // The popup layout is measured to shift it upward by size[1] and 15dp left of the
                // checkbox; it is given 3000 as its display parameter.
                final int[] size = CommonUtils.measureLayoutSize(layout_popup_third_login_privacy_check);

                PopupWindowGuideManager.showPopupWindow(this,
                        layout_popup_third_login_privacy_check,
                        3000,
                        mPrivacyCb,
                        -DeviceUtil.dp2px(this, 15),
                        -size[1]);

                return false;
            }
            else {
                // A ticked box logs the agree event on each attempt that passes this check.
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventLoginAgreeLegalPrivacy();
            }
        }
        return true;
    }

    @Override
    public void setPresenter(IUserLoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading(String msg) {
        progress_loading.setVisibility(View.VISIBLE);
        progress_loading.setIndeterminate(true);
        // The bar is indeterminate, rotated 180 degrees; hideLoading clears its animation and
        // hides it.
        progress_loading.setRotation(180);
        progress_loading.animate();
    }

    @Override
    public void hideLoading() {
        // The null check lets hideLoading run even before initUI has assigned the bar.
        if (progress_loading != null) {
            progress_loading.clearAnimation();
            progress_loading.setVisibility(View.GONE);
        }

    }

    /**
     * Set to false by goBackFragment so popping fragments does not count as the user leaving;
     * onBackPressed puts it back to true after each such pop.
     */
    private boolean mIsManualBack = true;

    @Override
    public void onBackPressed() {
        // onStateNotSaved marks the fragment state as not saved so super.onBackPressed can pop the
        // back stack without the state-loss check failing.
        this.onStateNotSaved();
        super.onBackPressed();
        if (mIsManualBack) {
            DataAnalysisHelper.getInstance().getUserDataHelper().eventExitLogin();
        }
        else {
            mIsManualBack = true;
        }
        // Runs on every back press, including the fragment pops from goBackFragment, so the
        // privacy cleanup and disagree event can repeat.
        freshPrivacyData();
        if (isSupportPrivacy && !mPrivacyCb.isChecked()) {
            DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventLoginDisagreeLegalPrivacy();
        }
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void startThirdLogin(String type) {
        initFragmentWhenNecessary(false, type);
    }


    /**
     * Shared by app-based and web third-party logins; success hands the user to the presenter,
     * which is expected to end in onLoginSuccess.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onSuccess(CurrentUser currentUser) {
            Log.e("THIRD_LOGIN", "" + currentUser.getUserId());
            App.setLogin(true);
            mPresenter.saveUserInfoAndNotify(currentUser, "");
            hideLoading();
            DataAnalysisHelper.getInstance().getUserDataHelper().eventThirdPartyLogin(mThirdLoginType, true, "");
        }

        @Override
        public void onCanceled() {
            hideLoading();
        }

        @Override
        public void onFailed(AccountException e) {
            Log.e("THIRD_LOGIN", e.getStatus().getDescription());
            String failureReason = getString(R.string.login_uclogin_failed);
            // An unbound third-party account gets its own message; any other failure shows the
            // generic one.
            if (e.getErrorInfo() != null
                    && "UC/THIRD_PART_USER_UNBIND".equals(e.getErrorInfo().getCode())) {
                failureReason = getString(R.string.pptshell_uc_third_part_user_unbind);
            }
            ToastHelper.showShortToast(mContext, failureReason);
            hideLoading();
            // A third-party failure closes the whole login screen instead of going back to the
            // form.
            finish();
            DataAnalysisHelper.getInstance().getUserDataHelper().eventThirdPartyLogin(mThirdLoginType, false, failureReason);
        }
    };

    @Override
    public void goLoginUmeng(final ThirdConstants.ShareType shareMedia, final Map<String, String> map) {
        // Posted to the main thread because it pops fragments and changes views.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                // Fragments are popped before onLoginPrepare so the loading view is not left under
                // a third-party fragment.
                goBackFragment();
                onLoginPrepare("");

                ThirdLoginHelper mThirdLoginHelper = new ThirdLoginHelper(UserLoginActivity.this);
                mThirdLoginHelper.umengThirdLogin(shareMedia, map, loginCallback);
            }
        });
    }

    @Override
    public void goLoginWEB(final JsResponseUserInfo info) {

        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                goBackFragment();
                // Shows the account stored in App, which is the platform name set by thirdWebLogin
                // or empty for an automatic login.
                onLoginPrepare(App.getAccount());

                ThirdLoginHelper thirdLoginHelper = new ThirdLoginHelper(UserLoginActivity.this);
                mThirdLoginType = info.getSource_plat();
                mJsResponseUserInfo = info;
                Log.i("login_dev", "web third login: " + info.getSource_plat());
                thirdLoginHelper.webThirdLogin(info, loginCallback);
            }
        });
    }

    private void goBackFragment() {
        // The count is read once; each onBackPressed pops one entry with mIsManualBack false so no
        // exit event is logged.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        while (backStackEntryCount > 0) {
            mIsManualBack = false;
            onBackPressed();
            backStackEntryCount--;
        }
    }

    @Override
    public void onItemClickListener(final ThirdLoginItem item) {
        // Network is checked before privacy, so offline users see the error dialog rather than the
        // privacy popup.
        if (!NetworkUtils.isNetConnected(mContext)) {
            showNetErrDialog();
            return;
        }

        if (!isVerifyPrivacy(true)) {
            return;
        }

        // For the three platforms that have apps, login goes through the installed app; only the
        // second falls back to web login when its app is missing, the other two just warn.
        if (item.source_plat.equals("weixin")) {
            if (UCUtil.isApkInstalled(this, "com.tencent.mm")) {
                thirdLocalLogin(item);
            }
            else {
                ToastHelper.showShortToast(mContext, App.context().getString(R.string.share_weixin_uninstalled_warn));
            }
        }
        else if (item.source_plat.equals("sinawb")) {
            if (UCUtil.isApkInstalled(this, "com.sina.weibo")) {
                thirdLocalLogin(item);
            }
            else {
                thirdWebLogin(item);
            }
        }
        else if (item.source_plat.equals("qq")) {
            if (UCUtil.isApkInstalled(this, "com.tencent.mobileqq")) {
                thirdLocalLogin(item);
            }
            else {
                ToastHelper.showShortToast(mContext, App.context().getString(R.string.share_qq_uninstalled_warn));
            }
        }
        else if (item.source_plat.equals("more")) {
            initFragmentWhenNecessary(true, "");
        }
        else {
            thirdWebLogin(item);
        }
    }

    private void thirdWebLogin(ThirdLoginItem item) {
        // Opens the web login fragment for the platform and records its name both in
        // UserThirdParties and as the current account.
        startThirdLogin(item.getSource_plat());
        UserThirdParties.thirdPlat = item.getPlatform_name();
        App.setAccount(item.getPlatform_name());
    }

    private void thirdLocalLogin(final ThirdLoginItem item) {
        ThirdLoginHelper mThirdLoginHelper = new ThirdLoginHelper(getApplicationContext());
        // A successful authorization is handed to goLoginUmeng; errors and cancels only toast,
        // leaving the form in place.
        mThirdLoginHelper.loginThirdPlatform(this, item.getSource_plat(), new IThirdLoginCallback() {
            @Override
            public void onStart(ThirdConstants.ShareType share_media) {

            }

            @Override
            public void onComplete(ThirdConstants.ShareType share_media, int i, Map<String, String> map) {
                ToastHelper.showCustomToast(App.context(), App.context().getString(R.string.thirdlogin_auth_success));
                goLoginUmeng(share_media, map);
                DataAnalysisHelper.getInstance().getUserDataHelper().eventThirdPartyLogin(item.source_plat, true,
                        App.context().getString(R.string.thirdlogin_auth_success));
            }

            @Override
            public void onError(ThirdConstants.ShareType share_media, int i, Throwable throwable) {
                ToastHelper.showShortToast(mContext, App.context().getString(R.string.thirdlogin_login_failed));
                DataAnalysisHelper.getInstance().getUserDataHelper().eventThirdPartyLogin(item.source_plat, false,
                        App.context().getString(R.string.thirdlogin_login_failed));
            }

            @Override
            public void onCancel(ThirdConstants.ShareType share_media, int i) {
                ToastHelper.showShortToast(mContext, App.context().getString(R.string.thirdlogin_uclogin_cancel));
            }
        });
    }

    private void firstLaunchAndLoginTaskSchedule() {
        UserTaskBusinessFactory.getInstance().getTaskScheduleBusiness().postUserTaskSchedule("101ppt_firstUseMoblie", null);
    }

    private void firstRegisterTaskSchedule() {
        UserTaskBusinessFactory.getInstance().getTaskScheduleBusiness().postUserTaskSchedule("101ppt_firstLogin", null);
    }

    private void getUserTaskList() {
        UserTaskBusinessFactory.getInstance().getTaskSystemBusiness().getUserTaskList(this, new com.nd.pptshell.experience.domain.interfaces.Callback() {

            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private void getThirdLoginList() {
        // Defaults from the locale config are shown at once; a non-empty server list then replaces
        // them, and on an error the defaults stay and only a log line is written.
        initThirdLoginDataWithoutNetwork();
        String appId = App.getAppID();
        String region = LocaleAnalysis.getInstance().getRegion();
        // The server list is requested for this app id, region and the config's third-login
        // channel id.
        int defId = LocaleAnalysis.getInstance().getCurrentState().getThirdLoginChannelId();
        ThirdLoginRequest.getInstance()
                .getThirdLoginList(appId, defId, region)
                .subscribe(new Observer<ThirdLoginLayoutItem>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("login_dev", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(ThirdLoginLayoutItem thirdLoginItem) {
                        // Null or empty responses are ignored so the defaults are not wiped.
                        if (thirdLoginItem != null
                                && thirdLoginItem.getItems() != null
                                && thirdLoginItem.getItems().size() > 0) {
                            requestThirds.clear();
                            requestThirds.addAll(thirdLoginItem.getItems());
                            resetThirdData();
                        }
                    }
                });
    }

    private void initThirdLoginDataWithoutNetwork() {
        if (requestThirds == null) {
            requestThirds = new ArrayList<>();
        }
        requestThirds.clear();

        // Config names match case-insensitively and unknown names are skipped; the last entry is
        // stored with source EBOOK instead of its config name.
        List<String> list = LocaleAnalysis.getInstance().getCurrentState().Default_ThirdPlatform_List;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String value = list.get(i).toLowerCase();
                if (value.equals("weixin")) {
                    requestThirds.add(new ThirdLoginItem(getString(R.string.third_login_wechat),
                            R.drawable.img_share_wechat,
                            "weixin"));
                }
                else if (value.equals("qq")) {
                    requestThirds.add(new ThirdLoginItem(getString(R.string.third_login_qq),
                            R.drawable.img_share_qq,
                            "qq"));
                }
                else if (value.equals("sinawb")) {
                    requestThirds.add(new ThirdLoginItem(getString(R.string.third_login_weibo),
                            R.drawable.img_share_weibo,
                            "sinawb"));
                }
                else if (value.equals("google")) {
                    requestThirds.add(new ThirdLoginItem(getString(R.string.third_login_google_text),
                            R.drawable.img_share_google,
                            "google"));
                }
                else if (value.equals("facebook")) {
                    requestThirds.add(new ThirdLoginItem(getString(R.string.thirdlogin_platform_facebook),
                            R.drawable.img_share_facebook,
                            "facebook"));
                }
                else if (value.equals("pearson")) {
                    requestThirds.add(new ThirdLoginItem(getString(R.string.third_login_pearson),
                            R.drawable.img_share_pearson,
                            "EBOOK"));
                }
            }
        }

        // The grid is rebuilt even when no defaults are configured, producing an empty row.
        resetThirdData();
    }

    private void resetThirdData() {
        if (requestThirds == null) {
            requestThirds = new ArrayList<>();
        }

        if (regularThirds == null) {
            regularThirds = new ArrayList<>();
        }
        // More than four platforms shows the first three plus a "more" entry; four or fewer shows
        // them all.
        regularThirds.clear();
        // With more than four platforms, show the first three plus a "more" entry
        if (requestThirds.size() > 4) {
            regularThirds.addAll(requestThirds.subList(0, 3));
            regularThirds.add(new ThirdLoginItem(getString(R.string.more_login),
                    R.drawable.img_login_more,
                    "more"));
            // When the "more" entry is added the head image is set back to full size, unless the
            // identify row is keeping it shrunk.
            if (!isIdentifyShow) {
                softKeyboardTool.scaleSculpture(false);
                isScaleSculpture = false;
            }
        }
        else {
            regularThirds.addAll(requestThirds);
        }

        int size = regularThirds.size();
        // One column per entry, so the row never wraps.
        gvThirdLogin.setNumColumns(regularThirds.size());
        gvThirdLogin.setSelector(new ColorDrawable(Color.TRANSPARENT));
        thirdsListAdapter = new ThirdsListAdapter(mContext, regularThirds);
        gvThirdLogin.setAdapter(thirdsListAdapter);

        int height = softKeyboardTool.getScrollViewHeight();
        RelativeLayout.LayoutParams scrollLP = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // A zero height from the helper leaves the current scroll height unchanged.
        if (height > 0) {
            scrollLP.height = height;
        }
        scrollView.setLayoutParams(scrollLP);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gvThirdLogin.getLayoutParams();
        // Side margins narrow as entries grow: 2 entries use 90dp, 3 use 40dp, and 1 or 4 use
        // 12dp.
        if (size == 2) {
            lp.leftMargin = DensityUtil.dip2px(mContext, 90);
            lp.rightMargin = DensityUtil.dip2px(mContext, 90);
        }
        else if (size == 3) {
            lp.leftMargin = DensityUtil.dip2px(mContext, 40);
            lp.rightMargin = DensityUtil.dip2px(mContext, 40);
        }
        else {
            lp.leftMargin = DensityUtil.dip2px(mContext, 12);
            lp.rightMargin = DensityUtil.dip2px(mContext, 12);
        }

        // The row is revealed 200 ms later, and only if the screen is not finishing by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!UserLoginActivity.this.isFinishing()) {
                    rlThirdLogin.setVisibility(View.VISIBLE);
                }
            }
        }, 200);
    }

    private void showNetErrDialog() {
        // Simple dialog with one default button that only dismisses it.
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.setContent(getString(R.string.third_login_network_err));
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_understand);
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
        dialogBuilder.build().show();
    }

    /**
     * Sticky, so a connection event posted before this screen subscribed still reloads the
     * platform list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NetWorkConnectSuccessEvent event) {
        if (isSupportThird) {
            getThirdLoginList();
        }
    }
}
