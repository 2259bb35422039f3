/*
 * Sets up the CloudAtlas analytics SDK and Bugly crash reporting, and forwards error messages and
 * events to CloudAtlas. init registers a callback that logs SDK errors and sets the channel before
 * initializing the SDK. It then turns on crash capture, logging and lifecycle tracking.
 */
package com.nd.pptshell.util;

import android.content.Context;
import android.text.TextUtils;

import com.nd.cloudatlas.CloudAtlas;
import com.nd.cloudatlas.CloudAtlasErrorCallback;
import com.nd.smartcan.commons.util.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

public class CloudAtlasUtils {
    static final String TAG = "CloudAtlasUtils";

    public static void init(Context context){
        CloudAtlas.setErrorCallback(new CloudAtlasErrorCallback() {
            @Override
            public void reportInnerError(String s) {
                Logger.e(TAG,"CloudAtlasSdkError:"+s);
            }
        });

        CloudAtlas.setChannelId(AppChannelUtils.getChannelName(context));
        CloudAtlas.init(context, false);//SDK初始化
        //启动崩溃监听
        CloudAtlas.addExceptionHandler();

        CloudAtlas.setLogEnabled(true);

        CloudAtlas.registerLifecycleHelper();
    }
    static void initBugly(Context context){
        CrashReport.initCrashReport(context,"YOUR_BUGLY_APP_ID",false);

        CrashReport.setAppVersion(context, CommonUtils.getCurrentVersionName(context));

        //设置渠道名称
        CrashReport.setAppChannel(context, CommonUtils.getInstallChannel(context));
    }

    public static void reportError(String message){
        CloudAtlas.reportError(message);
    }

    public static void onEvent(String event){
        // Null or empty events are dropped without reaching the SDK.
        if(!TextUtils.isEmpty(event)){
            try{
                // Numeric ids are zero-padded to at least four digits: '7' and '007' both send
                // '0007', while '12345' stays '12345'. Text such as '7a' throws here and is sent
                // unchanged by the catch block.
                int id = Integer.valueOf(event);
                CloudAtlas.onEvent(String.format("%04d",id));
            }catch (NumberFormatException e){
                CloudAtlas.onEvent(event);
            }
        }
    }
}
