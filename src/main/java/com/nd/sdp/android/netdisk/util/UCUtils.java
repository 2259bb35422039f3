/*
 * Obtains and caches a MAC token for a fixed default account, and builds MAC Authorization headers
 * from it. getMacTokenForce first asks getMacToken for an unexpired token stored as JSON in
 * private SharedPreferences; on a miss it POSTs the login to the given URL, stores the user id and
 * the new token, and sets the static macKey and accessToken fields. getAuthorization pairs a nonce
 * from getNonce with an HMAC-SHA256 signature from getMac over nonce, method, url and host. Expiry
 * checks and nonces both rely on ServerTimeUtils.getRealTime.
 */
package com.nd.sdp.android.netdisk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.experience.util.Base64;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.MacToken;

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
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基于UC 的公共方法
 */

public class UCUtils {
    public static final String TAG = "UCUtils";

    /**
     * 默认测试账号,用于获取默认MacToken
     */
    public static final String TEST_USER_NAME = "13800000000";
    /**
     * 默认密码
     */
    public static final String TEST_USER_PSD = "<TEST_USER_PASSWORD>";

    public static long uid;

    /**
     * Written only when getMacTokenForce fetches a fresh token; a cache hit leaves this field and
     * accessToken unchanged.
     */
    public static String macKey;

    public static String accessToken;
    /**
     * Name of the SharedPreferences file holding both the token JSON and the user id; clearCache
     * wipes all of it.
     */
    private static final String UC_DEFAULT_SP_KEY = "UC_DEFAULT_SP";

    private static final String UC_MAC_TOKEN_KEY = "UC_MAC_TOKEN_KEY";

    private static final String UC_USER_ID_KEY = "UC_USER_ID_KEY";

    private static final String UC_CONTROLLER_ID_KEY = "UC_CONTROLLER_ID_";

    public UCUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(UC_DEFAULT_SP_KEY, Context.MODE_PRIVATE);
    }

    public static void clearCache(Context context) {
        getSP(context).edit().clear().commit();
    }

    private static void saveMacToken(Context context, MacToken macToken) {
        getSP(context).edit().putString(UC_MAC_TOKEN_KEY, JSON.toJSONString(macToken)).commit();
    }

    public static void saveUserId(Context context, long id) {
        getSP(context).edit().putLong(UC_USER_ID_KEY, id).commit();
    }

    public static long getUserId(Context context) {
        // Returns 0 when no id has been saved yet.
        return getSP(context).getLong(UC_USER_ID_KEY, 0);
    }

    public static MacToken getMacToken(Context context) {
        String macTokenStr = getSP(context).getString(UC_MAC_TOKEN_KEY, null);
        // A missing or empty entry, or a token past its cutoff, all yield null, which makes
        // getMacTokenForce fetch again.
        if (!TextUtils.isEmpty(macTokenStr)) {
            MacToken token = JSON.parseObject(macTokenStr, MacToken.class);
            if (!isMacTokenExpired(token)) {
                return token;
            }else{
                return null;
            }
        }

        return null;
    }

    // 提前一天视为过期
    private static boolean isMacTokenExpired(MacToken macToken) {
        // A token stored without expires_at counts as expired here, so getMacToken never returns
        // it and every getMacTokenForce call goes back to the network.
        if (macToken.getExpireAt() == null) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(macToken.getExpireAt());
        // The cutoff is one day before expireAt: a token expiring on day D at 12:00 is treated as
        // expired from day D-1 at 12:00 of server time.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        long time = ServerTimeUtils.getRealTime();

        Date currentTime  = new Date(time);
        return currentTime.after(calendar.getTime());
    }

    public static MacToken getMacTokenForce(Context context, String getMacTokenFuncUrl, String orgName) {
        Log.i(TAG, "开始获取默认账号MacToken");
        MacToken macToken = getMacToken(context);
        if (null != macToken) {
            Log.i(TAG, "使用缓存MacToken");
            return macToken;
        }

        // The network path below runs a blocking OkHttp execute(), so this method must not be
        // called on the Android main thread.
        Headers headers =
                new Headers.Builder()
                        .set("Accept", "application/json")
                        .set("Content-Type", "application/json")
                        .build();
        MediaType mediaType = MediaType.parse("application/json");
        JSONObject params = new JSONObject();
        params.put("login_name", TEST_USER_NAME);
        // The password field carries the value from UCUtil.encryptMD5WithSalt, not the raw
        // constant.
        params.put("password", UCUtil.encryptMD5WithSalt(TEST_USER_PSD));
        params.put("org_name", orgName);
        RequestBody body = RequestBody.create(mediaType, params.toString());

        Request request =
                new Request.Builder().url(getMacTokenFuncUrl).headers(headers).post(body).build();

        OkHttpClient client = new OkHttpClient.Builder().build();

        String responseBody;
        Response response;
        try {
            Log.i(TAG, "getMacTokenFunc URL：" + getMacTokenFuncUrl);
            Log.i(TAG, "getMacTokenFunc 请求头：" + headers.toString());
            response = client.newCall(request).execute();
            responseBody = response.body().string();

            JSONObject resultJson = JSON.parseObject(responseBody);
            Long userId = resultJson.getLong("user_id");
            // A response without user_id fails with code 9001 before anything is stored.
            if (null == userId) {
                throw new ConnectionRuntimeException("获取默认账号MacToken失败" + resultJson,
                        9001);
            }
            // The user id is saved before the mac_key and access_token check, so a response that
            // has user_id but lacks either key still updates the stored id and then fails.
            saveUserId(context, userId);
            if (!resultJson.containsKey("mac_key") || !resultJson.containsKey("access_token")) {
                throw new ConnectionRuntimeException("获取默认账号MacToken失败" + resultJson,
                        9001);
            }
            macToken = new MacToken();
            macKey = resultJson.getString("mac_key");
            accessToken = resultJson.getString("access_token");
            macToken.setMacKey(macKey);
            macToken.setAccessToken(accessToken);
            // If "expires_at" is missing or does not parse, the token is cached without an expiry set.
            Date expiredDate = parseStr2Date(resultJson.getString("expires_at"));
            if (null != expiredDate) {
                macToken.setExpireAt(expiredDate);
            }

            saveMacToken(context, macToken);

            Log.i(TAG, "获取默认账号MacToken成功");
        } catch (IOException | JSONException e) {
            Log.e(TAG, "", e);
            throw new ConnectionRuntimeException("获取默认账号MacToken失败", e,
                    9001);
        }
        return macToken;
    }

    private static Date parseStr2Date(String dateStr) {
        // Expects text such as 2020-01-02T03:04:05.678+0800, with milliseconds and a numeric zone
        // offset; a new formatter is built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        Date date = null;
        if (null == dateStr) {
            return null;
        }
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getMac(String macKey, String nonce, String method, String url, String host) {
        // Signed text is nonce, method, url and host, each followed by a newline, trailing one
        // included; for nonce "5:ab", "GET", "/f" and "h" it is "5:ab\nGET\n/f\nh\n".
        String data = nonce + "\n" + method + "\n" + url + "\n" + host + "\n";

        String mac_result = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");

            // secretByte为密钥，dataBytes为参与计算的原始字符串，doFinal为未编码的摘要
            byte[] secretByte = macKey.getBytes("UTF-8");
            byte[] dataBytes = data.getBytes("UTF-8");

            SecretKey secret = new SecretKeySpec(secretByte, "HmacSHA256");
            mac.init(secret);
            byte[] doFinal = mac.doFinal(dataBytes); // 用base64对doFinal进行编码
            mac_result = Base64.encode(doFinal);
            // Line breaks the Base64 encoder may insert are removed so the signature fits on one
            // header line.
            mac_result = mac_result.replaceAll("\n", "");
        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return mac_result;
    }

    public static String getAuthorization(String method, String url, String host, String accessToken, String macKey) {
        // A fresh nonce per call keeps two headers for the same request from being identical.
        String nonce = getNonce();
        return "MAC id="
                + "\""
                + accessToken
                + "\"" + ",nonce="
                + "\""
                + nonce
                + "\"" + ",mac="
                + "\""
                + getMac(macKey, nonce, method, url, host)
                + "\"";
    }

    /**
     * Same header as above, but the caller supplies the nonce, so the mac can be recomputed for a
     * nonce already known.
     */
    public static String getAuthorization(String method, String url, String host, String accessToken, String macKey, String nonce) {
        return "MAC id="
                + "\""
                + accessToken
                + "\"" + ",nonce="
                + "\""
                + nonce
                + "\"" + ",mac="
                + "\""
                + getMac(macKey, nonce, method, url, host)
                + "\"";
    }

    public static String getNonce() {
        long time = ServerTimeUtils.getRealTime();
        String random = getRandomString(8);
        // The nonce is the server time from getRealTime, a colon and 8 random characters;
        // Locale.US keeps the number in ASCII digits.
        return String.format(Locale.US, "%d:%s", time, random);
    }

    @NonNull
    private static String getRandomString(int len) {
        String randStr = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // nextInt(36) picks each index uniformly from 0 to 35, so 8 characters give 36^8
            // possible suffixes.
            int number = random.nextInt(randStr.length());
            sb.append(randStr.charAt(number));
        }
        return sb.toString();
    }
}
