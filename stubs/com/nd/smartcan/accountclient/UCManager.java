// Stand-in for the maker's user center (UC) client (not served; sign-in is not rebuilt). Accounts are local to the
// device: registering stores the account and password (an e-mail account is then signed in), login checks them (by
// login name or bound mobile), SMS and third-party logins sign in the account of that number or platform identity
// (creating it the first time). No SMS or picture code is sent, so any code is accepted. Tokens are random and only
// this client checks them.
package com.nd.smartcan.accountclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.model.Captcha;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.core.restful.RequestDelegateImpl;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.frame.util.AppContextUtils;

import org.json.JSONObject;

import java.net.URI;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class UCManager {
    private static final UCManager INSTANCE = new UCManager();
    private static final String KEY_CURRENT = "current";
    private final SecureRandom mRandom = new SecureRandom();
    private UCEnv mEnv = UCEnv.Product;
    private CurrentUser mCurrentUser;
    private boolean mRestored;

    public static UCManager getInstance() {
        return INSTANCE;
    }

    public void init(UCManagerConfiguration configuration) {
        mEnv = configuration.env;
        restore();
    }

    public UCEnv getEnv() {
        return mEnv;
    }

    private SharedPreferences prefs() {
        return AppContextUtils.getContext().getSharedPreferences("uc_local_accounts", Context.MODE_PRIVATE);
    }

    private synchronized void restore() {
        if (!mRestored) {
            mRestored = true;
            JSONObject a = account(prefs().getString(KEY_CURRENT, null));
            if (a != null) {
                mCurrentUser = signIn(a);
            }
        }
    }

    private JSONObject account(String name) {
        try {
            String s = name == null ? null : prefs().getString("acct:" + name, null);
            return s == null ? null : new JSONObject(s);
        } catch (Exception e) {
            return null;
        }
    }

    private JSONObject createAccount(String name, String password, String nickName, String platform) {
        try {
            JSONObject a = new JSONObject().put("name", name).put("pwd", password == null ? "" : password)
                    .put("uid", 100000 + (prefs().getAll().size() + 1) + (long) mRandom.nextInt(900000) * 1000)
                    .put("nick", nickName == null ? name : nickName);
            if (platform != null) {
                a.put("plat", platform);
            } else if (name.matches("\\d{5,}")) {
                a.put("mobile", name);
            }
            save(a);
            return a;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void save(JSONObject a) {
        prefs().edit().putString("acct:" + a.optString("name"), a.toString()).apply();
    }

    private String randomBase64(int bytes) {
        byte[] b = new byte[bytes];
        mRandom.nextBytes(b);
        return Base64.encodeToString(b, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    private synchronized CurrentUser signIn(JSONObject a) {
        User user = new UserData(a);
        MacToken token = new MacToken();
        token.setAccessToken(randomBase64(16));
        token.setRefreshToken(randomBase64(16));
        token.setMacKey(randomBase64(12));
        token.setExpireAt(new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
        mCurrentUser = new CurrentUser(user, token, a.optString("plat", null));
        prefs().edit().putString(KEY_CURRENT, a.optString("name")).apply();
        return mCurrentUser;
    }

    public synchronized CurrentUser getCurrentUser() {
        restore();
        return mCurrentUser;
    }

    public long getCurrentUserId() {
        CurrentUser u = getCurrentUser();
        return u == null ? 0 : u.getUserId();
    }

    public boolean isGuest() {
        return getCurrentUser() == null;
    }

    public synchronized void logoutForce() {
        mCurrentUser = null;
        prefs().edit().remove(KEY_CURRENT).apply();
    }

    /**
     * The user center's account check, answered from the accounts on this device: the account whose
     * login name or bound mobile is loginName, or null when there is none.
     */
    public synchronized User findUser(String loginName) {
        JSONObject a = accountOf(loginName);
        return a == null ? null : new UserData(a);
    }

    /** The account whose login name or bound mobile is loginName, or null. */
    private JSONObject accountOf(String loginName) {
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            JSONObject a = entry.getKey().startsWith("acct:") ? account(entry.getKey().substring(5)) : null;
            if (a != null && (a.optString("name").equals(loginName) || a.optString("mobile").equals(loginName))) {
                return a;
            }
        }
        return null;
    }

    public SessionResult getSession(int type) throws ResourceException {
        return new SessionResult(UUID.randomUUID().toString(), randomBase64(16), true);
    }

    public void login(String account, String password, String loginNameType, String orgName, String sessionId,
                      String sessionKey, String identifyCode, LoginCallback callback) {
        JSONObject a = accountOf(account);
        if (a == null) {
            callback.onFailed(new AccountException(Code.ACCOUNT_NOT_EXIST));
        } else if (!a.optString("pwd").equals(password)) {
            callback.onFailed(new AccountException(Code.PASSWORD_NOT_CORRECT));
        } else {
            callback.onSuccess(signIn(a));
        }
    }

    public void smsLogin(String mobile, String smsCode, String orgName, LoginCallback callback) {
        JSONObject a = accountOf(mobile);
        callback.onSuccess(signIn(a != null ? a : createAccount(mobile, null, null, null)));
    }

    public void loginThirdPlatform(String platform, String openId, String token, String orgName, LoginCallback callback) {
        if (openId == null || openId.isEmpty()) {
            callback.onFailed(new AccountException(Code.ACCOUNT_NOT_EXIST));
            return;
        }
        String name = platform + ":" + openId;
        JSONObject a = account(name);
        callback.onSuccess(signIn(a != null ? a : createAccount(name, null, platform, platform)));
    }

    public void sendSMSCodeToUser(String account, String orgName, SMSOpType type, String countryCode) throws AccountException {
        boolean exists = accountOf(account) != null;
        if (type == SMSOpType.REGISTER && exists) {
            throw new AccountException(Code.PHONE_HAS_REGISTER);
        }
        if (type == SMSOpType.RESETPWD && !exists) {
            throw new AccountException(Code.ACCOUNT_NOT_EXIST);
        }
    }

    /** The form with a session and picture code; no picture code is needed locally. */
    public void sendSMSCodeToUser(String account, String orgName, SMSOpType type, String countryCode, String sessionId,
                                  String identifyCode, String tId) throws AccountException {
        sendSMSCodeToUser(account, orgName, type, countryCode);
    }

    public void registerUser(String account, String password, String smsCode, String orgName, String email, String idCard,
                             String nickName, long orgId, String countryCode) throws AccountException {
        if (accountOf(account) != null) {
            throw new AccountException(Code.PHONE_HAS_REGISTER);
        }
        createAccount(account, password, nickName, null);
    }

    public void registerUserByEmail(String email, String password, String orgName, String sessionId, String sessionKey)
            throws ResourceException {
        if (account(email) != null) {
            throw new ResourceException(new Status(409, Code.PHONE_HAS_REGISTER.getMessage()));
        }
        // the user center signs a new e-mail account in, so its next step (binding a phone) has a user
        signIn(createAccount(email, password, null, null));
    }

    public void resetPassword(String account, String password, String smsCode, String orgName) throws AccountException {
        JSONObject a = accountOf(account);
        if (a == null) {
            throw new AccountException(Code.ACCOUNT_NOT_EXIST);
        }
        try {
            save(a.put("pwd", password));
        } catch (Exception e) {
            throw new AccountException(Code.PASSWORD_INVALID);
        }
    }

    /** No mail can be sent from this device; an unknown address is refused as the server would. */
    public void resetPasswordByEmail(String email, String orgName, String sessionId, String sessionKey) throws ResourceException {
        if (account(email) == null) {
            throw new ResourceException(new Status(404, Code.ACCOUNT_NOT_EXIST.getMessage()));
        }
    }

    synchronized void changeMobile(CurrentUser user, String mobile) throws AccountException {
        JSONObject a = account(prefs().getString(KEY_CURRENT, null));
        if (a == null) {
            throw new AccountException(Code.NOT_LOGIN);
        }
        try {
            save(a.put("mobile", mobile));
            ((UserData) user.getUserInfo()).setMobile(mobile);
        } catch (Exception e) {
            throw new AccountException(Code.NOT_LOGIN);
        }
    }

    synchronized boolean changeNickName(CurrentUser user, String nickName) throws AccountException {
        JSONObject a = account(prefs().getString(KEY_CURRENT, null));
        if (a == null) {
            throw new AccountException(Code.NOT_LOGIN);
        }
        try {
            save(a.put("nick", nickName));
            ((UserData) user.getUserInfo()).setNickName(nickName);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The avatar file of a local account. */
    public static java.io.File avatarFile(long uid) {
        return new java.io.File(AppContextUtils.getContext().getFilesDir(), "static/avatar/" + uid + ".jpg");
    }

    boolean saveAvatar(long uid, java.io.File src) {
        java.io.File dst = avatarFile(uid);
        dst.getParentFile().mkdirs();
        try (java.io.InputStream in = new java.io.FileInputStream(src); java.io.OutputStream out = new java.io.FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public void refreshToken() throws AccountException {
        JSONObject a = account(prefs().getString(KEY_CURRENT, null));
        if (a == null) {
            throw new AccountException(Code.NOT_LOGIN);
        }
        signIn(a);
    }

    public void validateToken(String accessToken) throws AccountException {
        CurrentUser u = getCurrentUser();
        if (u == null || !u.getMacToken().getAccessToken().equals(accessToken)) {
            throw new AccountException(Code.AUTH_TOKEN_INVALID);
        }
    }

    /** The account's avatar address (under "static/", as the app expects); the file is there once one is uploaded. */
    public String getAvatarWithUid(long uid, String realm, int size) throws AccountException {
        return "file://" + avatarFile(uid).getPath();
    }

    /** No picture code is needed by the local sign-in. */
    public String getIdentifyCodeUri(String sessionId) {
        return "";
    }

    public Captcha getCaptcha(String appId) {
        return new Captcha(UUID.randomUUID().toString(), "");
    }

    public void checkCaptcha(String appId, String tId, String code) throws ResourceException {
    }

    public String getMACContent(RequestDelegateImpl request, boolean encode) {
        URI uri = URI.create(request.getUrl());
        String path = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        return SecurityDelegate.getInstance().calculateMACContent(request.getMethod(), uri.getHost(), path, encode);
    }

    private static class UserData extends User {
        UserData(JSONObject a) {
            uid = a.optLong("uid");
            userName = a.optString("name");
            nickName = a.optString("nick");
            mobile = a.optString("mobile", null);
            sourcePlat = a.optString("plat", null);
        }

        void setNickName(String n) {
            nickName = n;
        }

        void setMobile(String m) {
            mobile = m;
        }
    }
}
