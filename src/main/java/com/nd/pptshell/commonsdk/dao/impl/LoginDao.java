/*
 * Logs in against the UC host. login builds a LoginBody with the password salted and MD5-hashed by
 * UCUtil, posts it to the tokens endpoint, and converts the reply into a MacToken carrying the
 * access token, MAC key and parsed expiry. Nothing is sent until the returned Observable is
 * subscribed, but the hashing runs as soon as login is called.
 */
package com.nd.pptshell.commonsdk.dao.impl;

import com.google.gson.annotations.SerializedName;
import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.commonsdk.dao.ILoginDao;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.MacToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;
import rx.functions.Func1;

public class LoginDao extends BaseRetrofitDao<LoginDao.LoginService> implements ILoginDao {

    public LoginDao() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getBaseUrl() {
        return CommonSdkConstant.getBaseUrl(UrlKey.UC_BASE_URL);
    }

    @Override
    public Observable<MacToken> login(String userName, String password, String virtualOrg) {
        // The body is built eagerly, outside the flatMap, so each subscription to the returned
        // Observable resends the same already-hashed body.
        LoginBody body = new LoginBody();
        body.loginName = userName;
        body.password = UCUtil.encryptMD5WithSalt(password);
        // The org name in the body is the caller's virtualOrg argument, not the ORG_NAME setting
        // from CommonSdkConstant.
        body.orgName = virtualOrg;
        return Observable.just(body).flatMap(new Func1<LoginBody, Observable<LoginResult>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Observable<LoginResult> call(LoginBody loginBody) {
                return getService().doLogin(loginBody);
            }
        }).flatMap(new Func1<LoginResult, Observable<MacToken>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Observable<MacToken> call(LoginResult loginResult) {
                MacToken macToken = new MacToken();
                macToken.setAccessToken(loginResult.accessToken);
                macToken.setMacKey(loginResult.macKey);
                // A null from getExpireAt is passed on as is, so the token can come back without
                // an expiry.
                macToken.setExpireAt(loginResult.getExpireAt());
                return Observable.just(macToken);
            }
        });
    }

    protected interface LoginService {
        @POST("/v0.93/tokens")
        @Headers({ "Accept:application/json", "Content-Type:application/json" })
        Observable<LoginResult> doLogin(@Body LoginBody loginBody);

    }

    public class LoginBody {
        @SerializedName("password")
        public String password;

        @SerializedName("login_name")
        public String loginName;

        @SerializedName("org_name")
        public String orgName;

        public LoginBody() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

    }

    public class LoginResult {
        @SerializedName("access_token")
        public String accessToken;

        @SerializedName("mac_key")
        public String macKey;

        @SerializedName("expires_at")
        public String expiresAt;

        public LoginResult() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Parses expires_at with a numeric zone offset, such as a timestamp ending in .000+0800.
         * Text the pattern cannot match logs a stack trace and yields null.
         */
        private Date getExpireAt() {
            String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            Date date = null;
            try {
                date = dateFormat.parse(expiresAt);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            return date;
        }
    }

}
