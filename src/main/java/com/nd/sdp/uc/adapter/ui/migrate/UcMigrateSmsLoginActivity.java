/*
 * Runs the SMS login step of account migration: the user enters a mobile number, requests an SMS
 * code, types it in, and taps next, which calls UCManager.smsLogin and on success opens
 * UcMigrateAvatarActivity and closes this screen. Requesting a code runs an Rx chain on the IO
 * thread that needs a server session; a missing or expired session is fetched again and the send
 * is retried, up to MAX_RETRY_TIME times. If the server demands a graphic captcha, a dialog
 * fetches the image and checks the user's answer. After a successful check it reruns the send with
 * the stored tracking ID and answer. The fields mSessionResult, mTId, mIdentifyCode, mCooldown and
 * retryTime carry state between these steps, and onDestroy releases the subscriptions and timer.
 */
package com.nd.sdp.uc.adapter.ui.migrate;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.sdp.uc.adapter.PageManager;
import com.nd.sdp.uc.adapter.R;
import com.nd.sdp.uc.adapter.ui.GlobalToast;
import com.nd.sdp.uc.adapter.ui.activity.UcBaseActivity;
import com.nd.sdp.uc.adapter.ui.activity.UcChooseRegionCodeActivity;
import com.nd.sdp.uc.adapter.utils.RegionCodeUtil;
import com.nd.sdp.uc.adapter.utils.UcComponentUtils;
import com.nd.sdp.uc.adapter.utils.UcErrorCodeUtil;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.model.Captcha;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UcMigrateSmsLoginActivity extends UcBaseActivity implements View.OnClickListener {
    private static final String TAG = UcMigrateSmsLoginActivity.class.getSimpleName();

    private static final int REQUEST_CODE_CHOOSE_REGION = 1; // 选择地区码的请求码
    private static final int MAX_RETRY_TIME = 5; // 获取验证码的最大重试次数

    private EditText mEtInputMobile;
    private EditText mEtInputCode;
    private View mIvClear; //清除手机号
    private TextView mTvRegionCode; //地区码
    private Button mBtnNext; //下一步按钮
    private Button mBtnGetCode; //获取短信验证码

    private String mOrg; // 登录参数，租户名称
    private String mRegionCode; // 登录参数，地区码
    private CountDownTimer mCountDownTimer; // 倒计时
    /**
     * Read by the mobile watcher so that typing during the countdown cannot re-enable the get-code
     * button; set by startCooldown and cleared in the timer's onFinish.
     */
    private boolean mCooldown; //获取验证码倒计时中

    /* 图形验证码 */
    private EditText etIdentifyCode;
    private ImageView ivIdentifyCode;
    private AlertDialog identifyDialog;
    /**
     * Last captcha fetched by refreshIdentifyCode; its tId is copied into mTId only when the user
     * confirms the dialog.
     */
    private Captcha mCaptcha;
    /**
     * The user's captcha answer, sent along with each SMS request; emptied when the server asks
     * for a new captcha.
     */
    private String mIdentifyCode;

    /**
     * Subscriptions are kept so onDestroy can unsubscribe them and stop callbacks from reaching a
     * destroyed screen.
     */
    private Subscription mSendMsgCodeSubscription;
    private Subscription mRefreshIdentifyCodeSubscription;
    private Subscription mCheckCaptchaSubscription;

    private String mTId; //追踪ID
    /**
     * Starts null, so the first code request fails inside the chain and triggers getSession before
     * the SMS is actually sent.
     */
    private SessionResult mSessionResult; //记录会话session
    /**
     * Reset to MAX_RETRY_TIME by each getMsgCode call and decremented once per error in the retry
     * handler.
     */
    private int retryTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_component_activity_migrate_sms_login);

        initData();
        initViews();
    }

    private void initData() {
        mOrg = UcComponentUtils.getPropertyOrgName();
        mRegionCode = RegionCodeUtil.getRegionCodeStr();
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        mTvRegionCode = (TextView) findViewById(R.id.tv_region_code);
        mTvRegionCode.setText(formatRegionCode(RegionCodeUtil.getRegionCode()));
        mTvRegionCode.setOnClickListener(this);

        mEtInputMobile = (EditText) findViewById(R.id.et_input_mobile);
        // These listeners only run on later text changes, by which time mIvClear, mBtnGetCode and
        // mBtnNext below have been assigned.
        mEtInputMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty mobile field hides the clear icon and disables both buttons; otherwise
                // next is enabled only when the code field is also non-empty after trimming.
                if (s.length() == 0) {
                    mIvClear.setVisibility(View.GONE);
                    mBtnGetCode.setEnabled(false);
                    mBtnNext.setEnabled(false);
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    if (!mCooldown) {
                        mBtnGetCode.setEnabled(true);
                    }
                    String code = mEtInputCode.getText().toString().trim();
                    if (!TextUtils.isEmpty(code)) {
                        mBtnNext.setEnabled(true);
                    }
                }
            }
        });

        mEtInputCode = (EditText) findViewById(R.id.et_input_code);
        mEtInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next needs both fields filled, so the button is enabled only when the mobile
                // field is also non-empty after trimming.
                if (s.length() == 0) {
                    mBtnNext.setEnabled(false);
                } else {
                    String mobile = mEtInputMobile.getText().toString().trim();
                    if (!TextUtils.isEmpty(mobile)) {
                        mBtnNext.setEnabled(true);
                    }
                }
            }
        });

        mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
        mBtnGetCode.setOnClickListener(this);

        mBtnNext = (Button) findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);

        mIvClear = findViewById(R.id.iv_clear);
        mIvClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID through an if-else chain, since one listener serves the region
        // code, clear icon and both buttons.
        int i = v.getId();
        if (i == R.id.tv_region_code) { //地区码
            chooseRegionCode();

        } else if (i == R.id.iv_clear) { //清除手机号
            // Setting empty text also fires the mobile watcher, which disables both buttons.
            mEtInputMobile.setText("");
            mIvClear.setVisibility(View.GONE);

        } else if (i == R.id.btn_get_code) { //获取短信验证码
            getMsgCode();

        } else if (i == R.id.btn_next) { //下一步
            login();

        }
    }

    /**
     * 手机号登陆
     */
    private void login() {
        // The network check runs before showDialog, so no progress dialog is left open when
        // offline.
        if (!UcComponentUtils.JudgeNetWorkStatus(this)) {
            GlobalToast.showToast(this, R.string.uc_component_network_error, Toast.LENGTH_SHORT);
            return;
        }

        showDialog();
        final String mobile = mEtInputMobile.getText().toString();
        // Sends the raw mobile and code text without trimming, along with the tenant name from
        // initData.
        UCManager.getInstance().smsLogin(mobile, mEtInputCode.getText().toString(), mOrg,
                new LoginCallback() {
                    @Override
                    public void onSuccess(CurrentUser user) {
                        dismissDialog();
                        Intent intent = new Intent();
                        intent.setClass(UcMigrateSmsLoginActivity.this, UcMigrateAvatarActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen so that back navigation from the avatar
                        // step does not return to it.
                        finish();
                    }

                    @Override
                    public void onCanceled() {
                        dismissDialog();
                    }

                    @Override
                    public void onFailed(AccountException error) {
                        dismissDialog();
                        // Without error info, the dialog is closed and a generic message is shown.
                        if (error != null && error.getErrorInfo() != null) {
                            String code = error.getErrorInfo().getCode();
                            // A missing account gets its own migration message; every other coded
                            // error is turned into text by UcComponentUtils.getErrorMessage.
                            if ("UC/ACCOUNT_NOT_EXIST".equals(code)) { //用户不可用
                                GlobalToast.showToast(UcMigrateSmsLoginActivity.this, R.string.uc_component_migrate_valid_mobile, Toast.LENGTH_SHORT);
                            } else {
                                GlobalToast.showToast(UcMigrateSmsLoginActivity.this, UcComponentUtils.getErrorMessage(UcMigrateSmsLoginActivity.this, error), Toast.LENGTH_SHORT);
                            }
                        } else {
                            GlobalToast.showToast(UcMigrateSmsLoginActivity.this, R.string.uc_component_network_unavailable, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    //-------- 获取短信验证码 start -------
    /**
     * 获取短信验证码
     */
    private void getMsgCode() {
        final String mobile = mEtInputMobile.getText().toString();

        if (!UcComponentUtils.JudgeNetWorkStatus(this)) {
            GlobalToast.showToast(this, R.string.uc_component_network_error, Toast.LENGTH_SHORT);
            return;
        }

        showDialog();
        // Each new request gets a fresh retry budget, including reruns that follow a captcha
        // check.
        retryTime = MAX_RETRY_TIME; // 最大重试次数

        // Observable.just captures the null-or-old session at assembly time, but the flatMap reads
        // the field mSessionResult. A retry therefore sees the session that getSession stored.
        mSendMsgCodeSubscription = Observable
                .just(mSessionResult)
                .flatMap(new Func1<SessionResult, Observable<?>>() {
                    @Override
                    public Observable<?> call(SessionResult sessionResult) {
                        if (mSessionResult == null) {
                            // Returned as an error rather than thrown so that retryWhen treats it
                            // as a session problem and fetches one.
                            return Observable.error(new NullPointerException("Session is null!"));
                        }

                        return sendMsgCodeToUser(new LoginParams(mobile, mOrg, SMSOpType.SMSLOGIN, mRegionCode, mSessionResult.getSessionId(), mIdentifyCode, mTId));
                    }
                })
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        // Each upstream error passes through this handler: an emission from the
                        // returned observable resubscribes the source, and an error ends the chain
                        // with that error.
                        return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> call(Throwable throwable) {
                                retryTime--;

                                // session为空或过期时重新获取，并且最大重试次数为MAX_RETRY_TIME
                                if (throwable instanceof NullPointerException || isSessionExpired(throwable)) {
                                    // With a budget of 5, the first five session errors leave 4
                                    // down to 0 and retry, and the sixth gives -1 and fails. That
                                    // allows at most five session fetches.
                                    if (retryTime < 0) {
                                        return Observable.error(throwable);
                                    }
                                    return getSession();
                                }

                                return Observable.error(throwable);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() { // 结果
                    @Override
                    public void call(Object result) {
                        // The value is the null returned by sendMsgCodeToUser and is ignored;
                        // reaching this point means the SMS was sent.
                        dismissDialog();
                        startCooldown();
                    }
                }, new Action1<Throwable>() { // 错误
                    @Override
                    public void call(Throwable throwable) {
                        dismissDialog();
                        int message = R.string.uc_component_network_unavailable;
                        // Errors from sendMsgCodeToUser and getSession arrive wrapped in
                        // IllegalArgumentException, so the server error is read from the cause. A
                        // bare exception such as the session NullPointerException has no cause and
                        // keeps the generic message.
                        Throwable realThrowable = throwable.getCause();
                        if (realThrowable != null) {
                            if (realThrowable instanceof ResourceException) {
                                message = UcErrorCodeUtil.getMessageId((ResourceException) realThrowable, R.string.uc_component_send_msg_fail);
                            } else if (realThrowable instanceof AccountException) {
                                AccountException accountException = (AccountException) realThrowable;
                                if (accountException.getErrorInfo() != null) {
                                    String code = accountException.getErrorInfo().getCode();
                                    // 用户不存在，无法发送
                                    if ("UC/USER_NOT_EXIST".equals(code)) {
                                        message = R.string.uc_component_migrate_valid_mobile;
                                    } else if ("UC/IDENTIFY_CODE_REQUIRED".equals(code) || "UC/IDENTIFY_CODE_INVALID".equals(code)) { // 需要图形验证码
                                        // 清空原本的图形验证码信息，包括id，以及用户填写的信息
                                        mTId = "";
                                        mIdentifyCode = "";
                                        mEtInputCode.setText("");

                                        showIdentifyDialog();
                                        return;
                                    } else {
                                        message = UcErrorCodeUtil.getMessageId(accountException, R.string.uc_component_send_msg_fail);
                                    }
                                }
                            }
                        }
                        GlobalToast.showToast(UcMigrateSmsLoginActivity.this, message, Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * 当前的session是否已经过期
     */
    private boolean isSessionExpired(Throwable throwable) {
        // Only the cause is checked, matching how sendMsgCodeToUser wraps AccountException; any
        // other shape counts as not expired.
        Throwable realThrowable = throwable.getCause();
        if (realThrowable != null && realThrowable instanceof AccountException) {
            AccountException accountException = (AccountException) realThrowable;
            if (accountException.getErrorInfo() != null) {
                String code = accountException.getErrorInfo().getCode();
                return "UC/SESSION_EXPIRED".equals(code);
            }
        }
        return false;
    }

    /**
     * 展示图形验证码弹窗
     */
    private void showIdentifyDialog() {
        // The dialog and its views are built once and reused, so later calls only refresh the
        // image and show it again.
        if (identifyDialog == null) {
            View contentView = getLayoutInflater().inflate(R.layout.uc_component_jayme_dialog_identify_code, null);
            etIdentifyCode = (EditText) contentView.findViewById(R.id.et_identify_code);
            ivIdentifyCode = (ImageView) contentView.findViewById(R.id.iv_identify_code);
            ivIdentifyCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshIdentifyCode();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            identifyDialog = builder
                    .setView(contentView)
                    .setPositiveButton(R.string.uc_component_sure, null)
                    .setNegativeButton(R.string.uc_component_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            etIdentifyCode.setText("");
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create();
        }

        refreshIdentifyCode();
        identifyDialog.show();
        // getButton returns the button only after show(), so the listener must be set after that
        // call. Replacing the click listener keeps the dialog open until checkCaptcha succeeds.
        identifyDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String identifyCode = etIdentifyCode.getText().toString();
                if (TextUtils.isEmpty(identifyCode)) {
                    GlobalToast.showToast(UcMigrateSmsLoginActivity.this, "验证码为空，请重新输入", Toast.LENGTH_SHORT);
                    return;
                }
                if (mCaptcha != null) {
                    // If no captcha was fetched yet, mTId keeps its previous value, which is empty
                    // after a captcha-required error.
                    mTId = mCaptcha.getTId();
                }
                mIdentifyCode = identifyCode;
                checkCaptcha();
            }
        });
    }

    /**
     * 检验图形验证码
     */
    private void checkCaptcha() {
        mCheckCaptchaSubscription = Observable
                .create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        try {
                            // Runs on the IO thread; a ResourceException reports failure through
                            // onError, and a normal return means the answer was accepted.
                            UCManager.getInstance().checkCaptcha(UcComponentUtils.getCaptchaAppId(), mTId, mIdentifyCode);
                            subscriber.onCompleted();
                        } catch (ResourceException e) {
                            Log.w(TAG, e);
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        identifyDialog.dismiss();
                        // Reruns the whole send, which now carries the confirmed mTId and
                        // mIdentifyCode.
                        getMsgCode();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 图形验证码错误
                        if (e instanceof ResourceException) {
                            ResourceException resourceException = (ResourceException) e;
                            if (resourceException.getExtraErrorInfo() != null) {
                                String code = resourceException.getExtraErrorInfo().getCode();
                                // Too many wrong tries or an expired captcha fetch a new image;
                                // the invalid-code toast is shown for every ResourceException
                                // either way.
                                if ("UC/CAPTCHA_TIMES_ERROR".equals(code) || "UC/CAPTCHA_EXPIRE".equals(code)) { // 验证失败或者已经过期，需要重取
                                    refreshIdentifyCode();
                                }
                            }
                            GlobalToast.showToast(UcMigrateSmsLoginActivity.this, R.string.uc_component_identify_code_invalid, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * 刷新图形验证码
     */
    private void refreshIdentifyCode() {
        // The dialog views exist only after showIdentifyDialog has inflated them, so an earlier
        // call just logs and returns.
        if (etIdentifyCode == null || ivIdentifyCode == null) {
            Logger.w(TAG, "图形验证码初始化失败");
            return;
        }
        // Disabling the image blocks repeat taps until the fetch or load ends; every outcome below
        // enables it again.
        ivIdentifyCode.setEnabled(false);

        mRefreshIdentifyCodeSubscription = Observable
                .defer(new Func0<Observable<Captcha>>() {
                    @Override
                    public Observable<Captcha> call() {
                        return Observable.just(getCaptcha());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Captcha>() {
                    @Override
                    public void call(Captcha captcha) {
                        if (captcha == null) {
                            ivIdentifyCode.setEnabled(true);
                        } else {
                            mCaptcha = captcha;
                            ImageLoader.getInstance().displayImage(captcha.getUrl(), ivIdentifyCode, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    ivIdentifyCode.setEnabled(true);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // The old answer is cleared only once the new image is shown,
                                    // so the input always matches the visible captcha.
                                    etIdentifyCode.setText("");
                                    ivIdentifyCode.setEnabled(true);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    ivIdentifyCode.setEnabled(true);
                                }

                                @Override
                                public void onLoadingProgress(long current, long total) {

                                }
                            });
                        }
                    }
                });
    }

    /**
     * 获取图形验证码
     */
    private Captcha getCaptcha() {
        // Any exception is printed and swallowed, so callers get null on failure and must handle
        // that case.
        Captcha captcha = null;
        try {
            captcha = UCManager.getInstance().getCaptcha(UcComponentUtils.getAppId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return captcha;
    }

    /**
     * 获取session
     */
    private Observable<SessionResult> getSession() {
        // The constant is passed as the session type argument to UCManager.getSession.
        return Observable.just(11)
                .flatMap(new Func1<Integer, Observable<SessionResult>>() {
                    @Override
                    public Observable<SessionResult> call(Integer type) {
                        SessionResult sessionResult;
                        try {
                            sessionResult = UCManager.getInstance().getSession(type);
                        } catch (ResourceException e) {
                            Log.w(TAG, e);
                            // Wrapped so that the error subscriber in getMsgCode finds the
                            // ResourceException as the cause and maps it to a message.
                            throw new IllegalArgumentException(e);
                        }

                        if (sessionResult == null) {
                            throw new NullPointerException("Session is null!");
                        }

                        // Stored in the field because the retried flatMap in getMsgCode reads
                        // mSessionResult, not the value it was given.
                        mSessionResult = sessionResult;
                        return Observable.just(sessionResult);
                    }
                });
    }

    /**
     * Groups the seven values passed to sendSMSCodeToUser, in the same order as that call.
     */
    private static class LoginParams {
        String mMobile;
        String mOrg;
        SMSOpType mType;
        String mRegionCode;
        String mSessionId;
        String mIdentifyCode;
        String mTId;

        public LoginParams(String mobile, String org, SMSOpType type, String regionCode, String sessionId, String identifyCode, String tId) {
            mMobile = mobile;
            mOrg = org;
            mType = type;
            mRegionCode = regionCode;
            mSessionId = sessionId;
            mIdentifyCode = identifyCode;
            mTId = tId;
        }
    }

    /**
     * 发送短信验证码到用户手机
     */
    private Observable<?> sendMsgCodeToUser(final LoginParams params) {
        return Observable
                .just(params)
                .map(new Func1<LoginParams, Object>() {
                    @Override
                    public Object call(LoginParams loginParams) {
                        // Runs on whichever thread subscribes, which is the IO thread in
                        // getMsgCode. Returning null emits one null item, which signals that the
                        // send succeeded.
                        try {
                            UCManager.getInstance()
                                    .sendSMSCodeToUser(params.mMobile, params.mOrg, params.mType,
                                            params.mRegionCode, params.mSessionId, params.mIdentifyCode, params.mTId);
                        } catch (AccountException e) {
                            // Wrapping keeps the AccountException as the cause, which
                            // isSessionExpired and the error subscriber both read.
                            throw new IllegalArgumentException(e);
                        }
                        return null;
                    }
                });
    }
    //-------- 获取短信验证码 end -------

    /**
     * 获取短信验证码后的倒计时
     */
    private void startCooldown() {
        // The button is disabled and mCooldown set before the timer starts, so the mobile watcher
        // will not re-enable it mid-countdown.
        mBtnGetCode.setEnabled(false);
        mCooldown = true;
        mBtnGetCode.setText("60");
        if (mCountDownTimer == null) {
            // A 60-second timer ticking each second is created once and reused; start() on later
            // calls begins a fresh countdown.
            mCountDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds left, truncated: 59500 ms remaining displays 59.
                    mBtnGetCode.setText(String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    mBtnGetCode.setEnabled(true);
                    mBtnGetCode.setText(R.string.uc_component_get_msg_code);
                    mCooldown = false;
                }
            };
        }
        mCountDownTimer.start();
    }

    /**
     * 选择地区码
     */
    private void chooseRegionCode() {
        Intent intent = new Intent(this, UcChooseRegionCodeActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_REGION);
    }

    private String formatRegionCode(int regionCode) {
        StringBuffer sb = new StringBuffer();
        // Left-pads to four digits for display: 1 becomes 0001, 86 becomes 0086 and 852 becomes
        // 0852, while 1234 stays as it is.
        if (regionCode < 10) {
            sb.append("000");
        } else if (regionCode < 100) {
            sb.append("00");
        } else if (regionCode < 1000) {
            sb.append("0");
        }
        sb.append(regionCode);
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any returned data is used, and a missing extra falls back to
        // 86.
        if (requestCode == REQUEST_CODE_CHOOSE_REGION && data != null) {
            int regionCode = data.getIntExtra("RegionCode", 86);
            // The login parameter keeps a plus prefix, giving +86 for 86, while the label shows
            // the padded form 0086.
            mRegionCode = "+" + regionCode;
            mTvRegionCode.setText(formatRegionCode(regionCode));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending main-thread callbacks from touching views and dialogs after
        // destruction.
        unsubscribe(mRefreshIdentifyCodeSubscription);
        unsubscribe(mCheckCaptchaSubscription);
        unsubscribe(mSendMsgCodeSubscription);

        if (mCountDownTimer != null) {
            // Cancelling stops further onTick and onFinish calls on the destroyed button; setting
            // the timer to null makes startCooldown build a new one.
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void unsubscribe(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, PageManager receives RESULT_CANCELED under the
        // UcMigrateAnnouncementActivity class name.
        PageManager.getInstance().onActivityResult(UcMigrateAnnouncementActivity.class.getName(), RESULT_CANCELED, null);
    }
}
