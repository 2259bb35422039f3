/*
 * Logging helpers for diagnosing connections. Numbered prefixes mark the steps, and two methods
 * each run one network check on a new thread and log the outcome. printPulibcIp fetches a public
 * IP echo service over HTTP with OkHttp and logs the first IP-shaped text in the reply. ping tests
 * whether a host answers within one second. Neither method blocks the caller or returns a result.
 */
package com.nd.pptshell.util;

import com.nd.pptshell.socket.log.ConnectLog;

import java.io.IOException;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>
 * 连接相关log
 */

public class ConnectLogUtils {

    public static final String LOG_TAG = "连接相关log";

    /**
     * Prefix strings for log messages, numbered in order. The dotted ones extend the number of
     * step 7.
     */
    public static final String LOG_SCAN = "1，";
    public static final String LOG_VERSION_SYNC = "2，";
    public static final String LOG_GET_TOKEN = "3，";
    public static final String LOG_GET_CONTROLLER_ID = "4，";
    public static final String LOG_GET_SERVER_INFO = "5，";
    public static final String LOG_CONNECT_SOCKET = "6，";
    public static final String LOG_SERVER_REG = "7，";
    public static final String LOG_SERVER_REG_RESULT = "7.3.1.1，";
    public static final String LOG_ONLINE = "7.3.1.1.1，";
    public static final String LOG_ONLINE_RESULT = "7.3.1.1.1.1.2.1，";

    /**
     * 获取公网IP,并打印
     */
    public static void printPulibcIp() {

        new Thread() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .url("http://pv.sohu.com/cityjson?ie=utf-8")
                        .get()
                        .build();
                OkHttpClient client = new OkHttpClient();
                try {
                    // execute blocks, which is why the request runs on its own thread. An
                    // IOException from the call or from reading the body is logged as a failure.
                    Response response = client.newCall(request).execute();
                    String ipStr = response.body().string();

                    // IP_REGEX accepts four dot-separated parts, each from 0 to 255 and written
                    // without a leading zero. find takes the first match anywhere in the body, so
                    // any surrounding text is ignored.
                    Pattern pattern = Pattern.compile(IP_REGEX);
                    Matcher matcher = pattern.matcher(ipStr);
                    if(matcher.find()) {
                        String ipAddr = matcher.group();
                        Log.i(LOG_TAG, "公网IP：" + ipAddr);
                    }else{
                        Log.e(LOG_TAG, "获取公网IP失败");
                    }
                } catch (IOException e) {
                    Log.e(LOG_TAG, "获取公网IP失败");
                }
            }
        }.start();

    }

    /**
     * IP地址正则表达式
     */
    private static final String IP_REGEX = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";

    /**
     * ping 指定IP
     *
     * @param host 指令IP
     */
    public static void ping(final String host) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // isReachable waits up to 1000 ms. A host that cannot be resolved throws and,
                    // like an unreachable one, is logged as failed to both the local log and
                    // ConnectLog.
                    boolean result = InetAddress.getByName(host).isReachable(1000);
                    if (result) {
                        Log.i(LOG_TAG, "ping " + host + " 成功");
                        ConnectLog.i(LOG_TAG, "ping " + host + " 成功");
                    } else {
                        Log.i(LOG_TAG, "ping " + host + " 失败");
                        ConnectLog.i(LOG_TAG, "ping " + host + " 失败");
                    }
                } catch (IOException e) {
                    Log.i(LOG_TAG, "ping " + host + " 失败");
                    ConnectLog.i(LOG_TAG, "ping " + host + " 失败");
                }
            }
        }.start();
    }

}
