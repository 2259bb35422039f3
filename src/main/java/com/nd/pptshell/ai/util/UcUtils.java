/*
 * Builds MAC-style Authorization header values for the AI service from a UC access token and MAC
 * key. getAuth gets a token from the logged-in UC user first, then from a copy cached in
 * SharedPreferences, and last from a blocking login request using EnvInfo's default account, whose
 * reply it caches. It then signs a nonce and the request fields with HMAC-SHA256. getUcServerTime
 * fetches the server clock, so callers can pass it to getAuth as the nonce timestamp instead of
 * the device clock. getUid likewise falls back to EnvInfo's default user when no UC user id is
 * available.
 */
package com.nd.pptshell.ai.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.nd.pptshell.ai.EnvInfo;
import com.nd.pptshell.ai.retrofit2.GsonConverterFactory;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.MacToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;

public class UcUtils {
    private static final String Tag = "UcUtils";
    private static final String SP_KEY_MAC = "ai_mac_token";
    private static final String SP_KEY = "ai_info";
    /**
     * Created on first use from whichever Context arrives first; every cached token lives in this
     * one preferences file.
     */
    private static SharedPreferences SP = null;

    public static String getUid() {
        String authorId = "";
        try {
            // Any exception, such as no logged-in user, or an empty id falls back to EnvInfo's
            // default user id.
            authorId += UCManager.getInstance().getCurrentUser().getUserInfo().getUid();
            if (TextUtils.isEmpty(authorId)) {
                authorId = EnvInfo.getDefaultUserId();
            }
        } catch (Exception e) {
            Log.i(Tag, "AI SDK 命令解析 获取UC账号失败，使用默认账号");
            authorId = EnvInfo.getDefaultUserId();
        }

        return authorId;
    }

    private static SharedPreferences getSP(Context context) {
        if (SP == null) {
            SP = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        }
        return SP;
    }

    private static void saveMacToken(Context context, MacToken macToken, String tokenUrl) {
        if (context == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accessToken", macToken.getAccessToken());
        jsonObject.put("expireAt", macToken.getExpireAt());
        jsonObject.put("macKey", macToken.getMacKey());

        // The key is SP_KEY_MAC plus the token URL, so tokens from different token endpoints stay
        // apart; commit writes synchronously, and getSavedMacToken parses these JSON field names
        // back into a MacToken.
        getSP(context).edit().putString(SP_KEY_MAC + tokenUrl, jsonObject.toJSONString()).commit();
    }

    /**
     * A serverDate above zero becomes the nonce timestamp, so pass the value from getUcServerTime;
     * returns null when no token can be obtained.
     */
    public static String getAuth(Context context, String url, String method, String postBody, long serverDate) {
        MacToken macToken = getMacToken(context);
        if (macToken == null) {
            return null;
        }
        return getAuthorization(method, postBody, url, macToken, serverDate);
    }

    public static String getAuth(Context context, String url, String method, String postBody) {
        MacToken macToken = getMacToken(context);
        if (macToken == null) {
            return null;
        }
        // -1 is not positive, so getNonce falls back to the device clock.
        return getAuthorization(method, postBody, url, macToken, -1);
    }

    // 尝试获取保存的TOKEN
    private static MacToken getSavedMacToken(String tokenUrl, Context context) {
        String jsonString = null;
        if (context != null) {
            jsonString = getSP(context).getString(SP_KEY_MAC + tokenUrl, null);
        }
        // A missing, empty or expired entry yields null, which makes the caller request a new
        // token.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        } else {
            MacToken macToken = JSON.parseObject(jsonString, MacToken.class);
            if (isMacTokenExpired(macToken)) {
                return null;
            }
            return macToken;
        }
    }

    // UC token过期前一天即为过期
    private static boolean isMacTokenExpired(MacToken macToken) {
        // A token with no expiry date counts as expired.
        if (macToken.getExpireAt() == null) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(macToken.getExpireAt());
        // The deadline is moved one day earlier: a token expiring on the 10th at 12:00 counts as
        // expired from the 9th at 12:00 on.
        calendar.add(Calendar.DAY_OF_YEAR, -1);

        Date now = new Date();
        return now.after(calendar.getTime());
    }

    private static MacToken getMacToken() {
        MacToken macToken = null;
        try {
            // Any exception from UCManager, such as no current user, is swallowed and gives null.
            macToken = UCManager.getInstance().getCurrentUser().getMacToken();
        } catch (Exception e) {
        }
        return macToken;
    }

    private static MacToken getMacToken(Context context) {
        // Order of sources: the live user's token beats the cache, and the network is used only
        // when both are missing.
        MacToken macToken = getMacToken();
        if (macToken != null) {
            return macToken;
        }

        String url = EnvInfo.getUcTokenUrl();
        macToken = getSavedMacToken(url, context);
        if (macToken != null) {
            return macToken;
        }

        Headers headers = (new Headers.Builder())
                .set("Accept", "application/json")
                .set("Content-Type", "application/json")
                .build();

        MediaType mediaType = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("login_name", EnvInfo.getDefaultUserName());
        // The password is sent as the salted MD5 hex from encryptMD5WithSalt.
        jsonObject.put("password", encryptMD5WithSalt(EnvInfo.getDefaultPassword()));
        jsonObject.put("org_name", EnvInfo.getDefaultOrgName());
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());
        Request request = (new Request.Builder())
                .url(url)
                .headers(headers)
                .post(requestBody)
                .build();

        OkHttpClient client = (new OkHttpClient.Builder())
                .build();

        Log.i(Tag, "AI SDK 获取token URL：" + url);
        Log.i(Tag, "AI SDK 获取token 请求头：" + headers.toString());

        try {
            // execute blocks the calling thread; Android refuses network calls on the main thread,
            // so this path must run off it.
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            response.close();
            Log.i(Tag, "getMacTokenFunc response received");

            JSONObject jsonObject1 = JSON.parseObject(responseBody);
            // Success needs both mac_key and access_token. If expires_at fails to parse, the date
            // is null and the cached token counts as expired on its next read.
            if (jsonObject1 != null && jsonObject1.containsKey("mac_key") && jsonObject1.containsKey("access_token")) {
                macToken = new MacToken();
                macToken.setMacKey(jsonObject1.getString("mac_key"));
                macToken.setAccessToken(jsonObject1.getString("access_token"));
                Date date = parseStr2Date(jsonObject1.getString("expires_at"));
                macToken.setExpireAt(date);
                saveMacToken(context, macToken, url);
                return macToken;
            } else {
                Log.e(Tag, "获取token请求失败 json:" + jsonObject1);
                return null;
            }

        } catch (IOException | JSONException e) {
            // Only IO and JSON parse errors are caught here; those errors and an incomplete reply
            // both return null.
            Log.e(Tag, "AI SDK 获取token请求失败", e);
            return null;
        }
    }

    private static Date parseStr2Date(String dateStr) {
        // Expects text with milliseconds and a numeric zone offset such as +0800; any other form
        // logs the error and returns null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        Date result = null;
        try {
            result = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getImei(Context context) {
        String imei = "1";
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
        }
        return imei;
    }

    /**
     * Digests the password bytes, four fixed separator bytes and the salt bytes as one buffer;
     * getBytes uses the platform's default charset.
     */
    public static String encryptMD5WithSalt(String password) {
        String result = "";
        String mSalt = "SALT_PLACEHOLDER";
        final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'};
        byte[] s_buf = mSalt.getBytes();
        byte[] p_buf = password.getBytes();
        // Size is password length + 4 + salt length, which the three copy steps below fill
        // exactly.
        byte[] buffer = new byte[s_buf.length + 4 + p_buf.length];
        int index = 0;
        for (byte b : p_buf) {
            buffer[index++] = b;
        }
        buffer[index++] = (byte) 0xA3;
        buffer[index++] = (byte) 0xAC;
        buffer[index++] = (byte) 0xA1;
        buffer[index++] = (byte) 0xA3;
        for (byte b : s_buf) {
            buffer[index++] = b;
        }
        try {
            MessageDigest alg = MessageDigest.getInstance("MD5");// MD5 is 128 bit
            alg.update(buffer);
            byte[] digest = alg.digest();// 16
            // MD5 gives 16 bytes and each becomes two hex digits, so a successful result is 32
            // lowercase characters.
            char str[] = new char[16 * 2];// 32
            int k = 0;
            for (byte byte0 : digest) {
                // >>> binds tighter than &, so this is the high nibble, and the mask drops
                // sign-extension bits: byte 0xF0 (-16) gives 'f' and then '0'.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            // 返回经过加密后的字符串
            result = new String(str);
        } catch (Exception exception) {
            // A failed digest yields an empty string.
            result = "";
        }
        return result.toLowerCase();
    }

    private static String getAuthorization(String method, String postBody, String path,
                                           MacToken macToken, long startTimestamp) {
        //生成nonce，规则：时间戳(毫秒)+冒号+8位随机字符串
        String nonce = getNonce(startTimestamp);

        //生成mac，规则：nonce+\n+method+\n+path+\n+host+\n
        String signature = getMac(macToken.getMacKey(), nonce, method, postBody, path);

        //拼装Authorization
        StringBuilder authorizationSb = new StringBuilder();
        authorizationSb.append("MAC id=\"").append(macToken.getAccessToken()).append("\"").append(",");
        authorizationSb.append("nonce=\"").append(nonce).append("\"").append(",");
        authorizationSb.append("mac=\"").append(signature).append("\"");
        // Result shape: MAC id="access token",nonce="timestamp:random",mac="signature".
        return authorizationSb.toString();
    }

    private static String getNonce(long startTimestamp) {
        long timestamp = System.currentTimeMillis();
        // A positive startTimestamp replaces the device clock: timestamp 1000 with random part
        // ab12cd34 gives 1000:ab12cd34.
        if (startTimestamp > 0) {
            timestamp = startTimestamp;
        }
        String randomStr = getRandomString(8);
        return String.format(Locale.US, "%d:%s", timestamp, randomStr);
    }

    private static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        // Each character is drawn with SecureRandom from the 36 lowercase letters and digits.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    private static String getMac(String macKey, String nonce, String method, String path, String extra) {

        String mac_result = null;
        // The signed text is the four string arguments in the order received, each followed by a
        // newline.
        String data = nonce.toString() + "\n" + method + "\n" + path + "\n" + extra + "\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] secretByte = macKey.getBytes("UTF-8");
            byte[] dataBytes = data.getBytes("UTF-8");
            SecretKey secret = new SecretKeySpec(secretByte, "HmacSHA256");
            mac.init(secret);
            byte[] doFinal = mac.doFinal(dataBytes);
            mac_result = Base64.encode(doFinal);
            // Newlines are removed so the Base64 signature fits in a single header value; on any
            // caught exception the result stays null.
            mac_result = mac_result.replaceAll("\n", "");
        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return mac_result;
    }

    interface UcServerTime {
        /**
         * Relative path, resolved against the base URL set in getUcServerTime.
         */
        @GET("v0.93/server/time")
        Observable<Map> getUcServerTime();
    }

    public static Observable<Long> getUcServerTime() {
        // Each call builds a new client and Retrofit instance, with 5-second connect, read and
        // write timeouts.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS).build();
        Retrofit mRetrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl("https://auth-api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        UcServerTime ucServerTime = mRetrofit.create(UcServerTime.class);
        // Emits the server's ms_format milliseconds. A null body or a missing or non-numeric field
        // emits -1, which getAuth treats as "use the device clock". Network failures still reach
        // the subscriber as errors.
        return ucServerTime.getUcServerTime().flatMap(new Function<Map, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Map map) throws Exception {
                try {
                    if (map != null) {
                        Number serverTime = (Number) map.get("ms_format");
                        return Observable.just(serverTime.longValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Observable.just(-1l);
            }
        });

    }
}
