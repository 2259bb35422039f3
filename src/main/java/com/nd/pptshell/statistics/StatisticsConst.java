/*
 * Holds module-wide static state and builds the Authorization value for requests. initConfig
 * resets the defaults, picks the device id, records the debug flag and appId, opens the
 * SharedPreferences store and applies optional upload-interval and file-size overrides. getAuth
 * reuses a token cached in SharedPreferences until one day before it expires; otherwise it logs in
 * with the configured account to fetch a new token and stores it. initConfig has to run with a
 * non-empty appId before getAuth or saveMacToken, because both use SP.
 */
package com.nd.pptshell.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class StatisticsConst {
    private static final String Tag = "StatisticsConst";

    /**
     * Read by Statistics.addData and initConfig. getConfiguration fills it with an all-default
     * instance when none was set.
     */
    static Configuration sConfiguration;

    private static String machineCode;
    private static final String SP_KEY = "statistics_info";
    private static final String SP_KEY_MAC = "statistics_mac_token";
    static boolean isDebug = false;
    static String appId;
    private static SharedPreferences SP;
    /**
     * init() sets the defaults: 5000 ms, and 1024 * 1024 = 1048576 bytes for the file size.
     */
    static int uploadInterval;//ms
    static int fileSize;//byte

    private static void init() {
        uploadInterval = 5000;
        fileSize = 1024 * 1024;
        isDebug = false;
    }

    @RequiresApi(api = 3)
    static void initConfig(Context context, String appId, Map<String, Object> configs, boolean isDebug) {
        // The reset runs first so values from an earlier initConfig call do not carry over; the
        // overrides below are applied on top of it.
        init();
        //计算deviceId当前移动到外部计算，当configuration对象有并且deviceId不为空的时候，使用configuration中的deviceId
        if (sConfiguration != null && !TextUtils.isEmpty(sConfiguration.getDeviceId())) {
            machineCode = sConfiguration.getDeviceId();
        } else {
            machineCode = DeviceIdUtils.calculateUniqueDeviceId(context);
        }
        StatisticsConst.isDebug = isDebug;
        // machineCode and isDebug are already set at this point, but with an empty appId the
        // appId, SP and the overrides are left unchanged.
        if (TextUtils.isEmpty(appId)) {
            LogUtils.e(Tag, "数据统计APPID为空");
            return;
        }
        StatisticsConst.appId = appId;
        SP = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        //配置参数忽略的异常捕捉
        if (configs != null) {
            if (configs.containsKey(Statistics.UPLOAD_INTERVAL)) {
                try {
                    // The cast unboxes to int, so only Integer values are accepted. A Long or a
                    // String throws ClassCastException, which is logged, and the default is kept.
                    uploadInterval = (int) configs.get(Statistics.UPLOAD_INTERVAL);
                } catch (ClassCastException e) {
                    LogUtils.e(Tag, "设置参数uploadInterval格式有误");
                }
            }
            if (configs.containsKey(Statistics.FILE_SIZE)) {
                try {
                    fileSize = (int) configs.get(Statistics.FILE_SIZE);
                } catch (ClassCastException e) {
                    LogUtils.e(Tag, "设置参数fileSize格式有误");
                }
            }
        }
    }

    /**
     * An empty stored string, a token without an expiry date, or one within a day of expiry all
     * give null, which makes getMacToken log in again.
     */
    private static UCUtils.MacToken getSavedMacToken() {
        String saveStr = SP.getString(SP_KEY_MAC, null);
        if (!TextUtils.isEmpty(saveStr)) {
            UCUtils.MacToken macToken = JSON.parseObject(saveStr, UCUtils.MacToken.class);
            if (!isMacTokenExpired(macToken)) {
                return macToken;
            }
        }
        return null;
    }

    /**
     * Compares against ServerTimeUtils time rather than the device clock. For example, a token
     * expiring at noon on the 10th counts as expired from noon on the 9th.
     */
    private static boolean isMacTokenExpired(UCUtils.MacToken macToken) {
        if (macToken.expiredDate == null) {
            return true;
        }
        //根据expired_at和当前服务器时间判断是否过期
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(macToken.expiredDate);
        //为防止请求没来得及返回，提前一天视为过期
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        Date time = new Date(ServerTimeUtils.getRealTime());
        return time.after(calendar.getTime());
    }

    static String getAuth(String method, String path) {
        UCUtils.MacToken macToken = getMacToken();
        // The host part of the collection URL goes into the signature along with the method and
        // the path.
        return macToken == null ? null : UCUtils.getAuthorization(method, path, getHost(), macToken);
    }

    /**
     * Returns the cached token if there is one; otherwise it makes a blocking login request on the
     * calling thread. It returns null when that request fails or the reply lacks mac_key or
     * access_token.
     */
    private static UCUtils.MacToken getMacToken() {
        UCUtils.MacToken macToken = getSavedMacToken();
        boolean isValid = false;
        if (macToken == null) {
            Headers headers = new Headers.Builder().set("Accept", "application/json").set("Content-Type", "application/json").build();
            MediaType mediaType = MediaType.parse("application/json");
            JSONObject object = new JSONObject();
            object.put("login_name", getConfiguration().getUcAccount());
            object.put("password", UCUtils.encryptMD5WithSalt(getConfiguration().getUcPassword()));
            object.put("org_name", getConfiguration().getUcOrgName());
            RequestBody requestBody = RequestBody.create(mediaType, object.toString());
            // getConfiguration has already run above, so sConfiguration is non-null when
            // getUcTokenUrl reads it directly.
            Request request = new Request.Builder().url(getUcTokenUrl()).headers(headers).post(requestBody).build();
            OkHttpClient client = new OkHttpClient.Builder().build();
            LogUtils.i(Tag, "数据采集获取token URL：" + getUcTokenUrl());
            LogUtils.i(Tag, "数据采集获取token 请求头：" + headers.toString());
            // 日志中不输出密码
            JSONObject logObject = new JSONObject();
            // requestBody was already built from the text of object, and logObject is a separate
            // map, so removing the password here does not change what is sent.
            logObject.putAll(object);
            logObject.remove("password");
            LogUtils.i(Tag, "数据采集获取token 请求体：" + logObject.toString());
            try {
                Response response = client.newCall(request).execute();
                String responseBody = response.body().string();
                LogUtils.i(Tag, "getMacTokenFunc response code:" + response.code());
                JSONObject result = JSON.parseObject(responseBody);
                if (result != null && result.containsKey("mac_key") && result.containsKey("access_token")) {
                    macToken = new UCUtils.MacToken();
                    macToken.macKey = result.getString("mac_key");
                    macToken.accessToken = result.getString("access_token");
                    // A missing or unparseable expires_at gives a null date. isMacTokenExpired
                    // treats that as expired, so such a token serves this call only and is
                    // replaced on the next one.
                    macToken.expiredDate = parseStr2Date(result.getString("expires_at"));
                    saveMacToken(macToken);
                    isValid = true;
                } else {
                    LogUtils.e(Tag, "数据采集获取token请求失败 json:" + result);
                }
            } catch (IOException | JSONException e) {
                LogUtils.e(Tag, "数据采集获取token请求失败", e);
            }
        } else {
            isValid = true;
        }
        return isValid ? macToken : null;
    }

    static void saveMacToken(UCUtils.MacToken macToken) {
        String val = macToken == null ? "" : JSON.toJSONString(macToken);
        // commit() writes synchronously. A null token is stored as an empty string, which reads
        // back as no token.
        SP.edit().putString(SP_KEY_MAC, val).commit();
    }

    private static Date parseStr2Date(String dateStr) {
        // The pattern expects milliseconds and a numeric zone offset such as +0800. Any other
        // shape raises ParseException, and the method returns null.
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

    private static String getUcTokenUrl() {
        String format = "%s/v0.93/tokens";
        StringBuilder sb = new StringBuilder(String.format(format, sConfiguration.getUcHost()));
        return sb.toString();
    }

    static String getUrl() {
        return getConfiguration().getCollectionHost();
    }

    /**
     * The authority keeps the host and any port and drops the scheme and path.
     */
    private static String getHost() {
        String url = getUrl();
        Uri uri = Uri.parse(url);
        return uri.getAuthority();
    }

    static String getMachineCode() {
        return machineCode;
    }


    private static Configuration getConfiguration() {
        if (sConfiguration == null) {
            sConfiguration = Configuration.newBuilder().build();
        }
        return sConfiguration;
    }

}
