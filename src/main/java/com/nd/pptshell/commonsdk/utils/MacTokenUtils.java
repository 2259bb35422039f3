/*
 * Builds MAC-style Authorization header values for HTTP requests, either from a shared token
 * obtained by logging in with a default account or from the signed-in user's token. getMacToken
 * reads a token cached in SharedPreferences and, when none is usable, logs in synchronously and
 * caches the result. getAuthorization splits the URL into host and path, creates a nonce from the
 * server-adjusted clock plus random characters, and signs them with HMAC-SHA256 through getMac.
 * The Observable wrappers run this work when subscribed. Small helpers report login and guest
 * state from UCManager.
 */
package com.nd.pptshell.commonsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.commons.util.security.Base64;
import com.nd.smartcan.core.security.SecurityDelegate;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * <b>功能描述：</b>获取MacToken工具类<br />
 */

public class MacTokenUtils {
    /**
     * Login name and password for the shared token; only getMacToken reads them, and it sends the
     * password through UCUtil.encryptMD5WithSalt rather than as written.
     */
    public static final String UC_DEFAULT_ACCOUNT = "demo-user@account.example";
    public static final String UC_DEFAULT_PASSWORD = "YOUR_PASSWORD";

    /**
     * Key, inside the UC_DEFAULT_SP_KEY preferences file, that holds the shared token serialized
     * as JSON.
     */
    private static final String UC_MAC_TOKEN_KEY = "UC_MAC_TOKEN_KEY";
    private static final String UC_DEFAULT_SP_KEY = "UC_DEFAULT_SP";
    
    public static Observable<String> getDefAuthor(final String url, final String method) {
        // Deferring through flatMap means the token lookup and any network login run only on
        // subscription, on the subscriber's thread because no scheduler is set.
        return Observable.just("").flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                String author = getDefAuthorInThread(url, method);

                if (TextUtils.isEmpty(author)) {
                    // In RxJava 1 an exception thrown inside a flatMap function reaches the
                    // subscriber as onError rather than being emitted, so callers never receive an
                    // empty header.
                    throw new RuntimeException("MacToken Is Null!!!");
                }

                return Observable.just(author);
            }
        });
    }

    public static Observable<String> getUserAuthor(final String url, final String method) {
        // Same deferral as getDefAuthor, but signs with the signed-in user's token, so no network
        // call happens here.
        return Observable.just("").flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                String author = getUserAuthorInThread(url, method);

                if (TextUtils.isEmpty(author)) {
                    throw new RuntimeException("MacToken Is Null!!!");
                }

                return Observable.just(author);
            }
        });
    }
    
    public static String getDefAuthorInThread(String url, String method) {
        // May block on a network login when the cache is empty or expired, so this must be called
        // off the main thread.
        MacToken macToken = getMacToken();

        // An empty string, not null, signals "no usable token"; the Observable variants turn it
        // into an error.
        if (macToken == null || TextUtils.isEmpty(macToken.getAccessToken()) || TextUtils.isEmpty(macToken.getMacKey())) {
            return "";
        } else {
            return getAuthorization(url, macToken, method);
        }
    }

    public static String getUserAuthorInThread(String url, String method) {
        CurrentUser user = UCManager.getInstance().getCurrentUser();

        // Each link is checked because a signed-in user can still lack a token, access token or
        // key.
        if (user == null || user.getMacToken() == null || TextUtils.isEmpty(user.getMacToken().getAccessToken())
                || TextUtils.isEmpty(user.getMacToken().getMacKey())) {
            return "";
        } else {
            return getAuthorization(url, user.getMacToken(), method);
        }
    }

    /**
     * Unlike the two wrappers above, passes through whatever getAuthorization returns without
     * checking for empty.
     */
    public static Observable<String> getAuthor(final String url, final MacToken macToken, final String method) {
        return Observable.just("").flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                return Observable.just(getAuthorization(url, macToken, method));
            }
        });
    }

    /**
     * Host comes from Uri.getHost, so any port is dropped; path is everything after the authority,
     * query included. For an authority "h:8080" followed by "/v1/x?y=1", host is "h" and path is
     * "/v1/x?y=1".
     */
    public static String getAuthorization(String url, MacToken token, String method) {
        String host = getHostFromUrl(url);
        String path = getPathFromUrl(url);

        String access_token = token.getAccessToken();
        String mac_key = token.getMacKey();

        return getAuthorization(method, path, host, access_token, mac_key);
    }

    public static String getAuthorization(String method, String path, String host, String access_token, String mac_key) {
        // A fresh nonce is made on each call, so two headers for the same request differ.
        String nonce = getNonce();

        // Result has the form MAC id="<access token>",nonce="<nonce>",mac="<signature>" with no
        // spaces between the parts.
        return "MAC id=" + "\"" + access_token + "\"" + "," + "nonce="
                + "\"" + nonce + "\""
                + "," + "mac=" + "\"" + getMac(mac_key, nonce, method, path, host) + "\"";
    }

    /**
     * Instance variant that takes the nonce from the caller instead of generating one, which gives
     * a repeatable result for fixed inputs.
     */
    public String getAuthorization(String method, String path, String host, String access_token, String mac_key,
                                          String nonce) {
        return "MAC id=" + "\"" + access_token + "\"" + "," + "nonce=" + "\""
                + nonce + "\""
                + "," + "mac=" + "\"" + getMac(mac_key, nonce, method, path, host) + "\"";
    }

    /**
     * 获取 mac 值，使用 HMAC-SHA-256 算法加密
     *
     * @param macKey
     * @param method
     * @param path
     * @param host
     * @return
     */
    public static String getMac(String macKey, String nonce, String method, String path, String host) {
        // Stays null if the algorithm is missing, the key is rejected or UTF-8 is unsupported; the
        // error is only printed.
        String mac_result = null;
        // Signed text is nonce, method, path and host, each followed by a newline, including the
        // last; the method string is used exactly as passed, so its case changes the signature.
        String data = String.format("%s\n%s\n%s\n%s\n", nonce, method, path, host);

        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] key = macKey.getBytes("UTF-8");
            byte[] msg = data.getBytes("UTF-8");

            SecretKey secret = new SecretKeySpec(key, "HmacSHA256");

            mac.init(secret);
            byte[] doFinal = mac.doFinal(msg);

            mac_result = Base64.encode(doFinal);
            // The Base64 encoder may wrap long output, and the header value must be a single line.
            mac_result = mac_result.replaceAll("\n", ""); // 去掉换行
        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return mac_result;
    }

    public static String getNonce() {
        // Uses the server-corrected clock so the timestamp in the nonce follows the server rather
        // than the device; it gives the device clock until ServerTimeUtils.init has succeeded.
        long timestamp = ServerTimeUtils.getRealTime();
        String random = getRandomString(8);
        // Produces "<milliseconds>:<8 random characters>", for example "12345:ab3k9x0q".
        return String.format(Locale.US, "%d:%s", timestamp, random);
    }

    private static String getRandomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(36) yields 0 to 35, always a valid index into the 26 letters and 10 digits.
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    private static String getHostFromUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getHost();
    }

    private static String getAuthorityFromUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getAuthority();
    }

    private static String getPathFromUrl(String url) {
        String path = "";
        if (!TextUtils.isEmpty(url)) {
            String authorityFromUrl = getAuthorityFromUrl(url);
            // The path starts right after the first occurrence of the authority text; an empty URL
            // gives an empty path.
            path = url.substring(url.indexOf(authorityFromUrl) + authorityFromUrl.length());
        }
        return path;
    }

    /**
     * 判断是不是游客
     *
     * @return
     */
    public static boolean isGuest() {
        // Counts as a guest only when UCManager's guest flag is set and there is also no current
        // user.
        return UCManager.getInstance().isGuest() && UCManager.getInstance().getCurrentUser() == null;
    }

    /**
     * @param method
     * @param host
     * @param path
     * @return
     */
    public static String getMACContent(String method, String host, String path) {
        // Lets SecurityDelegate compute the signature; it returns JSON holding access_token, nonce
        // and mac, which is reshaped into the header form below.
        String mACContent = SecurityDelegate.getInstance().calculateMACContent(
                stringToMethod(method), host, path, false);
        try {
            org.json.JSONObject jo = new org.json.JSONObject(mACContent);
            // Unlike getAuthorization, this value starts with a leading space.
            mACContent = " MAC id=\"" + jo.optString("access_token")
                    + "\",nonce=\"" + jo.optString("nonce") + "\",mac=\""
                    + jo.optString("mac") + "\"";
        } catch (Exception e) {
        }
        return mACContent;
    }

    private static int stringToMethod(String method) {
        int httpMethod;
        // This name must match exactly, case included; all other names are matched ignoring case.
        if (method.equals("DEPRECATED_GET_OR_POST")) {
            httpMethod = -1;
        } else if (method.equalsIgnoreCase("get")) {
            httpMethod = 0;
        } else if (method.equalsIgnoreCase("post")) {
            httpMethod = 1;
        } else if (method.equalsIgnoreCase("put")) {
            httpMethod = 2;
        } else if (method.equalsIgnoreCase("delete")) {
            httpMethod = 3;
        } else if (method.equalsIgnoreCase("head")) {
            httpMethod = 4;
        } else if (method.equalsIgnoreCase("options")) {
            httpMethod = 5;
        } else if (method.equalsIgnoreCase("trace")) {
            httpMethod = 6;
        } else if (method.equalsIgnoreCase("patch")) {
            httpMethod = 7;
        } else {
            // Any method not listed, such as "copy", gets the same code as GET.
            httpMethod = 0;
        }
        return httpMethod;
    }

    public static SharedPreferences getSP() {
        // CommonSdkConstant.mContext must be set before any cache method runs.
        return CommonSdkConstant.mContext.getSharedPreferences(UC_DEFAULT_SP_KEY, Context.MODE_PRIVATE);
    }

    public static void clearCache() {
        // Clears the whole preferences file, not just the token; commit writes synchronously.
        getSP().edit().clear().commit();
    }

    public static void cacheMacToken(MacToken macToken) {
        // Stores the whole token as fastjson text, which getMacTokenFromCache parses back into a
        // MacToken.
        getSP().edit().putString(UC_MAC_TOKEN_KEY, JSON.toJSONString(macToken)).commit();
    }

    public static MacToken getMacTokenFromCache() {
        String macToken = getSP().getString(UC_MAC_TOKEN_KEY, null);

        if (!TextUtils.isEmpty(macToken)) {
            MacToken token = JSON.parseObject(macToken, MacToken.class);
            // An expired token is not removed here; it is simply ignored until getMacToken
            // overwrites it.
            if (!isMacTokenExpired(token)) {
                return token;
            }
        }

        return null;
    }

    private static boolean isMacTokenExpired(MacToken macToken) {
        // A token without an expiry time counts as expired, so it is never served from the cache.
        if (macToken.getExpireAt() == null) {
            return true;
        }

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(macToken.getExpireAt());
        // Treats a token as expired one day early: a token expiring at day 10 noon is refused once
        // server time passes day 9 noon.
        calendar.add(Calendar.DAY_OF_YEAR, -1);

        long serverTime = ServerTimeUtils.getRealTime();

        return (new Date(serverTime).after(calendar.getTime()));
    }

    public static MacToken getMacToken() {
        // Cache first; the network login below runs only when no unexpired token is stored.
        MacToken macToken = getMacTokenFromCache();

        if (macToken == null) {
            Headers headers = new Headers.Builder()
                    .set("Accept", "application/json")
                    .set("Content-Type", "application/json")
                    .build();

            MediaType mediaType = MediaType.parse("application/json");

            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("login_name", UC_DEFAULT_ACCOUNT);
            // The password is salted and hashed with UCUtil before sending.
            json.put("password", UCUtil.encryptMD5WithSalt(UC_DEFAULT_PASSWORD));
            json.put("org_name", CommonSdkConstant.getValue(UrlKey.ORG_NAME));

            RequestBody requestBody = RequestBody.create(mediaType, json.toString());

            Request request = new Request.Builder()
                    .url(CommonSdkConstant.getBaseUrl(UrlKey.UC_BASE_URL) + "tokens")
                    .headers(headers)
                    .post(requestBody)
                    .build();

            OkHttpClient client = new OkHttpClient.Builder().build();

            try {
                // execute() is synchronous and blocks the calling thread until the response
                // arrives.
                Response execute = client.newCall(request).execute();

                String jsonStr = execute.body().string();

                com.alibaba.fastjson.JSONObject resultJson = JSON.parseObject(jsonStr);

                // Both the key and the access token must be present; any other response, such as
                // an error body, yields null.
                if (resultJson.containsKey("mac_key") && resultJson.containsKey("access_token")) {
                    macToken = new MacToken();

                    macToken.setMacKey(resultJson.getString("mac_key"));
                    macToken.setAccessToken(resultJson.getString("access_token"));

                    Date expiredAt = parseStr2Date(resultJson.getString("expires_at"));
                    // If expires_at is unparsable the token is still returned and cached without
                    // an expiry, so the cache treats it as expired and the next call logs in
                    // again.
                    if (expiredAt != null) {
                        macToken.setExpireAt(expiredAt);
                    }

                    cacheMacToken(macToken);
                } else {
                    macToken = null;
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();

                macToken = null;
            }
        }

        return macToken;
    }

    private static Date parseStr2Date(String dateStr) {
        // Expects ISO-style text with milliseconds and a numeric zone offset, such as "+0800";
        // other forms yield null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());

        Date date;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();

            date = null;
        }

        return date;
    }

    /**
     * 获取当前用户ID
     *
     * @return
     */
    public static String getCurrentUserId() {
        try {
            // Any exception from UCManager, for example when the user is not available, is
            // swallowed and gives null.
            long uid = UCManager.getInstance().getCurrentUserId();
            return String.valueOf(uid);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 是不是登录，不未登录
     *
     * @return true，已登录；false，未登录
     */
    public static boolean isLogin() {
        String userId = getCurrentUserId();
        // A null or empty id, or the id "0", counts as not logged in.
        return !TextUtils.isEmpty(userId) && !"0".equals(userId);
    }
}
