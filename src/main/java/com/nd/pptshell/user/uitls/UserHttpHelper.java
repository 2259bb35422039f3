/*
 * Runs account-service requests off the UI thread and reports each outcome through a callback: SMS
 * codes, phone and email registration, password resets, account lookup, phone binding and bind
 * status. Each public static method builds a new AsyncTask subclass and starts it on one shared
 * pool of five threads, passing its inputs as a String varargs array. doInBackground calls the
 * account client from UsManagerHelper.getUcChecked(), keeps any caught exception in the task's
 * error field and returns a result code. onPostExecute then reads that field on the UI thread to
 * choose a localized message before invoking the callback, so each task instance holds its own
 * state and runs once.
 */
package com.nd.pptshell.user.uitls;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.smartcan.vorg.proxy.impl.UCManagerProxyVORGImpl;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.thirdLogin.thirdlogin.UCI18nUtils;
import com.nd.pptshell.user.fogetpwd.dao.CheckUserDao;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.proxy.UCSessionType;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserHttpHelper {

    /**
     * Default result of every doInBackground. It stays in place when the argument count is wrong,
     * when an exception is caught, or when no current user is found.
     */
    private static final int ERROR_CODE = -1;

    /**
     * The only result for which onPostExecute reports success. The Integer parameter is unboxed
     * for the == comparison.
     */
    private static final int SUCCESS_CODE = 0;

    /**
     * Returned only by ForgetPwdAccountTask when the lookup gives no usable record. Its failure
     * message then becomes the retrieve-account text instead of one translated from an exception.
     */
    private static final int ERROR_CODE_OTHER = -2;

    /**
     * Shared by every task started here, so at most five requests run at once and later ones wait
     * in the queue. The pool is static and this class never shuts it down.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * The varargs order must match what doInBackground reads: account first, country code second.
     * The SMS operation type goes through the constructor because the varargs carry Strings only.
     */
    public static void requestSmsCode(String account, SMSOpType type, String countryCode,
            UserRequestCallBack callBack) {
        new UserSmsCodeAsyncTask( callBack, type ).executeOnExecutor( executor, account, countryCode );
    }

    /**
     * The four strings must stay in this order: account, password, check code, country code. The
     * task only calls the server when exactly four are given.
     */
    public static void requestRegisterUser(String account, String pwd, String checkCode, String countryCode,
            UserRequestCallBack callBack) {
        new UserRegisterAsyncTask( callBack ).executeOnExecutor( executor, account, pwd, checkCode, countryCode );
    }

    /**
     * Password and account are the only inputs. The task fetches a registration session itself
     * before registering.
     */
    public static void requestRegisterUserByEmail(String account, String pwd, UserRequestCallBack callBack) {
        new UserRegisterEmailAsyncTask( callBack ).executeOnExecutor( executor, account, pwd );
    }

    /**
     * Only the account is sent. The task obtains a reset-password session and uses its id and key.
     */
    public static void resetPwdByEmail(String account, UserRequestCallBack callBack) {
        new UserResetPwdByEmailTask( callBack ).executeOnExecutor( executor, account );
    }

    /**
     * Order is account, new password, check code. No session is fetched for this path.
     */
    public static void resetPwdByPhone(String account, String pwd, String checkCode, UserRequestCallBack callBack) {
        new UserResetPwdByPhoneTask( callBack ).executeOnExecutor( executor, account, pwd, checkCode );
    }

    /**
     * Reports through CheckAccountCallBack. Its first argument is the resolved mobile or email on
     * success and an error message on failure.
     */
    public static void checkAccount(String account, CheckAccountCallBack callBack) {
        new ForgetPwdAccountTask( callBack ).executeOnExecutor( executor, account );
    }

    /**
     * The account is the new mobile number. It is applied to whichever user the account client
     * reports as current.
     */
    public static void bindPhone(String account, String checkCode, UserRequestCallBack callBack) {
        new UserBindPhoneTask( callBack ).executeOnExecutor( executor, account, checkCode );
    }

    /**
     * Takes no arguments, because the task reads the signed-in user directly from the account
     * client.
     */
    public static void isBindPhone(CheckBindPhoneCallBack callBack) {
        new UserIsBindPhoneTask( callBack ).executeOnExecutor( executor );
    }

    /**
     * Success only means CheckUserDao.checkPhone returned without throwing.
     */
    public static void CheckAccountExist(String account, UserRequestCallBack callBack) {
        new CheckAccountTask( callBack ).executeOnExecutor( executor, account );
    }

    /**
     * Requests an SMS verification code. The organization name sent with it depends on build mode
     * and on the operation type.
     */
    private static class UserSmsCodeAsyncTask extends AsyncTask<String, Integer, Integer> {
        private UserRequestCallBack callBack;

        /**
         * Operation the code is requested for. UPDATEMOBILE from a logged-in user also changes
         * which organization name is sent.
         */
        private SMSOpType type;

        /**
         * Set in the background step when sending fails. It stays null when the argument count is
         * wrong, which then leads to the generic unknown-error text and an empty error code.
         */
        private AccountException error;

        public UserSmsCodeAsyncTask(UserRequestCallBack callBack, SMSOpType type) {
            super();
            this.callBack = callBack;
            this.type = type;
        }

        @Override
        protected Integer doInBackground(String... params) {
            int resultCode = ERROR_CODE;
            // Exactly two values are expected: the account, then the country code.
            if (params != null && params.length == 2) {
                try {
                    String account = params[0];
                    String countryCode = params[1];
                    // Starts empty and stays empty only on the virtual-organization branch. The
                    // other branch replaces it before the shared send call.
                    String orgName = "";
                    // Virtual-organization mode sends through a new VORG proxy and returns at
                    // once. The send call at the end of the try block is therefore skipped on this
                    // path.
                    if (ConstantUtils.isVirtualOrg()) {
                        UCManagerProxyVORGImpl ucProxy = new UCManagerProxyVORGImpl();
                        ucProxy.sendSMSCodeToUser( account, orgName, type, countryCode );
                        return SUCCESS_CODE;
                    } else {
                        orgName = ConstantUtils.getOrgName();
                        // 更新手机的时候，组名传入登录用户所在的组织，为使手机正确激活
                        if (type == SMSOpType.UPDATEMOBILE && App.isLogin()) {
                            CurrentUser user = UsManagerHelper.getUcChecked().getCurrentUser();
                            // Each level of the user info is null-checked. If any level is
                            // missing, the configured organization name read just above is kept.
                            if (user != null && user.getUserInfo() != null
                                    && user.getUserInfo().getOrganization() != null) {
                                orgName = user.getUserInfo().getOrganization().getOrgName();
                            }
                        }
                    }
                    // Reached only in the non-virtual mode, with either the configured or the
                    // user's organization name.
                    UsManagerHelper.getUcChecked().sendSMSCodeToUser( account, orgName, type, countryCode );
                    resultCode = SUCCESS_CODE;
                } catch (AccountException e) {
                    // Only AccountException is caught. It is kept for onPostExecute, which runs on
                    // the UI thread after this method returns.
                    e.printStackTrace();
                    error = e;
                }
            }
            return resultCode;
        }

        /**
         * Three codes map to component-specific strings, and any other code is translated by
         * UCI18nUtils. An empty message falls back to the unknown-error string. The third callback
         * argument is the raw code text, or empty when no exception was captured.
         */
        protected void onPostExecute(Integer value) {
            super.onPostExecute( value );
            if (value == SUCCESS_CODE) {
                if (callBack != null) {
                    callBack.callBack( true, "", "" );
                }
            } else {
                String errMsg = "";
                if (error != null) {
                    if (error.getCode().equals( Code.PHONE_HAS_REGISTER )) {
                        errMsg = App.context().getString( R.string.uc_component_mobile_has_register );
                    } else if (error.getCode().equals( Code.SMS_SEND_FAILURE )) {
                        errMsg = App.context().getString( R.string.uc_component_sms_send_failure );
                    } else if (error.getCode().equals( Code.SMS_EXPIRED )) {
                        errMsg = App.context().getString( R.string.uc_component_sms_expired );
                    } else {
                        errMsg = UCI18nUtils.getUCStringByCode( error );
                    }
                }
                if (TextUtils.isEmpty( errMsg )) {
                    errMsg = App.context().getString( R.string.register_unkown_error );
                }
                if (callBack != null) {
                    callBack.callBack( false, errMsg, error != null ? error.getCode().getCode() : "" );
                }
            }
        }
    }

    /**
     * Registers a phone account with its SMS check code under the final organization name.
     */
    private static class UserRegisterAsyncTask extends AsyncTask<String, Integer, Integer> {
        private UserRequestCallBack callBack;

        private AccountException error;

        public UserRegisterAsyncTask(UserRequestCallBack callBack) {
            super();
            this.callBack = callBack;
        }

        @Override
        protected Integer doInBackground(String... params) {
            int resultCode = ERROR_CODE;
            // Exactly four values are expected: account, password, validation code, country code.
            if (params != null && params.length == 4) {
                try {
                    String account = params[0];
                    String pwd = params[1];
                    String validateCode = params[2];
                    String countryCode = params[3];
                    // The account string is passed twice, and the organization comes from
                    // getFinalOrgName rather than getOrgName as in the SMS task.
                    UsManagerHelper.getUcChecked().registerUser( account, pwd, validateCode,
                            ConstantUtils.getFinalOrgName(), null, null, account, 0L, countryCode );
                    resultCode = SUCCESS_CODE;
                } catch (AccountException e) {
                    e.printStackTrace();
                    error = e;
                }
            }
            return resultCode;
        }

        /**
         * Account-not-exist, SMS-expired and SMS-invalid get local strings. Other codes go through
         * UCI18nUtils, and an empty result falls back to the unknown-error text.
         */
        protected void onPostExecute(Integer code) {
            super.onPostExecute( code );
            if (code == SUCCESS_CODE) {
                if (callBack != null) {
                    callBack.callBack( true, "", "" );
                }
            } else {
                String errMsg = "";
                if (error != null) {
                    if (error.getCode().equals( Code.ACCOUNT_NOT_EXIST )) {
                        errMsg = App.context().getString( R.string.uc_component_account_not_exist );
                    } else if (error.getCode().equals( Code.SMS_EXPIRED )) {
                        errMsg = App.context().getString( R.string.uc_component_sms_expired );
                    } else if (error.getCode().equals( Code.SMS_INVALID )) {
                        errMsg = App.context().getString( R.string.uc_component_sms_invalid );

                    } else {
                        errMsg = UCI18nUtils.getUCStringByCode( error );
                    }
                }
                if (TextUtils.isEmpty( errMsg )) {
                    errMsg = App.context().getString( R.string.register_unkown_error );
                }
                if (callBack != null) {
                    callBack.callBack( false, errMsg, error.getCode().getCode() );
                }
            }
        }
    }

    /**
     * Registers an email account. This uses a server session instead of an SMS code.
     */
    private static class UserRegisterEmailAsyncTask extends AsyncTask<String, Integer, Integer> {
        private UserRequestCallBack callBack;

        private DaoException error;

        public UserRegisterEmailAsyncTask(UserRequestCallBack callBack) {
            super();
            this.callBack = callBack;
        }

        @Override
        protected Integer doInBackground(String... params) {
            int resultCode = ERROR_CODE;
            if (params != null && params.length == 2) {
                try {
                    String account = params[0];
                    String pwd = params[1];
                    // The registration session must be obtained first, because its id and key are
                    // arguments of registerUserByEmail.
                    SessionResult result = UsManagerHelper.getUcChecked().getSession( UCSessionType.REGISTER
                            .getValue() );
                    UsManagerHelper.getUcChecked().registerUserByEmail( account, pwd,
                            ConstantUtils.getFinalOrgName(), result.getSessionId(), result.getSessionKey() );
                    resultCode = SUCCESS_CODE;
                } catch (ResourceException e) {
                    e.printStackTrace();
                    error = new DaoException( e );
                }
            }
            return resultCode;
        }

        protected void onPostExecute(Integer code) {
            super.onPostExecute( code );
            if (code == SUCCESS_CODE) {
                if (callBack != null) {
                    callBack.callBack( true, "", "" );
                }
            } else {
                String errMsg = "";
                // Stays empty unless the wrapped exception carries extra error info. When it does,
                // that server code is both matched here and passed to the callback.
                String errorCode = "";
                if (error != null && error.getExtraErrorInfo() != null) {
                    errorCode = error.getExtraErrorInfo().getCode();
                    if (Code.ACCOUNT_NOT_EXIST.getCode().equals( errorCode )) {
                        errMsg = App.context().getString( R.string.uc_component_account_not_exist );
                    } else if ("UC/USERNAME_EXIST".equals( errorCode )) {
                        errMsg = error.getExtraErrorInfo().getMessage();
                    } else if (Code.SMS_EXPIRED.getCode().equals( errorCode )) {
                        errMsg = App.context().getString( R.string.uc_component_sms_expired );
                    } else if (Code.SMS_INVALID.getCode().equals( errorCode )) {
                        errMsg = App.context().getString( R.string.uc_component_sms_invalid );

                    } else {
                        errMsg = UCI18nUtils.getUCStringByCode( error );
                    }
                }
                if (TextUtils.isEmpty( errMsg )) {
                    errMsg = App.context().getString( R.string.register_unkown_error );
                }
                if (callBack != null) {
                    callBack.callBack( false, errMsg, errorCode );
                }
            }
        }
    }

    /**
     * Resolves which contact, mobile or email, a forgotten-password flow should use. On success it
     * overwrites account and isEmail with the resolved values for the callback.
     */
    private static class ForgetPwdAccountTask extends AsyncTask<String, Integer, Integer> {
        private CheckAccountCallBack callBack;

        private DaoException error;

        /**
         * Holds the typed account first, then the contact taken from the lookup result.
         * onPostExecute reads it again to report it.
         */
        private String account;

        /**
         * Stays false on every failure path, because each one exits before it is assigned. The
         * failure callback therefore always passes false here.
         */
        private boolean isEmail;

        public ForgetPwdAccountTask(CheckAccountCallBack callBack) {
            super();
            this.callBack = callBack;
        }

        @Override
        protected Integer doInBackground(String... params) {
            int resultCode = ERROR_CODE;
            if (params != null && params.length == 1) {
                try {
                    account = params[0];
                    // A reset-password session is fetched and passed, together with the final
                    // organization name, to CheckUserDao.checkAccount.
                    SessionResult result = UsManagerHelper.getUcChecked().getSession(
                            UCSessionType.RESET_PASSWORD.getValue() );
                    CheckUserDao dao = new CheckUserDao();
                    CheckUserDao.CheckUserResult checkResult = dao.checkAccount( account,
                            ConstantUtils.getFinalOrgName(), result );
                    // A record with neither mobile nor email is accepted only when the typed
                    // account passes isMobileNumber; that number is then used as the record's
                    // mobile. For example, such an account with both fields empty ends with
                    // account set to the typed number, provided isEmail rejects it.
                    if (checkResult != null && TextUtils.isEmpty( checkResult.mobile )
                            && TextUtils.isEmpty( checkResult.email )) {
                        if (CommonUtils.isMobileNumber( account )) {
                            checkResult.mobile = account;
                        } else {
                            return ERROR_CODE_OTHER;
                        }
                    }
                    // A null lookup result is treated like an unusable record and gives the
                    // retrieve-account failure text.
                    if (checkResult == null) {
                        return ERROR_CODE_OTHER;
                    }
                    // isEmail is true when the typed account is an email or the record has no
                    // mobile. Typing an email gives isEmail true and account set to
                    // checkResult.email.
                    if (CommonUtils.isEmail( account ) || TextUtils.isEmpty( checkResult.mobile )) {
                        isEmail = true;
                        account = checkResult.email;
                    } else {
                        isEmail = false;
                        account = checkResult.mobile;
                    }
                    resultCode = SUCCESS_CODE;
                } catch (ResourceException e) {
                    e.printStackTrace();
                    error = new DaoException( e );
                } catch (DaoException e) {
                    e.printStackTrace();
                    error = e;
                }
            }
            return resultCode;
        }

        protected void onPostExecute(Integer code) {
            super.onPostExecute( code );
            if (code == SUCCESS_CODE) {
                if (callBack != null) {
                    callBack.callBack( account, true, isEmail );
                }
            } else {
                if (callBack != null) {
                    // The translated message is computed first and replaced for ERROR_CODE_OTHER,
                    // the case where error was never set.
                    String errInfo = UCI18nUtils.getUCStringByCode( error );
                    if (code == ERROR_CODE_OTHER) {
                        errInfo = App.context().getString( R.string.retrieve_accountfail );
                    }
                    // On failure the first argument carries the message, not an account.
                    callBack.callBack( errInfo, false, isEmail );
                }
            }
        }
    }

    /**
     * Triggers a server-side password reset for an email account, using a reset-password session.
     */
    private static class UserResetPwdByEmailTask extends AsyncTask<String, Integer, Integer> {
        private UserRequestCallBack callBack;

        private DaoException error;

        public UserResetPwdByEmailTask(UserRequestCallBack callBack) {
            super();
            this.callBack = callBack;
        }

        @Override
        protected Integer doInBackground(String... params) {
            int resultCode = ERROR_CODE;
            if (params != null && params.length == 1) {
                try {
                    String account = params[0];
                    // The session must come first, since its id and key are arguments of
                    // resetPasswordByEmail.
                    SessionResult result = UsManagerHelper.getUcChecked().getSession( UCSessionType.RESET_PASSWORD
                            .getValue() );
                    UsManagerHelper.getUcChecked().resetPasswordByEmail( account,
                            ConstantUtils.getFinalOrgName(), result.getSessionId(), result.getSessionKey() );
                    resultCode = SUCCESS_CODE;
                } catch (ResourceException e) {
                    e.printStackTrace();
                    error = new DaoException( e );
                }
            }
            return resultCode;
        }

        protected void onPostExecute(Integer code) {
            super.onPostExecute( code );
            if (code == SUCCESS_CODE) {
                if (callBack != null) {
                    callBack.callBack( true, "", "" );
                }
            } else {
                // Any non-empty translated text is used; an empty result falls back to the
                // unknown-error string.
                String errMsg = UCI18nUtils.getUCStringByCode( error );
                if (TextUtils.isEmpty( errMsg )) {
                    errMsg = App.context().getString( R.string.register_unkown_error );
                }
                if (callBack != null) {
                    // The error code comes from the wrapped extra error info when present, and is
                    // otherwise empty.
                    callBack.callBack( false, errMsg,
                            error.getExtraErrorInfo() != null ? error.getExtraErrorInfo().getCode() : "" );
                }
            }
        }
    }

    /**
     * Resets a password for a phone account by sending the new password and the SMS check code in
     * one call.
     */
    private static class UserResetPwdByPhoneTask extends AsyncTask<String, Integer, Integer> {
        private UserRequestCallBack callBack;

        private AccountException error;

        public UserResetPwdByPhoneTask(UserRequestCallBack callBack) {
            super();
            this.callBack = callBack;
        }

        @Override
        protected Integer doInBackground(String... params) {
            int resultCode = ERROR_CODE;
            // Exactly three values are expected: account, new password, check code.
            if (params != null && params.length == 3) {
                try {
                    String account = params[0];
                    String pwd = params[1];
                    String checkCode = params[2];
                    UsManagerHelper.getUcChecked().resetPassword( account, pwd, checkCode,
                            ConstantUtils.getFinalOrgName() );
                    resultCode = SUCCESS_CODE;
                } catch (AccountException e) {
                    e.printStackTrace();
                    error = e;
                }
            }
            return resultCode;
        }

        protected void onPostExecute(Integer code) {
            super.onPostExecute( code );
            if (code == SUCCESS_CODE) {
                if (callBack != null) {
                    callBack.callBack( true, "", "" );
                }
            } else {
                String errMsg = "";
                // Translation is attempted only when the exception carries error info. Otherwise
                // the unknown-error fallback below applies.
                if (error != null && error.getErrorInfo() != null) {
                    errMsg = UCI18nUtils.getUCStringByCode( error );
                }
                if (TextUtils.isEmpty( errMsg )) {
                    errMsg = App.context().getString( R.string.register_unkown_error );
                }
                if (callBack != null) {
                    callBack.callBack( false, errMsg, error.getCode().getCode() );
                }
            }
        }
    }

    /**
     * Binds a new mobile number to the signed-in user using an SMS check code.
     */
    private static class UserBindPhoneTask extends AsyncTask<String, Integer, Integer> {
        private UserRequestCallBack callBack;

        private AccountException error;

        public UserBindPhoneTask(UserRequestCallBack callBack) {
            super();
            this.callBack = callBack;
        }

        @Override
        protected Integer doInBackground(String... params) {
            int resultCode = ERROR_CODE;
            if (params != null && params.length == 2) {
                try {
                    String account = params[0];
                    String checkCode = params[1];
                    // If getCurrentUser returns null, no update is made and resultCode still
                    // becomes SUCCESS_CODE.
                    CurrentUser mCurUser = UsManagerHelper.getUcChecked().getCurrentUser();
                    if (mCurUser != null) {
                        mCurUser.updateMobile( account, checkCode );
                    }
                    resultCode = SUCCESS_CODE;
                } catch (AccountException e) {
                    e.printStackTrace();
                    error = e;
                }
            }
            return resultCode;
        }

        protected void onPostExecute(Integer code) {
            super.onPostExecute( code );
            if (code == SUCCESS_CODE) {
                if (callBack != null) {
                    callBack.callBack( true, "", "" );
                }
            } else {
                String errMsg = "";
                // A message is derived only from an exception with error info. Otherwise the
                // unknown-error string is used.
                if (error != null && error.getErrorInfo() != null) {
                    errMsg = UCI18nUtils.getUCStringByCode( error );
                }
                if (TextUtils.isEmpty( errMsg )) {
                    errMsg = App.context().getString( R.string.register_unkown_error );
                }
                if (callBack != null) {
                    callBack.callBack( false, errMsg, error.getCode().getCode() );
                }
            }
        }
    }

    /**
     * Asks whether the signed-in user counts as phone-bound and reports the answer together with a
     * message.
     */
    private static class UserIsBindPhoneTask extends AsyncTask<String, Integer, Integer> {
        private CheckBindPhoneCallBack callBack;

        // 判断结果
        private boolean isBind;

        private AccountException error;

        public UserIsBindPhoneTask(CheckBindPhoneCallBack callBack) {
            super();
            this.callBack = callBack;
        }

        @Override
        protected Integer doInBackground(String... params) {
            int resultCode = ERROR_CODE;
            // There is no argument check because the task takes none. A missing current user
            // leaves ERROR_CODE with error null, which leads to the unknown-error message.
            try {
                CurrentUser mCurUser = UsManagerHelper.getUcChecked().getCurrentUser();
                if (mCurUser != null) {
                    User userInfo = mCurUser.getUserInfo( true );
                    // The user counts as bound when the bound-mobile flag equals 1 or when a
                    // source platform is set. For example, a flag of 0 with a non-empty source
                    // platform gives true.
                    isBind = userInfo.getIsbindMobile() == 1 || !TextUtils.isEmpty( userInfo.getSourcePlat() );
                    resultCode = SUCCESS_CODE;
                    Log.d( "UserHttpHelper", "user.getIsbindMobile()--->" + userInfo.getIsbindMobile() );
                }
            } catch (AccountException e) {
                e.printStackTrace();
                error = e;
            }
            return resultCode;
        }

        protected void onPostExecute(Integer code) {
            super.onPostExecute( code );
            if (code == SUCCESS_CODE) {
                if (callBack != null) {
                    // On success the third argument, the message, is left empty.
                    callBack.callBack( true, isBind, "" );
                }
            } else {
                String errMsg = "";
                if (error != null && error.getErrorInfo() != null) {
                    errMsg = UCI18nUtils.getUCStringByCode( error );
                }
                if (TextUtils.isEmpty( errMsg )) {
                    errMsg = App.context().getString( R.string.register_unkown_error );
                }
                if (callBack != null) {
                    callBack.callBack( false, isBind, errMsg );
                }
            }
        }
    }

    /**
     * Checks a phone account through CheckUserDao and reports only whether the check threw.
     */
    private static class CheckAccountTask extends AsyncTask<String, Integer, Integer> {
        private UserRequestCallBack callBack;

        private String account;

        private DaoException error;

        public CheckAccountTask(UserRequestCallBack callBack) {
            super();
            this.callBack = callBack;
        }

        @Override
        protected Integer doInBackground(String... params) {
            int resultCode = ERROR_CODE;
            if (params != null && params.length == 1) {
                try {
                    account = params[0];
                    SessionResult result = UsManagerHelper.getUcChecked().getSession( 12 );
                    CheckUserDao dao = new CheckUserDao();
                    // The return value of checkPhone, if any, is not read, so success depends only
                    // on no exception being thrown.
                    dao.checkPhone( account, result );
                    resultCode = SUCCESS_CODE;
                } catch (ResourceException e) {
                    e.printStackTrace();
                    error = new DaoException( e );
                } catch (DaoException e) {
                    e.printStackTrace();
                    error = e;
                }
            }
            return resultCode;
        }

        protected void onPostExecute(Integer code) {
            super.onPostExecute( code );
            if (code == SUCCESS_CODE) {
                if (callBack != null) {
                    callBack.callBack( true, "", "" );
                }
            } else {
                String errMsg = "";
                // Translation requires extra error info on the wrapped exception. Otherwise the
                // unknown-error text below is used.
                if (error != null && error.getExtraErrorInfo() != null) {
                    errMsg = UCI18nUtils.getUCStringByCode( error );
                }
                if (TextUtils.isEmpty( errMsg )) {
                    errMsg = App.context().getString( R.string.register_unkown_error );
                }
                if (callBack != null) {
                    // Passes the server error code from the extra info when present, or an empty
                    // string otherwise.
                    callBack.callBack( false, errMsg,
                            error.getExtraErrorInfo() != null ? error.getExtraErrorInfo().getCode() : "" );
                }
            }
        }
    }

    /**
     * Used by seven tasks. Success always comes with two empty strings. On failure errMsg falls
     * back to the unknown-error string when no other text is found, while errCode may be empty.
     */
    public interface UserRequestCallBack {
        void callBack(boolean success, String errMsg, String errCode);
    }

    /**
     * On success the first argument is the resolved mobile or email, and isEmail tells which one
     * it is. On failure it is the error text and isEmail is false.
     */
    public interface CheckAccountCallBack {
        void callBack(String account, boolean success, boolean isEmail);
    }

    /**
     * isBind is meaningful only when isSuccess is true. msg holds the error text on failure and is
     * empty on success.
     */
    public interface CheckBindPhoneCallBack {
        void callBack(boolean isSuccess, boolean isBind, String msg);
    }
}
